// Stand-in for the Android support library's android.support.v7.app.ActionBar; not the real library.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

/**
 * The action bar of an AppCompatActivity, drawn by its Toolbar.
 */
public class ActionBar {

    private final Toolbar toolbar;

    ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (showHomeAsUp) {
            // Uses a platform menu icon, not the library's up arrow.
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }
}
