// Stand-in for the Google AdMob SDK's ad size: an ad service is not rebuilt here.
package com.google.ads;

public class AdSize {

    /**
     * Holds no dimensions, unlike the SDK's 320x50 banner size.
     */
    public static final AdSize BANNER = new AdSize();
}
