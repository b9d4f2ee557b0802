// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager; not the real library.
package android.support.v7.widget;

import android.content.Context;

/**
 * Puts a RecyclerView's items spanCount to a row (VERTICAL) or to a column (HORIZONTAL).
 */
public class GridLayoutManager extends LinearLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unchecked here; the library throws below 1.
        this.spanCount = spanCount;
    }
}
