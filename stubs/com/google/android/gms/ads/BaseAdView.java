// Stand-in for the common part of AdMob's banner views (com.google.android.gms.ads): a plain View.
// No ad is ever served here: each load ends in onAdFailedToLoad, posted to the main looper so that
// a listener set just after loadAd still gets it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {
    AdSize adSize;
    String adUnitId;
    AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Takes the room of its ad size, as a banner does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null)
            setMeasuredDimension(0, 0);
        else
            setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(() -> adListener);
    }
}
