/*
 * First step of password recovery, in which the user enters an email, asks for a code, and then
 * submits the email together with the code. Both actions show progressBar and make a Request call,
 * and the callback object they pass (ForgetPasssSendCodeCallback or ForgetPasssResetCallback)
 * hides the progress bar again. A successful send calls response(), which disables the send label
 * for a 60-second countdown driven by a Timer. A successful reset moves on to
 * ForgetPasssStepFragment and reads the email through getEmail. The host activity must implement
 * ChangeTitleCallBack, because it is cast in onAttach and sets the title on every resume.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasssFragment extends BaseFragment implements
		View.OnClickListener {
	private ChangeTitleCallBack changeTitleCallBack;
	private EditText edit_email;
	private EditText edit_code;
	private Button btn_password_reset;
	private TextView txt_send_code;
	private ImageButton imgbtn_back;

	/**
	 * Holds the seconds left in the countdown. After response() sets it, it is changed only on the
	 * UI thread through runOnUiThread.
	 */
	private int second;
	/**
	 * Created by the first successful send and replaced on each later one. It is a daemon timer,
	 * so it does not keep the process alive.
	 */
	private Timer timer;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This cast throws ClassCastException if the host activity does not implement
		// ChangeTitleCallBack.
		changeTitleCallBack = (ChangeTitleCallBack) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
												 Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayout(activity, "peldelia_forget_pwd"), container,
				false);

		edit_email = view.findViewById(Resource.getId(activity, "peldelia_edit_email"));
		edit_code = view.findViewById(Resource.getId(activity, "peldelia_edit_code"));

		txt_send_code = view.findViewById(Resource.getId(activity, "peldelia_txt_send_code"));
		txt_send_code.setOnClickListener(this);

		btn_password_reset = view.findViewById(Resource.getId(activity, "peldelia_btn_password_reset"));
		btn_password_reset.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		changeTitleCallBack.changeTitleCallback(Resource.getString(activity,
				"peldelia_title_fand_account_pwd"));
	}


	/**
	 * Send code needs only a valid email; the reset checks the code for that email.
	 */
	@Override
	public void onClick(View v) {
		String email = edit_email.getText().toString().trim();
		// The email is trimmed once and shared by both buttons, and the reset path checks it again
		// in isVerify.
		if (v.equals(txt_send_code)) {
			if (Util.verifyEmailAddress(email)) {
				progressBar.show();
				Request.getInstance().getCodeForgetPassword(activity, email,
						new ForgetPasssSendCodeCallback(this));
			} else {
				edit_email.setError(Resource.getString(activity, "peldelia_verify_email"));
				edit_email.requestFocus();
			}
		} else if (v.equals(btn_password_reset)) {
			// isVerify(true) marks the first bad field, and the request starts only when both
			// fields pass.
			if (isVerify(true)) {
				progressBar.show();
				Request.getInstance().exchangeForgetPassword(activity,
						edit_code.getText().toString().trim(), email,
						new ForgetPasssResetCallback(this));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send-code countdown ends with its screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	final String getEmail() {
		return edit_email.getText().toString().trim();
	}

	final void response() {
		second = 60;
		txt_send_code.setEnabled(false);
		txt_send_code.setText(String.valueOf(second));

		// For example, the label reads 60 right after response. Each tick lowers it by one until
		// it reaches 0 after 60 ticks, and the 61st tick restores the send label, re-enables it
		// and cancels the timer.
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// The TimerTask runs on the timer's own thread, so every view change has to be
				// posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (second > 0) {
							second--;
							txt_send_code.setText(String.valueOf(second));
						} else {
							txt_send_code.setText(Resource.getString(activity,
									"peldelia_fand_btn_send_code"));
							txt_send_code.setEnabled(true);
							timer.cancel();
						}
					}
				});
			}
		};

		timer = new Timer(true);
		// The first tick comes one second after the send, and later ticks follow every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * The email, then the code; the first failure is set on its field only when showMsg is true.
	 */
	private boolean isVerify(boolean showMsg) {
		// For example, a valid email with a blank code marks edit_code with peldelia_code_null. An
		// invalid email is reported instead of a blank code, because the email is checked first.
		EditText failed = null;
		String msg = null;
		if (!Util.verifyEmailAddress(edit_email.getText().toString().trim())) {
			failed = edit_email;
			msg = "peldelia_verify_email";
		} else if (TextUtils.isEmpty(edit_code.getText().toString().trim())) {
			failed = edit_code;
			msg = "peldelia_code_null";
		}
		if (failed != null && showMsg) {
			failed.setError(Resource.getString(activity, msg));
			failed.requestFocus();
		}
		return failed == null;
	}
}
