/*
 * Runs the app by hand under Robolectric against a local offers server. Starting at the splash, it
 * builds each activity the previous one started, idles the main looper until a further start
 * appears, and prints the visible text of each screen. The walk ends when a screen starts nothing
 * within the wait.
 */
package com.pribemex.myoffers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OffersServer;

/**
 * The start (see README): the offers server and the app's launcher under Robolectric, then each
 * screen that the app itself opens, printing what each one shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        OffersServer server = new OffersServer(OffersServer.PORT);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        while (next != null) {
            // The screen is built from the class named in the last started intent, and the intent
            // is passed along so its extras reach it.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            // Up to 150 rounds of idling and a 20 ms sleep, about three seconds, for the screen to
            // start another; the sleeps give replies time to arrive.
            for (int i = 0; i < 150 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Printed after the wait so that text filled in by replies is included.
            print(screen);
        }
        server.stop();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and their children are skipped; only non-empty text is printed, indented
        // under the screen name.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
