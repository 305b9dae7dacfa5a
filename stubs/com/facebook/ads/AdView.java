// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads): a plain View. No ad
// is ever served here: each load ends in onError, posted to the main looper so that a listener set
// just after loadAd still gets it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public final String placementId;
    public final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.failLater(this, () -> adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
