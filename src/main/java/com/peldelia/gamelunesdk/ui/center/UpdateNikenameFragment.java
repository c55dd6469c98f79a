/*
 * Renames the user's nickname. It shows the current nickname, checks that the new one is not blank
 * and sends it with updateNickname. An expired access token routes through refreshToken, which
 * saves a refreshed user and calls nikenameUpdate again with the nickname captured at the click.
 * Success updates and saves the local user and passes the new name to any target fragment.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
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

@SuppressLint("ShowToast")
public class UpdateNikenameFragment extends BaseFragment implements View.OnClickListener{
	private EditText edit_new_nikename;
	private Button btn_confirm_update;
	private TextView txt_old_nikename;
	/**
	 * Set on click and reused by a retry after a token refresh. It is stored untrimmed.
	 */
	private String nickName;
	private TabMenuCallBack tabMenuCallBack;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_nikename_update"), container, false);
		ImageButton img_back = inflate.findViewById(Resource.getId(activity, "peldelia_img_back"));
		ImageButton img_returnCenter = inflate.findViewById(Resource.getId(activity, "peldelia_img_returnCenter"));
		txt_old_nikename = inflate.findViewById(Resource.getId(activity, "peldelia_txt_old_nikename"));
		edit_new_nikename = inflate.findViewById(Resource.getId(activity, "peldelia_edit_new_nikename"));
		btn_confirm_update = inflate.findViewById(Resource.getId(activity, "peldelia_btn_confirm_update"));
		
		img_back.setOnClickListener(this);
		img_returnCenter.setOnClickListener(this);
		btn_confirm_update.setOnClickListener(this);
		user = ModelBean.getInstance().getUser(activity);
		txt_old_nikename.setText(user.getNickName());
		// A positive login type puts focus in the new-name box at once. Other types leave focus
		// where the layout puts it.
		if(user.getLoginType() > 0){//查看是否是第三方登陆用户
			edit_new_nikename.requestFocus();
		}
		
		return inflate;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == Resource.getId(activity, "peldelia_btn_confirm_update")){
			if(!isVerify())
				return;
			// isVerify trims only for its check, so "  Bob " passes and is sent with its spaces.
			nickName = edit_new_nikename.getText().toString();
			progressBar.show();
			nikenameUpdate();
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
					nikenameUpdate();
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
				}	
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				progressBar.cancel();
				// Other failures only close the bar, with no message. A rejected refresh token
				// shows the server message and goes to the shortcut login screen.
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//刷新Token过期或错误
					Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
					skipShortcutLoginFragment(user);
				}
			}
		});
	}
	
	private void nikenameUpdate(){
		Request.getInstance().updateNickname(activity, nickName, new HttpCallbackListener() {
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				progressBar.cancel();
				// The new name is stored locally only after the server accepts it.
				user.setNickName(nickName);
				Request.getInstance().changeUserDB(user, activity);
				Toast.makeText(activity, Resource.getString(activity,"peldelia_alter_nikename_sucess"), Toast.LENGTH_LONG).show();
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
			// The name is read again from the edit box, not from the nickName field, so it
			// reflects the box at success time. The target fragment gets request code 1.
			intent.putExtra("nickName", edit_new_nikename.getText().toString());
			getTargetFragment().onActivityResult(1, Activity.RESULT_OK, intent);
		}
		
	}
	
	private boolean isVerify(){
		// Blank or spaces-only names are refused with a message. No maximum length is checked
		// here.
		if(edit_new_nikename.getText().toString().trim().length() == 0){
			Toast.makeText(activity, Resource.getString(activity,"peldelia_edit_null_nikename"), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
