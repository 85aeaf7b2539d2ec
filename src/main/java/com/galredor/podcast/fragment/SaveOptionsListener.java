/*
 * Applies the sort dialog's controls to the fragment when its button is pressed. The descending
 * flag, the sort column code and the group-by-feed flag are copied into the fragment's fields, and
 * updateSortText then refreshes the summary.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.PlaylistSortColumn;
import android.widget.CheckBox;
import android.widget.Spinner;

class SaveOptionsListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;
    /**
     * The three views are read only on click, so the fragment gets their state at the moment the
     * button is pressed, not as they change.
     */
    final CheckBox descendingCheckBox;
    final Spinner columnSpinner;
    final CheckBox groupByFeedCheckBox;

    SaveOptionsListener(CreatePlaylistFragment fragment, CheckBox descendingCheckBox, Spinner columnSpinner,
                        CheckBox groupByFeedCheckBox){
        this.fragment = fragment;
        this.descendingCheckBox = descendingCheckBox;
        this.columnSpinner = columnSpinner;
        this.groupByFeedCheckBox = groupByFeedCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Copying happens after dismiss, so the fields change only when the button is pressed;
        // cancelling the dialog leaves them untouched.
        fragment.sortDescending = descendingCheckBox.isChecked();
        // The spinner position indexes PlaylistSortColumn.values(), so the spinner entries must follow that order.
        fragment.sortColumn = PlaylistSortColumn.values()[columnSpinner.getSelectedItemPosition()].code;
        fragment.groupByFeed = groupByFeedCheckBox.isChecked();
        fragment.updateSortText();
    }
}
