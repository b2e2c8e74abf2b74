/*
 * Holds one shared instance whose check treats null and zero-length strings alike as empty.
 */
package com.veltalin.amrzscanner.common;

public final class StringUtils {

    public static final StringUtils instance = new StringUtils();

    private StringUtils(){}

    public final boolean isNonEmpty(String text){return text != null && text.length() > 0;}
}
