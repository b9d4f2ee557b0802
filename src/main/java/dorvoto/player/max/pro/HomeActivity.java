/*
 * Runs the main screen: a toolbar, a navigation drawer and a content container whose fragment is
 * swapped as drawer items are picked. Picking position 0, 2 or 4 first tries to show a loaded
 * interstitial ad. If the ad is shown, the choice is kept in drawerPosition and pendingPageType,
 * and the dismissal callback builds the fragment. Otherwise the fragment is built at once. Each
 * path stores currentPage in the global preferences before calling replaceFragment. A banner ad
 * and the interstitial are created in onCreate and released in onDestroy.
 */
package dorvoto.player.max.pro;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dorvoto.player.max.pro.app.SettingsActivity;
import dorvoto.player.max.pro.service.SetupService;

import unnamed.FolderFragment;
import unnamed.FavoriteFragment;
import unnamed.LastViewFragment;
import unnamed.SearchFragment;
import unnamed.VideosAndCategoriesFragment;
import unnamed.PrefKeys;
import unnamed.AppUtils;

public class HomeActivity extends AppCompatActivity implements
		NavigationDrawerCallbacks {

	/**
	 * Found in onCreate through the framework fragment manager. onBackPressed relies on it being
	 * set, so it must not be used before onCreate finishes.
	 */
	private NavigationDrawerFragment drawerFragment;

	// Page selected on menu 0. All Video, 1. Folder, 2. Last Watched, 3.
	// Favorite, 4. Search
	private int currentPage;
	/**
	 * drawerPosition is the last drawer index picked. pendingPageType records which page waits
	 * behind an ad: 1 is All Video (position 0), 2 is Last Watched (position 2), 3 is Search
	 * (position 4).
	 */
	int drawerPosition,pendingPageType;
	private Toolbar toolbar;

	/**
	 * The fragment most recently built for the container; replaceFragment commits whatever this
	 * holds.
	 */
	Fragment currentFragment = null;

	/**
	 * Static and volatile, so other classes and threads can read the latest value without an
	 * instance of this activity.
	 */
	public static volatile boolean isPortraitMode = false;
	private boolean isReady = true;

	public static volatile boolean isSleepMode = false;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Created even when ads are off, so onDestroy can destroy it without a null check;
		// bannerAd stays null in that case.
		interstitialAd = new InterstitialAd(this, AppConfig.ADS_FB_INTER_ID);

		if(AppConfig.live_ads) {

			RelativeLayout adContainer =(RelativeLayout)findViewById(R.id.adViewContainer);
			bannerAd = new AdView(this, AppConfig.ADS_FB_BANNER_ID,
					AdSize.BANNER_HEIGHT_50);
			adContainer.addView(bannerAd);
			bannerAd.loadAd();
			try {
				// The listener is attached before the first loadAd, so a dismissal can always
				// finish the page switch the user asked for.
				interstitialAd.setAdListener(new InterstitialAdListener() {

					@Override
					public void onInterstitialDisplayed(Ad ad) {

						// Interstitial ad displayed callback
					}

					// Example: picking drawer item 2 while an ad is loaded sets drawerPosition 2
					// and pendingPageType 2. After the ad closes, only the second block runs, so
					// LastViewFragment is built and currentPage becomes 2.
					@Override
					public void onInterstitialDismissed(Ad ad) {

						// Interstitial dismissed callback: open the page that was waiting for the ad

						if(pendingPageType==1){
							currentPage = drawerPosition;
							currentFragment = new VideosAndCategoriesFragment();
							toolbar.setTitle("All Video");
							// Starts loading the next interstitial, so a later selection can show
							// one.
							interstitialAd.loadAd();
						}
						if(pendingPageType==2){
							currentPage = drawerPosition;
							currentFragment = new LastViewFragment();
							toolbar.setTitle("Last Watched");
							interstitialAd.loadAd();
						}
						if(pendingPageType==3){
							currentPage = drawerPosition;
							currentFragment = new  SearchFragment();
							toolbar.setTitle("Search");
							interstitialAd.loadAd();
						}
						// Store the current page to the
						// shared preferences
						AppUtils.putGlobalPrefInt(HomeActivity.this,PrefKeys.PREF_LAST_OPSEN_PAGE,
								currentPage);
						Log.i("onClick ", "menu");
						// The deferred switch happens here, because the drawer handler left
						// currentFragment unchanged while the ad was on screen.
						replaceFragment(currentFragment);

						interstitialAd.loadAd();


					}

					@Override
					public void onError(Ad ad,
										AdError error) {

						// Ad error callback
					}

					@Override
					public void onAdLoaded(Ad ad) {

						// Ad loaded callback

					}

					@Override
					public void onAdClicked(Ad ad) {

						// Ad clicked callback
					}

					@Override
					public void onLoggingImpression(Ad ad) {

						// Ad impression logged callback
					}

				});
				// First ad load. An exception from setting the listener or loading is caught and
				// ignored, so the rest of onCreate still runs.
				interstitialAd.loadAd();
			}catch (Exception e){

			}

		}
		// Starts SetupService on every creation of this activity, including recreation.
		startService(new Intent(this, SetupService.class));


		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		// Works only because setSupportActionBar on the line above installed the toolbar as the
		// action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Opening always shows All Video as page 0; the stored last-open page is written here but
		// not read back.
		currentPage = 0;
		currentFragment = new VideosAndCategoriesFragment();
		toolbar.setTitle("All Video");
		replaceFragment(currentFragment);

		// Resize the layout when the soft keyboard shows
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Reads BaseActivity.isSleepMode, not this class's own isSleepMode field.
		if (BaseActivity.isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Hide the framework action bar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}


		// The drawer comes from the framework fragment manager, while page content goes through
		// the support manager in replaceFragment.
		drawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_drawer);
		drawerFragment.setup(R.id.fragment_drawer,
				(DrawerLayout) findViewById(R.id.drawer), toolbar);
		drawerFragment.closeDrawer();

	}

	/**
	 * Positions 1 and 3 switch at once, and positions 0, 2 and 4 may wait behind an ad. Position 5
	 * opens SettingsActivity and leaves currentFragment as it was, so the same fragment is passed
	 * to replaceFragment again.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		drawerPosition = position;
		if (position == 0) {
			pendingPageType = 1;

			if (interstitialAd != null
					&& interstitialAd.isAdLoaded()) {

				interstitialAd.show();
			} else {
				// No ad is ready, so the page is built here and committed at the end of this
				// method.
				currentPage = position;
				currentFragment = new VideosAndCategoriesFragment();
				toolbar.setTitle("All Video");
			}
		}
		else if (position == 1) {
			currentPage = position;
			currentFragment = new FolderFragment();
			toolbar.setTitle("Folder");
		}
		else if (position == 2) {
			pendingPageType = 2;

			if (interstitialAd != null
					&& interstitialAd.isAdLoaded()) {

				interstitialAd.show();
			} else {
				currentPage = position;
				currentFragment = new LastViewFragment();
				toolbar.setTitle("Last Watched");
			}
		}
		else if (position == 3) {
			currentPage = position;
			currentFragment = new FavoriteFragment();
			toolbar.setTitle("Favorite");

		}
		else if (position == 4) {
			pendingPageType = 3;

			if (interstitialAd != null
					&& interstitialAd.isAdLoaded()) {

				interstitialAd.show();
			} else {
				currentPage = position;
				currentFragment = new SearchFragment();
				toolbar.setTitle("Search");
			}

		}
		else if (position == 5) {
			currentPage = position;
			startActivity(new Intent(this, SettingsActivity.class));
		}

		// Store the current page to the shared preferences
		AppUtils.putGlobalPrefInt(HomeActivity.this,PrefKeys.PREF_LAST_OPSEN_PAGE, currentPage);
		Log.i("onClick ", "menu");
		replaceFragment(currentFragment);
	}


	/**
	 * A null fragment is ignored. commitAllowingStateLoss lets the commit go through even after
	 * the activity has saved its state.
	 */
	protected void replaceFragment(Fragment currentFragment) {
		if (currentFragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; it leaves the activity only when the drawer is already
		// closed.
		if (drawerFragment.isDrawerOpen()) {

			drawerFragment.closeDrawer();
		} else {

			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// bannerAd is null when live ads were off in onCreate.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		interstitialAd.destroy();
		super.onDestroy();
	}
}
