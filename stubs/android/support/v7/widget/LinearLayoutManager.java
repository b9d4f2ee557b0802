// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager; not the real library.
package android.support.v7.widget;

import android.content.Context;

/**
 * Puts a RecyclerView's items in one row (HORIZONTAL) or one column (VERTICAL).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, unlike the library.
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
