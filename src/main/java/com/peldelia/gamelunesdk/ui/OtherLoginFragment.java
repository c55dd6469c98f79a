/*
 * Runs a social login inside a WebView. Once the activity exists, it wires the WebView, adds a
 * JavaScript bridge named jsInterface, fetches an auth code and loads the skip-login URL with that
 * code appended. After each page load it runs two page scripts. The page answers through
 * JsInteration.jscall, which checks the page's origin before passing type, openId and code to
 * Request.thirdLogin. onDestroy clears cookies and tears the WebView down.
 */
package com.peldelia.gamelunesdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.MLog;
import com.peldelia.gamelunesdk.util.Resource;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class OtherLoginFragment extends BaseFragment implements View.OnClickListener {

	private ImageButton imgbtn_back;
	private WebView webview;
	private String jsonCall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Resource.getLayout(activity, "peldelia_loginother"), container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The WebView is found through the activity, not this fragment's view, so the inflated
		// layout must already be in the activity's hierarchy.
		webview = getActivity().findViewById(Resource.getId(activity, "peldelia_webview"));
		// The bridge is added before any page loads, so the login page can reach jscall.
		webview.addJavascriptInterface(this.new JsInteration(), "jsInterface");
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		// Starts the chain: first the auth code, then loginThird.
		getAuthCode();
	}

	/**
	 * Loads the social login page with the auth code; the page hands its choice back through
	 * jsInterface.jscall.
	 */
	private void loginThird(String code) {
		webview.loadUrl(Request.getInstance().getSkipLoginUrl(activity) + "&code=" + code);
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Keeps every navigation inside this WebView: the URL is loaded here, and returning true
		 * stops the WebView from handling it again.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MLog.d(Constants.TAG, "shouldOverrideUrlLoading:" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!url.contains("jscall://")) {

				callPageScripts(webview);
			}
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Server SSL Certificate seems invalid. Do you want to continue ?");
			builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	public class JsInteration {
		/**
		 * The page's JSON: type (the third party), openId (its account) and code (the auth code
		 * the page was loaded with).
		 */
		@JavascriptInterface
		public void jscall(final String json) {
			MLog.d(Constants.TAG, "jscall:" + json);
			// JavascriptInterface calls arrive on a WebView background thread, so the origin check
			// and the login move to the UI thread, where webview.getUrl may be called.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only a page from the social login page's own origin may log in.
					if (!isLoginOrigin(webview.getUrl())) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						Request.getInstance().thirdLogin(activity, jsonObject.getString("type"),
								jsonObject.getString("openId"), jsonObject.getString("code"));
					} catch (JSONException e) {
						// Malformed JSON or a missing key is only logged, and no login starts.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Compares the scheme and encoded authority (user info, host and port) of the current page
	 * with those of the skip-login URL. A page on the same host but another port has a different
	 * authority and returns false. A null URL becomes the text "null", which has no scheme, so it
	 * also returns false.
	 */
	private boolean isLoginOrigin(String url) {
		Uri page = Uri.parse(String.valueOf(url));
		Uri login = Uri.parse(Request.getInstance().getSkipLoginUrl(activity));
		return login.getScheme().equals(page.getScheme())
				&& login.getEncodedAuthority().equals(page.getEncodedAuthority());
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
				Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

	}

	/**
	 * Runs androidBridge() and alertMessage("content") as javascript: URLs in the current page;
	 * the page must define both functions.
	 */
	private void callPageScripts(WebView webview) {
		webview.loadUrl("javascript:androidBridge()");
		webview.loadUrl("javascript:alertMessage(\"content\")");
	}

	/**
	 * Fetches the auth code. A failure or a response without authCode only shows a toast and loads
	 * no page.
	 */
	private void getAuthCode() {
		final Request request = Request.getInstance();
		request.getAuthCode(activity, new HttpCallbackListener() {
			@Override
			public void onSuccess(String url, String responseBody, String time) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					loginThird(jsonObject.getString("authCode"));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String url, int statusCode, HttpRequest.Error error) {
				Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Back steps through the WebView history. It returns false when there is no history, leaving
	 * the key to the caller.
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent keyEvent) {
		boolean b = false;
		if (webview.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			webview.goBack();
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(imgbtn_back)) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				getFragmentManager().popBackStackImmediate();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// createInstance sets up the sync manager that older platform versions need before
		// CookieManager is used. removeAllCookie then clears cookies for every WebView in the app.
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
		// The clients, JavaScript and the bridge are detached before destroy, so nothing calls
		// back into this fragment afterwards.
		webview.setWebChromeClient(null);
		webview.setWebViewClient(null);
		webview.getSettings().setJavaScriptEnabled(false);
		webview.clearCache(true);
		webview.removeJavascriptInterface("jsInterface");
		webview.destroy();
	}

}
