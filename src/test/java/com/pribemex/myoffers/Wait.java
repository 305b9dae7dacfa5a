package com.pribemex.myoffers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds, as replies from the request threads arrive. */
public final class Wait {
    /** Waits for the image loader to show a picture from the server, not the empty or error image. */
    public static void untilImageLoaded(ImageView view) {
        until(() -> view.getDrawable() != null);
        int resId = shadowOf(view.getDrawable()).getCreatedFromResId();
        assertTrue("placeholder shown", resId != R.drawable.ic_error && resId != R.drawable.ic_empty);
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
