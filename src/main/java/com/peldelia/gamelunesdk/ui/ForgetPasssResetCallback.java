package com.peldelia.gamelunesdk.ui;

import android.widget.Toast;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;

/**
 * Results of the password reset request. Success is handled natively.
 */
class ForgetPasssResetCallback extends HttpCallbackListener {
    private final ForgetPasssFragment fragment;

    ForgetPasssResetCallback(ForgetPasssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String url, int checkCode, HttpRequest.Error error) {
        // On failure the progress bar is dismissed first, then the error message is shown.
        fragment.progressBar.cancel();
        Toast.makeText(fragment.activity, error.message,
                Toast.LENGTH_SHORT).show();
    }

	@Override
    public native void onSuccess(String url, String json, String signature);
}
