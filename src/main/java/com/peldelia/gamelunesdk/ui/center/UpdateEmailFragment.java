/*
 * Changes the account email after the user enters a verification code and a new address. A valid
 * click stores the trimmed email in a field and calls emailUpdate. If the access token has
 * expired, refreshToken saves a new user and calls emailUpdate again, which sends the same stored
 * email and rereads the code box. Success writes the email into the local user, saves it and
 * reports it to any target fragment.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.bean.ModelBean;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpConstants;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.TabMenuCallBack;
import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import org.json.JSONException;

public class UpdateEmailFragment extends BaseFragment implements View.OnClickListener{
	private Button btn_update_email;
	private EditText edit_code, edit_email;
	/**
	 * Captured on click, so a retry after a token refresh sends the same address even if the box
	 * was edited meanwhile.
	 */
	private String email;
	private TabMenuCallBack tabMenuCallBack;
	/**
	 * Read from ModelBean when the view is built and replaced by refreshToken. Success in
	 * emailUpdate edits and saves it.
	 */
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fag_center_email_update"), container, false);
		ImageButton img_back = inflate.findViewById(Resource.getId(activity, "peldelia_img_back"));
		ImageButton img_returnCenter = inflate.findViewById(Resource.getId(activity, "peldelia_img_returnCenter"));
		edit_code = inflate.findViewById(Resource.getId(activity, "peldelia_edit_code"));
		edit_email = inflate.findViewById(Resource.getId(activity, "peldelia_edit_email"));
		btn_update_email = inflate.findViewById(Resource.getId(activity, "peldelia_btn_update_email"));
		
		img_back.setOnClickListener(this);
		img_returnCenter.setOnClickListener(this);
		btn_update_email.setOnClickListener(this);
		user = ModelBean.getInstance().getUser(activity);
		return inflate;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == Resource.getId(activity, "peldelia_btn_update_email")){
			if(!isVerify())
				return;
			
		    progressBar.show();
			email = edit_email.getText().toString().trim();
			emailUpdate();
		}
		else
			if(v.getId() == Resource.getId(activity, "peldelia_img_returnCenter")){
				tabMenuCallBack.tabMenuVisibility(View.VISIBLE);
				// Goes back by replacing the container with a new CenterTabUserFragment, not by
				// popping the back stack. The tab menu is shown first.
				getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new CenterTabUserFragment()).commit();
			}
			else
				if(v.getId() == Resource.getId(activity, "peldelia_img_back")){
					// The host activity receives RESULT_CODE_CLOSE_BTN and then finishes, closing
					// the whole center.
					activity.setResult(PeldeLiaSDK.RESULT_CODE_CLOSE_BTN, new Intent());
					activity.finish();
				}

		
	}
	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement TabMenuCallBack, or this cast throws ClassCastException
		// on attach.
		tabMenuCallBack = (TabMenuCallBack) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		tabMenuCallBack.tabMenuVisibility(View.GONE);
	}
	
	private void refreshToken(){//刷新Token
		Request.getInstance().reflushTokenLogin(activity, user.getRefreshToken(), user.getUserId(), new HttpCallbackListener() {	
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				try {
					user = Request.getInstance().paresJsonForUser(data, time);
					Request.getInstance().changeUserDB(user, activity);//保存刷新的用户
					emailUpdate();
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
					// A parse error is shown to the user as the exception text after the bar is
					// cancelled.
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}	
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				// Only a rejected refresh token gets a message and the move to the shortcut login
				// screen. Other failures just close the bar.
				progressBar.cancel();
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//刷新Token过期或错误
					Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
					skipShortcutLoginFragment(user);
				}
			}
		});
	}
	
	private void emailUpdate(){
		// The code is sent as typed, although isVerify only required it to be non-blank after
		// trimming.
		Request.getInstance().updateEmail(activity, edit_code.getText().toString(), email, new HttpCallbackListener() {
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				progressBar.cancel();
				// The local user changes only after the server accepts the new email.
				user.setEmail(email);
				Request.getInstance().changeUserDB(user, activity);
				Toast.makeText(activity, Resource.getString(activity, "peldelia_alter_email_success"), Toast.LENGTH_LONG).show();
				sendResult();
			}
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//access_token过期或错误
					refreshToken();//刷新token
				}else{
					progressBar.cancel();
					Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void sendResult(){
		// Sends request code 2 with the updated user under "user". Nothing is sent when no target
		// fragment was set.
		if(getTargetFragment() != null){
			Intent intent = new Intent();
			intent.putExtra("user", user);
			getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
		}
	}
	
	/**
	 * 校验输入
	 */
	private boolean isVerify(){
		// The code must be non-blank after trim, and the email must pass Util.verifyEmailAddress. The
		// first failing check is shown.
		if(edit_code.getText().toString().trim().length() == 0){
			Toast.makeText(activity, Resource.getString(activity, "peldelia_code_null"), Toast.LENGTH_LONG).show();
			return false;
		}
		else
			if(!Util.verifyEmailAddress(edit_email.getText().toString().trim())){
				Toast.makeText(activity, Resource.getString(activity, "peldelia_email_format_error"), Toast.LENGTH_LONG).show();
				return false;
			}
		return true;
	}
}
