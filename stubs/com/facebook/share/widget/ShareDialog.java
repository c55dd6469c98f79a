// Stand-in for the Facebook SDK's share dialog. Showing content starts an activity for result
// (action SHARE_ACTION, the content described in extras, the "mode" extra, request code
// CallbackManagerImpl.SHARE_REQUEST_CODE). Its result, passed to CallbackManager.onActivityResult,
// reports a Sharer.Result with the "post_id" extra to the registered share callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final String SHARE_ACTION = "com.facebook.stub.SHARE";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<Sharer.Result>() {
                    @Override
                    public Sharer.Result read(Intent data) {
                        return new Sharer.Result(data.getStringExtra("post_id"));
                    }
                });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(SHARE_ACTION);
        content.describeInto(intent);
        intent.putExtra("mode", mode.name());
        Log.i("Facebook", "share " + intent.getExtras());
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
