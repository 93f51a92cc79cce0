package com.brivanix.kuaiya.zproj.widget.guideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brivanix.kuaiya.zproj.service.AccessibilityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The guide the radar screens show over accessibility settings before Android M. */
@RunWith(RobolectricTestRunner.class)
public class GuideWindowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccessibilityHelper.hideSettingsGuide(app);
        AccessibilityHelper.releaseSettingsGuide(app);
    }

    private List<View> windows() {
        WindowManager wm = AccessibilityHelper.getWindowManager(app);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void touch(View view, float downX, float upX) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 5, 0));
        if (downX != upX) {
            view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, upX, 5, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, upX, 5, 0));
    }

    @Test
    public void bigShrinksOnOutsideTouchAndSmallTapOpensIt() {
        AccessibilityHelper.showSettingsGuide(app);
        assertEquals(1, windows().size());
        View big = windows().get(0);
        assertTrue(big instanceof WindowBig);
        touch(big, 5, 5);
        assertEquals(big, windows().get(0));
        touch(big, WindowBig.bigViewWidth + 10, WindowBig.bigViewWidth + 10);
        assertEquals(1, windows().size());
        View small = windows().get(0);
        assertTrue(small instanceof WindowSmall);
        // A drag moves the small window; a tap opens the big one again.
        touch(small, 5, 40);
        assertEquals(35, ((WindowManager.LayoutParams) small.getLayoutParams()).x);
        assertEquals(small, windows().get(0));
        touch(small, 5, 5);
        assertTrue(windows().get(0) instanceof WindowBig);
        // Back from settings, the radar screens hide and release the guide.
        AccessibilityHelper.hideSettingsGuide(app);
        AccessibilityHelper.releaseSettingsGuide(app);
        assertTrue(windows().isEmpty());
    }
}
