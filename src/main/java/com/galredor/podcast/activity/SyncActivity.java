/*
 * Starts a SyncTask as soon as the activity is created. requestSync asks Android to sync the app's
 * content provider for the Google account stored under "sync_account".
 */
package com.galredor.podcast.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;

public class SyncActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("SyncActivity", "onCreate");
        super.onCreate(savedInstanceState);
        new SyncTask(this).execute();
    }

    /**
     * Asks a sync for the account chosen for syncing ("sync_account").
     */
    final void requestSync() {
        String accountName = PodcastApplication.getPreferences(this).getString("sync_account", null);
        if (accountName != null) {
            Log.i("SyncActivity", "request sync start");
            Bundle settingsBundle = new Bundle();
            // MANUAL makes the sync framework ignore the user's auto-sync settings and backoff,
            // and EXPEDITED puts the request ahead of queued syncs.
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            // Only the first account whose name matches exactly is synced. With no match, or with
            // no stored name, nothing is requested and only a log line is written.
            for (int i = 0; i < accounts.length; i++) {
                if (accountName.equals(accounts[i].name)) {
                    ContentResolver.requestSync(accounts[i], "com.galredor.podcast.provider", settingsBundle);
                    Log.i("SyncActivity", "request sync finish");
                    return;
                }
            }
            Log.i("SyncActivity", "no match account");
            return;
        } else {
            Log.i("SyncActivity", "onperformsync: account is null");
        }
    }

}
