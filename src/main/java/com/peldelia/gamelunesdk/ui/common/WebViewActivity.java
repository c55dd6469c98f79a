/*
 * Hosts a WebView whose page titles fill the header text. A link with the PAY_RESULT_SCHEME scheme
 * is caught instead of loaded. Its tradeNo is looked up through Request; on success, the order
 * data goes to PeldeLiaSDK.webPaySuccess and the screen closes.
 */
package com.peldelia.gamelunesdk.ui.common;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.ui.BaseActivity;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * Shows one of the SDK's web pages: tag 1 the web payment's order page for the intent's
 * "requestData", tag 2 the intent's "url" (a notice). The order page ends on a PAY_RESULT_SCHEME
 * link that carries the order's tradeNo.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	public static final String PAY_RESULT_SCHEME = "peldelia";
	protected WebView webview;
	private View btn_back;
	private TextView txt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayout(this, "peldelia_activity_webview"));
		btn_back = findViewById(Resource.getId(this, "peldelia_web_back"));
		btn_back.setOnClickListener(this);
		txt_title = findViewById(Resource.getId(this, "peldelia_web_title"));
		webview = findViewById(Resource.getId(this, "peldelia_webview"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Links with any other scheme, http and https included, return false, so the
				// WebView loads them itself. A link with the peldelia scheme returns true and is
				// never loaded.
				if (!PAY_RESULT_SCHEME.equals(uri.getScheme())) {
					return false;
				}
				payResult(uri.getQueryParameter("tradeNo"));
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				txt_title.setText(title);
			}
		});
		String url;
		// Only tag 1 builds the order URL. A missing tag reads as 0, so the screen loads the "url"
		// extra instead.
		if (getIntent().getIntExtra("tag", 0) == 1) {
			url = Request.getInstance().getCreateOrderViewUrl(this, getIntent().getStringExtra("requestData"));
		} else {
			url = getIntent().getStringExtra("url");
		}
		webview.loadUrl(url);
	}

	/**
	 * The web payment's page ended on its result link: the paid order's info goes to the game.
	 */
	private void payResult(String tradeNo) {
		// On failure, only a toast shows the error message and the page stays open, so the user
		// can still go back or close it.
		Request.getInstance().getOrderInfo(this, tradeNo, new HttpCallbackListener() {
			@Override
			public void onSuccess(String url, String data, String time) {
				PeldeLiaSDK.getInstance().webPaySuccess(data);
				finish();
			}

			@Override
			public void onFailure(String url, int code, HttpRequest.Error error) {
				Toast.makeText(WebViewActivity.this, error.message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button steps back through the page history first and finishes the screen only
		// when no earlier page is left.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
}
