/*
 * A TextView that draws a solid bar in the current text color along the bottom of its content
 * area, inside the padding. The bar is drawn after the text, on each draw. Its height comes from
 * sroke_width.
 */
package com.peldelia.gamelunesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带有下划线的TextView
 */
public class UnderlineTextView extends TextView {

    /**
     * Bar height in pixels. It is fixed at 1 because nothing here changes it.
     */
    private int sroke_width = 1;
    private Context context;

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UnderlineTextView(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on each draw, which is why the allocation lint warning is
        // suppressed.
        Paint paint = new Paint();
        paint.setColor(getCurrentTextColor());
        // a line sroke_width high at the foot of the text, under its baseline
        int bottom = getHeight() - getPaddingBottom();
        // Example: height 40 and bottom padding 4 give bottom = 36, so the bar covers y 35 to 36
        // and runs from the left padding to width minus the right padding.
        canvas.drawRect(getPaddingLeft(), bottom - sroke_width, getWidth() - getPaddingRight(), bottom, paint);
    }
}
