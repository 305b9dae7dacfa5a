// Stand-in for AdMob's banner AdView (com.google.android.gms.ads); see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    boolean paused;
    boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Only flags change here, whereas AdMob's banner really pauses, resumes and frees its ad.
     */
    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
