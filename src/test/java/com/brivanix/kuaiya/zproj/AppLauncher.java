/*
 * Runs as a single Robolectric test, or from main(), to show what the app does on start. It points
 * the app at StandInServer through the ws.api.url property, opens the launcher activity, and
 * advances the app's clock. It then follows the screens the app starts in its own package, at most
 * five in all, printing each one's visible texts. At the end it draws the last screen's window
 * into a PNG and stops the server.
 */
package com.brivanix.kuaiya.zproj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -q test -Dtest=AppLauncher): starts the stand-in server, boots the app from its
 * manifest, opens the launcher activity (or -Dapp.activity=<class>), lets the app's own timers run,
 * follows the screens it opens, then prints the screen it reached and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.setProperty("ws.api.url", StandInServer.start());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Reading the activity info lets a launcher entry that is an activity-alias resolve to its
        // targetActivity, the class that can actually be built.
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String name = System.getProperty("app.activity",
                info.targetActivity != null ? info.targetActivity : info.name);
        Activity activity = null;
        // The cap of five hops ends a chain of screens that keep starting one another.
        for (int hop = 0; hop < 5 && name != null; hop++) {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            // The intent that started this screen is passed on, so its extras reach the new
            // activity.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            runTimers(2000);
            System.out.println("opened: " + name);
            printTexts(activity.getWindow().getDecorView());
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only a started class in this app's package is followed. A start with no component,
            // or one for another app, ends the loop with name null.
            name = next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())
                    ? next.getComponent().getClassName() : null;
            intent = next;
        }
        System.out.println("reached: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        new File("target").mkdirs();
        try (FileOutputStream os = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: target/start.png");
        StandInServer.stop();
    }

    /** Advances the main looper's clock in small steps, giving background threads real time to answer. */
    private static void runTimers(long millis) throws InterruptedException {
        // For 2000 ms, this runs 20 steps: each sleeps 20 ms of real time, then moves the looper
        // clock 100 ms. So 2 s of app time pass in about 0.4 s.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree. Buttons are
        // TextViews, so their labels print too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android classes itself. The exit code is 0 only when
        // the test passed.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
