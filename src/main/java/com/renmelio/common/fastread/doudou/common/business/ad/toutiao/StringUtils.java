/*
 * Provides text helpers: byte counts in readable units, string resources read through the
 * application context, and the whole minutes between two millisecond timestamps.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao;

import android.support.annotation.StringRes;

import com.renmelio.common.fastread.doudou.app.Xutils;

import java.text.DecimalFormat;

public class StringUtils {
  private static final long K = 1024L;
  private static final long M = 1048576L;
  private static final long G = 1073741824L;
  private static final long T = 1099511627776L;

  private static String format(long t, long factor, String suffix) {
    double result = (factor > 1) ? (t / (double) factor) : t;
    return new DecimalFormat("#.##").format(result) + " " + suffix;
  }

  /**
   * Picks the largest unit whose size in bytes is at most size. For example, 1536 is at least K
   * but below M, so it becomes 1536/1024 = 1.5 and prints "1.5 KB", while 1048576 prints "1 MB".
   * The last divider is 1, so any size of 1 or more finds a unit.
   */
  public static String bytesToHuman(long size) {
    long[] dividers = new long[]{T, G, M, K, 1};
    String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
    // Zero and negative sizes both give "0 B".
    if (size < 1) {
      return "0 " + units[units.length - 1];
    }
    String result = null;
    for (int i = 0; i < dividers.length; i++) {
      final long divider = dividers[i];
      if (size >= divider) {
        result = format(size, divider, units[i]);
        break;
      }
    }
    return result;
  }

  public static String getString(@StringRes int res) {
    return Xutils.getContext().getResources().getString(res);
  }

  public static String getString(@StringRes int resId,Object... objs) {
    return Xutils.getContext().getResources().getString(resId,objs);
  }

  public static long getDistanceTime(long time1, long time2) {
    long one;
    long two;
    long min;
    if (time1 < time2) {
      one = time2;
      two = time1;
    } else {
      one = time1;
      two = time2;
    }
    // The difference is never negative because the larger time is taken first, and integer
    // division truncates it, so a gap of 119999 ms gives 1 minute.
    min = ((one - two) / (1000 * 60));
    return min;
  }
}
