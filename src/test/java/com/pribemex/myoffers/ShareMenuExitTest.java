/*
 * Exercises main's share bar, its overflow popup menu, the exit screen and the about screen,
 * checking the intents they start, the toasts they show and the analytics events they log. No
 * server runs; each test resets the statics and builds a fresh main. Share targets come from
 * Fixtures.install, and noStoreApp makes market links fail so that the web fallbacks can be seen.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribemex.myoffers.net.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share bar, overflow menu, exit and about screens, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuExitTest {
    /**
     * The app's web store page, which rate actions open when no app can handle the market: link.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.pribemex.myoffers";
    private MainTab main;

    @Before
    public void createMain() {
        Fixtures.newProcess();
        main = Robolectric.buildActivity(MainTab.class).setup().get();
    }

    /**
     * Takes and removes the application's next started intent, or returns null when none was
     * started.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Makes a market: link fail as it does without a store app, and lets a browser open web links. */
    private static void noStoreApp(String webUrl) {
        // With activity checking on, starting an intent that no activity resolves fails as it does
        // on a device, so only the browser registered below can open the web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), browser);
    }

    @Test
    public void theShareBarSharesTheAppLinkOrAsksToInstallTheApp() {
        // The general share button opens a chooser whose text ends with the store link.
        main.findViewById(R.id.img_mainshare_all).performClick();
        Intent chooser = next();
        assertTrue(Fixtures.shared(chooser).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));

        // No app is installed for this button yet, so a toast asks for it and nothing is started.
        main.findViewById(R.id.img_mainshare_whats).performClick();
        assertEquals("To use this feature you need to install whats app app first", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Once a matching package can take text/plain, the share is aimed at that package inside a
        // chooser.
        Fixtures.install("text/plain", "com.whatsapp", "com.whatsapp.ContactPicker");
        main.findViewById(R.id.img_mainshare_whats).performClick();
        assertEquals("com.whatsapp", Fixtures.shared(next()).getPackage());
    }

    @Test
    public void shareTargetsMatchTheKeywordInThePackageOrActivityNameFirstMatchFirst() {
        // The keyword matches the second target's activity name and the third's package; the
        // earlier match in resolve order wins, so the second package is used.
        Fixtures.install("text/plain", "org.example.mail", "org.example.mail.Compose");
        Fixtures.install("text/plain", "org.example.social", "org.example.social.TwitterShare");
        Fixtures.install("text/plain", "com.twitter.android", "com.twitter.android.Composer");
        main.findViewById(R.id.img_mainshare_twit).performClick();
        assertEquals("org.example.social", Fixtures.shared(next()).getPackage());
        main.findViewById(R.id.img_mainshare_face).performClick();
        assertEquals("To use this feature you need to install facebook app first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the popup from the bar button and clicks the list row at the given position, as a user
     * would.
     */
    private void chooseFromOverflowMenu(int position) {
        main.findViewById(R.id.layout_main_bar_ourprog).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        findList(popup.getContentView()).performItemClick(null, position, position);
    }

    /**
     * Depth-first search of the popup's view tree for the first ListView, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void theOverflowMenuSharesOpensLinksAboutAndSettings() {
        // Menu rows in order: share, the publisher's apps, rate, about and settings.
        chooseFromOverflowMenu(0);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        chooseFromOverflowMenu(1);
        assertEquals("market://search?q=pub:ExamplePublisher", next().getDataString());
        chooseFromOverflowMenu(2);
        assertEquals("market://details?id=com.pribemex.myoffers", next().getDataString());
        chooseFromOverflowMenu(3);
        assertEquals(AdWithUsActivity.class.getName(), next().getComponent().getClassName());
        chooseFromOverflowMenu(4);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        // Rate's market link now fails, so the web page is opened instead.
        noStoreApp(STORE_PAGE);
        chooseFromOverflowMenu(2);
        assertEquals(STORE_PAGE, next().getDataString());
    }

    @Test
    public void backOnMainOpensExitWhereNoStaysAndYesClosesTheApp() {
        // Back on main opens the exit screen and leaves main running.
        main.onBackPressed();
        Intent exitIntent = next();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        assertFalse(main.isFinishing());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        // The rate option stays hidden, since openCounter starts at 0 and the option needs the
        // fifth open.
        assertEquals(View.GONE, exit.findViewById(R.id.layout_exit_rate).getVisibility());
        // "No" closes only the exit screen.
        exit.findViewById(R.id.layout_exit_no).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());

        // Before the fifth open Main's ad gets no exit listener, so even when loaded it is not shown.
        main.interstitialAd = new InterstitialAd(main) {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // "Yes" finishes the exit screen and main together.
        exit.findViewById(R.id.layout_exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutShowExitYesTriesTheExitScreensOwnAdAndCloses() {
        // With showExit off, "yes" tries the exit screen's own ad before closing.
        AppSettings.showExit = false;
        AppSettings.exitFacebookAdEnabled = true;
        FirebaseAnalytics log = FirebaseAnalytics.getInstance(main);
        // The event count before the click, compared afterwards to show that nothing new was
        // logged.
        int events = log.names.size();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.layout_exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
        // Nothing failed on the way, so no error event was logged.
        assertEquals(events, log.names.size());
    }

    @Test
    public void fromTheFifthOpenExitOffersRateWhichLogsOpensTheStoreAndCloses() {
        // From openCounter 5 the rate option is shown.
        AppSettings.openCounter = 5;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.layout_exit_rate).getVisibility());
        exit.findViewById(R.id.layout_exit_rate).performClick();
        assertEquals("market://details?id=com.pribemex.myoffers", next().getDataString());
        FirebaseAnalytics log = FirebaseAnalytics.getInstance(exit);
        // The click logs an "Exit" event with Code "Rate" as well as opening the store.
        assertEquals("Exit", log.names.get(log.names.size() - 1));
        assertEquals("Rate", log.params.get(log.params.size() - 1).getString("Code"));
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitOurAppsLogsOpensThePublisherAndCloses() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // "Our apps" logs Code "OurApps", opens the publisher search and closes main too.
        exit.findViewById(R.id.layout_exit_ourapps).performClick();
        assertEquals("market://search?q=pub:ExamplePublisher", next().getDataString());
        FirebaseAnalytics log = FirebaseAnalytics.getInstance(exit);
        assertEquals("OurApps", log.params.get(log.params.size() - 1).getString("Code"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutRatesAndOpensOurApps() {
        AdWithUsActivity about = Robolectric.buildActivity(AdWithUsActivity.class).setup().get();
        // The about screen opens the publisher search, and its rate button falls back to the web
        // page once market links fail.
        about.findViewById(R.id.layout_adwith_ourProgs).performClick();
        assertEquals("market://search?q=pub:ExamplePublisher", next().getDataString());
        noStoreApp(STORE_PAGE);
        about.findViewById(R.id.layout_adwith_rate).performClick();
        assertEquals(STORE_PAGE, next().getDataString());
    }
}
