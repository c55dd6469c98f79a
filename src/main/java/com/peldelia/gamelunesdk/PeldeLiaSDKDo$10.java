package com.peldelia.gamelunesdk;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener on the float button.
 */
class PeldeLiaSDKDo$10 implements View.OnTouchListener {
    boolean isClick = false;
    final PeldeLiaSDKDo sdkDo;

    PeldeLiaSDKDo$10(PeldeLiaSDKDo sdkDo) {
        this.sdkDo = sdkDo;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
