/*
 * Sums the length column of downloaded feed_item rows on a background thread. On the main thread
 * it then sets the preference's summary to its existing summary followed by the formatted size in
 * parentheses.
 */
package com.galredor.podcast.settings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.galredor.podcast.DbHelper;

class DownloadedSizeTask extends AsyncTask<Void, Void, String> {
    final DeleteAllPreference preference;

    DownloadedSizeTask(DeleteAllPreference preference) {
        this.preference = preference;
    }

    @Override
    protected String doInBackground(Void... params) {
        return computeDownloadedSize(params);
    }

    protected String computeDownloadedSize(Void... params) {
        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            DbHelper feedDbHelper = new DbHelper(preference.getContext());
            database = feedDbHelper.getReadableDatabase();
            // sum() returns a single row, so the first move lands on the total over all rows with
            // downloaded = 1.
            cursor = database.rawQuery("select sum(length) from feed_item where downloaded = 1 ", null);
            cursor.moveToNext();
            long byteCount = cursor.getLong(0);
            // For example, a summary "Delete all" becomes "Delete all (size)", with the byte count
            // formatted for the device locale.
            return preference.getSummary() + " ("
                    + Formatter.formatFileSize(preference.getContext(), byteCount) + ")";
        } finally {
            // The cursor and database are closed even when the query throws.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    protected void onPostExecute(String summary) {
        updateSummary(summary);
    }

    protected void updateSummary(String summary) {
        preference.setSummary(summary);
    }
}
