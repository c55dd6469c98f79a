package com.peldelia.gamelunesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the SDK: saved settings, input rules, the cache files and the language.
 */
public class Util {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]{5,20}$");
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");
	private static long lastClickTime;

	/**
	 * A saved setting, or "" when none is saved.
	 */
	public static String getPara(Context context, String key) {
		return context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setPara(Context context, String key, String value) {
		context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * True for a second tap within one second of the last one.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 1000;
		lastClickTime = now;
		return fast;
	}

	/**
	 * The file name in the folder dir of the SDK's cache, with its folders made.
	 */
	public static File newFile(Context context, String dir, String name) {
		File folder = new File(new File(context.getCacheDir(), Constants.FILE_CACHE), dir);
		folder.mkdirs();
		return new File(folder, name);
	}

	/**
	 * Starts the app again from its launcher screen, closing the SDK's screens.
	 */
	public static void restartAPP(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		PeldeliaManager.getPeldeliaManager().finishAllActivity();
	}

	public static boolean verifyEmailAddress(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 5 to 20 letters, digits or underscores.
	 */
	public static boolean verifyUsername(String username) {
		return username != null && USERNAME.matcher(username).matches();
	}

	/**
	 * 6 to 20 characters without spaces.
	 */
	public static boolean verifyPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * Applies the saved language, or the device's when none is saved.
	 */
	public static void setLanguage(Context context) {
		String language = getPara(context, Constants.SP_LAN);
		applyLanguage(context, TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language);
	}

	/**
	 * Saves and applies one of the SDK's language codes; an empty code applies the saved one.
	 */
	public static void setLanguage(Context context, String language) {
		if (TextUtils.isEmpty(language)) {
			setLanguage(context);
			return;
		}
		setPara(context, Constants.SP_LAN, language);
		applyLanguage(context, language);
	}

	private static void applyLanguage(Context context, String language) {
		Locale locale;
		if ("ch".equals(language)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("zh".equals(language)) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(language);
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
