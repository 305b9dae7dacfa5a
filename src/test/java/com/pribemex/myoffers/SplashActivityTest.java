/*
 * Without an offers server the splash's request fails, and the test waits for the status text to
 * become the connection error.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launchWithoutServerShowsConnectionError() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.txt_offact_similar);
        Wait.until(() -> status.getText().toString().equals(splash.getString(R.string.con_error)));
    }
}
