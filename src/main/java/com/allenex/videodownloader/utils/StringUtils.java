/*
 * Small string helpers: a null-or-empty test and a count of characters that fall in one fixed
 * Unicode range.
 */
package com.allenex.videodownloader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Counts the Chinese characters (CJK unified ideographs) in the string.
     */
    public static int getChineseCharCount(String str) {
        int count = 0;
        // The pattern is compiled on every call, and each find() moves past a one-character match,
        // so "a中b文" gives 2.
        Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str);
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
