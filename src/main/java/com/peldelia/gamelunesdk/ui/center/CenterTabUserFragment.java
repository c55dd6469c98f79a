/*
 * Builds the main tab of the user center. It shows the nickname and head image, sets button states
 * from the stored user's security level, and routes taps to sub-screens that replace the
 * peldelia_frame_container content on the back stack. The tab menu is shown on resume and hidden
 * on each click, and the sub-screens hide it again in their own onResume. Changing the email first
 * asks the server for a code through getCodeUpdateEmail, and UpdateEmailFragment opens only when
 * that succeeds. An expired access token triggers refreshToken, which saves a refreshed user and
 * retries the code request.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.peldelia.gamelunesdk.view.CircleImageView;

import org.json.JSONException;

public class CenterTabUserFragment extends BaseFragment implements View.OnClickListener{
	private Button btn_password_update, btn_email_update, btn_logout, btn_account_upgrade;
	private ImageButton img_facebook, img_google, img_device, img_update;
	private CircleImageView img_head;
	private TextView txt_nikename;
	private TabMenuCallBack tabMenuCallBack;
	/**
	 * Loaded before initViewGL runs, because the layout setup reads the nickname, image and
	 * security level from it. refreshToken replaces it.
	 */
	private User user;
	/**
	 * Kept so initViewGL and initViewDevice can find views after onCreateView.
	 */
	private View inflate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_tab_user"), container, false);
		user = ModelBean.getInstance().getUser(activity);
		initViewGL();
		
		return inflate;
	}
	
	@Override
	public void onClick(View v) {
		// Every tap, including one no branch matches, hides the tab menu first.
		tabMenuCallBack.tabMenuVisibility(View.GONE);
		if(v.getId() == Resource.getId(activity, "peldelia_btn_password_update")){
			tabMenuCallBack.tabMenuVisibility(View.GONE);
			// addToBackStack lets the back key return here, where onResume shows the tab menu
			// again.
			getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new UpdatePasswordFragment()).addToBackStack(null).commit();
		}
		else
			if(v.getId() == Resource.getId(activity, "peldelia_btn_email_update")){
				// The progress bar stays up until the code request, and any token refresh and
				// retry, has finished.
				progressBar.show();
				getCodeUpdateEmail();
			}
			else
				if(v.getId() == Resource.getId(activity, "peldelia_btn_logout")){
					PeldeLiaSDK.getInstance().GLLogout();
				}
				else
					if(v.getId() == Resource.getId(activity, "peldelia_img_head")){//头像设置
						tabMenuCallBack.tabMenuVisibility(View.GONE);
						getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new AlterHeadFragment()).addToBackStack(null).commit();
					}
					else
						if(v.getId() == Resource.getId(activity, "peldelia_txt_nikename")){//修改昵称
							tabMenuCallBack.tabMenuVisibility(View.GONE);
							getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new UpdateNikenameFragment()).addToBackStack(null).commit();
						}
						else
							if(v.getId() == Resource.getId(activity, "peldelia_btn_account_upgrade")){
								tabMenuCallBack.tabMenuVisibility(View.GONE);
								getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new AccountUpgradeFragment()).addToBackStack(null).commit();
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
		// Showing the tab menu here undoes the hiding done by sub-screens when the back stack
		// returns to this tab.
		if(tabMenuCallBack != null)
			tabMenuCallBack.tabMenuVisibility(View.VISIBLE);
	}
	
	private void initViewDevice(){
		// Must run before the security check in initViewGL, which hides this button for upgraded
		// users.
		btn_account_upgrade = inflate.findViewById(Resource.getId(activity, "peldelia_btn_account_upgrade"));
		btn_account_upgrade.setOnClickListener(this);
	}
	
	private void initViewGL(){
		txt_nikename = inflate.findViewById(Resource.getId(activity, "peldelia_txt_nikename"));
		img_head = inflate.findViewById(Resource.getId(activity, "peldelia_img_head"));
		btn_password_update = inflate.findViewById(Resource.getId(activity, "peldelia_btn_password_update"));
		btn_email_update    = inflate.findViewById(Resource.getId(activity, "peldelia_btn_email_update"));
		btn_logout          = inflate.findViewById(Resource.getId(activity, "peldelia_btn_logout"));
		img_facebook        = inflate.findViewById(Resource.getId(activity, "peldelia_img_facebook"));
		img_google     = inflate.findViewById(Resource.getId(activity, "peldelia_img_google"));
		img_update     = inflate.findViewById(Resource.getId(activity, "peldelia_img_update"));
		img_device     = inflate.findViewById(Resource.getId(activity, "peldelia_img_device"));
		
		img_facebook.setOnClickListener(this);
		img_google.setOnClickListener(this);
		img_head.setOnClickListener(this);
		txt_nikename.setOnClickListener(this);
		btn_email_update.setOnClickListener(this);
		btn_password_update.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		
		txt_nikename.setText(ModelBean.getInstance().getNickName(user));
		img_head.setBorderColor(Color.WHITE);
		img_head.setBorderWidth(8);
		// A getImg of 0 selects the default head and the default login icons.
		if(user.getImg() == 0){//非第三方登陆
			img_head.setImageResource(Resource.getDrawableId(activity, "peldelia_default_head"));
			img_facebook.setImageResource(Resource.getDrawableId(activity, "peldelia_login_facebook"));
			img_google.setImageResource(Resource.getDrawableId(activity, "peldelia_login_google"));
		}
		// The head image picked in AlterHeadFragment, kept by name as the user's avatar.
		if(!TextUtils.isEmpty(user.getAvatar()))
			img_head.setImageResource(Resource.getDrawableId(activity, user.getAvatar()));
		
		// Called before the security branch because the UPGRADED case uses btn_account_upgrade.
		// Called later, that field would still be null.
		initViewDevice();
		// A temporary account keeps the upgrade button and gets the device image. An upgraded one
		// hides the upgrade button and shows the email update button with its images. Any other
		// level keeps the layout defaults.
		if(user.getIsSecurity() == User.TEMPORARY_ACCOUNT){
			img_device.setImageResource(Resource.getDrawableId(activity, "peldelia_img_account_device"));
		}
		else 
			if(user.getIsSecurity() == User.UPGRADED){//存在账号并且完善安全信息（绑定了邮箱）	
				btn_account_upgrade.setVisibility(View.GONE);
				img_device.setImageResource(Resource.getDrawableId(activity, "peldelia_img_account_success"));
				img_update.setImageResource(Resource.getDrawableId(activity, "peldelia_img_email_update"));
				btn_email_update.setVisibility(View.VISIBLE);
				img_facebook.setOnClickListener(this);
				img_google.setOnClickListener(this);
				btn_email_update.setOnClickListener(this);
				btn_password_update.setOnClickListener(this);
			}
	}
	
	private void getCodeUpdateEmail(){
		Request.getInstance().getCodeUpdateEmail(activity, new HttpCallbackListener() {
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				// Success leads straight to UpdateEmailFragment, and the response body is not
				// read.
				progressBar.cancel();
				tabMenuCallBack.tabMenuVisibility(View.GONE);
				getFragmentManager().beginTransaction().replace(Resource.getId(activity, "peldelia_frame_container"), new UpdateEmailFragment()).addToBackStack(null).commit();
			}
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				// On GL_FAILURE with res 4, the bar stays up and refreshToken retries this request
				// once a new login is saved.
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//access_token过期或错误
					refreshToken();//刷新Token
				}else{
					progressBar.cancel();
					Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void refreshToken(){//刷新Token
		Request.getInstance().reflushTokenLogin(activity, user.getRefreshToken(), user.getUserId(), new HttpCallbackListener() {	
			@Override
			public void onSuccess(String requestUrl, String data, String time) {
				try {
					// The parsed user replaces the field and is saved before the retry.
					user = Request.getInstance().paresJsonForUser(data, time);
					Request.getInstance().changeUserDB(user, activity);//保存刷新的用户
					getCodeUpdateEmail();
					
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
				}	
			}
			
			@Override
			public void onFailure(String requestUrl, int status, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
				if(status == HttpConstants.GL_FAILURE && error.res == 4){//刷新Token过期或错误
					// When the refresh token itself is rejected, the user is sent to the shortcut
					// login screen with the user held before the refresh.
					skipShortcutLoginFragment(user);
				}
			}
		});
	}
	
}
