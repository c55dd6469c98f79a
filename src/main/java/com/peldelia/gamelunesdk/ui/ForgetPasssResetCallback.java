/*
 * Callback for the password reset request, the code check. Both outcomes hide the fragment's
 * progress bar. A failure toasts the server's message. A success replaces the recovery screen with
 * ForgetPasssStepFragment and passes it the email and the raw response text.
 */
package com.peldelia.gamelunesdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.peldelia.gamelunesdk.http.HttpCallbackListener;
import com.peldelia.gamelunesdk.http.HttpRequest;
import com.peldelia.gamelunesdk.util.Resource;

/**
 * Results of the password reset request (the code check).
 */
class ForgetPasssResetCallback extends HttpCallbackListener {
    private final ForgetPasssFragment fragment;

    ForgetPasssResetCallback(ForgetPasssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String url, int code, HttpRequest.Error error) {
        fragment.progressBar.cancel();
        Toast.makeText(fragment.activity, error.message,
                Toast.LENGTH_SHORT).show();
    }

	/**
	 * The code was right: the step fragment gets the email and the server's answer (its key).
	 */
	@Override
    public void onSuccess(String url, String data, String time) {
        fragment.progressBar.cancel();
        Bundle bundle = new Bundle();
        bundle.putString("email", fragment.getEmail());
        // The response body is passed as a string, and ForgetPasssStepFragment parses its key
        // field only when the user confirms.
        bundle.putString("json", data);
        ForgetPasssStepFragment step = new ForgetPasssStepFragment();
        step.setArguments(bundle);
        // This is the manager that holds the fragment, and it is the one showing peldelia_parent.
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.replace(Resource.getId(fragment.activity, "peldelia_parent"), step);
        // Adding the step to the back stack lets a pop return to the email and code screen.
        ft.addToBackStack("ForgetPasssStepFragment");
        ft.commit();
    }
}
