// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity; not the real library.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * A FragmentActivity whose action bar is a Toolbar from its own layout. The platform action bar is
 * left alone.
 */
public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = new ActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Null before setSupportActionBar; the library may return the theme's bar.
        return supportActionBar;
    }
}
