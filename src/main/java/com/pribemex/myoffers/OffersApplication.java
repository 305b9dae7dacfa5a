/*
 * Installs MultiDex when the base context attaches, and lazily creates one shared analytics
 * Tracker that the activities fetch through getTracker.
 */
package com.pribemex.myoffers;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class OffersApplication extends MultiDexApplication {

    private Tracker tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent callers get the same instance. If getInstance or newTracker
     * throws, the error is logged, null is returned, and the next call tries again.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                tracker = analytics.newTracker(R.xml.app_tracker);
                tracker.c(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tracker;
    }

}
