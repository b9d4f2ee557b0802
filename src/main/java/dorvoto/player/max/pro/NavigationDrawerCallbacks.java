/*
 * Lets the drawer adapter report the index of the row that was clicked.
 */
package dorvoto.player.max.pro;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
