/*
 * Shows the consent layout and wires both of its buttons to the activity itself. onClick maps the
 * tapped button's id to a ConsentStatus, stores that status and finishes. Launcher.start is how
 * other code opens the screen.
 */
package com.brivanix.kuaiya.ws.component.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brivanix.kuaiya.ws.component.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Ad consent screen: the user chooses personalised or non-personalised ads, the choice is stored through the
 * consent SDK and the screen closes.
 */
public class GdprActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A shared launcher with no state, so callers open the screen without building the Intent
     * themselves.
     */
    public static final Launcher launcher = new Launcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        setTitle(R.string.ads_gdpr_title);
        findViewById(R.id.button_gdpr_personalized).setOnClickListener(this);
        findViewById(R.id.button_gdpr_non_personalized).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the personalised button counts as the non-personalised
        // choice.
        ConsentInformation.getInstance(this).setConsentStatus(v.getId() == R.id.button_gdpr_personalized
                ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        finish();
    }

    public static class Launcher {
        public void start(Activity activity) {
            activity.startActivity(new Intent(activity, GdprActivity.class));
        }
    }
}
