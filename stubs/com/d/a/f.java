package com.d.a;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK that BaseActivity reports page views to (not served, and
 * no analytics service is reached here): every call does nothing.
 */
public class f {
    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
