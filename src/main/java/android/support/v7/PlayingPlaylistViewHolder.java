/*
 * Holds a playlist row's child views and the adapter that built it, stored on the row's tag.
 */
package android.support.v7;

import android.widget.ImageView;
import android.widget.TextView;

class PlayingPlaylistViewHolder {

	final PlayingPlaylistAdapter adapter;

	TextView titleView;
	TextView feedTitleView;
	TextView durationView;
  ImageView iconView;

	PlayingPlaylistViewHolder(PlayingPlaylistAdapter adapter) {
		this.adapter = adapter;
	}

}
