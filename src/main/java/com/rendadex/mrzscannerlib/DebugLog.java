/*
 * Keeps one static, newline-separated text log that append extends, getLog reads and clear
 * empties.
 */
package com.rendadex.mrzscannerlib;

public class DebugLog {

    private static String log = "";

    public static void append(String message) {
        log = log + "\n" + message;
    }

    public static void clear() {
        log = "";
    }

    public static String getLog() {
        return log;
    }
}
