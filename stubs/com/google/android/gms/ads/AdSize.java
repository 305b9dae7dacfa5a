// Stand-in for AdMob's AdSize (com.google.android.gms.ads): a width and height in dp. The app
// names the standard banner by its short name g.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(320, 50);
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
