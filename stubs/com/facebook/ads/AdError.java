// Stand-in for Facebook Audience Network's com.facebook.ads.AdError; not the real SDK.
package com.facebook.ads;

/**
 * Why a load failed; this stand-in only ever reports that no ad was available.
 */
public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    /**
     * No error code is kept, unlike the SDK's AdError.
     */
    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
