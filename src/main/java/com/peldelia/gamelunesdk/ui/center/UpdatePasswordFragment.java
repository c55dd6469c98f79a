/*
 * Changes the password after checking that the old one is entered, the new one has at least six
 * characters, and the new one is typed the same twice. passwordUpdate sends the old and new
 * passwords as typed. If the access token has expired, refreshToken saves a refreshed user and
 * calls passwordUpdate again, which reads both boxes again. Success only shows a message and
 * reports the user to any target fragment; the local user is not edited.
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

import org.json.JSONException;

/**
 * 密码更新界面
 *
 */
public class UpdatePasswordFragment extends BaseFragment implements View.OnClickListener{
	private EditText edit_old_password, edit_new_password, edit_again_new_password;
	private Button btn_update_password;
	private TabMenuCallBack tabMenuCallBack;
	/**
	 * Used for its refresh token and user id and as the result extra. refreshToken replaces it.
	 */
	private User user;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_password_update"), container, false);
		ImageButton img_back = inflate.findViewById(Resource.getId(activity, "peldelia_img_back"));
		ImageButton img_returnCenter = inflate.findViewById(Resource.getId(activity, "peldelia_img_returnCenter"));
		edit_old_password  = inflate.findViewById(Resource.getId(activity, "peldelia_edit_old_password"));
		edit_new_password = inflate.findViewById(Resource.getId(activity, "peldelia_edit_new_password"));
		edit_again_new_password = inflate.findViewById(Resource.getId(activity, "peldelia_edit_again_new_password"));
		btn_update_password = inflate.findViewById(Resource.getId(activity, "peldelia_btn_update_password"));
		
		btn_update_password.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_returnCenter.setOnClickListener(this);
		user = ModelBean.getInstance().getUser(activity);
		
		return inflate;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == Resource.getId(activity, "peldelia_btn_update_password")){//密码更新
			if(!isVerify())
				return;
			
			// The bar stays up across a token refresh and retry, until a callback cancels it.
			progressBar.show();
			
			passwordUpdate();
		}
		else
			if(v.getId() == Resource.getId(activity, "peldelia_img_returnCenter")){
				tabMenuCallBack.tabMenuVisibility(View.VISIBLE);
				// Replaces the container with a fresh CenterTabUserFragment outside the back
				// stack, showing the tab menu first.
				getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new CenterTabUserFragment()).commit();
			}
			else
				if(v.getId() == Resource.getId(activity, "peldelia_img_back")){
					// The host activity receives RESULT_CODE_CLOSE_BTN and then finishes.
					activity.setResult(PeldeLiaSDK.RESULT_CODE_CLOSE_BTN, new Intent());
					activity.finish();
				}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
					passwordUpdate();
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
				}	
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				// Every refresh failure closes the bar and shows the server message. Only a
				// rejected refresh token also moves to the shortcut login screen.
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//刷新Token过期或错误
					skipShortcutLoginFragment(user);
				}
			}
		});
	}
	
	private void passwordUpdate(){
		// Both passwords are sent untrimmed, while the checks in isVerify trimmed them.
		Request.getInstance().updatePassword(activity, edit_old_password.getText().toString(), edit_new_password.getText().toString(), new HttpCallbackListener() {
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				progressBar.cancel();
				Toast.makeText(activity,Resource.getString(activity,"peldelia_alter_password_sucess"), Toast.LENGTH_LONG).show();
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
		if(getTargetFragment() != null){
			Intent intent = new Intent();
			intent.putExtra("user", user);
			// Sends request code 3 with the current user under "user".
			getTargetFragment().onActivityResult(3, Activity.RESULT_OK, intent);
		}
	}
	/**
	 * 验证输入
	 */
	private boolean isVerify(){
		// Checks stop at the first failure: the old password must be non-blank, the new one at
		// least 6 characters after trimming, then the repeat must equal it after trimming. For
		// example, a new password of "abc12" fails with the password message even when both boxes
		// match.
		if(edit_old_password.getText().toString().trim().length() == 0){
			Toast.makeText(activity, Resource.getString(activity,"peldelia_old_password_null"), Toast.LENGTH_LONG).show();
			return false;
		}
		else
			if(edit_new_password.getText().toString().trim().length() < 6){
				Toast.makeText(activity, Resource.getString(activity,"peldelia_edit_null_password"), Toast.LENGTH_LONG).show();
				return false;
			}
			else
				if(!edit_again_new_password.getText().toString().trim().equals(edit_new_password.getText().toString().trim())){
					Toast.makeText(activity, Resource.getString(activity,"peldelia_password_inconformity"), Toast.LENGTH_LONG).show();
					return false;
				}
		return true;
	}
}
