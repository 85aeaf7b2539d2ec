package com.galredor.podcast.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a listed account makes it the sync account again.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountActivity activity;

    AccountItemClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items must be account name strings, or the cast fails. The name is stored before
        // the task reads it.
        activity.selectedAccountName = (String) parent.getItemAtPosition(position);
        activity.runSyncTask();
    }
}
