/*
 * Collects a username, email and password for a new account and checks them locally. It then
 * registers in two requests: an auth code from Request.getAuthCode, then a form post to
 * Api.register handled by RegisterCallback. The progress bar is shown at the start and cancelled
 * by whichever step ends the chain. The title is set through the host activity on each resume.
 */
package com.peldelia.gamelunesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldelia.gamelunesdk.http.Api;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private EditText edit_username;
	private EditText edit_email;
	private EditText edit_password;
	private EditText edit_again_password;

	private LinearLayout layout_service_terms;

	private Button btn_register;

	private ChangeTitleCallBack changeTitleCallBack;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement ChangeTitleCallBack, or this cast throws
		// ClassCastException.
		changeTitleCallBack = (ChangeTitleCallBack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayout(activity, "peldelia_register"), container,
				false);

		edit_username = view.findViewById(Resource.getId(activity, "peldelia_edit_username"));
		edit_email = view.findViewById(Resource.getId(activity, "peldelia_edit_email"));
		edit_password = view.findViewById(Resource.getId(activity, "peldelia_edit_password"));
		edit_again_password = view.findViewById(Resource.getId(activity, "peldelia_edit_again_password"));

		layout_service_terms = view.findViewById(Resource.getId(activity, "peldelia_layout_service_terms"));

		btn_register = view.findViewById(Resource.getId(activity, "peldelia_btn_register"));
		btn_register.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		changeTitleCallBack.changeTitleCallback(Resource.getString(activity, "peldelia_title_register"));
	}

	/**
	 * Checks the fields top to bottom and stops at the first problem, setting its error text and
	 * focus there. All values are trimmed first, so "abc " and "abc" count as matching passwords.
	 * Format rules come from Util's verify methods.
	 */
	private boolean isVerify() {
		String username = edit_username.getText().toString().trim();
		String email = edit_email.getText().toString().trim();
		String password = edit_password.getText().toString().trim();
		String again_password = edit_again_password.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			edit_username.setError(Resource.getString(activity, "peldelia_noempty"));
			edit_username.requestFocus();
			return false;
		} else if (!Util.verifyUsername(username)) {
			edit_username.setError(Resource.getString(activity, "peldelia_verify_username"));
			edit_username.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(email)) {
			edit_email.setError(Resource.getString(activity, "peldelia_noempty"));
			edit_email.requestFocus();
			return false;
		} else if (!Util.verifyEmailAddress(email)) {
			edit_email.setError(Resource.getString(activity, "peldelia_verify_email"));
			edit_email.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			edit_password.setError(Resource.getString(activity, "peldelia_noempty"));
			edit_password.requestFocus();
			return false;
		} else if (!Util.verifyPassword(password)) {
			edit_password.setError(Resource.getString(activity, "peldelia_verify_password"));
			edit_password.requestFocus();
			return false;
		}

		// Runs only after the password itself has passed, so an empty confirmation simply fails to
		// match.
		if (!password.equals(again_password)) {
			edit_again_password.setError(Resource.getString(activity, "peldelia_verify_confirm_password"));
			edit_again_password.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_register)) {
			if (isVerify()) {

				progressBar.show();
				final Request request = Request.getInstance();
				request.getAuthCode(activity, new HttpCallbackListener() {

					@Override
					public void onSuccess(String url, String responseBody, String time) {
						try {
							JSONObject jsonObject = new JSONObject(responseBody);
							// The field text is read again here, when the auth code arrives, not
							// at click time, and trimmed as in isVerify. Each value is UTF-8
							// URL-encoded, so a space becomes "+", giving
							// authCode=...&username=...&password=...&email=....
							String params = "";
							params += "authCode=" + URLEncoder.encode(jsonObject.getString("authCode"), "UTF-8");
							params += "&username="
									+ URLEncoder.encode(edit_username.getText().toString().trim(), "UTF-8");
							params += "&password="
									+ URLEncoder.encode(edit_password.getText().toString().trim(), "UTF-8");
							params += "&email=" + URLEncoder.encode(edit_email.getText().toString().trim(), "UTF-8");

							request.post(activity, Api.register, params, new RegisterCallback(RegisterFragment.this));
						} catch (Exception e) {
							// Bad JSON, a missing authCode or an encoding error ends the chain
							// here, so the bar is cancelled before the toast.
							e.printStackTrace();
							progressBar.cancel();
							Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String url, int statusCode, HttpRequest.Error error) {
						// A failed auth code request never reaches RegisterCallback, so this
						// callback hides the bar itself.
						Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
						progressBar.cancel();
					}
				});
			}
		}
	}
}
