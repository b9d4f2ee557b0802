// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdView; not the real SDK.
package com.facebook.ads;

/**
 * A native ad's view; only its layout types are used.
 */
public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }
}
