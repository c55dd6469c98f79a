/*
 * Carries one activity result to the UI thread, where PeldeLiaSDK gets the first chance to handle
 * it.
 */
package com.velnetor.destiny;

import android.content.Intent;

import com.peldelia.gamelunesdk.PeldeLiaSDK;

class ActivityResultRunnable implements Runnable {
    final Intent data;
    final int requestCode;
    final int resultCode;
    final MainActivity activity;

    ActivityResultRunnable(MainActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public void run() {
        // When the SDK does not claim the result, the activity's default handling gets it instead.
        if (!PeldeLiaSDK.getInstance().handleActivityResult(this.requestCode, this.resultCode, this.data)) {
            this.activity.superOnActivityResult(this.requestCode, this.resultCode, this.data);
        }
    }
}
