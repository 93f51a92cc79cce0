package com.brivanix.kuaiya.zproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.brivanix.kuaiya.zproj.application.LockApplication;
import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @Test
    public void appBootsFromItsManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, LockApplication.getInstance());
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        assertEquals("AppLock", app.getString(R.string.app_name));
    }
}
