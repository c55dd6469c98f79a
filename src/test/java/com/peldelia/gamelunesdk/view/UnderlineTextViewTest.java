/*
 * Inflates the standard login layout at 480 by 800 and draws its register text into a Canvas that
 * records the last drawRect call. The test then checks that this rectangle lies between the text
 * baseline and the view's bottom, has some width and at least one pixel of height, and is drawn in
 * the text colour.
 */
package com.peldelia.gamelunesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnetor.destiny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnderlineTextViewTest {
    @Test
    public void drawsLineUnderTextInTextColour() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.peldelia_login_standard, null);
        // Measuring and laying out come before drawing, so the text view has a size and a baseline
        // to compare against.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TextView tv = root.findViewById(R.id.peldelia_txt_register);
        // Holds the left, top, right and bottom of the last rectangle drawn, plus its paint
        // colour.
        final float[] line = new float[5];
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint p) {
                line[0] = l; line[1] = t; line[2] = r; line[3] = b; line[4] = p.getColor();
                super.drawRect(l, t, r, b, p);
            }
        };
        tv.draw(canvas);
        assertTrue(line[1] >= tv.getBaseline() && line[3] <= tv.getHeight());
        assertTrue(line[2] - line[0] > 0 && line[3] - line[1] >= 1);
        assertEquals(tv.getCurrentTextColor(), (int) line[4]);
    }
}
