/*
 * Reads the last known location from the first enabled provider that has one; nothing here
 * requests a fresh fix. The location is formatted as "longitude|latitude" or turned into a city
 * name through Geocoder with Locale.CHINA. Both public methods return "" when permission is
 * missing, no provider has a location, or the lookup fails.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * 最近一次定位的坐标和城市，无权限或无定位时为空串
 */
public class LocationUtils {

    /** 经度|纬度 */
    public static String getWrapLatLong(Context context) {
        Location location = getLastLocation(context);
        // Longitude comes first, so longitude 116.4 and latitude 39.9 give "116.4|39.9".
        return location == null ? "" : location.getLongitude() + "|" + location.getLatitude();
    }

    public static String getWrapCity(Context context) {
        Location location = getLastLocation(context);
        // Geocoder.isPresent() is false when the device has no geocoding service, and then no
        // lookup is tried.
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Asks for at most one address, and a null locality also ends in "".
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Location getLastLocation(Context context) {
        // Only ACCESS_FINE_LOCATION is checked, so an app that has just coarse permission gets
        // null here.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // getProviders(true) lists only enabled providers. Their order, not how recent each
            // location is, decides which one is returned.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the location calls is treated as no location.
            return null;
        }
        return null;
    }
}
