/*
 * Login screen host, made of a header with a title and back button above a peldelia_parent
 * container that fragments replace. When started from a link with data, it first tries a
 * third-party login: it fetches an auth code, then calls thirdLogin with that code. Any parse
 * error or request failure along that path falls back to initDefualt, which shows
 * LoginSelectFragment. Fragments set or hide the header through the ChangeTitleCallBack methods,
 * and the header's visibility then decides whether back pops the fragment stack.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.MLog;
import com.peldelia.gamelunesdk.util.Resource;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class LoginActivity extends BaseActivity implements
		View.OnClickListener, ChangeTitleCallBack {
	private ImageButton btn_back;
	private TextView txt_title;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayout(this, "peldelia_activity_login"));

		txt_title = findViewById(Resource.getId(this, "peldelia_txt_title"));
		btn_back = findViewById(Resource.getId(this, "peldelia_btn_back"));
		btn_back.setOnClickListener(this);

		// Data is present only when a link opened the activity, so a plain launch goes straight to
		// the default screen.
		Uri data = getIntent().getData();
		if (data != null) {
			fromScheme(data, data.getScheme());
		} else {
			initDefualt();
		}
	}

	/**
	 * A login link (peldelia://login?third=google&thirdInfo=...) logs in with the third party it
	 * names, through a fresh auth code. A link without them, or a failed login, shows the login
	 * screen.
	 */
	private void fromScheme(Uri data,String scheme) {
		MLog.i(Constants.TAG, "fromScheme " + scheme + ": " + data);
		final String third = data.getQueryParameter("third");
		final String thirdInfo = data.getQueryParameter("thirdInfo");
		if (TextUtils.isEmpty(third) || TextUtils.isEmpty(thirdInfo)) {
			initDefualt();
			return;
		}
		// The title is set now, so the header is not blank while the two requests run, and
		// peldelia_parent stays empty until one of them succeeds or the fallback runs.
		txt_title.setText(Resource.getString(this, "peldelia_title_login"));
		final Request request = Request.getInstance();
		request.getAuthCode(this, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					// The auth code must come first, because thirdLogin is sent only from inside
					// this success callback, using the code just read.
					String authCode = new JSONObject(responseBody).getString("authCode");
					request.thirdLogin(LoginActivity.this, third, thirdInfo, authCode, new HttpCallbackListener() {

						@Override
						public void onSuccess(String url, String responseBody, String time) {
							try {
								// The user is built from the body and its time and then handed to
								// responseLogin. A JSON error here shows the default login screen
								// instead.
								User user = request.paresJsonForUser(responseBody, time);
								request.responseLogin(user, LoginActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
								initDefualt();
							}
						}

						@Override
						public void onFailure(String url, int statusCode, HttpRequest.Error error) {
							schemeFailure(error);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					initDefualt();
				}
			}

			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				// Both failures, whether at the auth code or at the third-party login, go through
				// schemeFailure, so the user sees the server message and then the normal login
				// screen.
				schemeFailure(error);
			}
		});
	}

	private void schemeFailure(HttpRequest.Error error) {
		Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show();
		initDefualt();
	}


	

	/**
	 * Sets the login title and shows LoginSelectFragment as the first screen in peldelia_parent.
	 */
	private void initDefualt() {
		txt_title.setText(Resource.getString(this, "peldelia_title_login"));
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		LoginSelectFragment loginSelectFragment = new LoginSelectFragment();
		// This is a replace rather than an add, because initDefualt can also run after a link
		// login fails.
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
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeTitleCallback(String title) {
		// Fragments call this in onResume, and showing the title also shows the back button, which
		// lets toBack pop.
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVisibilityTitleView() {
		// While both views are GONE, toBack does nothing and the back button cannot be tapped.
		txt_title.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never reaches super, so the default finish never runs. The shown fragment takes
			// it first (the first screen keeps it, the web login goes back a page); else back pops
			// fragments.
			if (!fragmentKeyDown(keyCode, event)) {
				toBack();
			}
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	private boolean fragmentKeyDown(int keyCode, KeyEvent event) {
		// Finds the fragment currently shown in the container.
		Fragment shown = getSupportFragmentManager().findFragmentById(Resource.getId(this, "peldelia_parent"));
		if (shown instanceof LoginSelectFragment) {
			return ((LoginSelectFragment) shown).onKeyDown(keyCode, event);
		}
		// Only LoginSelectFragment and OtherLoginFragment receive the key. Any other fragment, or
		// an empty container, returns false, and back then goes to toBack.
		return shown instanceof OtherLoginFragment && ((OtherLoginFragment) shown).onKeyDown(keyCode, event);
	}

	private void toBack() {
		// The header's visibility shows whether the current screen allows going back, so while it
		// is GONE the hardware back key does nothing.
		int type = txt_title.getVisibility();
		if (type != View.GONE) {
			getSupportFragmentManager().popBackStack();
		}
	}
}
