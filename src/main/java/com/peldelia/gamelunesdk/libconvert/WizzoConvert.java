/*
 * A thin static wrapper around WizzoTracker, where lifecycle, purchase and broadcast calls pass
 * straight through. Action tracking depends on the SDK's init parameters: it fires only when
 * isVerfirm sees a wizzo state of 1. Level actions also need isHave to find the action inside the
 * configured level string.
 */
package com.peldelia.gamelunesdk.libconvert;

import android.content.Context;
import android.content.Intent;

import com.peldelia.gamelunesdk.util.GLApplication;
import com.wizzo.tracker.WizzoTracker;

/**
 * wizzo统计类
 */
public class WizzoConvert {

	public static void init(Context context) {
		WizzoTracker.init(context);
	}

	public static void onPause() {
		WizzoTracker.onPause();
	}

	public static void onResume() {
		WizzoTracker.onResume();
	}

	private static void trackAction(String action) {
		WizzoTracker.trackAction(action);
	}

	public static void trackPurchase(double price, String currencyCode, String itemId, String itemName, String itemCategory, String itemSubCategory) {
		WizzoTracker.trackPurchase(price, currencyCode, itemId, itemName, itemCategory, itemSubCategory);
	}

	/**
	 * 触发事件
	 * @param levelAction
	 */
	public static void trackPurchaseLevel(String levelAction){
		if (isVerfirm()) {
			if (isHave(levelAction)) {
				trackAction(levelAction);
			}
		}
	}

	/**
	 * 达成成就
	 */
	public static void trackAchievement(){
		if (isVerfirm()) {
			trackAction("ACHIEVEMENT");
		}
	}

	public static void onReceive(Context context, Intent intent) {
		WizzoTracker.onReceive(context, intent);
	}

	/**
	 * 触发事件
	 * 结束游戏的引导
	 */
	public static void trackActionGuide(){
		if (isVerfirm()) {
			trackAction("TUTORIAL_COMPLETE");
		}
	}

	/**
	 * 是否配置了触发事件的参数
	 * @return true 表示配置了
	 */
	private static boolean isHave(String levelAction){
		String wizzoLevel = GLApplication.getInstance().getInitParam().getWizzoLevel();
		// This is a substring match: with "LEVEL_10,LEVEL_20" configured, "LEVEL_1" also passes
		// because it is contained in "LEVEL_10".
		if (wizzoLevel != null && !wizzoLevel.isEmpty() && wizzoLevel.contains(levelAction)){
			return true;
		}
		return false;
	}

	/**
	 * 是否配置了wizzo.true 表示配置了wizzo统计
	 *
	 * @return
	 */
	private static boolean isVerfirm() {
		// Missing init parameters count as not configured, and only a state of exactly 1 enables
		// tracking.
		if (GLApplication.getInstance().getInitParam() != null && GLApplication.getInstance().getInitParam().getWizzoState() == 1){
			return true;
		}else {
			return false;
		}
	}
}
