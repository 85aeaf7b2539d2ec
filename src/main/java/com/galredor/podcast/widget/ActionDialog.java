/*
 * Gates a Runnable behind connectivity checks: with no network it shows a toast, on a non-Wi-Fi
 * connection with the warning preference on it shows an OK/Cancel dialog, and otherwise it runs
 * the action at once. The preference is read only in the constructor, so an existing instance does
 * not see later changes.
 */
package com.galredor.podcast.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

public class ActionDialog {

    Context context;
    private boolean warnOnMobileData;
    Runnable action;

    public ActionDialog(Context context, Runnable action) {
        this.context = context;
        this.action = action;
        // The "mobile_data_warning" preference defaults to true, so the mobile-data dialog appears
        // unless the user has turned it off.
        this.warnOnMobileData = PodcastApplication.getPreferences(context).getBoolean(
                "mobile_data_warning", true);
    }

    public void confirm() {
        runIfAllowed(false);
    }

    public void runIfAllowed(boolean forceStreaming) {
        // forceStreaming skips every check, including the no-connection toast.
        if (forceStreaming) {
            action.run();
        } else {
            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.toast_no_connection,
                        Toast.LENGTH_LONG).show();
            } else if (warnOnMobileData && !AppUtils.isOnWifi(context)) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(
                        R.layout.dialog_mobile_data_confirm, null);
                // Cancel dismisses the dialog without running the action; OK is handled by a
                // listener given this instance and the inflated view.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setView(view)

                        .setPositiveButton(android.R.string.ok,
                                new ConfirmClickListener(this, view))
                        .setNegativeButton(android.R.string.cancel,
                                new DismissClickListener(this)).create();
                dialog.show();
            } else {
                action.run();
            }
        }
    }

}
