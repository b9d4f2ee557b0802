/*
 * Base activity for the player's screens. Process-wide static flags, read once in onCreate, lock
 * portrait, keep the screen on and hide the action bar for every subclass, and showFragment swaps
 * a fragment into R.id.container.
 */
package dorvoto.player.max.pro;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

    /**
     * Static and volatile so one setting is seen by every activity and thread; a change only
     * affects activities created after it.
     */
    public static volatile boolean isPortraitMode,isSleepMode,isSwitchNextVideo,isBUiltInVideoViewer;
    public static volatile int sLayout;
    public static volatile int sSortOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (isPortraitMode){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isSleepMode){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ActionBar actionbar = getActionBar();
        if (actionbar != null){
            actionbar.hide();
        }
    }

    protected void showFragment(Fragment fragment){
        if (fragment != null){
            // A null fragment is ignored; commit is asynchronous, so the new fragment attaches on
            // a later pass of the main thread.
            getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commit();
        }
    }

}
