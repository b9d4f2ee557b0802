// Stand-in for the Android support library's android.support.v7.widget.RecyclerView; not the real library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that shows one bound ViewHolder for every item of its adapter, laid out at once in a row,
 * a column or a grid by its layout manager. Views are not recycled and the list does not scroll.
 */
public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private List<ViewHolder> holders = new ArrayList<>();
    private final List<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    /** Items are laid out once and never scroll, so the size hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Layout runs only when the adapter or layout manager changes, so there is nothing to freeze. */
    public void setLayoutFrozen(boolean frozen) {
    }

    /**
     * Returns null for a view it does not hold; the library throws IllegalArgumentException.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        // Existing items are reported at once; the library only reports later attaches.
        attachListeners.add(listener);
        for (ViewHolder holder : holders) {
            listener.onChildViewAttachedToWindow(holder.itemView);
        }
    }

    private void rebuild() {
        List<ViewHolder> old = holders;
        holders = new ArrayList<>();
        removeAllViews();
        for (ViewHolder holder : old) {
            holder.position = NO_POSITION;
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                listener.onChildViewDetachedFromWindow(holder.itemView);
            }
        }
        if (adapter == null || layoutManager == null) {
            return;
        }
        // Any other layout manager throws ClassCastException here; the library accepts any.
        int orientation = ((LinearLayoutManager) layoutManager).orientation;
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 0;
        setOrientation(orientation);
        LinearLayout line = null;
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holders.add(holder);
            bind(holder, position);
            if (span == 0) {
                addView(holder.itemView);
            } else {
                if (position % span == 0) {
                    line = new LinearLayout(getContext());
                    line.setOrientation(orientation == VERTICAL ? HORIZONTAL : VERTICAL);
                    line.setWeightSum(span);
                    addView(line, orientation == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
                // Grid item views sit in inner rows or columns, not directly in the list as in the
                // library.
                line.addView(holder.itemView, orientation == VERTICAL ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            }
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                listener.onChildViewAttachedToWindow(holder.itemView);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    private void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            bind(holders.get(position), position);
        }
    }

    /**
     * Told as item views are added to and removed from the list.
     */
    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    /**
     * Makes and binds the ViewHolders of the list's items.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }
    }

    /**
     * The view of one item and the position it is bound to.
     */
    public abstract static class ViewHolder {

        public final View itemView;
        private int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /**
     * Decides how the list arranges its items.
     */
    public abstract static class LayoutManager {
    }
}
