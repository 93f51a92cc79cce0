/*
 * Checks, under Robolectric, that a FragmentWrapperActivity adds the fragment from
 * createFragment() into layout_root under the tag from getFragmentTag(). It also checks that back
 * presses go first to that fragment, through BackPressInterceptor, before the activity closes.
 */
package com.brivanix.kuaiya.ws.component.activity.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.fragment.BackPressInterceptor;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentWrapperActivityTest {
    private ActivityController<OneFragmentActivity> controller;

    public static class InterceptingFragment extends BaseFragment implements BackPressInterceptor {
        /**
         * The test flips this to false so the second back press goes through.
         */
        boolean intercept = true;

        @Override
        public boolean onInterceptBackPressed() {
            return intercept;
        }
    }

    public static class OneFragmentActivity extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new InterceptingFragment();
        }

        @Override
        protected String getFragmentTag() {
            return "one";
        }
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before the controller is built. The
        // pause-stop-destroy chain keeps an activity from running on into the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The fragment is shown in layout_root under its tag; back goes to it first and closes only when it lets go. */
    @Test
    public void showsFragmentAndLetsItTakeBack() {
        // setup() drives create, start, resume and visible, so the fragment has been added by the
        // time it is looked up by tag.
        controller = Robolectric.buildActivity(OneFragmentActivity.class).setup();
        OneFragmentActivity activity = controller.get();
        InterceptingFragment fragment = (InterceptingFragment) activity.getSupportFragmentManager().findFragmentByTag("one");
        assertSame(activity.getFragment(), fragment);
        assertEquals(R.id.layout_root, fragment.getId());
        assertTrue(fragment.isAdded());

        activity.onBackPressed();
        // While the fragment returns true, the press is consumed and the activity keeps running.
        assertFalse(activity.isFinishing());
        fragment.intercept = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
