/*
 * Lets the user upgrade the current account by entering a username, a password typed twice and an
 * email, which are checked locally before any request is sent. A valid click shows the progress
 * bar and calls accountUpgrade. If the access token has expired, refreshToken fetches and saves a
 * new user, then calls accountUpgrade again, so the user field and the progress bar span the whole
 * chain. Success marks the stored user as upgraded, passes it to any target fragment and tells the
 * host activity through UserCenterCallBackValue.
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
import com.peldelia.gamelunesdk.impl.UserCenterCallBackValue;
import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;

import org.json.JSONException;

public class AccountUpgradeFragment extends BaseFragment implements View.OnClickListener{
	private Button btn_upgrade;
	private EditText edit_username, edit_password, edit_again_password, edit_email;
	/**
	 * Read from ModelBean when the view is built. refreshToken swaps in a freshly parsed user, and
	 * a successful upgrade edits and saves this same object.
	 */
	private User user;
	private TabMenuCallBack tabMenuCallBack;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(getActivity(), "peldelia_fra_account_update"), container, false);
		
		ImageButton img_back = inflate.findViewById(Resource.getId(getActivity(), "peldelia_img_back"));
		ImageButton img_returnCenter = inflate.findViewById(Resource.getId(getActivity(), "peldelia_img_returnCenter"));
		edit_username = inflate.findViewById(Resource.getId(getActivity(), "peldelia_edit_username"));
		edit_password  = inflate.findViewById(Resource.getId(getActivity(), "peldelia_edit_password"));
		edit_again_password = inflate.findViewById(Resource.getId(getActivity(), "peldelia_edit_again_password"));
		edit_email = inflate.findViewById(Resource.getId(getActivity(), "peldelia_edit_email"));
		btn_upgrade = inflate.findViewById(Resource.getId(getActivity(), "peldelia_btn_upgrade"));
		
		img_back.setOnClickListener(this);
		img_returnCenter.setOnClickListener(this);
		btn_upgrade.setOnClickListener(this);
		user = ModelBean.getInstance().getUser(activity);
		
		return inflate;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == Resource.getId(activity, "peldelia_btn_upgrade")){
			if(!isVerify())
				return;
			
			// The bar stays up through a token refresh and retry. Only a final success, a failure
			// or a parse error cancels it.
			progressBar.show();
			accountUpgrade();//账号升级
		}
		else
			if(v.getId() == Resource.getId(activity, "peldelia_img_returnCenter")){		
				// Returning to the center shows the tab menu again and replaces the container
				// without adding to the back stack.
				tabMenuCallBack.tabMenuVisibility(View.VISIBLE);
				getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new CenterTabUserFragment()).commit();
			}else if(v.getId() == Resource.getId(activity, "peldelia_img_back")){
				activity.setResult(PeldeLiaSDK.RESULT_CODE_CLOSE_BTN, new Intent());
				activity.finish();
			}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement TabMenuCallBack, or this cast throws ClassCastException
		// when the fragment attaches.
		tabMenuCallBack = (TabMenuCallBack) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The tab menu is hidden on every resume. CenterTabUserFragment shows it again on its own
		// resume.
		tabMenuCallBack.tabMenuVisibility(View.GONE);
	}
	
	private void refreshToken(){//刷新Token
		Request.getInstance().reflushTokenLogin(activity, user.getRefreshToken(), user.getUserId(), new HttpCallbackListener() {	
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				try {
					// The parsed user replaces the field and is saved before the retry, so
					// accountUpgrade runs with the refreshed login.
					user = Request.getInstance().paresJsonForUser(data, time);
					Request.getInstance().changeUserDB(user, activity);//保存刷新的用户
					accountUpgrade();
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
				}	
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
				// When the refresh token itself is rejected, this screen logs the user out through
				// the SDK. The other center screens go to the shortcut login screen instead.
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//刷新Token过期或错误
					PeldeLiaSDK.getInstance().GLLogout();
				}
			}
		});
	}
	
	private void accountUpgrade(){
		// Username and email are trimmed before sending, but the password is sent as typed. For
		// example, " abc123" passes isVerify as six characters and is sent with its leading space.
		Request.getInstance().accountUpgrade(activity, edit_username.getText().toString().trim(), edit_password.getText().toString(), edit_email.getText().toString().trim(), new HttpCallbackListener() {
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				progressBar.cancel();
				// The local user becomes UPGRADED only after the server accepts. The new username
				// is also used as the nickname, and the user is written to the database.
				user.setIsSecurity(User.UPGRADED);
				user.setUsername(edit_username.getText().toString().trim());
				user.setNickName(edit_username.getText().toString().trim());
				Request.getInstance().changeUserDB(user, activity);//修改数据库升级后的用户信息
				Toast.makeText(activity, Resource.getString(activity, "peldelia_account_upgrade_sucess"), Toast.LENGTH_LONG).show();
				// The target fragment gets the updated user first, then the host activity is told
				// the account changed. That cast requires the host to implement
				// UserCenterCallBackValue.
				sendResult();
				((UserCenterCallBackValue) activity).accountUpgradeChange();
				//更新成功
			}
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				// A GL_FAILURE with res 4 keeps the progress bar up and hands over to
				// refreshToken, which retries this call on success.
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
		// Runs only when a target fragment was set. That fragment receives request code 4 with
		// RESULT_OK and the updated user under the extra "user".
		if(getTargetFragment() != null){
			Intent intent = new Intent();
			intent.putExtra("user", user);
			getTargetFragment().onActivityResult(4, Activity.RESULT_OK, intent);
		}
	}
	/**
	 * 验证输入是否合法
	 */
	private boolean isVerify(){
		// Checks run in order and the first failure is shown: username at least 5 characters after
		// trim, password at least 6, confirmation equal to password (both trimmed), then
		// Util.verifyEmailAddress. For example, "abcd" fails with the nickname message.
		if(edit_username.getText().toString().trim().length() < 5){
			Toast.makeText(activity, Resource.getString(activity,"peldelia_edit_null_nikename"), Toast.LENGTH_LONG).show();
			return false;
		}
		else
			if(edit_password.getText().toString().trim().length() < 6){
				Toast.makeText(activity, Resource.getString(activity,"peldelia_edit_null_password"), Toast.LENGTH_LONG).show();
				return false;
			}
			else
				if(!edit_again_password.getText().toString().trim().equals(edit_password.getText().toString().trim())){
					Toast.makeText(activity, Resource.getString(activity,"peldelia_password_inconformity"), Toast.LENGTH_LONG).show();
					return false;
				}
				else
					if(!Util.verifyEmailAddress(edit_email.getText().toString().trim())){
						Toast.makeText(activity, Resource.getString(activity,"peldelia_email_format_error"), Toast.LENGTH_LONG).show();
						return false;
					}
		return true;
	}
}
