// Stand-in for the OneSignal push SDK's com.onesignal.OneSignal; not the real SDK. It does nothing.
package com.onesignal;

import android.content.Context;

/**
 * Push service entry point; registers nothing.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void syncHashedEmail(String email) {
    }

    public static class Builder {

        public void init() {
        }
    }
}
