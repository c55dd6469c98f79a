/*
 * Runs the SDK for the game's main activity: GLInit loads the asset settings and brings up crash
 * handling, Kochava tracking, Google Play billing and WizzoConvert, and the other GL methods then
 * drive login, logout, the user center and payments. Results reach the game through
 * callbackListener, with code 1 for a login, 2 for a paid order and 3 for a logout. A payment goes
 * through a server pay check, a dialog choosing Google Play or a web page, a server order, the
 * Play purchase and a server completion, and the orderNo and itemId fields carry state between
 * these asynchronous steps. A floating button drawn into the activity's window opens the user
 * center and fades after some idle seconds, using a Timer and a main-looper Handler. GLInit has to
 * run before most other methods, as they use the activity, the application and the billing
 * processor it sets up.
 */
package com.peldelia.gamelunesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpConstants;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.http.Request;
import com.peldelia.gamelunesdk.libconvert.WizzoConvert;
import com.peldelia.gamelunesdk.pojo.GLInitParam;
import com.peldelia.gamelunesdk.ui.LoginActivity;
import com.peldelia.gamelunesdk.ui.common.WebViewActivity;
import com.peldelia.gamelunesdk.ui.center.UserCenterActivity;
import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.CrashHandler;
import com.peldelia.gamelunesdk.util.CustomProgressBar;
import com.peldelia.gamelunesdk.util.GLApplication;
import com.peldelia.gamelunesdk.util.PeldeliaManager;
import com.peldelia.gamelunesdk.util.MLog;
import com.peldelia.gamelunesdk.util.Resource;
import com.peldelia.gamelunesdk.util.Util;
import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public abstract class PeldeLiaSDKDo {

    /**
     * When true, KochavaInit is skipped, so kTracker stays null, and each Kochava event method
     * checks this flag before it touches kTracker.
     */
    protected static boolean isDebug = false;
    /**
     * Passed to Feature.enableDebug and Feature.setErrorDebug in KochavaInit.
     */
    protected static boolean isDebugLog = false;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Receives a code and a JSON string: 1 after login with the user, 2 after a paid order with
     * the order, 3 after logout with the openId.
     */
    protected PeldeLiaCallbackListener.PeldeLiaSDKCallbackListener callbackListener;
    protected GLInitParam glInitParam;

    /**
     * When false, createFloatButton and destoryFloatButton both return at once.
     */
    private boolean isFloat = true;
    private CustomProgressBar progressBar;
    GLApplication application;
    private Activity activity;
    /**
     * True while an idle countdown timer runs; idleFloatView starts a new timer only when it is
     * false, and the fade in mHandler clears it.
     */
    private boolean isLock;

    private BillingProcessor bp;
    private SkuDetails purchaseListingDetails;
    /**
     * Set from the server's order in googlePay's success and read later by onProductPurchased and
     * eventMonitorForCompletePay, so it always belongs to the latest order.
     */
    private String orderNo;
    /**
     * The product passed to the public GLPay, reused by googlePay when it starts the Play
     * purchase.
     */
    private String itemId;
    /**
     * Set by onBillingInitialized; until then googlePay stops after creating the server order.
     */
    private boolean readyToPurchase = false;
    private Feature kTracker;

    /**
     * Names a drawable in the app package, looked up in createFloatView, so a style set while a
     * button exists shows on the next creation.
     */
    private String floatButtonStyle = PeldeLiaSDKDo.FloatButtonStyle_Black;
    public static final String FloatButtonStyle_White = "peldelia_float_white";
    public static final String FloatButtonStyle_Black = "peldelia_float_black";
    /**
     * The game's settings file in the app's assets.
     */
    public static final String INIT_PARAM_FILE = "peldelia.properties";

    /**
     * Source-retained parameter marker with no members; it is not kept in the compiled class and
     * nothing here checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface GLFloatButtonStyle {
    }

    /**
     * Language codes; GLLanguage passes any non-empty code straight to Util.setLanguage.
     */
    public static final String Lan_English = "en";
    public static final String Lan_Chinese = "ch";
    public static final String Lan_Chinese_TW = "zh";
    public static final String Lan_Arabic = "ar";

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface GLLan {
    }
    private int pollPurchases;

    /**
     * The init params are stored before CrashHandler, KochavaInit, GoogleInit and the Wizzo check
     * run, since each of these reads them from application.
     */
    protected void GLInit(Activity activity, PeldeLiaCallbackListener.PeldeLiaSDKCallbackListener callbackListener) {
        this.activity = activity;
        this.callbackListener = callbackListener;
        // The progress bar belongs to the activity it was made on.
        progressBar = null;
        application = GLApplication.getInstance();
        application.setInitParam(loadInitParam(activity));
        CrashHandler.getInstance().init(activity, new FloatButtonCrashHandler(this));
        // In debug no tracker is made, which is why the Kochava event methods test isDebug.
        if (!isDebug) {
            KochavaInit();
        }
        GoogleInit();
        // The default wizzoState from loadInitParam is 0, so WizzoConvert is set up only when the
        // settings file says 1.
        if (application.getInitParam().getWizzoState() == 1) {
            WizzoConvert.init(activity);
        }
        // The saved language is applied again.
        Util.setLanguage(activity);
        // Gives the float button its starting corner before the first createFloatButton.
        initFloatViewPoint();
        Request.getInstance().getAdConfig(activity);
        // A crash log left by the last run is sent now.
        Request.getInstance().log(activity);
    }

    /**
     * The game's settings, one key per GLInitParam field, from the assets file INIT_PARAM_FILE.
     */
    private GLInitParam loadInitParam(Context context) {
        // A missing or unreadable file is only logged; properties then stays empty and every
        // setter below gets null except the two with defaults.
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(INIT_PARAM_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            MLog.i(Constants.TAG, "no " + INIT_PARAM_FILE + ": " + e);
        }
        GLInitParam param = new GLInitParam();
        param.setGameId(properties.getProperty("gameId"));
        param.setGameSecretKey(properties.getProperty("gameSecretKey"));
        param.setGamePublicKey(properties.getProperty("gamePublicKey"));
        param.setGooglePublicKey(properties.getProperty("googlePublicKey"));
        param.setKochavaAppGuid(properties.getProperty("kochavaAppGuid"));
        // A missing wizzoState gives 0; a value that is not an integer makes Integer.parseInt
        // throw NumberFormatException out of GLInit.
        param.setWizzoState(Integer.parseInt(properties.getProperty("wizzoState", "0")));
        param.setWizzoLevel(properties.getProperty("wizzoLevel", ""));
        param.setNoticeState(properties.getProperty("noticeState"));
        param.setGameHomePageUrl(properties.getProperty("gameHomePageUrl"));
        param.setGameHomePageName_ch(properties.getProperty("gameHomePageName_ch"));
        param.setGameHomePageName_zh(properties.getProperty("gameHomePageName_zh"));
        param.setGameHomePageName_ar(properties.getProperty("gameHomePageName_ar"));
        param.setGameHomePageName_en(properties.getProperty("gameHomePageName_en"));
        param.setGameFacebookURL(properties.getProperty("gameFacebookURL"));
        param.setGameFacebookName_ch(properties.getProperty("gameFacebookName_ch"));
        param.setGameFacebookName_zh(properties.getProperty("gameFacebookName_zh"));
        param.setGameFacebookName_ar(properties.getProperty("gameFacebookName_ar"));
        param.setGameFacebookName_en(properties.getProperty("gameFacebookName_en"));
        param.setCustomerServiceEmail(properties.getProperty("customerServiceEmail"));
        return param;
    }

    /**
     * Builds the tracker with the app id from the init params and asks for attribution data.
     */
    private void KochavaInit() {
        HashMap<String, Object> datamap = new HashMap<String, Object>();
        datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, application.getInitParam().getKochavaAppGuid());
        datamap.put("request_attribution", true);
        kTracker = new Feature(activity, datamap);
        Feature.enableDebug(PeldeLiaSDKDo.isDebugLog);
        Feature.setErrorDebug(PeldeLiaSDKDo.isDebugLog);
    }

    /**
     * Opens the SDK's login screen; the login result comes back later through startGame.
     */
    protected void GLLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The float button is removed and its position reset, so the next login places it at the start
     * corner again.
     */
    protected void GLLogout() {
        destoryFloatButton();
        initFloatViewPoint();
        // Reads the current user's openId, so it has to come before clearUser below.
        callbackListener.callback(3, "{\"openId\":\"" + application.getUser().getOpenId() + "\"}");

        application.clearUser();
        // Closes every SDK activity that PeldeliaManager keeps track of.
        PeldeliaManager.getPeldeliaManager().finishAllActivity();
    }

    /**
     * Read by createFloatButton and destoryFloatButton at each call.
     */
    protected void GLIsFloatButton(boolean boo) {
        isFloat = boo;
    }

    protected void GLSetFloatButtonStyle(String style) {
        floatButtonStyle = style;
    }

    /**
     * The float button is removed first so it does not sit over the user center; the "tag" extra
     * "u" goes to UserCenterActivity.
     */
    protected void GLUserCenter() {
        destoryFloatButton();
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("tag", "u");
        activity.startActivity(intent);
    }

    /**
     * A null or empty language applies the saved one again instead of setting a new one.
     */
    protected void GLLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            Util.setLanguage(activity);
        } else {
            Util.setLanguage(activity, language);
        }
    }

    protected void GoogleInit() {
        // An unavailable billing service only shows a toast; the BillingProcessor is still
        // created, and purchases wait for onBillingInitialized.
        if (!BillingProcessor.isIabServiceAvailable(activity)) {
            Toast.makeText(
                    activity,
                    "In-app billing service is unavailable, "
                            + "please upgrade Android Market/Play to version >= 3.9.16",
                    Toast.LENGTH_LONG).show();
        }
        bp = new BillingProcessor(this.activity,
                application.getInitParam().getGooglePublicKey(), Constants.MERCHANT_ID,
                new BillingProcessor.IBillingHandler() {

                    @Override
                    public void onBillingInitialized() {
                        readyToPurchase = true;
                        MLog.i(Constants.TAG, "onBillingInitialized");
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }

                    @Override
                    public void onProductPurchased(String productId,
                                                   TransactionDetails details) {
                        // The Play receipt and its signature go to the server with the orderNo of
                        // the latest server order, for the server to complete that order.
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("orderNo", orderNo);
                        data.put("productId", productId);
                        data.put("receiptData", details.purchaseInfo.responseData);
                        data.put("signature", details.purchaseInfo.signature);
                        completePayment(data, details.purchaseInfo.responseData, productId);
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                        // A billing error ends the payment: the progress bar shown since GLPay is
                        // hidden and a failure toast appears.
                        MLog.i(Constants.TAG, "onBillingError " + errorCode);
                        cancelProBar();
                        Toast.makeText(activity, Resource.getString(activity, "peldelia_pay_failed"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void onResume() {
        WizzoConvert.onResume();
    }

    protected void onPause() {
        WizzoConvert.onPause();
    }

    protected void onNewIntent(Intent intent) {
        // Replacing the activity's intent lets later getIntent calls see the newest one.
        activity.setIntent(intent);

    }

    /**
     * Tears down in order: float button, signed-in user, billing connection if created, then every
     * SDK activity.
     */
    protected void onDestroy() {
        MLog.i(Constants.TAG, "PeldeliaSDKDo=" + "onDestroy");
        destoryFloatButton();
        application.clearUser();
        if (bp != null) {
            bp.release();
        }
        PeldeliaManager.getPeldeliaManager().finishAllActivity();

    }

    protected boolean handleActivityResult(int requestCode, int resultCode,
                                           Intent data) {
        // Returns false before GoogleInit has created bp; otherwise whether the billing processor
        // handled the result, such as the one from the Play purchase screen.
        return bp == null ? false : bp.handleActivityResult(requestCode,
                resultCode, data);
    }

    /**
     * Makes at most one button, since a call while mFloatView exists does nothing; isLock is
     * cleared so idleFloatView starts the fade countdown for the new button.
     */
    public void createFloatButton() {
        if (!isFloat) {
            return;
        }
        if (mFloatView == null) {
            MLog.i(Constants.TAG, "PeldeliaSDKDo=" + "createFloatButton");
            isLock = false;
            createFloatView();
            idleFloatView();
        }
    }

    /**
     * Removes the view from its window manager and cancels any countdown; with no button shown it
     * does nothing.
     */
    public void destoryFloatButton() {
        if (!isFloat) {
            return;
        }
        if (mFloatView != null) {
            MLog.i(Constants.TAG, "PeldeliaSDKDo=" + "destoryFloatButton");
            mWindowManager.removeView(mFloatView);
            mWindowManager = null;
            mFloatView = null;
            if (timerFloat != null) {
                timerFloat.cancel();
                timerFloat = null;
            }
        }
    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private ImageView mFloatView;
    /**
     * Status bar height in pixels from the platform dimen; stays 0 when that resource is not
     * found.
     */
    private int statusHeight;
    private Timer timerFloat;
    /**
     * Window position of the float button; initFloatViewPoint replaces the default 15 with 20.
     */
    private float mDownInScreenY;
    private float mDownInScreenX = 15;
    /**
     * Seconds left before the fade, reset to 5 by idleFloatView and counted down by
     * FloatViewHandler on the timer thread.
     */
    private int second = 4;

    /**
     * Tracks the login with its type and the user's id; skipped in debug because kTracker is not
     * created then.
     */
    private void eventMonitorForLogin(String loginType) {
        if (!isDebug) {
            kTracker.event("peldelia_login", "{\"loginType\":\"" + loginType + "\" ,\"uid\":\"" + application.getUser().getUserId() + "\"}");
        }
    }

    /**
     * Hands the game's level JSON to WizzoConvert; unlike the Kochava events this also runs in
     * debug.
     */
    protected void eventMonitorForLevel(String levelJson) {
        WizzoConvert.trackPurchaseLevel(levelJson);
    }

    protected void eventMonitorForAchievement() {
        WizzoConvert.trackAchievement();
    }

    /**
     * Like the other Kochava events, this needs a signed-in user for the uid and is skipped in
     * debug.
     */
    protected void eventMonitorForOpenProductList() {
        if (!isDebug) {
            kTracker.event("peldelia_open_product_list", "{\"uid\":\"" + application.getUser().getUserId() + "\"}");
        }
    }

    protected void eventMonitorForAccountUpgrade() {
        if (!isDebug) {
            kTracker.event("peldelia_account_upgrade", "{\"uid\":\"" + application.getUser().getUserId() + "\"}");
        }
    }

    /**
     * Places the button 20 pixels from the left and 240 pixels above the bottom of the display; on
     * a display 1920 pixels high, y is 1920 - 240 = 1680.
     */
    @SuppressLint("NewApi")
    private void initFloatViewPoint() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDownInScreenY = size.y - 240;
        mDownInScreenX = 20;
    }

    // Counts down the idle seconds and fades the float button when they run out.
    private class FloatViewHandler extends TimerTask {
        /**
         * Runs each second after a one-second delay; starting from 5, the runs at 1 to 5 seconds
         * take second down to 0, and the run at 6 seconds finds 0, stops the timer and posts
         * message 2 so the fade happens on the main thread.
         */
        @Override
        public void run() {
            // Under the same lock as idleFloatView, so its reset of the countdown is not lost.
            synchronized (PeldeLiaSDKDo.this) {
                if (second <= 0) {
                    if (timerFloat != null) {
                        timerFloat.cancel();
                        timerFloat = null;
                    }
                    mHandler.sendEmptyMessage(2);
                }
                second--;
            }
        }
    }

    /**
     * Restores full opacity and starts the timer only when no countdown runs; the countdown is
     * reset to 5 in every case, so a call during a running countdown just puts the fade off.
     */
    private synchronized void idleFloatView() {
        if (!isLock && mFloatView != null) {
            isLock = true;
            mFloatView.setAlpha(1f);
            timerFloat = new Timer();
            timerFloat.schedule(new FloatViewHandler(), 1000, 1000);
        }
        second = 5;
    }

    private void createFloatView() {
        mWindowManager = activity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION ties the view to the activity's window, so it goes away with that
        // activity; FLAG_NOT_FOCUSABLE leaves key input with the game.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y count from the window's top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = (int) mDownInScreenX;
        wmParams.y = (int) mDownInScreenY;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // status bar height, to turn raw touch coordinates into window coordinates
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusHeight = activity.getResources().getDimensionPixelSize(statusBarId);
        }

        mFloatView = new ImageView(activity);
        // getIdentifier finds the drawable by the style's name in the app package.
        mFloatView.setImageResource(activity.getResources().getIdentifier(floatButtonStyle, "drawable", activity.getPackageName()));
        mWindowManager.addView(mFloatView, wmParams);
        // Both listeners hold this instance, so a tap reaches GLUserCenter.
        mFloatView.setOnTouchListener(new FloatButtonTouchListener(this));
        mFloatView.setOnClickListener(new FloatButtonClickListener(this));
    }

    /**
     * Offers Google Play, and web payment when flag says the pay check allows it.
     */
    final void showPayDialog(final Context context,
                               final Map<String, Object> params, boolean flag) {
        View view = LayoutInflater.from(context).inflate(Resource.getLayout(context, "peldelia_pay_dialog"), null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // Each button's listener closes the dialog after acting on its choice.
        view.findViewById(Resource.getId(context, "peldelia_pay_google")).setOnClickListener(new GooglePayClickListener(this, context, params, dialog));
        View web = view.findViewById(Resource.getId(context, "peldelia_pay_web"));
        web.setOnClickListener(new WebPayClickListener(this, params, context, dialog));
        web.setVisibility(flag ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    // Fades the float button once it has been idle.
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Default handling runs first; message 2 is the fade posted by FloatViewHandler.
            super.dispatchMessage(msg);
            // The button may be gone when a fade queued before its removal arrives.
            if (msg.what == 2 && mFloatView != null) {
                mFloatView.setAlpha(0.4f);
                // Clearing isLock lets the next idleFloatView start a fresh countdown.
                isLock = false;
            }
        }
    };
    /**
     * First server step of a payment: the pay check decides which choices the dialog offers, or
     * leads to a token refresh.
     */
    private void GLPay(final Context context, Map<String, Object> params) {
        Request.getInstance().payCheck(context, params, new PayCheckCallback(this, context, params));
    }

    private void completePayment(Map<String, Object> data, String receiptData,
                                 String productId) {
        Request.getInstance().completePayment(activity, data,
                new HttpCallbackListener() {

                    @Override
                    public void onSuccess(String url, String data,
                                          String time) {
                        // Only after the server confirms is the Play purchase consumed, so the
                        // same product can be bought again; the game then gets code 2 with the
                        // server's order JSON.
                        cancelProBar();
                        bp.consumePurchase(productId);
                        callbackListener.callback(2, data);
                        JSONObject order = JSON.parseObject(data);
                        // The order's "extra" object gives the currency and price for tracking.
                        JSONObject extra = JSON.parseObject(order.getString("extra"));
                        eventMonitorForCompletePay(extra.getString("currency"), extra.getString("price"), receiptData, productId, order.getBooleanValue("sandbox"));
                    }

                    @Override
                    public void onFailure(String url, int code, HttpRequest.Error error) {
                        // On failure the purchase stays unconsumed; googlePay consumes owned
                        // products before the next order.
                        cancelProBar();
                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
    调用SDK进行支付请求
     */
    protected void GLPay(final Context context, final String productTitle,
                                Map<String, Object> extra) {
        // A rapid repeat tap is ignored; otherwise the progress bar stays up until a later step of
        // the flow hides it.
        if (!Util.isFastClick()) {
            Map<String, Object> params = new HashMap<String, Object>();
            showProBar();
            itemId = productTitle;
            params.put("itemId", productTitle);
            // A null extra becomes an empty map, so the server always gets an "extra" entry.
            params.put("extra", extra != null ? extra : new HashMap<String, Object>());
            GLPay(context, params);
        }
    }

    /**
     * Every login ends here: the user becomes the signed-in one, the game hears of it with the
     * user as JSON, the float button comes up and the SDK's screens close.
     */
    public void startGame(User user) {
        // The user is stored before the callback and tracking, since eventMonitorForLogin reads
        // the id from application.
        application.setUser(user);
        callbackListener.callback(1, JSON.toJSONString(user));
        eventMonitorForLogin(user.getType());
        createFloatButton();
        PeldeliaManager.getPeldeliaManager().finishAllActivity();
    }

    /**
     * Refreshes the token, saves the new user, then retries the same payment; a parse failure only
     * hides the progress bar, a refused refresh also says why.
     */
    final void reflushTokenLogin(final Context context, final Map<String, Object> params, User user) {
        Request.getInstance().reflushTokenLogin(activity,
                user.getRefreshToken(), user.getUserId(),
                new HttpCallbackListener() {

                    @Override
                    public void onSuccess(String url, String data, String time) {
                        User refreshed;
                        try {
                            refreshed = Request.getInstance().paresJsonForUser(data, time);
                            Request.getInstance().changeUserDB(refreshed,
                                    activity);
                            // After the refreshed user is saved, the payment restarts from the pay
                            // check, not from the step that failed.
                            GLPay(context, params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cancelProBar();
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, HttpRequest.Error error) {
                        cancelProBar();
                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    final void googlePay(final Context context, Map<String, Object> data) {
        // Products still owned are consumed first, so a purchase left from an earlier order does
        // not block buying the same product again.
        List<String> products = bp.listOwnedProducts();
        for (String product : products) {
            bp.consumePurchase(product);
        }

        Request.getInstance().pay(context, data,
                new HttpCallbackListener() {
                    @Override
                    public void onFailure(String url, int code, HttpRequest.Error error) {
                        // GL_FAILURE with error.res 4 leads to a token refresh and a fresh pay
                        // check; any other failure ends the payment with the server's message.
                        if (code == HttpConstants.GL_FAILURE && error.res == 4) {
                            reflushTokenLogin(context, data, application.getUser());
                        } else {
                            cancelProBar();
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(String url, String data, String time) {
                        // The order's number goes with the purchase, which ends in
                        // onProductPurchased or onBillingError.
                        JSONObject order = JSON.parseObject(data);
                        orderNo = order.getString("orderNo");
                        eventMonitorForStartPay(JSON.parseObject(order.getString("extra")).getString("currency"), itemId);
                        // With billing not yet initialized, the order exists on the server and its
                        // start is tracked, but no purchase starts and only the progress bar is
                        // hidden.
                        if (!readyToPurchase) {
                            cancelProBar();
                            return;
                        }
                        // orderNo goes to Play as the purchase's developer payload; the result
                        // arrives in onProductPurchased or onBillingError.
                        bp.purchase(activity, itemId, orderNo);
                    }
                });
    }

    /**
     * The bar is made once, on the activity, and reused; showing it again while visible is
     * skipped.
     */
    final void showProBar() {
        if (progressBar == null) {
            progressBar = new CustomProgressBar(activity);
        }
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
    }

    final void cancelProBar() {
        // Does nothing when no bar has been made yet.
        if (progressBar != null) {
            progressBar.cancel();
        }
    }

    protected void eventMonitorForOtherCompletePay(String orderId, String productId, String currency, String price, String payType, boolean isSandbox) {
        // Skipped in debug and for sandbox orders; Float.valueOf throws on a null or non-numeric
        // price, and productId is sent as the receipt id, payType as the referral.
        if (!isDebug && !isSandbox) {
            EventParameters eventParameters = new EventParameters(EventType.Purchase);
            eventParameters.userId(application.getUser().getUserId());
            eventParameters.currency(currency);
            eventParameters.price(Float.valueOf(price));
            eventParameters.orderId(orderId);
            eventParameters.receiptId(productId);
            eventParameters.referralFrom(payType);
            kTracker.eventStandard(eventParameters);
        }
    }

    protected void eventMonitorForCompletePay(String currency, String price, String purchaseData, String productId, boolean isSandbox) {
        // Uses the orderNo field, that of the latest server order; WizzoConvert gets the purchase
        // outside sandbox even in debug, with productId for both id arguments and the Play receipt
        // data.
        eventMonitorForOtherCompletePay(orderNo, productId, currency, price, Constants.PayType_Google, isSandbox);
        if (!isSandbox) {
            WizzoConvert.trackPurchase(Double.parseDouble(price), currency, productId, productId, Constants.PayType_Google, purchaseData);
        }
    }

    protected void eventMonitorForStartPay(String currency, String productId) {
        if (!isDebug) {
            kTracker.event("peldelia_start_pay", "{\"currency\":\"" + currency + "\",\"productId\":\"" + productId + "\",\"uid\":\"" + application.getUser().getUserId() + "\"}");
        }
    }

    /**
     * The web payment's page paid the order: the game hears of it, and it is tracked.
     */
    public void webPaySuccess(String order) {
        // The game is told first, so a parse failure in the tracking below does not stop its
        // callback.
        callbackListener.callback(2, order);
        JSONObject info = JSON.parseObject(order);
        JSONObject extra = JSON.parseObject(info.getString("extra"));
        eventMonitorForOtherCompletePay(info.getString("orderNo"), info.getString("itemId"), extra.getString("currency"), extra.getString("price"), info.getString("payType"), info.getBooleanValue("sandbox"));
    }

    protected void eventMonitorForGuide(String guideType, String guideID, String guideStepName) {
        // WizzoConvert records the guide step in every mode; the Kochava event with the ids is
        // skipped in debug.
        WizzoConvert.trackActionGuide();
        if (!isDebug) {
            kTracker.event("peldelia_guide", "{\"guideType\":\"" + guideType + "\",\"guideID\":\"" + guideID + "\",\"guideStepName\":\"" + guideStepName + "\",\"uid\":\"" + application.getUser().getUserId() + "\"}");
        }
    }

    /**
     * Installed by GLInit so that a crash takes the float button out of the window.
     */
    static class FloatButtonCrashHandler implements CrashHandler.OncrashHandler {
        final PeldeLiaSDKDo sdkDo;

        FloatButtonCrashHandler(PeldeLiaSDKDo sdkDo) {
            this.sdkDo = sdkDo;
        }

        @Override
        public void onCrashHandler(Throwable ex) {
            sdkDo.destoryFloatButton();
        }
    }

    /**
     * Routes the pay check's answer: a success hides the progress bar and opens the pay dialog
     * with these params.
     */
    static class PayCheckCallback extends HttpCallbackListener {
        final PeldeLiaSDKDo sdkDo;
        private final Context context;
        private final Map params;

        PayCheckCallback(PeldeLiaSDKDo sdkDo, Context context, Map params) {
            this.sdkDo = sdkDo;
            this.context = context;
            this.params = params;
        }

        /**
         * The pay check answers the pay types it allows; the dialog offers web payment only
         * when "web" is among them.
         */
        @Override
        public void onSuccess(String url,String data, String time) {
            sdkDo.cancelProBar();
            sdkDo.showPayDialog(context, params, JSON.parseObject(data).getJSONArray("payType").contains("web"));
        }

        @Override
        public void onFailure(String url,int code, HttpRequest.Error error) {
            // Only GL_FAILURE with error.res 4 refreshes the token and retries; any other
            // failure just hides the progress bar.
            if (code == HttpConstants.GL_FAILURE && error.res == 4) {
                sdkDo.reflushTokenLogin(context,params,sdkDo.application.getUser());
            }else{
                sdkDo.cancelProBar();
            }
        }
    }

    /**
     * The dialog's Play choice: shows the progress bar, starts the server order in googlePay and
     * closes the dialog.
     */
    static class GooglePayClickListener implements View.OnClickListener {
        final PeldeLiaSDKDo sdkDo;
        private final Context context;
        private final Map params;
        private final AlertDialog dialog;

        GooglePayClickListener(PeldeLiaSDKDo sdkDo, Context context, Map params, AlertDialog dialog) {
            this.sdkDo = sdkDo;
            this.context = context;
            this.params = params;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            sdkDo.showProBar();
            sdkDo.googlePay(context,params);
            dialog.cancel();
        }
    }

    /**
     * The dialog's web choice: the payment params go as JSON in "requestData" to WebViewActivity,
     * with "tag" 1, and the dialog closes.
     */
    static class WebPayClickListener implements View.OnClickListener {
        final PeldeLiaSDKDo sdkDo;
        private final Map params;
        private final Context context;
        private final AlertDialog dialog;

        WebPayClickListener(PeldeLiaSDKDo sdkDo, Map params, Context context, AlertDialog dialog) {
            this.sdkDo = sdkDo;
            this.params = params;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            String requestData = JSON.toJSONString(params);
            Intent intent = new Intent(context,WebViewActivity.class);
            intent.putExtra("tag", 1);
            intent.putExtra("requestData",requestData);
            context.startActivity(intent);
            dialog.cancel();
        }
    }

    /**
     * Returns false for every touch, so the event is not consumed and the click listener still
     * gets the tap.
     */
    static class FloatButtonTouchListener implements View.OnTouchListener {
        boolean isClick = false;
        final PeldeLiaSDKDo sdkDo;

        FloatButtonTouchListener(PeldeLiaSDKDo sdkDo) {
            this.sdkDo = sdkDo;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    /**
     * A tap on the float button opens the user center, which removes the button first.
     */
    static class FloatButtonClickListener implements View.OnClickListener {
        final PeldeLiaSDKDo sdkDo;

        FloatButtonClickListener(PeldeLiaSDKDo sdkDo) {
            this.sdkDo = sdkDo;
        }

        @Override
        public void onClick(View v) {
            sdkDo.GLUserCenter();
        }
    }
}
