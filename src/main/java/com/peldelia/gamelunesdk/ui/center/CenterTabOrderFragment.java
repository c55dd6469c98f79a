/*
 * Shows the order tab as a WebView. Each time the view is created, it loads the order list URL
 * that Request builds for this activity.
 */
package com.peldelia.gamelunesdk.ui.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.ui.BaseFragment;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * Order tab: the user's order list page from the server.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CenterTabOrderFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(Resource.getLayout(activity, "peldelia_fra_center_tab_order"), container, false);
		WebView webview = inflate.findViewById(Resource.getId(activity, "peldelia_webview_order"));
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps tapped links loading inside this WebView rather than in a
		// separate browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Request.getInstance().getCreateOrderListViewUrl(activity));
		return inflate;
	}
}
