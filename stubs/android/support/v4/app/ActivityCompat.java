// Stand-in for the Android support library's android.support.v4.app.ActivityCompat; not the real library.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permission calls, passed straight to the platform.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 here; the library also serves older platforms.
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
