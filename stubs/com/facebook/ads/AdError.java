// Stand-in for Facebook Audience Network's AdError (com.facebook.ads): why a load failed.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** No ad is served here: a load ends in onError on the main looper, for whichever listener is
     * set by then. */
    static void failLater(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null)
                listener.get().onError(ad, NO_FILL);
        });
    }
}
