// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that is never served: a load reports onError with no fill. Only a test's call
 * to setTestFill(true) makes loads fill. Listener calls are posted to the main looper.
 */
public class InterstitialAd implements Ad {

    static boolean testFill;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * For tests: when on, every load of these stand-ins (interstitial and native) fills.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = testFill;
        handler.post(() -> {
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Drops the ad and any listener call not yet delivered.
     */
    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad: it is displayed, then dismissed, and is no longer loaded.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(() -> {
            // onLoggingImpression is never called here, though the SDK calls it for a shown ad.
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
