/*
 * Completes registration for RegisterFragment. It hides the progress bar, shows the registered
 * toast, parses the response into a User and logs that user in through responseLogin. Failures
 * also hide the bar, but only GL_FAILURE shows its message; any other status code ends silently.
 */
package com.peldelia.gamelunesdk.ui;

import android.widget.Toast;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpConstants;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.util.Resource;

import org.json.JSONException;

class RegisterCallback extends HttpCallbackListener {
	final RegisterFragment fragment;

	RegisterCallback(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String url, String responseBody, String time) {
		fragment.progressBar.cancel();
		try {
			// The success toast comes before parsing, so a bad response shows both this toast and
			// the error toast.
			Toast.makeText(fragment.activity, Resource.getString(fragment.activity, "peldelia_register_ok"), Toast.LENGTH_SHORT).show();
			User user = Request.getInstance().paresJsonForUser(responseBody, time);
			Request.getInstance().responseLogin(user, fragment.activity);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(fragment.activity, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(String url, int statusCode, HttpRequest.Error error) {
		fragment.progressBar.cancel();
		if (statusCode == HttpConstants.GL_FAILURE) {
			Toast.makeText(fragment.activity, error.message, Toast.LENGTH_SHORT).show();
		}
	}
}
