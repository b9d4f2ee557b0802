/*
 * Holds the label and icon for one drawer row. NavigationDrawerAdapter reads them on each bind, so
 * setter changes show after the row is re-bound.
 */
package dorvoto.player.max.pro;

import android.graphics.drawable.Drawable;

public class NavigationItem {

    private String text;
    private Drawable icon;


    public NavigationItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getDrawable() {
        return icon;
    }

    public void setDrawable(Drawable icon) {
        this.icon = icon;
    }
}
