// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): keeps the screen
// name and every hit it is sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public String screenName;
    public boolean advertisingIdCollection;
    public final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (screenName != null)
            sent.put("screen", screenName);
        hits.add(sent);
    }

    /** Turns the advertising id collection on or off, under the short name the app calls. */
    public void c(boolean enabled) {
        advertisingIdCollection = enabled;
    }
}
