// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction; not the real library.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of fragment adds and replaces that commit runs at once, in order.
 */
public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.add(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    public int commit() {
        // A second commit runs the operations again; the library throws IllegalStateException.
        manager.execute(ops);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
