// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd; not the real SDK.
package com.facebook.ads;

/**
 * A native ad; only its media cache flags are used.
 */
public class NativeAd {

    public enum MediaCacheFlag {
        ALL
    }
}
