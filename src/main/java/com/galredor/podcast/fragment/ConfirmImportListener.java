/*
 * Confirm button of the OPML import screen. It stamps the current time and starts SaveOutlineTask
 * with the checked outlines and the fragment's progress dialog.
 */
package com.galredor.podcast.fragment;

import android.text.format.Time;
import android.util.Log;
import android.view.View;

class ConfirmImportListener implements View.OnClickListener {
    final OpmlImportFragment fragment;

    ConfirmImportListener(OpmlImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.i(OpmlImportFragment.TAG, "button confirm");
        Time time = new Time();
        time.setToNow();
        // 保存事务操作
        new SaveOutlineTask(fragment.checkedItems, time, fragment.getActivity(), fragment.progressDialog).execute();
    }
}
