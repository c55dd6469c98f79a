package com.peldelia.gamelunesdk.util;

import android.util.Log;

/**
 * The SDK's log: every message goes to the Android log under the given tag.
 */
public class MLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
