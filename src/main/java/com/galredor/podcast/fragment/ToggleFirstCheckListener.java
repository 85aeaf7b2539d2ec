package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Toggles the starred checkbox on click.
 */
class ToggleFirstCheckListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    ToggleFirstCheckListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.starredCheckBox.setChecked(!fragment.starredCheckBox.isChecked());
    }
};
