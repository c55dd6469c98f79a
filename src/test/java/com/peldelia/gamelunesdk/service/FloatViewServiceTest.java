/*
 * Starts FloatViewService under Robolectric and checks the floating button that it adds to the
 * window manager: where it first appears, that a drag moves it by the finger's travel without
 * opening anything, and that a tap opens UserCenterActivity. The setup keeps the one added view as
 * layout. Touch events go to that view's first child, and the main looper is idled after each
 * event so that posted work finishes before the assertions run.
 */
package com.peldelia.gamelunesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peldelia.gamelunesdk.ui.center.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {
    private Application app;
    private ViewGroup layout;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // Exactly one view is expected in the window manager after create and startCommand.
        Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        assertEquals(1, views.size());
        layout = (ViewGroup) views.get(0);
    }

    // a touch at a screen point; the finger stays at (10, 10) in the view, which follows it
    private void touch(int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(10, 10);
        layout.getChildAt(0).dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsFloatViewAtStartPoint() {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) layout.getLayoutParams();
        assertEquals(0, lp.x);
        assertEquals(152, lp.y);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }

    @Test
    public void dragMovesViewWithoutClick() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 210, 310);
        touch(MotionEvent.ACTION_UP, 210, 310);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) layout.getLayoutParams();
        int status = app.getResources().getDimensionPixelSize(
                app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // With the finger 10 px into the view, moving the raw point from (10, 10) to (210, 310)
        // puts the view's corner at (200, 300), and y is then reduced by the platform's status bar
        // height.
        assertEquals(200, lp.x);
        assertEquals(300 - status, lp.y);
        // No activity may start, because the pointer travelled too far for the gesture to count as
        // a click.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOpensUserCenter() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The finger moves only one pixel between down and up, which must still count as a tap.
        touch(MotionEvent.ACTION_UP, 11, 10);
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
