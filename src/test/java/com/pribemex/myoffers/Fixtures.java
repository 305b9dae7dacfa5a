package com.pribemex.myoffers;

import com.pribemex.myoffers.net.AppSettings;

/** Puts back what a new process starts with: the statics that earlier tests in this JVM changed. */
public final class Fixtures {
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
}
