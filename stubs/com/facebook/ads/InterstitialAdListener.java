// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener; not the real SDK.
package com.facebook.ads;

/**
 * Callbacks of an InterstitialAd.
 */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
