/*
 * Logs in with a username and password. After the local checks, auth fetches an auth code, and
 * login passes it with the trimmed fields to Request.standardLogin. The parsed User then goes to
 * responseLogin. The forgot-password and register links replace this fragment in peldelia_parent
 * and keep it on the back stack, so back returns here.
 */
package com.peldelia.gamelunesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardLoginFragment extends BaseFragment implements View.OnClickListener {

	private EditText edit_username;
	private EditText edit_password;

	private Button btn_login;

	private TextView txt_forget_account_and_password;
	private TextView txt_register;

	private ImageButton imgbtn_back;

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
		View view = inflater.inflate(Resource.getLayout(activity, "peldelia_login_standard"), container,
				false);

		edit_username = view.findViewById(Resource.getId(activity, "peldelia_edit_username"));
		edit_password = view.findViewById(Resource.getId(activity, "peldelia_edit_password"));

		btn_login = view.findViewById(Resource.getId(activity, "peldelia_btn_login"));
		btn_login.setOnClickListener(this);

		txt_register = view.findViewById(Resource.getId(activity, "peldelia_txt_register"));
		txt_register.setOnClickListener(this);

		txt_forget_account_and_password = view.findViewById(Resource.getId(activity, "peldelia_txt_forget_password"));
		txt_forget_account_and_password.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		changeTitleCallBack.changeTitleCallback(Resource.getString(activity, "peldelia_title_login"));
	}

	/**
	 * Checks the username first, then the password. The first failing field gets the error text
	 * and focus, and false is returned. Values are trimmed, the same way login sends them.
	 */
	private boolean isVerify() {
		String username = edit_username.getText().toString().trim();
		String password = edit_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			edit_username.setError(Resource.getString(activity, "peldelia_noempty"));
			edit_username.requestFocus();
			return false;
		} else if (!Util.verifyUsername(username)) {
			edit_username.setError(Resource.getString(activity, "peldelia_verify_username"));
			edit_username.requestFocus();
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
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_login)) {
			// Only valid input starts a request, so a failed check leaves the progress bar hidden.
			if (isVerify()) {
				auth();
			}
		} else if (v.equals(txt_forget_account_and_password)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ForgetPasssFragment forget = new ForgetPasssFragment();
			ft.replace(Resource.getId(getActivity(), "peldelia_parent"), forget);
			ft.addToBackStack("ForgetPasssFragment");
			ft.commit();
		} else if (v.equals(txt_register)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			RegisterFragment register = new RegisterFragment();
			ft.replace(Resource.getId(getActivity(), "peldelia_parent"), register);
			ft.addToBackStack("RegisterFragment");
			ft.commit();
		}
	}

	/**
	 * First of the two requests. It shows the bar; the failure paths here and both paths in login
	 * cancel it.
	 */
	private void auth() {
		progressBar.show();
		final Request request = Request.getInstance();
		request.getAuthCode(activity, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					login(jsonObject.getString("authCode"));
				} catch (Exception e) {
					// A response without authCode, or one that is not JSON, cancels the bar
					// without any message.
					e.printStackTrace();
					progressBar.cancel();
				}

			}

			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void login(String authCode) {
		// The trimmed fields are read at this moment. progressBar is also handed to standardLogin,
		// and the callbacks below cancel it as well.
		Request.getInstance().standardLogin(activity, progressBar, edit_username.getText().toString().trim(), edit_password.getText().toString().trim(), authCode, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				// The bar is hidden before parsing, so a JSON error afterwards leaves only the
				// toast.
				progressBar.cancel();
				try {
					User user = Request.getInstance().paresJsonForUser(responseBody, time);
					Request.getInstance().responseLogin(user, activity);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
			}
		});

	}

}
