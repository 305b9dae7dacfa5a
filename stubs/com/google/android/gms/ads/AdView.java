// Stand-in for AdMob's banner AdView (com.google.android.gms.ads); see BaseAdView. a(), b() and
// c() are resume, pause and destroy under the short names that the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    boolean paused;
    boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void a() {
        paused = false;
    }

    public void b() {
        paused = true;
    }

    public void c() {
        destroyed = true;
    }
}
