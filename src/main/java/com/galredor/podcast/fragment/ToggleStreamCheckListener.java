/*
 * Click handler that inverts the fragment's stream checkbox, the box that EditPlaylistFragment
 * fills from the loaded stream column.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ToggleStreamCheckListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    ToggleStreamCheckListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.streamCheckBox.setChecked(!fragment.streamCheckBox.isChecked());
    }
}
