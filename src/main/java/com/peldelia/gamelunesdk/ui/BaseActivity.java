/*
 * Common base for the SDK's screens. Each screen is locked to portrait, registered with
 * PeldeliaManager when created and passed to its finishActivity when destroyed. Each one also
 * reapplies the stored language on a configuration change and uses the Enter key to hide the soft
 * keyboard.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.PeldeliaManager;
import com.peldelia.gamelunesdk.util.Util;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	protected int adImageW = 100;
	protected int adImageH = 100;
	protected int windowWidth;
	protected int windowHeight;
	protected boolean isFullScreen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		PeldeliaManager.getPeldeliaManager().addActivity(this);
		// A launcher MAIN intent that reaches an instance which is not the root of its task means
		// the task already has screens below it, so this copy finishes and the existing screen
		// stays in front.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		PeldeliaManager.getPeldeliaManager().finishActivity(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = false;
		// Enter is consumed here on both key down and key up, so it never reaches the focused
		// view, and the only effect is that the keyboard is hidden.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m.isActive() && getCurrentFocus() != null) {
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}

		return b;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The language is read from the SP_LAN preference each time, so a system configuration
		// change does not override the language the user chose.
		Util.setLanguage(this, Util.getPara(this, Constants.SP_LAN));
	}

}
