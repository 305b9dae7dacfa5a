// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): what every ad object is.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
