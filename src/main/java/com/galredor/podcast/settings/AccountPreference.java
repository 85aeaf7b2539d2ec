package com.galredor.podcast.settings;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galredor.podcast.AccountHelper;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

/**
 * Stores the chosen account name as a persisted string, with "" meaning none chosen.
 */
@SuppressWarnings("UnusedDeclaration")
public class AccountPreference extends Preference implements
		Preference.OnPreferenceClickListener {

	private AccountHelper accountHelper;
	private String accountName;
	private Context context;

	private Prefs settings;
	/**
	 * Must be a support or framework Fragment before launchIntent runs; the framework branch casts
	 * without a check.
	 */
	private ComponentCallbacks hostFragment;

	public AccountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultValue("");
		settings = PodcastApplication.getPreferences(context);
		accountHelper = new AccountHelper(context);
		this.context = context;
		setOnPreferenceClickListener(this);
		Log.i("AccountPreference", "init AccountPreference");
	}

	public void setHostFragment(ComponentCallbacks hostFragment) {
		this.hostFragment = hostFragment;
	}

	/**
	 * The account picker's answer: the chosen name is stored and shown.
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
		persistString(accountName);
		updateSummary(accountName);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}



	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// If nothing is restored, "" is persisted at once, so later reads find a stored value.
		if (restorePersistedValue) {
			accountName = getPersistedString("");
		} else {
			accountName = "";
			persistString(accountName);
		}
		Log.i("AccountPreference", "onSetInitialValue " + restorePersistedValue);
		updateSummary(accountName);
	}

	private void updateSummary(String accountName) {
		// Empty or null shows the prompt to choose an account instead of a blank summary.
		if (TextUtils.isEmpty(accountName)) {
			setSummary(R.string.pref_account_summary_choose_account);
		} else {
			setSummary(accountName);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.i("AccountPreference", "onPreferenceClick");
		launchAccountPicker();
		return true;
	}

	/**
	 * Launch the system account picker in order to choose an account for the
	 * app.
	 */
	private void launchAccountPicker() {
		// The current account from AccountHelper is preselected in the picker.
		Intent accountChooserIntent = AccountManager.newChooseAccountIntent(
				accountHelper.getAccount(), null,
				new String[] { "com.google" } /* accountTypes */,
				true /* alwaysPromptForAccount */, null /* descriptionOverrideText */,
				null /* addAccountAuthTokenType */, null /* addAccountRequiredFeatures */,
				null /* addAccountOptions */);
		try {
			// Request code 0; the host fragment has to treat 0 as this picker's result.
			launchIntent(accountChooserIntent, 0);
		} catch (ActivityNotFoundException e) {
			// The picker activity may be missing; the user gets a toast instead of a crash.
			Toast.makeText(context, R.string.toast_no_google_account,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Use the hostFragment to call startActivityForResult. Need to do this
	 * because Activity.startActivityForResult handles the result if it is
	 * called from the Activity whereas Fragment.onActivityResult only handles
	 * the result if Fragment.startActivityForResult is called.
	 */
	private void launchIntent(Intent intent, int requestCode) {
		if (hostFragment instanceof Fragment) { // when using support library
			((Fragment) hostFragment).startActivityForResult(intent,
					requestCode);
		} else { // using default fragment manager
			((android.app.Fragment) hostFragment).startActivityForResult(
					intent, requestCode);
		}
	}
}
