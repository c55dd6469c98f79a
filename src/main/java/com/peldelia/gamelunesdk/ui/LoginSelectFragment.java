/*
 * Shows the first login screen and starts each login route from it. On every resume it reads the
 * stored user from UserDao and picks one of two views. In the shortcut view the device button logs
 * that user in with saved tokens; in the device view it logs in by device. The button's tag
 * records which view is shown. Device, shortcut-refresh and Facebook logins fetch an auth code
 * from Request before calling the matching Request method. The btn_login_google and standard
 * buttons instead replace this fragment inside peldelia_parent and keep it on the back stack. The
 * user field is shared by the shortcut and refresh paths.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.bean.ModelBean;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.dao.UserDao;
import com.peldelia.gamelunesdk.http.Api;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpConstants;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.impl.ChangeTitleCallBack;
import com.peldelia.gamelunesdk.util.PeldeliaManager;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;
import com.peldelia.gamelunesdk.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Arrays;

public class LoginSelectFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout btn_login_google;
	private LinearLayout btn_login_facebook;
	private LinearLayout btn_login_standard;
	private TextView btn_login_device;
	private ImageView img_user_name;
	private TextView txt_user_name;
	private ImageView img_user_cloes;

	private TextView txt_service_terms;
	private CircleImageView img_head;

	private ChangeTitleCallBack changeTitleCallBack;

	/**
	 * The stored user shown in the shortcut view. It is null when none is stored, and refreshToken
	 * replaces it with the refreshed user.
	 */
	private User user;

	/**
	 * Created in onCreateView and fed by onActivityResult; the Facebook SDK delivers the login
	 * result to FacebookLoginCallback only through it.
	 */
	private CallbackManager callbackManager;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement ChangeTitleCallBack, or this cast throws
		// ClassCastException.
		changeTitleCallBack = (ChangeTitleCallBack) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Resource.getLayout(activity, "peldelia_login_select"), container,
				false);

		// The callback is registered on the shared LoginManager here and unregistered in
		// onDestroy.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));

		btn_login_google = view.findViewById(Resource.getId(activity, "peldelia_btn_login_google"));
		btn_login_google.setOnClickListener(this);

		btn_login_facebook = view.findViewById(Resource.getId(activity, "peldelia_btn_login_facebook"));
		btn_login_facebook.setOnClickListener(this);

		btn_login_standard = view.findViewById(Resource.getId(activity, "peldelia_btn_login_standard"));
		btn_login_standard.setOnClickListener(this);

		btn_login_device = view.findViewById(Resource.getId(activity, "peldelia_btn_login_device"));
		btn_login_device.setOnClickListener(this);

		img_user_name = view.findViewById(Resource.getId(activity, "peldelia_img_user_name"));
		img_user_name.setOnClickListener(this);

		img_user_cloes = view.findViewById(Resource.getId(activity, "peldelia_img_user_cloes"));
		// bringToFront raises the close icon above overlapping siblings in its parent, so it stays
		// visible and tappable.
		img_user_cloes.bringToFront();
		img_user_cloes.setOnClickListener(this);

		txt_user_name = view.findViewById(Resource.getId(activity, "peldelia_txt_user_name"));
		txt_user_name.setFocusable(true);
		txt_user_name.setFocusableInTouchMode(true);
		txt_user_name.setOnClickListener(this);

		img_head = view.findViewById(Resource.getId(activity, "peldelia_img_head"));

		txt_service_terms = view.findViewById(Resource.getId(activity, "peldelia_txt_service_terms"));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The stored user is read again on every resume. This way the view reflects users saved or
		// removed while another login fragment was on top.
		initUser();

		changeTitleCallBack.changeTitleCallback(Resource.getString(activity, "peldelia_title_login"));
	}

	/**
	 * Sets user from UserDao.getLast and closes the DAO at once. A non-null user selects the
	 * shortcut view and null selects the device view. Because onResume calls this,
	 * btn_login_device always has a tag before it can be clicked.
	 */
	private void initUser() {
		UserDao userDao = UserDao.getInstance(activity);
		user = userDao.getLast();
		userDao.close();
		if (user != null) {
			showShortcutLoginView();
		} else {
			showDeviceView();
		}
	}

	/**
	 * The last saved user with its close icon; the device button becomes the shortcut login.
	 */
	private void showShortcutLoginView() {
		img_user_name.setVisibility(View.VISIBLE);
		txt_user_name.setVisibility(View.VISIBLE);
		img_user_cloes.setVisibility(View.VISIBLE);
		txt_user_name.setText(ModelBean.getInstance().getNickName(user));
		btn_login_device.setText(Resource.getString(activity, "peldelia_login_shortcut"));
		btn_login_device.setTag("shortcut");

		img_head.setImageResource(Resource.getDrawableId(activity, "peldelia_default_head"));
	}

	/**
	 * Hides the saved-user row and tags the device button "device", so onClick sends it to
	 * toDeviceLogin. Reset and a rejected token refresh both call it.
	 */
	final void showDeviceView() {
		img_user_name.setVisibility(View.GONE);
		txt_user_name.setVisibility(View.GONE);
		img_user_cloes.setVisibility(View.GONE);
		btn_login_device.setText(Resource.getString(activity, "peldelia_login_device"));
		btn_login_device.setTag("device");

		img_head.setImageResource(Resource.getDrawableId(activity, "peldelia_user_default"));
	}

	/**
	 * Deletes every stored user, not only the one shown, then closes the DAO.
	 */
	final void removeUserDB() {
		UserDao userDao = UserDao.getInstance(activity);
		userDao.deleteAll();
		userDao.close();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_login_google)) {
			toGoogleLogin();
		} else if (v.equals(btn_login_facebook)) {
			// The result does not come back here; it arrives through onActivityResult and
			// FacebookLoginCallback.
			LoginManager.getInstance().logInWithReadPermissions(this,
					Arrays.asList("public_profile", "user_friends"));
		} else if (v.equals(btn_login_standard)) {
			toStandardLogin();
		} else if (v.equals(btn_login_device)) {
			// The tag is "device" or "shortcut", set by the two show methods. Anything other than
			// "device" runs the shortcut login.
			if (btn_login_device.getTag().equals("device")) {
				toDeviceLogin();
			} else {
				toShortcutLogin();
			}
		} else if (v.equals(img_user_cloes)) {
			toUserClose();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Without this forwarding, the Facebook login result never reaches FacebookLoginCallback.
		callbackManager.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Replaces this fragment with OtherLoginFragment in peldelia_parent; the back stack entry lets
	 * back return to this screen.
	 */
	private void toGoogleLogin() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		OtherLoginFragment otherLoginFragment = new OtherLoginFragment();
		transaction.replace(Resource.getId(getActivity(), "peldelia_parent"), otherLoginFragment);
		transaction.addToBackStack("OtherLoginFragment");
		transaction.commit();
	}

	/**
	 * Asks before forgetting the saved user. Confirm runs ResetUserDialogListener; cancel only
	 * closes the dialog.
	 */
	private void toUserClose() {
		new AlertDialog.Builder(activity).setTitle(Resource.getString(activity, "peldelia_prompt"))
				.setMessage(Resource.getString(activity, "peldelia_remove_user_message"))
				.setPositiveButton(Resource.getString(activity, "peldelia_confirm"), new ResetUserDialogListener(this))
				.setNegativeButton(Resource.getString(activity, "peldelia_remove_user_cancel"), new CancelDialogListener(this))
				.show();
	}

	/**
	 * Makes two requests in a row: getAuthCode, then deviceLogin with the authCode from its JSON.
	 * The progress bar is passed on to deviceLogin, so this method cancels it only when the first
	 * request fails or its response lacks authCode.
	 */
	private void toDeviceLogin() {
		progressBar.show();
		final Request request = Request.getInstance();
		request.getAuthCode(activity, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					Request.getInstance().deviceLogin(activity, progressBar, jsonObject.getString("authCode"));
				} catch (Exception e) {
					e.printStackTrace();
					progressBar.cancel();
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@SuppressLint("ShowToast")
			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Logs the stored user in with its saved access token, refresh token and user id. The bar is
	 * shown only if hidden, because refreshToken calls this again while the bar is still up.
	 */
	private void toShortcutLogin() {
		if (!progressBar.isShowing()) {
			progressBar.show();
		}
		Request.getInstance().tokenLogin(activity, user.getAccessToken(), user.getRefreshToken(), user.getUserId(),
				new HttpCallbackListener() {

					@Override
					public void onSuccess(String url, String responseBody, String time) {
						progressBar.cancel();
						try {
							// On success the stored user object is passed on, not anything parsed
							// from this response.
							Request.getInstance().responseLogin(user, activity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String url, int statusCode, HttpRequest.Error error) {
						// GL_FAILURE with error code 4 starts a token refresh and leaves the bar
						// showing for the retry. Any other failure hides the bar and shows the
						// message.
						if (statusCode == HttpConstants.GL_FAILURE && error.res == 4) {
							refreshToken();
						} else {
							progressBar.cancel();
							Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Same transaction pattern as toGoogleLogin, opening StandardLoginFragment under its own back
	 * stack name.
	 */
	private void toStandardLogin() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		StandardLoginFragment standardLoginFragment = new StandardLoginFragment();
		transaction.replace(Resource.getId(getActivity(), "peldelia_parent"), standardLoginFragment);
		transaction.addToBackStack("StandardLoginFragment");
		transaction.commit();
	}

	/**
	 * FacebookLoginCallback calls this with third "facebook" and the access token as thirdInfo. It
	 * fetches an auth code, then posts a form body to Api.login. AuthLoginCallback cancels the bar
	 * and completes the login.
	 */
	final void getAuthCode(final String third, final String thirdInfo) {
		progressBar.show();
		final Request request = Request.getInstance();
		request.getAuthCode(activity, new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// Each value is URL-encoded as UTF-8. For example, an authCode of "a b" with
					// third facebook gives "authCode=a+b&third=facebook&thirdInfo=...".
					String params = "";
					params += "authCode=" + URLEncoder.encode(jsonObject.getString("authCode"), "UTF-8");
					params += "&third=" + URLEncoder.encode(third, "UTF-8");
					params += "&thirdInfo=" + URLEncoder.encode(thirdInfo, "UTF-8");

					request.post(activity, Api.login, params, new AuthLoginCallback(LoginSelectFragment.this, request));
				} catch (Exception e) {
					e.printStackTrace();
					progressBar.cancel();
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
				progressBar.cancel();
			}
		});
	}

	/**
	 * Asks for new tokens using the stored refresh token and user id; the progress bar stays up
	 * from toShortcutLogin.
	 */
	private void refreshToken() {
		Request.getInstance().reflushTokenLogin(activity, user.getRefreshToken(), user.getUserId(), new HttpCallbackListener() {

			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					// The refreshed user replaces both the field and the stored row before
					// toShortcutLogin runs again with the new tokens.
					user = Request.getInstance().paresJsonForUser(responseBody, time);
					Request.getInstance().changeUserDB(user, activity);
					toShortcutLogin();
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.cancel();
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@SuppressLint("ShowToast")
			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				progressBar.cancel();
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
				// If the refresh itself fails with GL_FAILURE and code 4, all stored users are
				// deleted and the screen falls back to device login.
				if (statusCode == HttpConstants.GL_FAILURE && error.res == 4) {
					removeUserDB();
					showDeviceView();
				}
			}
		});
	}

	private void showRestartAppDialog() {
		new AlertDialog.Builder(activity).setTitle(Resource.getString(activity, "peldelia_prompt"))
				.setMessage(Resource.getString(activity, "peldelia_restart_app_message"))
				.setPositiveButton(Resource.getString(activity, "peldelia_restart_app"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Util.restartAPP(activity);
					}
				}).show();
	}

	private void showRepeatLoginAppDialog() {
		new AlertDialog.Builder(activity).setTitle(Resource.getString(activity, "peldelia_prompt"))
				.setMessage(Resource.getString(activity, "peldelia_repeat_login"))
				.setPositiveButton(Resource.getString(activity, "peldelia_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PeldeLiaSDK.getInstance().createFloatButton();
							}
						});
						dialog.cancel();
						PeldeliaManager.getPeldeliaManager().finishAllActivity();
					}
				}).show();
	}

	// Consumes the back key so the login screen cannot be dismissed.
	public boolean onKeyDown(int keyCoder, KeyEvent keyEvent) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registerCallback made in onCreateView.
		LoginManager.getInstance().unregisterCallback(callbackManager);
	}

}
