// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads). No ad is ever served here:
// each load ends in onError, posted to the main looper; isAdLoaded stays false, so there is no
// title or call to action to give.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    public final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag cacheFlag) {
        AdError.failLater(this, () -> adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
