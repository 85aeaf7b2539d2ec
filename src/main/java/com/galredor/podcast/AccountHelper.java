package com.galredor.podcast;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the Google account chosen for sync (setting "sync_account") among the accounts on the
 * device.
 */
public class AccountHelper {

    private final Context context;

    public AccountHelper(Context context) {
        this.context = context;
    }

    /**
     * The chosen account, or null when none is chosen or it is no longer on the device.
     */
    public Account getAccount() {
        String accountName = PodcastApplication.getPreferences(context).getString("sync_account", null);
        // A setting that is null or empty means no account is chosen.
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        // Only "com.google" accounts are searched, and names must match exactly, including case.
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }
}
