package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;

@SuppressLint("HandlerLeak") public class LoginActivity extends BaseActivity implements
		View.OnClickListener, ChangeTitleCallBack {
	private ImageButton btn_back;
	private TextView txt_title;

	

	@Override
	protected native void onCreate(Bundle savedInstanceState);

	private native void fromScheme(Uri data,String scheme);


	

	/**
	 * Sets the login title and shows LoginSelectFragment as the first screen in peldelia_parent.
	 */
	private void initDefualt() {
		txt_title.setText(Resource.getString(this, "peldelia_title_login"));
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		LoginSelectFragment loginSelectFragment = new LoginSelectFragment();
		fragmentTransaction.replace(
				Resource.getId(this, "peldelia_parent"), loginSelectFragment);
		fragmentTransaction.addToBackStack("LoginSelectFragment");
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(btn_back)) {
			toBack();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Language reapplication still happens through BaseActivity's override.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeTitleCallback(int titleId) {
		// titleId is a string resource id, so setText looks up the text. Passing a raw number that
		// is not a resource throws.
		txt_title.setText(titleId);
		txt_title.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVisibilityTitleView() {
		txt_title.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never reaches super, so the default finish never runs. Back only pops
			// fragments.
			toBack();
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	private void toBack() {
		int type = txt_title.getVisibility();
		// The stack is popped only while the title is visible. After setVisibilityTitleView hides
		// it, both Back and the back button do nothing.
		if (type != View.GONE) {
			getSupportFragmentManager().popBackStack();
		}
	}
}
