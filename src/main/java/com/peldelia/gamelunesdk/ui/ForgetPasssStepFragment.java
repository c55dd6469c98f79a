/*
 * Second step of password recovery, which shows the email from its arguments, takes the new
 * password twice and sends it with the key from the earlier code check. Its arguments must hold
 * email and json, as ForgetPasssResetCallback sets them, and they are read in both onCreateView
 * and onClick. No callback here hides the progress bar, because the bar itself is handed to
 * Request.forgetPassword. As in the first step, the host activity must implement
 * ChangeTitleCallBack.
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
import android.widget.TextView;

import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasssStepFragment extends BaseFragment implements
		View.OnClickListener {
	private ChangeTitleCallBack changeTitleCallBack;

	private TextView txt_nikename;
	private EditText edit_password;
	private EditText edit_again_password;
	private Button btn_confirm;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		changeTitleCallBack = (ChangeTitleCallBack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayout(activity, "peldelia_forget_pwd_step"),
				container, false);

		txt_nikename = view.findViewById(Resource.getId(activity, "peldelia_txt_nikename"));
		// The arguments are required, and a fragment created without them throws here.
		txt_nikename.setText(getArguments().getString("email"));
		edit_password = view.findViewById(Resource.getId(activity, "peldelia_edit_password"));
		edit_again_password = view.findViewById(Resource.getId(activity, "peldelia_edit_again_password"));

		btn_confirm = view.findViewById(Resource.getId(activity, "peldelia_btn_confirm"));
		btn_confirm.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		changeTitleCallBack.changeTitleCallback(Resource.getString(activity,
				"peldelia_title_fand_account_pwd_step"));
	}

	/**
	 * Sets the new password with the key from the code check; success logs in.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btn_confirm) && isVerify()) {
			try {
				// The key is parsed before the progress bar shows. So if the response has no key
				// field, JSONException prints its trace and the screen stays as it was, with no
				// request sent.
				String key = new JSONObject(getArguments().getString("json")).getString("key");
				progressBar.show();
				Request.getInstance().forgetPassword(activity, progressBar,
						getArguments().getString("email"), key,
						edit_password.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The checks run in order: empty, then the password rule, then whether the retyped entry
	 * matches, and each failure marks its field and stops there. For example, a password that
	 * passes the rule but has a different retype fails only at the third check, on
	 * edit_again_password.
	 */
	private boolean isVerify() {
		String password = edit_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			edit_password.setError(Resource.getString(activity, "peldelia_noempty"));
			edit_password.requestFocus();
			return false;
		} else if (!Util.verifyPassword(password)) {
			edit_password.setError(Resource.getString(activity, "peldelia_verify_password"));
			edit_password.requestFocus();
			return false;
		}
		if (!password.equals(edit_again_password.getText().toString().trim())) {
			edit_again_password.setError(Resource.getString(activity, "peldelia_verify_confirm_password"));
			edit_again_password.requestFocus();
			return false;
		}
		return true;
	}
}
