/*
 * Provides static v, w, d, i and e methods, each in a message-only and a tag-plus-message form.
 * Every body is empty, so calling any of them has no effect.
 */
package com.ms.app.ptpw.util;

public class L {

    private static final String TAG = "PLUSGATES";
    public L() {}

    public static void v(String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
