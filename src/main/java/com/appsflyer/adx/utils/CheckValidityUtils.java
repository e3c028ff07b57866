/*
 * Two small string normalisers that treat null differently.
 */
package com.appsflyer.adx.utils;

public class CheckValidityUtils {
    /**
     * "" for null or blank, else the value itself.
     */
    public static String checkValidData(String data) {
        // Trims only for the test: "  a " comes back untrimmed as "  a ", while "   " becomes the
        // empty string.
        if (data == null || data.trim().length() == 0) {
            return "";
        }
        return data;
    }

    /**
     * The value trimmed; null stays null.
     */
    public static String sanitize(String data) {
        return data == null ? null : data.trim();
    }
}
