package com.pribemex.myoffers;

import android.content.Context;
import android.support.b.a;
import android.support.b.b;

import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.i;

/**
 * getTracker builds one tracker lazily from R.xml.app_tracker and shares it across activities.
 */
public class OffersApplication extends b {

    private i tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.a(this);
    }

    /**
     * Synchronized so that only one tracker gets built. If building throws, null is returned and
     * the next call tries again.
     */
    synchronized public i getTracker() {
        if (tracker == null) {
            try {
                e analytics = e.a((Context) this);
                tracker = analytics.a(R.xml.app_tracker);
                tracker.c(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tracker;
    }

}
