package com.ta.utdid2.device;

import android.content.Context;

public class b {
    private static a a = null;
    static String k = "d6fc3a4a06adbde89223bvefedc24fecde188aaa9161";
    static final Object e = new Object();

    private static native a a(Context context);

    // Returns the cached instance, creating it natively on first use with a non-null context.
    public static synchronized a b(Context context) {
        a result;
        if (a != null) {
            result = a;
        } else if (context == null) {
            result = null;
        } else {
            a = a(context);
            result = a;
        }
        return result;
    }

    static native long a(a device);
}
