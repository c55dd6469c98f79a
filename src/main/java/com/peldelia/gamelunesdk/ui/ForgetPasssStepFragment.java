package com.peldelia.gamelunesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * This is the second step of password recovery, where the new password is entered twice.
 */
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
		// The host must implement ChangeTitleCallBack, or this cast throws ClassCastException.
		changeTitleCallBack = (ChangeTitleCallBack) activity;
	}

	@Override
	public native View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState);

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on every resume, because the other fragments change the same host
		// title.
		changeTitleCallBack.changeTitleCallback(Resource.getString(activity,
				"peldelia_title_fand_account_pwd_step"));
	}

	@Override
	public native void onClick(View v);

	private native boolean isVerify();
}
