/*
 * Adds item click handling to a RecyclerView: every child view gets one shared click listener when
 * it is attached to the window and loses it when detached. That listener gets the clicked view's
 * holder from the RecyclerView and passes its adapter position to the OnItemClickListener, if one
 * is set. addTo is the entry point, and setOnItemClickListener returns this for chaining.
 */
package dorvoto.player.max.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports clicks on the item views of a RecyclerView, with the adapter position of the clicked item.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the adapter has
                // changed and layout has not caught up, and that value is passed on unchanged.
                onItemClickListener.onItemClicked(recyclerView, recyclerView.getChildViewHolder(v).getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
