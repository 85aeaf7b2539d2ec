package com.galredor.podcast.activity;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastApplication;

/**
 * Saves the chosen account under "sync_account" and turns on syncing of the app's provider for
 * it. There is no sync server; the framework only records the request.
 */
class AccountSyncTask extends AsyncTask<Void, Void, Void> {
    final AccountActivity activity;

    AccountSyncTask(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Read on the background thread. With no name chosen, nothing is changed.
        String accountName = activity.selectedAccountName;
        if (accountName != null) {
            // apply() writes the setting asynchronously.
            PodcastApplication.getPreferences(activity).edit().putString("sync_account", accountName).apply();
            Account account = new Account(accountName, "com.google");
            // The account is marked syncable before automatic sync is switched on.
            ContentResolver.setIsSyncable(account, "com.galredor.podcast.provider", 1);
            ContentResolver.setSyncAutomatically(account, "com.galredor.podcast.provider", true);
        }
        return null;
    }
}
