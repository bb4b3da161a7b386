/*
 * Converts strings to and from Base64 with Android's DEFAULT flags, using the platform default
 * charset for the bytes in both directions.
 */
package com.allenex.videodownloader.utils;

import android.util.Base64;

public class Base64Utils {
    private Base64Utils() {
        // private constructor
    }

    /**
     * Base64-encodes the string
     */
    public static String encode(String string) {
        // DEFAULT mode ends the output with a newline, which trim removes; line breaks inside long
        // output stay.
        return Base64.encodeToString(string.getBytes(), Base64.DEFAULT).trim();
    }

    /**
     * Base64-decodes the string
     */
    public static String decode(String string) {
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return new String(bytes);
    }
}
