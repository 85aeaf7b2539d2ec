/*
 * Covers picking a sync account from two places. Through AccountActivity, the chosen name is
 * stored, automatic sync is turned on for the provider's authority, the name is listed, and the
 * developer settings' sync row then starts one manual sync. Through the settings screen, the
 * picker result sets the preference's summary and stored value. Both hand back a chooser result
 * that carries only the account name.
 */
package com.galredor.podcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private final Account account = new Account("reader@example.com", "com.google");
    private final Prefs prefs = PodcastApplication.getPreferences(RuntimeEnvironment.getApplication());

    /**
     * Only the account name goes into the result; no account type extra is set.
     */
    private static Intent chosen(Account account) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
    }

    @Test
    public void choosingAnAccountStoresItAndTheSyncRequestNamesIt() throws Exception {
        // The account is registered with the shadow AccountManager so it exists on the device the
        // activity sees.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // AccountActivity starts the chooser for a result during setup, so the request is already
        // recorded.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, chosen(account));
        // Waits, because automatic sync is turned on only after the result has been handled,
        // possibly off the main thread.
        Waits.until(() -> ContentResolver.getSyncAutomatically(account, "com.galredor.podcast.provider"));
        assertEquals(account.name, prefs.getString("sync_account", null));
        assertEquals(account.name, ((ListView) activity.findViewById(com.galredor.podcast.R.id.listView)).getItemAtPosition(0));

        // The developer settings' sync row.
        DevSettingsActivity dev = Robolectric.buildActivity(DevSettingsActivity.class).setup().get();
        // The developer settings fragment sits in the activity's content view; its action_sync
        // preference carries the Intent that starts SyncActivity.
        Intent request = ((PreferenceFragment) dev.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("action_sync").getIntent();
        final SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, request).setup().get();
        // SyncActivity finishes on its own once it has requested the sync.
        Waits.until(sync::isFinishing);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.galredor.podcast.provider");
        // Exactly one sync request, flagged manual, must have reached the resolver for this
        // account and authority.
        assertEquals(1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    @Test
    public void theSettingsAccountEntryOpensThePickerAndShowsTheChosenAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference entry = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("sync_account");
        // The click listener is called directly, as a tap on the entry would do.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, chosen(account));
        assertEquals(account.name, entry.getSummary());
        assertEquals(account.name, prefs.getString("sync_account", null));
    }
}
