/*
 * Drives the launch flow end to end under Robolectric against a local offers server that is
 * started before each test and stopped after it. Each test first resets the process-wide statics,
 * then builds the splash, settings or main screen and clicks through it. It then checks the next
 * started activity, the saved preferences, the messaging topics and the parsed server replies.
 * Replies arrive after the click or build returns, so results are awaited with Wait.until rather
 * than asserted at once.
 */
package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import server.OffersServer;

/** Launch, settings and main against the offers server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSettingsMainTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private OffersServer server;

    @Before
    public void start() throws Exception {
        // Statics such as AppSettings.firstRun and MainTab.loaded outlive a test in the same JVM,
        // so resetting them first makes each test start like a fresh install.
        Fixtures.newProcess();
        // A new server on the fixed port for every test; stop() in the After method releases it
        // before the next test starts another on the same port.
        server = new OffersServer(OffersServer.PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls until the application records a started activity and returns it; the one-element array
     * lets the lambda keep the intent it found, since a lambda cannot assign a local variable.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchParsesTheConfigAndOpensSettings() {
        // Emptying the version first lets the assertion below show that the splash filled it from
        // the server's config reply.
        AppSettings.latestVersion = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With firstRun reset to true, the splash sends the user to settings and marks settings as
        // opened from the splash.
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SettingsActivity.openedFromSplash);
        assertEquals("1.2", AppSettings.latestVersion);
        assertEquals("ca-app-pub-app-id", AppSettings.adAppId);
        // The status text is still the connecting message when the check runs.
        assertEquals(app.getString(R.string.con_connecting),
                ((TextView) splash.findViewById(R.id.txt_offact_similar)).getText().toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithAMessageCountsItAndOpensMain() {
        AppSettings.init(app);
        // The msg_id extra marks a launch from a message, and the server should count one open for
        // id "77".
        Intent launch = new Intent(app, SplashActivity.class).putExtra("msg_id", "77");
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(MainTab.class.getName(), nextStarted().getComponent().getClassName());
        // The open is reported in the background, so the test waits for the server to record it
        // before reading the count.
        Wait.until(() -> server.messageOpens.containsKey("77"));
        assertEquals(1, (int) server.messageOpens.get("77"));
    }

    @Test
    public void settingsOnFirstRunSaveLanguageAndOpenMain() {
        AppSettings.init(app);
        // Simulates arriving from the splash: the notification section stays hidden and saving
        // goes on to main.
        SettingsActivity.openedFromSplash = true;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_settings_noti).getVisibility());
        // Choosing Arabic and saving stores "ar", switches the default locale and moves the topic
        // subscription from "en" to "ar".
        settings.findViewById(R.id.radioB_settings_ar).performClick();
        settings.findViewById(R.id.setting_save_layout).performClick();
        assertEquals("ar", AppSettings.prefs.getString("lang", ""));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("ar"));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("en"));
        assertEquals(MainTab.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(SettingsActivity.openedFromSplash);
    }

    @Test
    public void settingsLaterTurnNotificationsOffAndRestartMain() {
        AppSettings.init(app);
        // A running main must exist so that saving later settings can finish it and start a fresh
        // main.
        MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
        // Subscribed by hand so the test can see that switching notifications off drops this
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.radioB_settings_off).performClick();
        settings.findViewById(R.id.radioB_settings_tr).performClick();
        settings.findViewById(R.id.setting_save_layout).performClick();
        assertFalse(AppSettings.prefs.getBoolean("notification", true));
        assertEquals("tr", AppSettings.language);
        assertFalse(FirebaseMessaging.getInstance().topics.contains("global"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("tr"));
        Tracker tracker = ((OffersApplication) settings.getApplication()).getTracker();
        // The latest analytics hit records the notifications-off action.
        assertEquals("notifi_Off", tracker.hits.get(tracker.hits.size() - 1).get("action"));
        assertTrue(main.isFinishing());
        assertEquals(MainTab.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainListsCategoriesAndTheirOffersAndACardOpensTheCatalog() {
        MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
        Spinner spinner = main.findViewById(R.id.cats_spinner);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The spinner and the list both fill from server replies, so the test waits until both are
        // there.
        Wait.until(() -> spinner.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // The first spinner entry is the extra one with value "-1", so four entries mean three
        // categories from the server.
        assertEquals(4, spinner.getCount());
        assertEquals("Electronics", spinner.getItemAtPosition(2).toString());
        assertEquals(8, AppSettings.mainOffers.size());

        RecyclerView.Adapter<?> all = list.getAdapter();
        // Choosing a category requests its offers, and main sets a new adapter; the wait watches
        // for that replacement.
        spinner.setSelection(2);
        Wait.until(() -> list.getAdapter() != all);
        assertEquals(4, AppSettings.mainOffers.size());
        // Four offers and the ad row at counterLimit.
        assertEquals(5, list.getAdapter().getItemCount());
        Offer first = AppSettings.mainOffers.get(0);
        assertEquals("Tech Hub", first.marketName);
        assertEquals(5, first.pageCount);

        // Rows are laid out after the adapter is set, so the test waits for the first card's view.
        Wait.until(() -> list.getLayoutManager().findViewByPosition(0) != null);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertEquals(main.getString(R.string.Main_validTill) + " 2027-01-15",
                ((TextView) card.findViewById(R.id.txt_main_offer_validto)).getText().toString());
        // The image loader reports the card's image from the server.
        Wait.until(() -> card.findViewById(R.id.img_mview_zoom).getVisibility() == View.VISIBLE);
        // Tapping the first card opens the catalog with that offer serialized under
        // "selected_offer".
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent catalog = shadowOf(main).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("200", ((Offer) catalog.getSerializableExtra("selected_offer")).id);
    }

    @Test
    public void mainFallsBackToTheSecondOffersRequestAfterAnError() {
        MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Posts what=1 with an exception, as a failed request would, so main sends its second
        // offers request and replaces the adapter.
        main.offersHandler.sendMessage(Message.obtain(main.offersHandler, 1, new Exception("down")));
        Wait.until(() -> list.getAdapter() != first);
        assertEquals(8, AppSettings.mainOffers.size());
        // The fallback reply still carries an images path, checked on the seventh offer.
        assertNotNull(AppSettings.mainOffers.get(6).imagesPath);
    }
}
