/*
 * A Robolectric test for KeyWatcherReceiver. It opens an ordinary app screen and a lock screen,
 * registers the receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and broadcasts with different reason
 * extras to see which screens finish. tearDown closes both controllers.
 */
package com.brivanix.kuaiya.zproj.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.module.pwd.SecurityPwdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeyWatcherReceiverTest {
    private ActivityController<SecurityPwdActivity> screen;
    private ActivityController<GestureUnlockActivity> lockScreen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        lockScreen.pause().stop().destroy();
    }

    /** The home or recent-apps key closes the app's screens but the lock screen; other reasons don't. */
    @Test
    public void homeOrRecentsKeyClosesScreensButLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(SecurityPwdActivity.class).setup();
        // The lock_from extra "lock_from_unlock" makes this GestureUnlockActivity the lock screen
        // that the receiver must leave open.
        lockScreen = Robolectric.buildActivity(GestureUnlockActivity.class,
                new Intent().putExtra("lock_from", "lock_from_unlock")).setup();
        app.registerReceiver(new KeyWatcherReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // The "assist" reason is neither home nor recents, so no screen may finish.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        // The broadcast is delivered on the main looper, so it has to be idled before the
        // finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        assertFalse(lockScreen.get().isFinishing());
    }
}
