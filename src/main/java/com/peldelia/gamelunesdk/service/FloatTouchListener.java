package com.peldelia.gamelunesdk.service;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling for the float view. It keeps a reference to the service for as long as the
 * listener lives.
 */
class FloatTouchListener implements View.OnTouchListener {
    private final FloatViewService service;
    /**
     * This field is package-visible, so other classes in the package can read it.
     */
    boolean isClick;

    FloatTouchListener(FloatViewService service) {
        this.service = service;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public native boolean onTouch(View v, MotionEvent event);
}
