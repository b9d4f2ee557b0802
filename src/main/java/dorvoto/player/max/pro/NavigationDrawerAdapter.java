/*
 * Shows NavigationItem text and icons as drawer rows. It highlights both the selected row and the
 * row under a finger, and reports row clicks to an optional NavigationDrawerCallbacks. Touch
 * events update pressedPosition and re-bind the old and new rows; selectPosition does the same for
 * the selection. onBindViewHolder then picks the grey or clear background from those two fields.
 */
package dorvoto.player.max.pro;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder> {

    private List<NavigationItem> items;
    private NavigationDrawerCallbacks callbacks;
    /**
     * Defaults to 0, so the first row shows as selected until selectPosition is called.
     */
    private int selectedPosition;
    /**
     * -1 means no row is pressed, the same value as RecyclerView.NO_POSITION.
     */
    private int pressedPosition = -1;

    public NavigationDrawerAdapter(List<NavigationItem> items) {
        this.items = items;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return callbacks;
    }

    public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final DrawerViewHolder holder = new DrawerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_row, viewGroup, false));
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN, UP and CANCEL return false, so the view still gets the events and the
                // click listener below still fires. Any other action type is consumed by returning
                // true.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        updatePressedPosition(holder.getAdapterPosition());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        updatePressedPosition(RecyclerView.NO_POSITION);
                        break;
                    case MotionEvent.ACTION_UP:
                        updatePressedPosition(RecyclerView.NO_POSITION);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read at click time, so the reported index stays correct
                // after items move. Without callbacks, clicks do nothing.
                if (callbacks != null) callbacks.onNavigationDrawerItemSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder drawerViewHolder, int pos) {
        drawerViewHolder.textView.setText(items.get(pos).getText());
        drawerViewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(items.get(pos).getDrawable(), null, null, null);

        // The pressed highlight and the selected highlight use the same colour, so a row stays
        // grey if either one applies.
        if (selectedPosition == pos || pressedPosition == pos) {
            drawerViewHolder.itemView.setBackgroundColor(drawerViewHolder.itemView.getContext().getResources().getColor(R.color.selected_gray));
        } else {
            drawerViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    private void updatePressedPosition(int position) {
        int oldPos = pressedPosition;
        pressedPosition = position;
        // Negative positions are skipped, so clearing to NO_POSITION refreshes only the row that
        // was pressed before.
        if (oldPos >= 0) notifyItemChanged(oldPos);
        if (position >= 0) notifyItemChanged(position);
    }

    public void selectPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are re-bound, so the grey background moves from one to the
        // other.
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items != null ? items.size() : 0;
    }

    public static class DrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
