/*
 * Checks AppSettings: parseConfig turning a comma-separated server config into its static ad,
 * interval and version fields, the error text shown when there is no config, toggleState's moves
 * between ad states 0 and 1, and init's first-run defaults in SharedPreferences. Every test begins
 * with Fixtures.newProcess because all of these are static fields that would otherwise carry over
 * from one test to the next. parseConfig is handed a SplashActivity built only up to create,
 * because it writes to that screen and may start the next activity.
 */
package com.pribemex.myoffers.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.pribemex.myoffers.Fixtures;
import com.pribemex.myoffers.R;
import com.pribemex.myoffers.SettingsActivity;
import com.pribemex.myoffers.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Fixtures.newProcess();
    }

    @Test
    public void parseConfigReadsTokensFallsBackAndPrefixesAdIds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Cleared so the assertion below sees the value parseConfig writes and not one left over.
        AppSettings.exitInterstitialId = "";
        // Seventeen tokens, indexed from 0: tokens 0 to 4 set the five enable flags, token 9 is
        // not a number and the interval is expected at 1, token 11 is the version, tokens 12 to 15
        // are ids, and token 16 is 1 here but 0 in the next test, where the ids get no ca-app-pub-
        // prefix.
        String config = "0,0,1,1,0,1,1,0,1,x,0,2.0,app,ban,int,nat,1";
        assertTrue(new AppSettings().parseConfig(config, splash));
        assertFalse(AppSettings.adMobInterstitialsEnabled);
        assertFalse(AppSettings.bannersEnabled);
        assertTrue(AppSettings.facebookInterstitialsEnabled);
        assertTrue(AppSettings.facebookBannersEnabled);
        assertFalse(AppSettings.nativeAdsEnabled);
        assertEquals(1, AppSettings.interstitialInterval);
        assertFalse(AppSettings.updateOptional);
        assertEquals("2.0", AppSettings.latestVersion);
        assertEquals("ca-app-pub-app", AppSettings.adAppId);
        assertEquals("ca-app-pub-nat", AppSettings.adNativeId);
        // A token the string lacks gets the bare prefix.
        assertEquals("ca-app-pub-", AppSettings.exitInterstitialId);
        assertEquals(1, AppSettings.interstitialTurn);
        assertEquals(1, AppSettings.adState);
        // The first run goes on to the settings screen.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parseConfigWithoutPrefixKeepsIdsAndLetsToken17OverrideTheInterval() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Twenty-four tokens: token 17 (4) replaces token 9's interval (3), token 19 becomes
        // exitFacebookPlacementId and token 23 becomes exitInterstitialId.
        String config = "1,1,1,0,0,1,0,1,1,3,1,1.2,app,ban,int,nat,0,4,sec,ter,rew,0,0,foot";
        assertTrue(new AppSettings().parseConfig(config, splash));
        assertEquals("app", AppSettings.adAppId);
        assertEquals("foot", AppSettings.exitInterstitialId);
        assertEquals(4, AppSettings.interstitialInterval);
        assertFalse(AppSettings.listAdEnabled);
        assertFalse(AppSettings.showExit);
        assertEquals("ter", AppSettings.exitFacebookPlacementId);
    }

    @Test
    public void parseConfigOfNothingShowsTheConnectionError() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // A null config returns false and puts con_error into the splash's txt_offact_similar
        // view.
        assertFalse(new AppSettings().parseConfig(null, splash));
        assertEquals(context.getString(R.string.con_error),
                ((TextView) splash.findViewById(R.id.txt_offact_similar)).getText().toString());
    }

    @Test
    public void toggleStateMovesOnlyToAllowedStates() {
        // Starting from state 0: with facebookBannersEnabled off it stays 0, once on it moves to
        // 1; with bannersEnabled off it stays 1, once on it returns to 0.
        AppSettings.facebookBannersEnabled = false;
        AppSettings.toggleState();
        assertEquals(0, AppSettings.adState);
        AppSettings.facebookBannersEnabled = true;
        AppSettings.toggleState();
        assertEquals(1, AppSettings.adState);
        AppSettings.bannersEnabled = false;
        AppSettings.toggleState();
        assertEquals(1, AppSettings.adState);
        AppSettings.bannersEnabled = true;
        AppSettings.toggleState();
        assertEquals(0, AppSettings.adState);
    }

    @Test
    public void initWritesDefaultsOnFirstRunAndReadsThemBackLater() {
        // On a fresh process there is no stored firstRun, so init reports a first run and stores
        // firstRun false, openCounter 1 and nextExitNetwork 0.
        AppSettings.init(context);
        SharedPreferences prefs = AppSettings.prefs;
        assertTrue(AppSettings.firstRun);
        assertFalse(prefs.getBoolean("firstRun", true));
        assertEquals(1, prefs.getInt("openCounter", 0));
        assertEquals(0, prefs.getInt("nextExitNetwork", -1));

        prefs.edit().putString("lang", "tr").putBoolean("notification", false).commit();
        // The second init keeps openCounter at 1 in memory while the stored count has already
        // become 2, and it picks up the lang and notification values written just above.
        AppSettings.init(context);
        assertFalse(AppSettings.firstRun);
        assertEquals(1, AppSettings.openCounter);
        assertEquals(2, prefs.getInt("openCounter", 0));
        assertEquals("tr", AppSettings.language);
        assertFalse(AppSettings.notificationsEnabled);
    }
}
