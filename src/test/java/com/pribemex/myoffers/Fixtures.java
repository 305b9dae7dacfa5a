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
        AppSettings.offersEnabled = true;
        AppSettings.bannersEnabled = true;
        AppSettings.interstitialsEnabled = true;
        AppSettings.exitAdsEnabled = false;
        AppSettings.rewardAdsEnabled = false;
        AppSettings.splashEnabled = true;
        AppSettings.adGateEnabled = false;
        AppSettings.nativeAdsEnabled = true;
        AppSettings.videoAdsEnabled = true;
        AppSettings.retryCount = 1;
        AppSettings.trackingEnabled = true;
        AppSettings.version = "1.2";
        AppSettings.showSplash = true;
        AppSettings.showExit = true;
        AppSettings.adState = 0;
        AppSettings.pendingExit = 0;
        AppSettings.loadState = 0;
        AppSettings.categories.clear();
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
