package com.peldelia.gamelunesdk.service;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling for the float view. It keeps a reference to the service for as long as the
 * listener lives.
 */
class FloatTouchListener implements View.OnTouchListener {
    private final FloatViewService service;
    /**
     * This field is package-visible, so other classes in the package can read it. It is true once
     * the touch has moved the view: onTouch then consumes the event, so a drag is no click.
     */
    boolean isDrag;
    // where the finger went down, on the screen and inside the view
    private float downRawX, downRawY, xInView, yInView;

    FloatTouchListener(FloatViewService service) {
        this.service = service;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                xInView = event.getX();
                yInView = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                    isDrag = true;
                }
                if (isDrag) {
                    service.moveFloatView(event.getRawX() - xInView, event.getRawY() - yInView);
                }
                break;
            default:
                break;
        }
        return isDrag;
    }
}
