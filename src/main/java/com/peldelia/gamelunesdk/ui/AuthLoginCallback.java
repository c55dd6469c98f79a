/*
 * Finishes a third-party login after the login post. It hides the fragment's progress bar, parses
 * the response into a User and passes it to responseLogin with the fragment's activity; on error
 * it shows the message as a toast. LoginSelectFragment.getAuthCode creates it with the shared
 * Request instance.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;

import org.json.JSONException;

class AuthLoginCallback extends HttpCallbackListener {
	final LoginSelectFragment fragment;
	private final Request request;

	AuthLoginCallback(LoginSelectFragment fragment, Request request) {
		this.fragment = fragment;
		this.request = request;
	}

	@Override
	public void onSuccess(String url, String responseBody, String time) {
		if (fragment.progressBar != null) {
			fragment.progressBar.cancel();
		}
		// A response that is not valid user JSON ends here with a toast, and the bar has already
		// been cancelled above.
		try {
			User user = request.paresJsonForUser(responseBody, time);
			request.responseLogin(user, fragment.activity);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(fragment.activity, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onFailure(String url, int statusCode, HttpRequest.Error error) {
		Toast.makeText(fragment.activity, error.message, Toast.LENGTH_SHORT).show();
		if (fragment.progressBar != null) {
			fragment.progressBar.cancel();
		}
	}
}
