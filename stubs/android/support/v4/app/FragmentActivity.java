// Stand-in for the Android support library's android.support.v4.app.FragmentActivity; not the real library.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * An activity that hosts support fragments: it passes its resume, pause and destroy on to them and
 * hands them the results of the activities they started.
 */
public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final HashMap<Integer, Fragment> resultFragments = new HashMap<>();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Any int is kept; the library throws IllegalArgumentException above the lower 16 bits.
        resultFragments.put(requestCode, fragment);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = resultFragments.remove(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.resume();
    }

    @Override
    protected void onPause() {
        fragmentManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroy();
        super.onDestroy();
    }
}
