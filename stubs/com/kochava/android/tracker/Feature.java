// Stand-in for the Kochava tracker: it takes the app id from the init map and records each event
// it would send, as {appId, eventName, json}, in `events` (and logs it, tag "Kochava"). A tracker
// with no app id, or an event whose data is not a JSON object, sends nothing and logs an error
// when error debugging is on; enableDebug also logs each event's data.
package com.kochava.android.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Feature {

    private static final String TAG = "Kochava";

    /** Every event sent so far, oldest first, each as {appId, eventName, json}. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    private static volatile boolean debug;
    private static volatile boolean errorDebug;

    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    private final String appId;

    public Feature(Context context, HashMap<String, Object> datamap) {
        Object id = datamap.get(INPUTITEMS.KOCHAVA_APP_ID);
        appId = id == null ? null : id.toString();
        if (TextUtils.isEmpty(appId)) {
            error("no app id given, events will not be sent");
        } else if (debug) {
            Log.d(TAG, "init " + datamap);
        }
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void setErrorDebug(boolean enable) {
        errorDebug = enable;
    }

    public void event(String name, String json) {
        try {
            new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            error("event " + name + " dropped, data is not a JSON object: " + json);
            return;
        }
        send(name, json);
    }

    public void eventStandard(EventParameters parameters) {
        send(parameters.type.name(), parameters.toJson());
    }

    private void send(String name, String json) {
        if (TextUtils.isEmpty(appId)) {
            error("event " + name + " dropped, no app id");
            return;
        }
        Log.i(TAG, "event " + name);
        if (debug) {
            Log.d(TAG, name + " " + json);
        }
        events.add(new String[]{appId, name, json});
    }

    private static void error(String message) {
        if (errorDebug) {
            Log.e(TAG, message);
        }
    }
}
