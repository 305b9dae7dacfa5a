/*
 * Lets the user choose notification and language settings. onCreate checks the radio buttons from
 * shared preferences and AppSettings, and the save button calls saveSettings. saveSettings stores
 * only what changed, adjusts the Firebase topic subscriptions and closes the screen. The static
 * openedFromSplash flag, set before this screen starts, hides the notification choice and skips
 * its handling. It also makes saving continue to MainTab instead of restarting the running main
 * screen.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pribemex.myoffers.net.AppSettings;

public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Static so it can be set before the activity exists; saveSettings clears it once the
     * first-run path finishes.
     */
    public static boolean openedFromSplash = false;
    private Tracker tracker;

    /**
     * Needs onCreate to have run first, since it reads AppSettings.prefs and the radio groups
     * prepared there.
     */
    public void saveSettings() {
        int langId = ((RadioGroup) findViewById(R.id.radioG_settings_lang)).getCheckedRadioButtonId();
        if (!openedFromSplash) {
            int notifId = ((RadioGroup) findViewById(R.id.radioG_settings_notif)).getCheckedRadioButtonId();

            // The stored "notification" flag defaults to true, so each branch writes only on a
            // real change. Choosing on when the flag is already true, or off when it is unset,
            // does nothing.
            if (notifId == R.id.radioB_settings_on && !AppSettings.prefs.getBoolean("notification", true)) {
                // User has enabled notifications
                SharedPreferences.Editor edit = AppSettings.prefs.edit();
                edit.putBoolean("notification", true);
                edit.apply();
                // Enabling subscribes to the "global" topic; the disable branch below unsubscribes
                // from it.
                FirebaseMessaging.getInstance().subscribeToTopic("global");
                // tracker is null if getTracker failed; the resulting exception is only logged,
                // and the preference change still stands.
                try {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("notifi_On")
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (notifId == R.id.radioB_settings_off && AppSettings.prefs.getBoolean("notification", true)) {
                // User has disabled notifications
                SharedPreferences.Editor edit = AppSettings.prefs.edit();
                edit.putBoolean("notification", false);
                edit.apply();
                AppSettings.notificationsEnabled = false;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("global");
                try {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("notifi_Off")
                            .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each language block runs only when the checked button differs from the current language.
        // It saves the choice, clears the cached companies, applies the language, subscribes to
        // that language's topic and unsubscribes from the other two. With no language button
        // checked the id is -1, and no block runs.
        if (langId == R.id.radioB_settings_ar && !AppSettings.language.equals("ar")) {
            // User has selected Arabic
            SharedPreferences.Editor edit = AppSettings.prefs.edit();
            edit.putString("lang", "ar");
            edit.apply();
            AppSettings.language = "ar";
            AppSettings.companies.clear();
            AppSettings.applyLanguage(this);
            // Main topic ar
            FirebaseMessaging.getInstance().subscribeToTopic("ar");
            // Remove other topics
            FirebaseMessaging.getInstance().unsubscribeFromTopic("en");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tr");
        }
        if (langId == R.id.radioB_settings_en && !AppSettings.language.equals("en")) {
            // User has selected English
            SharedPreferences.Editor edit = AppSettings.prefs.edit();
            edit.putString("lang", "en");
            edit.apply();
            AppSettings.language = "en";
            AppSettings.companies.clear();
            AppSettings.applyLanguage(this);
            // Main topic en
            FirebaseMessaging.getInstance().subscribeToTopic("en");
            // Remove other topics
            FirebaseMessaging.getInstance().unsubscribeFromTopic("ar");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tr");
        }

        if (langId == R.id.radioB_settings_tr && !AppSettings.language.equals("tr")) {
            // User has selected Turkish
            SharedPreferences.Editor edit = AppSettings.prefs.edit();
            edit.putString("lang", "tr");
            edit.apply();
            AppSettings.language = "tr";
            AppSettings.companies.clear();
            AppSettings.applyLanguage(this);
            // Main topic tr
            FirebaseMessaging.getInstance().subscribeToTopic("tr");
            // Remove other topics
            FirebaseMessaging.getInstance().unsubscribeFromTopic("ar");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("en");
        }

        // On first run the language is applied again and MainTab is started. Otherwise the running
        // main screen is asked to restart, so MainTab.instance must already be set.
        if (openedFromSplash) {
            openedFromSplash = false;
            AppSettings.applyLanguage(this);
            finish();
            startActivity(new Intent(this, MainTab.class));
        } else {
            MainTab.instance.restartActivity();
            Toast.makeText(this, getResources().getString(R.string.settings_saved), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        saveSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try {
            // Wrapped because getTracker may return null; a failure here only skips the
            // screen-view hit.
            tracker = ((OffersApplication) getApplication()).getTracker();
            tracker.setScreenName("Settings Screen");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_settings_notif)).setTypeface(MainTab.typeface);
        ((TextView) findViewById(R.id.txt_settings_title)).setTypeface(MainTab.typeface);
        ((TextView) findViewById(R.id.txt_settings_lang)).setTypeface(MainTab.typeface);
        ((RadioButton) findViewById(R.id.radioB_settings_on)).setTypeface(MainTab.typeface);
        ((RadioButton) findViewById(R.id.radioB_settings_off)).setTypeface(MainTab.typeface);
        ((RadioButton) findViewById(R.id.radioB_settings_ar)).setTypeface(MainTab.typeface);
        ((RadioButton) findViewById(R.id.radioB_settings_en)).setTypeface(MainTab.typeface);
        ((TextView) findViewById(R.id.txt_settings_save)).setTypeface(MainTab.typeface);
        findViewById(R.id.setting_save_layout).setOnClickListener(this);
        if (openedFromSplash)
            findViewById(R.id.layout_settings_noti).setVisibility(View.GONE);

        // Makes sure prefs exist before the radio buttons below are read from them and before
        // saveSettings writes to them.
        if (AppSettings.prefs == null)
            AppSettings.prefs = getSharedPreferences("TR_Offers", Context.MODE_PRIVATE);

        if (AppSettings.prefs.getBoolean("notification", true)) {
            // User has enabled notifications
            ((RadioButton) findViewById(R.id.radioB_settings_on)).setChecked(true);
        } else {
            // User has disabled notifications
            ((RadioButton) findViewById(R.id.radioB_settings_off)).setChecked(true);
        }
        // A language other than these three leaves every language button unchecked.
        if (AppSettings.language.equals("en")) {
            ((RadioButton) findViewById(R.id.radioB_settings_en)).setChecked(true);
        } else if (AppSettings.language.equals("ar")) {
            ((RadioButton) findViewById(R.id.radioB_settings_ar)).setChecked(true);
        } else if (AppSettings.language.equals("tr"))
            ((RadioButton) findViewById(R.id.radioB_settings_tr)).setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports are paired across onStart and onStop, so analytics sees the span
        // while the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
