/*
 * Shows a fixed six-entry list of page names in a RecyclerView and opens or closes the drawer from
 * the toolbar's navigation button. The adapter reports picks back to this fragment, which
 * highlights the row, closes the drawer and forwards the position to its activity. setup has to
 * run before closeDrawer, isDrawerOpen or a pick, since it supplies the DrawerLayout and the
 * drawer view they act on.
 */
package dorvoto.player.max.pro;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * The navigation drawer: a list of HomeActivity's pages. A pick selects the row, closes the drawer
 * and passes the position on to the activity, which is the NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {

    private NavigationDrawerAdapter adapter;
    private DrawerLayout drawerLayout;
    private View drawerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The position passed on is the index in this list, 0 for All Video up to 5 for Settings,
        // so reordering the entries changes what each position means to the activity.
        adapter = new NavigationDrawerAdapter(Arrays.asList(
                new NavigationItem("All Video", null),
                new NavigationItem("Folder", null),
                new NavigationItem("Last Watched", null),
                new NavigationItem("Favorite", null),
                new NavigationItem("Search", null),
                new NavigationItem("Settings", null)));
        adapter.setNavigationDrawerCallbacks(this);
        list.setAdapter(adapter);
        return list;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // The drawer view is found in the activity by fragmentId, and DrawerLayout opens and
        // closes that view.
        drawerView = getActivity().findViewById(fragmentId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    NavigationDrawerFragment.this.drawerLayout.openDrawer(drawerView);
                }
            }
        });
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        adapter.selectPosition(position);
        // The activity has to implement NavigationDrawerCallbacks, or this cast throws
        // ClassCastException.
        closeDrawer();
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }
}
