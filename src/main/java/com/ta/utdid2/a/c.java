/*
 * Static native entry points alongside two static ConcurrentHashMaps keyed by String: one maps to
 * String values and the other to Long values. The Java code here never reads or writes either map.
 * The maps can be touched from several threads without external locking.
 */
package com.ta.utdid2.a;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
	private static final String TAG = c.class.getName();

	private static Map<String, String> a = new ConcurrentHashMap<String, String>();
	private static Map<String, Long> b = new ConcurrentHashMap<String, Long>();

	public static native long a(Context context, String appName, String userName);
	public static native String a_4(Context context, String appName, String userName);
	public static native void a(Context context, String appName, String value, String userName);
	private static native String c(String appName, String userName);

}
