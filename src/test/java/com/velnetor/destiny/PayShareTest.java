package com.velnetor.destiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.peldelia.gamelunesdk.SdkTestBase;
import com.peldelia.gamelunesdk.ui.common.WebViewActivity;
import com.peldelia.gamelunesdk.util.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayShareTest extends SdkTestBase {

	@After
	public void unpaid() {
		BillingProcessor.setPaidForTest(false);
	}

	/** Logs in, pays for gem_499 and picks the dialog's payment method. */
	private void payWith(String method) throws Exception {
		guestLogin();
		// A pay call within a second of the last one is dropped as a repeated tap.
		Thread.sleep(1000);
		main.pay("gem_499", "USD", "4.99", "role1", "server1");
		// The payment-method dialog only appears after SDK work on the looper, so the click waits
		// for it.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// method is the resource id name of a button in the dialog, for example
		// peldelia_pay_google.
		dialog.findViewById(Resource.getId(main, method)).performClick();
	}

	private boolean googlePlayAnswers() {
		// Waits for the billing stub's purchase activity and answers it RESULT_OK; the stub then
		// decides paid or unpaid from its static flag.
		idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// Stops waiting once the latest dialog is no longer showing or a pay success has reached
		// Unity. The method then reports whether a pay success arrived.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || unity("ClientListener", "OnPaySuccess") != null);
		return unity("ClientListener", "OnPaySuccess") != null;
	}

	@Test
	public void googlePlayUnpaidHidesTheBarWithoutPaySuccess() throws Exception {
		payWith("peldelia_pay_google");
		assertTrue(!googlePlayAnswers());
		assertNull(unity("ClientListener", "OnPaySuccess"));
	}

	@Test
	public void googlePlayPaidCompletesTheOrder() throws Exception {
		BillingProcessor.setPaidForTest(true);
		payWith("peldelia_pay_google");
		assertTrue(googlePlayAnswers());
		// The order completion runs after the purchase callback, so this waits for it before
		// reading its status.
		idleUntil(() -> unity("ClientListener", "OnPaySuccess") != null);
		assertEquals("paid", JSON.parseObject(unity("ClientListener", "OnPaySuccess")).getString("status"));
	}

	@Test
	public void webPaymentOpensTheOrderPageAndItsResultReachesUnity() throws Exception {
		payWith("peldelia_pay_web");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("tag", 0));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webview = web.findViewById(Resource.getId(web, "peldelia_webview"));
		// The person on the page follows its Pay link, which ends on the result link.
		String page = read(shadowOf(webview).getLastLoadedUrl());
		// The page's relative Pay link is made absolute with the server origin, and &amp; from the
		// HTML attribute is turned back into &.
		String paid = read(server.origin() + find(page, "href='(/pay/webpay[^']*)'").replace("&amp;", "&"));
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, find(paid, "href='(peldelia://[^']*)'"));
		idleUntil(() -> unity("ClientListener", "OnPaySuccess") != null);
		assertEquals("web", JSON.parseObject(unity("ClientListener", "OnPaySuccess")).getString("payType"));
	}

	@Test
	public void shareResults() throws Exception {
		File image = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A real image with empty title, text and link gives "1" at ShareManager.HandleResult once
		// the RESULT_OK answer is handled.
		main.share("", "", "", image.getPath());
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		idleUntil(() -> unity("ShareManager", "HandleResult") != null);
		assertEquals("1", unity("ShareManager", "HandleResult"));

		main.share("", "", "", image.getPath() + ".missing");
		// With the image file missing, "0" reaches ShareMananger.shareResult at once, with no idle
		// needed.
		assertEquals("0", unity("ShareMananger", "shareResult"));

		main.shareCode("ABC123");
		// The code goes into the cdkey query parameter of the shared link, ABC123 here.
		assertEquals("http://game.example/index/cdkey?cdkey=ABC123", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("content_url"));
	}

	/**
	 * The \A delimiter matches only at the start of the input, so next() returns the whole
	 * response body.
	 */
	private static String read(String url) throws Exception {
		try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	/**
	 * Returns group 1 of the first match; if nothing matches, the test fails with the regex as its
	 * message.
	 */
	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}
}
