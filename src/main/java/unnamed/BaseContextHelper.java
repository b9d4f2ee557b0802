package unnamed;

import android.app.Application;

/**
 * MyApp's multidex hook. These SDKs load every dex file themselves, so there is nothing to install.
 */
public class BaseContextHelper {
    /**
     * Calling it has no effect.
     */
    public static void install(Application application) {
    }
}
