/*
 * Reads and writes per-user and per-device values in the "config" SharedPreferences. After the
 * first lookup, user, device and channel ids are kept in static fields so later calls skip
 * storage. The device id falls back from the stored value to the telephony id and then to a hash
 * of build properties. The channel id falls back from the stored value to a suffix of the Walle
 * channel and then to a string resource. UserBean.save writes the login fields here, and isLogin
 * needs both the user id and the token.
 */
package com.renmelio.common.fastread.doudou.common.business.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.util.MD5Util;
import com.renmelio.common.fastread.doudou.common.util.StorageUtils;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public class UserUtils {
    /**
     * Memory caches. An empty value means nothing is cached yet, so the getter falls back to
     * storage.
     */
    static String sUserId;
    static String sChannelId;
    static String sDeviceId;

    /**
     * Opened when the class loads, so Xutils.getContext() must already return a context before any
     * UserUtils member is used.
     */
    static SharedPreferences sSharePreferences = Xutils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

    public static String getUserId(Context context) {
        if (!TextUtils.isEmpty(sUserId)) {
            return sUserId;
        } else {
            String userId = sSharePreferences.getString("user_id", "");
            // A stored id that is empty or all digits is cached. Any other value is returned as ""
            // without caching, so each call re-reads and rejects it. Example: "12345" is returned,
            // "abc" gives "".
            if (TextUtils.isEmpty(userId) || TextUtils.isDigitsOnly(userId)) {
                sUserId = userId;
            } else {
                //非数字的旧值视为无效
                userId = "";
            }
            return userId;
        }
    }

    public static String getUserId() {
        return getUserId(Xutils.getContext());
    }

    public static void saveUserId(Context context, String userId) {
        // The cache is updated together with storage, and MMKVUserManager is reset afterwards.
        // UserBean.save depends on this cache update.
        StorageUtils.setPreference(context, "config", "user_id", userId);
        sUserId = userId;
        MMKVUserManager.reSetMMKV();
    }

    public static void saveUserId(String userId) {
        saveUserId(Xutils.getContext(), userId);
    }

    public static void saveDeviceId(String deviceId) {
        // apply writes to disk asynchronously, and the cache update makes getDeviceId return the
        // new value at once.
        sSharePreferences.edit().putString("register_device_id", deviceId).apply();
        sDeviceId = deviceId;
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }

        String id = sSharePreferences.getString("register_device_id", "");
        if (!TextUtils.isEmpty(id)) {
            sDeviceId = id;
            return sDeviceId;
        }

        TelephonyManager telephonyManager = (TelephonyManager) Xutils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, the pseudo id is returned without being stored or cached, so
        // it is rebuilt on every call.
        if (ActivityCompat.checkSelfPermission(Xutils.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 没权限，直接取伪造的
            id = getPseudo();
            return id;
        }

        // A non-empty telephony id is both cached and stored. A pseudo fallback is stored through
        // StorageUtils but not cached.
        id = telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = getPseudo();
        } else {
            sDeviceId = id;
        }

        // Runs only if the value is still empty. It makes one more getPseudo attempt and uses ""
        // if that throws.
        if (TextUtils.isEmpty(id)) {
            try {
                id = getPseudo();
            } catch (Exception e) {
                id = "";
            }

        }
        StorageUtils.setPreference(Xutils.getContext(), "config", "register_device_id", id);
        return id;
    }


    public static String getMacAddr() {
        WifiManager wifiManager = (WifiManager) Xutils.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static boolean isLogin(){
        // Both values must be non-empty. A stored id that is not all digits makes getUserId return
        // "", so the user counts as logged out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getLoginToken());
    }

    public static String getChannelId() {
        if (!TextUtils.isEmpty(sChannelId)) {
            return sChannelId;
        }

        String channel = sSharePreferences.getString("channel_id", "");
        if (!TextUtils.isEmpty(channel)) {
            sChannelId = channel;
            return sChannelId;
        }

        // Keeps only the text after the last underscore of the Walle channel. Example: "abc_123"
        // gives "123". Only this derived value is persisted. The resource default used when there
        // is no underscore or no channel is cached in memory only.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(Xutils.getContext());
        channel = "";
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            int lastIndex = channelInfo.getChannel().lastIndexOf("_");
            if (lastIndex > -1) {
                channel = channelInfo.getChannel().substring(lastIndex + 1);
                sChannelId = channel;
                StorageUtils.setPreference(Xutils.getContext(), "config", "channel_id", sChannelId, true);
            }
        }

        if (TextUtils.isEmpty(channel)) {
            channel = Xutils.getContext().getResources().getString(R.string.default_channel_id);
        }
        sChannelId = channel;
        return channel;
    }

    /**
     * Unlike getChannelId, this keeps the whole Walle channel string, stores it under
     * origin_channel_id on first success, and has no memory cache. The prefixed resource fallback
     * is not stored.
     */
    public static String getOriginChannelId() {
        String channel = sSharePreferences.getString("origin_channel_id", "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(Xutils.getContext());
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            sSharePreferences.edit().putString("origin_channel_id", channelInfo.getChannel()).apply();
            return channelInfo.getChannel();
        }

        return "doudou_new_" + Xutils.getContext().getResources().getString(R.string.default_channel_id);
    }

    private static String getPseudo() {
        String androidID = Settings.System.getString(Xutils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins a fixed prefix, the last digit of the length of each of thirteen Build fields, the
        // Android id and the serial, then MD5-hashes the result. Example: a BRAND of length 12
        // contributes "2". Repeated calls return the same hash while these inputs stay the same.
        String deviceId = "35:" +
                Build.BOARD.length() % 10 + ":" +
                Build.BRAND.length() % 10 + ":" +
                Build.CPU_ABI.length() % 10 + ":" +
                Build.DEVICE.length() % 10 + ":" +
                Build.DISPLAY.length() % 10 + ":" +
                Build.HOST.length() % 10 + ":" +
                Build.ID.length() % 10 + ":" +
                Build.MANUFACTURER.length() % 10 + ":" +
                Build.MODEL.length() % 10 + ":" +
                Build.PRODUCT.length() % 10 + ":" +
                Build.TAGS.length() % 10 + ":" +
                Build.TYPE.length() % 10 + ":" +
                Build.USER.length() % 10 + ":" + //13 digits
                androidID +
                Build.SERIAL;
        return MD5Util.md5(deviceId);
    }

    public static String getJpushRegistrationId() {
        return "";
    }

    public static void saveGiuid(String giuid) {
        // saveGiuid and savePushGuid write different keys, so neither overwrites the other.
        sSharePreferences.edit().putString("getui_giuid", giuid).apply();
    }

    public static String getGiuid() {
        return sSharePreferences.getString("getui_giuid", "");
    }

    public static void savePushGuid(String guid) {
        sSharePreferences.edit().putString("push_giuid", guid).apply();
    }

    public static String getPushGuid() {
        return sSharePreferences.getString("push_giuid", "");
    }


    public static String getDDAuToken() {
        return sSharePreferences.getString("dd_au_token", "");
    }


    public static void setDDAuToken(String token) {
        sSharePreferences.edit().putString("dd_au_token", token).apply();
    }


    public static void setLoginToken(String token) {
        // apply makes the token visible to getLoginToken at once, while the disk write finishes
        // later.
        sSharePreferences.edit().putString("login_token", token).apply();
    }


    @Nullable
    public static String getLoginToken() {
        return sSharePreferences.getString("login_token", "");
    }

    public static void setLoginSex(String sex) {
        sSharePreferences.edit().putString("login_sex", sex).apply();
    }

    public static String getLoginSex() {
        // Returns "1" when no sex has been saved.
        return sSharePreferences.getString("login_sex", "1");
    }


}
