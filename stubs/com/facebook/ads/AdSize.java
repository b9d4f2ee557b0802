// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize; not the real SDK.
package com.facebook.ads;

/**
 * The size of a banner.
 */
public class AdSize {

    /**
     * Holds no height, unlike the SDK.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
