/*
 * Static helpers that turn book data into display text and route taps. They cover chapter progress
 * and percentages, second- and millisecond-based timestamps, counts shortened with the
 * ten-thousand suffix, category labels and writing status, two-digit ranks, and hex color checks.
 * processJump maps a jump type to the reader, an H5 page or the book detail route. The methods
 * share no state, and each call creates its own formatter.
 */
package com.renmelio.common.fastread.doudou.common.business.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.renmelio.common.fastread.doudou.common.business.commonbean.BookInfo;
import com.renmelio.common.fastread.doudou.common.business.commonbean.ReaderInputParams;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookUtils {
    /**
     * Each string must be empty or an integer; any other text makes Integer.parseInt throw. Empty
     * counts as 0, and a zero on either side gives "0%". The current chapter is capped at max, so
     * the result never exceeds 100. Example: "3" of "8" gives 37.50%.
     */
    public static String getReadProgress(String currentChapter, String maxChapter) {
        int max = 0;
        int cur = 0;
        String result = "0%";
        if (!TextUtils.isEmpty(currentChapter)) {
            cur = Integer.parseInt(currentChapter);
        }
        if (!TextUtils.isEmpty(maxChapter)) {
            max = Integer.parseInt(maxChapter);
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (max != 0 && cur != 0) {
            if (cur > max) {
                cur = max;
            }
            result = decimalFormat.format(cur * 100f / max) + "%";
        }
        return result;
    }

    public static String formatServerTime(long time, String formatType) {
        // formatType must be a valid SimpleDateFormat pattern or the constructor throws. Server
        // time is in seconds and is scaled to milliseconds; formatTime below takes milliseconds
        // directly. Both use the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.format(new Date(time * 1000));
    }

    public static String formatTime(long time, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.format(new Date(time));
    }

    /**
     * Type 1 puts data into ReaderInputParams.book_id and passes it to ReaderJumpConfig. Type 2
     * opens /common/h5 with data as url, and type 4 opens /book/detail with data as book_id. Other
     * types, including 3, do nothing.
     */
    public static void processJump(Context context, int type, String data) {
        switch (type) {
            case 1:
                ReaderInputParams readerInputParams = new ReaderInputParams();
                readerInputParams.book_id = data;
                ReaderJumpConfig.startReaderActivity(context, readerInputParams);
                break;
            case 2:
                ARouterUtils.toActivity("/common/h5", "url", data);
                break;
            case 4:
                ARouterUtils.toActivity("/book/detail", "book_id", data);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty gives "0"; any other input must parse as a long or this throws. Values up to
     * 10000 are returned unchanged, and larger ones are divided by 10000 with one decimal.
     * Example: "25000" gives "2.5万", while "10000" stays "10000".
     */
    public static String formatNum(String numStr) {
        if (TextUtils.isEmpty(numStr)) {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String result = numStr;
        long num = Long.parseLong(numStr);
        if (num > 10000) {
            result = decimalFormat.format(num / 10000f) + "万";
        }

        return result;
    }

    /**
     * Same threshold as the String overload. Example: 123456 gives "12.3万".
     */
    public static String formatNum(int numStr) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String result;
        long num = Long.parseLong(String.valueOf(numStr));
        if (num > 10000) {
            result = decimalFormat.format(num / 10000f) + "万";
        } else {
            result = String.valueOf(numStr);
        }

        return result;
    }

    /**
     * Prefers the second-level category name and otherwise falls back to the first-level name,
     * which may be null. A null book gives "".
     */
    public static String getBookLabel(BookInfo bookInfo) {
        if (bookInfo == null) {
            return "";
        }
        if (bookInfo.category_id_2 != null && !TextUtils.isEmpty(bookInfo.category_id_2.name)) {
            return bookInfo.category_id_2.name;
        } else {
            return bookInfo.category_id_1 != null ? bookInfo.category_id_1.name : "";
        }
    }

    /**
     * Same fallback as getBookLabel, but it reads short_name.
     */
    public static String getSimpleBookLabel(BookInfo bookInfo) {
        if (bookInfo == null) {
            return "";
        }
        if (bookInfo.category_id_2 != null && !TextUtils.isEmpty(bookInfo.category_id_2.short_name)) {
            return bookInfo.category_id_2.short_name;
        } else {
            return bookInfo.category_id_1 != null ? bookInfo.category_id_1.short_name : "";
        }
    }

    /**
     * Only writing_process "0", or a null book, counts as ongoing. Any other value, including
     * null, counts as finished.
     */
    public static String getBookStatus(BookInfo bookInfo) {
        if (bookInfo == null) {
            return "连载中";
        }
        if ("0".equals(bookInfo.writing_process)) {
            return "连载中";
        } else {
            return "已完结";
        }
    }

    public static String getSimpleBookStatus(BookInfo bookInfo) {
        if (bookInfo == null) {
            return "连载";
        }
        if ("0".equals(bookInfo.writing_process)) {
            return "连载";
        } else {
            return "完结";
        }
    }

    /**
     * Converts a zero-based position to a one-based rank padded to two digits. Position 0 gives
     * "01", 8 gives "09" and 9 gives "10".
     */
    public static String getRankingNum(int position) {
        if (position < 9) {
            return "0" + (position + 1);
        } else {
            return (position + 1) + "";
        }
    }

    /**
     * Same zero and clamping rules as getReadProgress, but with no decimals. DecimalFormat rounds
     * half-even, so 1 of 8 (12.5) gives "12%".
     */
    public static String getPercentStr(int num1, int num2) {
        String result = "0%";
        DecimalFormat df = new DecimalFormat("#0");
        if (num2 != 0 && num1 != 0) {
            if (num1 > num2) {
                num1 = num2;
            }

            result = df.format(num1 * 100f / num2) + "%";
        }

        return result;
    }

    public static void parseColor(TextView textView, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        if (textView == null) {
            return;
        }

        // Only the '#' prefix and lengths 7 or 9 are checked. Color.parseColor still throws
        // IllegalArgumentException on a non-hex character.
        if ((color.length() == 7 || color.length() == 9) && color.startsWith("#")) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Returns true only when at least one color is given and every one is non-null, starts with
     * '#' and has length 7 or 9. Null or empty varargs give false. Example: "#80000000" passes,
     * "#FFF" fails.
     */
    public static boolean verifyColor(@Nullable String... colors) {
        if (colors != null && colors.length > 0) {
            for (String color : colors) {
                if (color == null || !color.startsWith("#")) {
                    return false;
                } else if (color.length() != 7 && color.length() != 9) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
