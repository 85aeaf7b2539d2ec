package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.PlaylistSortColumn;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Applies the sort dialog on confirm: direction, column and grouping are all read from the widgets
 * at once.
 */
class SaveOptionsListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;
    final CheckBox checkBox;
    final Spinner spinner;
    final CheckBox secondCheckBox;

    SaveOptionsListener(CreatePlaylistFragment fragment, CheckBox checkBox, Spinner spinner,
                        CheckBox secondCheckBox){
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.spinner = spinner;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.sortDescending = checkBox.isChecked();
        // The spinner position indexes PlaylistSortColumn.values(), so the spinner entries must follow that order.
        fragment.sortColumn = PlaylistSortColumn.values()[spinner.getSelectedItemPosition()].code;
        fragment.groupByFeed = secondCheckBox.isChecked();
        // Runs after all three fields are set, so the summary reflects the full choice.
        fragment.updateSortText();
    }
}
