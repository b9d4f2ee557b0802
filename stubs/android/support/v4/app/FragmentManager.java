// Stand-in for the Android support library's android.support.v4.app.FragmentManager; not the real library.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a FragmentActivity's added fragments and moves them through their lifecycle. Transactions
 * run at once, and callbacks are run over copies of the list because they may commit more.
 */
public class FragmentManager {

    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean resumed;
    private boolean executing;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int containerId) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == containerId) {
                return added.get(i);
            }
        }
        return null;
    }

    /**
     * Runs a transaction's operations now. One committed from a callback of a running transaction,
     * such as onCreateView filling the view being made, runs right after that transaction.
     */
    void execute(List<Runnable> ops) {
        pending.addAll(ops);
        if (executing) {
            return;
        }
        executing = true;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        executing = false;
    }

    void add(int containerId, Fragment fragment) {
        // Adding a fragment that is already added is skipped without error here, while the support
        // library throws IllegalStateException for it.
        if (added.contains(fragment)) {
            return;
        }
        added.add(fragment);
        fragment.activity = activity;
        fragment.containerId = containerId;
        fragment.onCreate(null);
        // If the activity has no view with containerId, container is null and addView fails with
        // NullPointerException, where the support library throws IllegalArgumentException for a
        // missing container view.
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
            fragment.onViewCreated(fragment.view, null);
        }
        fragment.onActivityCreated(null);
        if (resumed) {
            fragment.resumed = true;
            fragment.onResume();
        }
    }

    void replace(int containerId, Fragment fragment) {
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId == containerId && old != fragment) {
                remove(old);
            }
        }
        add(containerId, fragment);
    }

    private void remove(Fragment fragment) {
        if (!added.remove(fragment)) {
            return;
        }
        pause(fragment);
        fragment.onDestroyView();
        if (fragment.view != null) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
            fragment.view = null;
        }
        fragment.onDestroy();
        fragment.activity = null;
    }

    private void pause(Fragment fragment) {
        if (fragment.resumed) {
            fragment.resumed = false;
            fragment.onPause();
        }
    }

    void resume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(added)) {
            if (!fragment.resumed && added.contains(fragment)) {
                fragment.resumed = true;
                fragment.onResume();
            }
        }
    }

    void pause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(added)) {
            pause(fragment);
        }
    }

    void destroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            remove(fragment);
        }
    }
}
