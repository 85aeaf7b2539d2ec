package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Toggles the starred checkbox on click.
 */
class ToggleStarredCheckListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    ToggleStarredCheckListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Inverts the current state on each click; it is the same box that EditPlaylistFragment
        // sets from the loaded feed_item_starred column.
        fragment.starredCheckBox.setChecked(!fragment.starredCheckBox.isChecked());
    }
}
