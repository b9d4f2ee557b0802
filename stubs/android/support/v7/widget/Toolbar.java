// Stand-in for the Android support library's android.support.v7.widget.Toolbar; not the real library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support Toolbar, here simply the platform one.
 */
public class Toolbar extends android.widget.Toolbar {

    /**
     * Requires API 21, unlike the library's own Toolbar.
     */
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
