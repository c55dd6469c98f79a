/*
 * Receives the Facebook login result for LoginSelectFragment and hands the access token to
 * getAuthCode under the third-party name "facebook". Errors become toasts, and a cancel does
 * nothing.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

	final LoginSelectFragment fragment;

	FacebookLoginCallback(LoginSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		// A null result or a null token starts no request and shows nothing.
		if (loginResult != null && loginResult.getAccessToken() != null)
			fragment.getAuthCode("facebook",
					loginResult.getAccessToken().getToken());
	}

	@Override
	public void onCancel() {
	}

	@SuppressLint("ShowToast")
	@Override
	public void onError(FacebookException error) {
		Toast.makeText(fragment.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
