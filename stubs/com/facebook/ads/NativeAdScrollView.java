// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdScrollView; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The scrolling row of a manager's native ads; an empty view here.
 */
public class NativeAdScrollView extends View {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
