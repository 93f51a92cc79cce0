/*
 * Opens a URL in an installed app that can view it, or in the app's own WebPageActivity when no
 * such app exists. Any failure is printed rather than thrown.
 */
package com.brivanix.kuaiya.ws.component;

import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.ws.base.system.SystemServices;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.webpage.WebPageActivity;

public class UrlLauncher {

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity gives null when no installed app handles the VIEW intent. Checking
            // first avoids starting an intent nobody can receive.
            if (intent.resolveActivity(SystemServices.getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is needed because the launch goes through the application context, not
                // an activity.
                ActivityTracker.getApplication().startActivity(intent);
                return;
            } else {
                // no app can open the url, show it in the in-app web page
                Intent webPageIntent = new Intent(ActivityTracker.getBaseActivity(), WebPageActivity.class);
                // The URL is passed in the "webpage_data" extra.
                webPageIntent.putExtra("webpage_data", url);
                // If no base activity is tracked, this call fails and the catch below only prints
                // it.
                ActivityTracker.getBaseActivity().startActivity(webPageIntent, 11);

            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
