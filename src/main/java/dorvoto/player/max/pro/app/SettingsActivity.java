/*
 * Shows the preferences from the settings XML inside a fragment and keeps BaseActivity's static
 * flags in step with what the user changes, so other screens see new values without rereading
 * storage. Changes that can't take effect in place set the activity's restartNeeded flag from the
 * fragment's listeners. That flag survives recreation through the saved state and is acted on in
 * onDestroy.
 */
package dorvoto.player.max.pro.app;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.TextView;

import dorvoto.player.max.pro.AppConfig;
import dorvoto.player.max.pro.BaseActivity;
import dorvoto.player.max.pro.R;

import unnamed.AppUtils;

/**
 * Preference screen whose listeners copy changes into the static BaseActivity flags. Layout,
 * sleep-mode and portrait changes restart the app when the user leaves this activity.
 */
public class SettingsActivity extends PreferenceActivity {
	/**
	 * Only ever set to true by the listeners. Once a layout, sleep or portrait change has been
	 * seen, it stays set even if the user later switches the value back.
	 */
	private boolean restartNeeded = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Styling happens before super.onCreate. Any failure here, such as the title view not
			// being found and textView being null, is swallowed, so the screen still opens with
			// the default bar.
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				final TextView textView = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
				actionBar.setBackgroundDrawable(new ColorDrawable(0xF2F2F2));
				textView.setTextColor(0xFF000000);
			} catch (Exception ignored) {
			}
		}
		super.onCreate(savedInstanceState);
		// A screen recreated after a configuration change still restarts the app when left.
		restartNeeded = savedInstanceState != null && savedInstanceState.getBoolean("restartNeeded");
		// replace, rather than add, leaves a single fresh fragment in the content container each
		// time onCreate runs, so a recreated activity does not stack a second copy over one the
		// framework restored.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("restartNeeded", restartNeeded);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // isChangingConfigurations excludes destruction caused by rotation and similar changes, so
        // the restart happens only when the user actually leaves the screen.
        if(restartNeeded && !isChangingConfigurations()){
            AppUtils.restartApplication(this);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			// Finishing leads to onDestroy, which performs any pending restart.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class SettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
			final String[] layoutEntries = getResources().getStringArray(R.array.entries_layout);
			final ListPreference layoutPreference = (ListPreference) findPreference("layout");
			// The stored value is used as an index into entries_layout, so values must be numeric
			// strings from 0 up to the array length minus one; for a value of "1" the summary
			// becomes the second entry.
			layoutPreference.setSummary(layoutEntries[Integer.valueOf(layoutPreference.getValue())]);
			layoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					// Unlike the checkbox listeners, this one marks a restart without comparing
					// against the current layout. Returning true lets the preference save the new
					// value.
					final Integer layoutIndex = Integer.valueOf(newValue.toString());
					((SettingsActivity) getActivity()).restartNeeded = true;
					BaseActivity.sLayout = layoutIndex;
					layoutPreference.setSummary(layoutEntries[layoutIndex]);
					return true;
				}
			});

			final CheckBoxPreference sleepModePreference = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleepModePreference.setOnPreferenceChangeListener(new SleepModeChangeListener());

            final CheckBoxPreference switchNextVideoPreference = (CheckBoxPreference) findPreference("switch_to_next_video");
            switchNextVideoPreference.setOnPreferenceChangeListener(new SwitchNextVideoChangeListener());

			final CheckBoxPreference portraitModePreference = (CheckBoxPreference) findPreference("portrait_mode_off");
			portraitModePreference.setOnPreferenceChangeListener(new PortraitModeChangeListener());

			final Preference sharePreference = findPreference("share_app");
			sharePreference.setOnPreferenceClickListener(new ShareAppClickListener());

			final Preference ratePreference = findPreference("rate_app");
			ratePreference.setOnPreferenceClickListener(new RateAppClickListener());

			final Preference morePreference = findPreference("more_app");
			morePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					// Opens whatever address AppConfig.app_link holds in an app that can view it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.app_link)));
					return false;
				}
			});
		}

		class PortraitModeChangeListener implements Preference.OnPreferenceChangeListener {
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				final Boolean value = (Boolean) newValue;
				// Comparing with the static flag means a change that matches the value loaded at
				// startup does not mark a restart. Turning the setting on and then off again still
				// leaves restartNeeded true.
				if (BaseActivity.isPortraitMode != value) {
                    ((SettingsActivity) getActivity()).restartNeeded = true;
				}
				BaseActivity.isPortraitMode = value;
				return true;
			}
		}



		class SleepModeChangeListener implements Preference.OnPreferenceChangeListener {
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				final Boolean value = (Boolean) newValue;
				if (BaseActivity.isSleepMode != value) {
					((SettingsActivity) getActivity()).restartNeeded = true;
				}
				BaseActivity.isSleepMode = value;
				return true;
			}
		}

		class SwitchNextVideoChangeListener implements Preference.OnPreferenceChangeListener {
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				// Only the static flag is updated; this setting never marks a restart.
				BaseActivity.isSwitchNextVideo = (Boolean) newValue;
				return true;
			}
		}

		class RateAppClickListener implements Preference.OnPreferenceClickListener {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Opens the store details page for this app's package name. Returning false leaves
				// the click unconsumed, so the preference's default click handling still runs.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getActivity().getApplicationContext().getPackageName())));
				return false;
			}
		}

		class ShareAppClickListener implements Preference.OnPreferenceClickListener {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Builds a plain-text share intent whose body is the same store link, and wraps it
				// in a chooser so the user picks the target app.
				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getApplicationContext().getPackageName());
				startActivity(Intent.createChooser(intent, getString(R.string.settings_share_app)));
				return false;
			}
		}
	} // SettingsFragment class
}
