/*
 * Holds string constants used across the SDK: pay and account type values, the shared preferences
 * file name and its key names, cache folder names, the log tag and the version strings. The pay
 * and account type values are final. Every other string is public static but not final, so any
 * code can reassign it at runtime. The two annotations have source retention only and target
 * parameters, so they mark parameters but do not exist in compiled classes.
 */
package com.peldelia.gamelunesdk.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Constants {

	@Retention(RetentionPolicy.SOURCE)
	@Target(ElementType.PARAMETER)
	public @interface GLAccountType {}
	@Retention(RetentionPolicy.SOURCE)
	@Target(ElementType.PARAMETER)
	public @interface GLPayType {}

	public static final String 		 PayType_Google					 = "google";	// 谷歌支付

	public static final String       AccountType_Guest               = "Guest";		// 游客类型
	public static final String       AccountType_GL                  = "GL";	// 平台类型
	public static final String       AccountType_Facebook            = "facebook";	// Facebook类型
	public static final String       AccountType_GooglePlus          = "googleplus";// Google+类型

	public static String             TAG                             = "peldelia";
	public static String             SHARED_PREFERENCES_NAME         = "peldelia";
	public static String             MERCHANT_ID                     = "YOUR_MERCHANT_ID";
	/**
	 * Key names inside the shared preferences file named by SHARED_PREFERENCES_NAME.
	 */
	public static String             SP_LAN                          = "islan";
	public static String             SP_VER                          = "adVer";
	public static String             SP_GAME_HOMEPAGE_NAME           = "ghomename";
	public static String             SP_GAME_FACEBOOK_NAMER          = "gfbname";
	public static String             SP_NOTICE_VER                   = "noticeVer";
	public static String             SP_NOTICE_READ                  = "noticeRead";
	public static String             SP_NOTICE_COUNT                 = "noticeCount";
	/**
	 * Cache folder names.
	 */
	public static String 			 FILE_CACHE						 = "peldelia_cache";
	public static String 			 IMAGE_CACHE					 = "img_cache";
	public static String			 LOG_CACHE						 = "log_cache";
	public static String             LOG                             = "LOG";
	/**
	 * UserCenterActivity shows SDK_VERSION, or SDK_VERSION_TEST in debug mode, in its About egg
	 * dialog.
	 */
	public static String             SDK_VERSION                     = "1.3.1";
	public static String             SDK_VERSION_TEST                = "1.3.1(test)";
}
