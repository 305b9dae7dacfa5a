/*
 * First screen of the app. onCreate initializes AppSettings, styles the status text with the
 * bundled DroidSansArabic font and requests the server configuration, whose reply goes to
 * configHandler. openNextScreen then moves on to Settings on first run or to MainTab otherwise.
 * onResume acknowledges a message open when the intent carries "msg_id".
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;

public class SplashActivity extends Activity {

    public static SplashActivity instance = null;
    Typeface typeface;
    TextView statusText;
    ResponseHandler configHandler = new ResponseHandler(this, "Settings", Looper.getMainLooper());

    private void fetchConfig() {
        // Sends n=1 on first run and 0 otherwise, with the current language as the en parameter.
        int isNew = (AppSettings.firstRun) ? 1 : 0;
        new HttpTask(configHandler).get(
                getResources().getString(R.string.url) + "/andr/config/config_my2.php?n=" + isNew + "&en=" + AppSettings.language);
    }

    public void openNextScreen() {
        finish();
        // First run goes to Settings in its splash mode, where saving continues to MainTab.
        if (AppSettings.firstRun) {
            SettingsActivity.openedFromSplash = true;
            startActivity(new Intent(this, SettingsActivity.class));
        } else
            startActivity(new Intent(this, MainTab.class));
    }

    public void setStatusText(String text) {
        // Ignores calls made before onCreate has found the status view.
        if (statusText != null)
            statusText.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        instance = this;

        // Runs before fetchConfig, which reads AppSettings.firstRun and AppSettings.language.
        AppSettings.init(this);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidSansArabic.ttf");
        statusText = ((TextView) findViewById(R.id.txt_offact_similar));
        statusText.setTypeface(typeface);

        fetchConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_splash, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle extras = getIntent().getExtras();
        // Checked on each resume while the launching intent carries extras; the reply goes to
        // nullHandler.
        if (extras != null) {
            ResponseHandler nullHandler = new ResponseHandler(Looper.getMainLooper());
            String gmId = extras.getString("msg_id");
            if (gmId != null) // Backend: Increment GM Open Count
                new HttpTask(nullHandler).get(
                        getResources().getString(R.string.ack_url) + "/incre_open_msg.php?app=" + getString(R.string.gcm_app_Name) + "&msg_id=" +
                                gmId);
        }
    }

}
