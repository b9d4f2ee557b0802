// Stand-in for Facebook Audience Network's com.facebook.ads.Ad; not the real SDK.
package com.facebook.ads;

/**
 * An ad, as the listeners receive it.
 */
public interface Ad {
}
