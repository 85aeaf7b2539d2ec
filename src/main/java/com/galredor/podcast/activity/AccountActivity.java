/*
 * Lets the user pick the Google account used for syncing and then starts a sync. onCreate lists
 * the stored "sync_account" name, if there is one, and opens the system account chooser straight
 * away. The chooser's answer arrives in onActivityResult, which passes a non-empty name to
 * saveSelectedAccount. That method switches off automatic sync for the previously stored account,
 * keeps the new name in selectedAccountName, adds it to the list and launches an AccountSyncTask.
 */
package com.galredor.podcast.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountActivity extends BaseActivity {

    private static final String TAG = "AccountActivity";
    private static final int CHOOSE_ACCOUNT = 0;
    private static final int REQUEST_CHECK_SERVICES = 1;

    private ArrayAdapter accountAdapter; //user accounts
    private AccountManager accountManager; //android Accountmanager to get or set user account

    Prefs settings;
    /**
     * Holds the last name picked in this activity; it stays null until the chooser returns a
     * non-empty name.
     */
    String selectedAccountName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated from the
        // layout.
        setTheme(ThemeUtils.getThemeResource(ThemeUtils.CHILD_STYLE));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        settings = PodcastApplication.getPreferences(this);
        accountManager = AccountManager.get(this);

        String accountName = settings.getString("sync_account", null);
        // The list starts with at most one entry: the stored name, or nothing when no account was
        // saved.
        String[] accountNames = accountName != null ? new String[]{accountName} : new String[] {};

        ListView accountList = ((ListView) findViewById(R.id.listView));
        accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(accountNames)));
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AccountItemClickListener(this));
        startAccountChooser();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the account chooser so the user can pick the account used for syncing.
     */
    private void startAccountChooser() {
        // The stored account is preselected in the chooser only while it still exists among the
        // device's Google accounts. Because alwaysPromptForAccount is true, the chooser is shown
        // even when just one account exists.
        String accountName = settings.getString("sync_account", null);
        Account account = findAccountByName(accountName);
        Intent accountChooserIntent =
                AccountManager.newChooseAccountIntent(account, null,
                        new String[]{"com.google"} /* accountTypes */,
                        true /* alwaysPromptForAccount */,
                        null /* descriptionOverrideText */,
                        null /* addAccountAuthTokenType */,
                        null /* addAccountRequiredFeatures */,
                        null /* addAccountOptions */);
        startActivityForResult(accountChooserIntent, CHOOSE_ACCOUNT);
    }

    /**
     * Searches the device's "com.google" accounts one by one for an exact, case-sensitive name
     * match. It returns null for a null name or when no account matches.
     */
    private Account findAccountByName(String accountName){
        if (accountName != null) {
            Account[] accounts = accountManager.getAccountsByType("com.google");
            for (int i = 0; i < accounts.length; i++) {
                if (accountName.equals(accounts[i].name)) {
                    return accounts[i];
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_ACCOUNT) {
            // When there is no result data nothing is saved, and a null or empty name is ignored
            // as well.
            if (data != null) {
                Log.i(TAG, "SELECTED ACCOUNT WITH EXTRA: " + data.getStringExtra("authAccount"));
                String chosenName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                Log.i(TAG, "Selected mAccount: " + chosenName);
                if (chosenName != null && chosenName.length() > 0) {
                    saveSelectedAccount(chosenName);
                }
            }
            else{
                Log.i(TAG, "CHOSE_ACCOUNT no data");
            }
        } else if (requestCode == REQUEST_CHECK_SERVICES) {
            if (resultCode == RESULT_OK) {
                runSyncTask();
            }
        }
    }

    private void saveSelectedAccount(String accountName) {
        // This reads the previously stored name, not the new one, so automatic sync is switched
        // off for the account being replaced; here the new name is kept only in
        // selectedAccountName.
        Account currentAccount = findAccountByName(settings.getString("sync_account", null));
        if (currentAccount != null) {
            ContentResolver.setSyncAutomatically(currentAccount, "com.galredor.podcast.provider", false);
        }
        selectedAccountName = accountName;
        // ArrayAdapter.add appends, so choosing the same name twice shows it twice.
        accountAdapter.add(selectedAccountName);
        accountAdapter.notifyDataSetChanged();
        runSyncTask();
    }

    void runSyncTask() {
        new AccountSyncTask(this).execute();
    }

}
