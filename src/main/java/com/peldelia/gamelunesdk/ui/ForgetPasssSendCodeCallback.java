/*
 * Callback for the send-code request, where both outcomes hide the fragment's progress bar. A
 * success starts the resend countdown through response(), and a failure only toasts the error
 * message.
 */
package com.peldelia.gamelunesdk.ui;

import android.widget.Toast;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;

class ForgetPasssSendCodeCallback extends HttpCallbackListener {
    private final ForgetPasssFragment fragment;

    ForgetPasssSendCodeCallback(ForgetPasssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String url, String data, String time) {
        fragment.progressBar.cancel();

        fragment.response();
    }

    @Override
    public void onFailure(String url, int code, HttpRequest.Error error) {
        Toast.makeText(fragment.activity, error.message,
                Toast.LENGTH_SHORT).show();
        fragment.progressBar.cancel();
    }
}
