// Stand-in for Facebook Audience Network's com.facebook.ads.AdView; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner view that stays empty: no banner is served.
 */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // Empty, it takes no room; a plain View would fill what its parent leaves.
        setVisibility(GONE);
    }

    /**
     * Loads nothing; the SDK fetches a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
