// Stand-in for the string helper: whether a string is null, empty or blank.
package com.google.android.gms.common.util;

public class Strings {
    public static boolean isEmptyOrWhitespace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
