// Stand-in for the Wizzo tracker: it records each action and purchase it would send, in `tracked`
// (as {"action", action} or {"purchase", price, currency, itemId, itemName, category,
// subCategory}), and logs every call with tag "Wizzo". Nothing is sent before init(Context).
package com.wizzo.tracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WizzoTracker {

    private static final String TAG = "Wizzo";

    /** Every action and purchase sent so far, oldest first. */
    public static final List<String[]> tracked = Collections.synchronizedList(new ArrayList<String[]>());

    /** The install referrer last received, or null. */
    public static volatile String referrer;

    private static volatile Context appContext;
    private static volatile boolean resumed;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "init " + appContext.getPackageName());
    }

    public static void onPause() {
        resumed = false;
        Log.i(TAG, "session paused");
    }

    public static void onResume() {
        resumed = true;
        Log.i(TAG, "session resumed");
    }

    public static void trackAction(String action) {
        send(new String[]{"action", action});
    }

    public static void trackPurchase(double price, String currencyCode, String itemId, String itemName,
                                     String itemCategory, String itemSubCategory) {
        send(new String[]{"purchase", String.valueOf(price), currencyCode, itemId, itemName, itemCategory,
                itemSubCategory});
    }

    /** Install-referrer broadcast: keeps and logs its "referrer" extra. */
    public static void onReceive(Context context, Intent intent) {
        referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i(TAG, "install referrer " + referrer);
    }

    private static void send(String[] entry) {
        String line = String.join(" ", entry);
        if (appContext == null) {
            Log.w(TAG, "not initialised, dropped " + line);
            return;
        }
        Log.i(TAG, line + (resumed ? "" : " (session paused)"));
        tracked.add(entry);
    }
}
