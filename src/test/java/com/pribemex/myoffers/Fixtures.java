package com.pribemex.myoffers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.pribemex.myoffers.net.AppSettings;

import org.robolectric.RuntimeEnvironment;

/** Shared test set-up: a fresh process's statics, and share targets to install. */
public final class Fixtures {
    /** Puts back what a new process starts with: the statics that earlier tests in this JVM changed. */
    public static void newProcess() {
        AppSettings.firstRun = true;
        AppSettings.openCounter = 0;
        AppSettings.language = "en";
        AppSettings.notificationsEnabled = true;
        AppSettings.adMobInterstitialsEnabled = true;
        AppSettings.bannersEnabled = true;
        AppSettings.mainAdMobBannerEnabled = true;
        AppSettings.facebookInterstitialsEnabled = false;
        AppSettings.exitFacebookAdEnabled = false;
        AppSettings.mainFacebookBannerEnabled = true;
        AppSettings.facebookBannersEnabled = false;
        AppSettings.nativeAdsEnabled = true;
        AppSettings.facebookNativeAdsEnabled = true;
        AppSettings.interstitialInterval = 1;
        AppSettings.updateOptional = true;
        AppSettings.latestVersion = "1.2";
        AppSettings.listAdEnabled = true;
        AppSettings.showExit = true;
        AppSettings.adState = 0;
        AppSettings.interstitialTurn = 0;
        AppSettings.catalogCloseCount = 0;
        AppSettings.mainOffers.clear();
        AppSettings.companies.clear();
        SettingsActivity.openedFromSplash = false;
        MainTab.loaded = false;
    }

    /** Installs an app whose activity takes ACTION_SEND of the given type. */
    public static void install(String type, String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    /** The share intent inside a chooser. */
    public static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
