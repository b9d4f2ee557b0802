// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a set of native ads; none is served, so a load reports onAdError with no fill unless a
 * test turned on InterstitialAd.setTestFill. The listener call is posted to the main looper.
 */
public class NativeAdsManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        final boolean fill = InterstitialAd.testFill;
        handler.post(() -> {
            if (fill) {
                // No ads are held to hand out, unlike the SDK.
                listener.onAdsLoaded();
            } else {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
