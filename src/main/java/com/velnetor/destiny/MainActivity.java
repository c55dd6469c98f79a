/*
 * Connects a Unity game to a game SDK and to Facebook sharing. Unity calls the public methods,
 * which forward to PeldeLiaSDK or open share dialogs, and results go back to Unity through
 * UnitySendMessage. onCreate must run first, because it sets the context, the callback manager,
 * the share dialog and the static Instance. It also starts the SDK with a PeldeLiaCallback.
 * Lifecycle events are passed on to the SDK, and activity results go to Facebook and then to the
 * SDK.
 */
package com.velnetor.destiny;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.peldelia.gamelunesdk.PeldeLiaSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set once in onCreate; when false, postImage reports an error instead of showing the photo
     * dialog.
     */
    private boolean canPresentShareDialogWithPhotos;
    private CallbackManager callbackManager;
    Context context;
    Map<String, Object> params;
    private ShareDialog shareDialog;
    /**
     * Holds the most recently created activity; it is set in onCreate and never cleared here.
     */
    public static MainActivity Instance = null;

    /**
     * Reports each share outcome to Unity's ShareManager object: "1" for success, "-1" for cancel
     * and "0" for error.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        public void onSuccess(Sharer.Result object) {
            Log.e("tt", "onSuccess");
            UnityPlayer.UnitySendMessage("ShareManager", "HandleResult", "1");
        }

        public void onCancel() {
            Log.e("tt", "onSuccess");
            UnityPlayer.UnitySendMessage("ShareManager", "HandleResult", "-1");
        }

        public void onError(FacebookException error) {
            Log.e("tt", "onSuccess");
            UnityPlayer.UnitySendMessage("ShareManager", "HandleResult", "0");
        }
    };

    public void shareCode(String code) {
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse("http://game.example/index/cdkey?cdkey=" + code)).build();
        // This dialog is its own and is not registered with callbackManager, so shareCallback does
        // not hear this share's outcome.
        ShareDialog dialog = new ShareDialog(this);
        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void share(String link, String title, String text, String filePath) {
        Log.e("tt", "shareImage");
        // try-with-resources closes the stream whatever decoding does; failing to open, read or
        // close the file lands in the catch.
        try (FileInputStream in = new FileInputStream(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            postImage(bitmap);
        } catch (IOException e) {
            // Sends "0" to Unity only when an IOException occurs; a decoded image goes on to
            // postImage.
            UnityPlayer.UnitySendMessage("ShareMananger", "shareResult", "0");
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || !accessToken.getPermissions().contains("publish_actions")) {
            return false;
        }
        return true;
    }

    public void login() {
        PeldeLiaSDK.getInstance().GLLogin();
    }

    public void logout() {
        PeldeLiaSDK.getInstance().GLLogout();
    }

    public void callUserCenter() {
        PeldeLiaSDK.getInstance().GLUserCenter();
    }

    /**
     * The purchase is posted to the UI thread; the game's currency, price and other values go
     * with the item as the order's extra.
     */
    public void pay(final String itemid, final String currency, final String price, final String other1, final String other2) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Each call makes a fresh map in the shared params field, so a later pay replaces
                // the earlier one; all of this runs on the UI thread.
                params = new HashMap<String, Object>();
                params.put("currency", currency);
                params.put("price", price);
                params.put("other1", other1);
                params.put("other2", other2);
                // context is only set in onCreate, so pay depends on onCreate having run.
                PeldeLiaSDK.getInstance().GLPay(context, itemid, params);
            }

        });
    }

    public void noviceOver(String roleID, String serverID, String extra) {
        PeldeLiaSDK.getInstance().GLEventMonitorForGuide(roleID, serverID, extra);
    }

    public void enterShop() {
        PeldeLiaSDK.getInstance().GLEventMonitorForOpenProductList();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The callback manager has to exist before the dialog registers with it, and
        // onActivityResult later feeds results into it.
        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        NaverLoginManager._activity = this;
        Instance = this;
        // The SDK reports logins, payments and account switches through PeldeLiaCallback, which
        // forwards them to Unity.
        PeldeLiaSDK.getInstance().GLInit(this, new PeldeLiaCallback(this));
    }

    /**
     * Facebook's callbacks see the result first; the SDK then handles it on the UI thread, else
     * the default handling does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // onActivityResult already runs on the UI thread, so runOnUiThread runs the runnable at
        // once rather than queuing it.
        runOnUiThread(new ActivityResultRunnable(this, requestCode, resultCode, data));
    }

    // Lets the activity-result runnable fall back to the default handling.
    void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares the photo through the share dialog; shareCallback hears the result.
     */
    public void postImage(Bitmap bitmap) {
        // Without photo support, the error path sends "0" to Unity through shareCallback and no
        // dialog opens.
        if (!canPresentShareDialogWithPhotos) {
            shareCallback.onError(new FacebookException("The share dialog cannot show photos"));
            return;
        }
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    protected void onDestroy() {
        Log.e("test", "onDestroy");
        // The SDK is shut down before the activity's own teardown.
        PeldeLiaSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    protected void onPause() {
        Log.e("test", "onPause");
        super.onPause();
        // The SDK is paused only after the activity's own pause has run.
        PeldeLiaSDK.getInstance().onPause();
    }

    protected void onResume() {
        Log.e("test", "onResume");
        super.onResume();
        // When APNUtil reports no network, the SDK's onResume is skipped for this resume.
        if (APNUtil.isNetworkAvailable(this)) {
            PeldeLiaSDK.getInstance().onResume();
        }
    }

    protected void onStop() {
        Log.e("test", "onStop");
        super.onStop();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
