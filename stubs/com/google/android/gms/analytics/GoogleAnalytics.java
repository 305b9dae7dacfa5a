// Stand-in for Google Analytics (com.google.android.gms.analytics): not a service here, it keeps
// the activities it is told about and hands out trackers that keep their hits in memory.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    public final List<Activity> startedActivities = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        startedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        startedActivities.remove(activity);
    }

    /** Makes a tracker from a tracker configuration resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
