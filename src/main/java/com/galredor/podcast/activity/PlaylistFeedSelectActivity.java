/*
 * Lets the user choose which feeds a playlist draws from and returns the choice to its caller as a
 * result. The incoming "playlist_id", "all_feed" and "selected_feed_id" extras set up the
 * selection fragment. The fragment reports back through onSelectionDone, which packs "all_feed"
 * and "selected_feed_id" into a RESULT_OK intent and finishes.
 */
package com.galredor.podcast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.galredor.podcast.fragment.FeedSelectListener;
import com.galredor.podcast.fragment.PlaylistFeedSelectFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class PlaylistFeedSelectActivity extends ThemedActivity 
	implements FeedSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int playlistId = getIntent().getIntExtra("playlist_id", 0);
        int allFeedState = getIntent().getIntExtra("all_feed", -1);
        ArrayList<Integer> listSelected;
		listSelected =  getIntent()
				.getIntegerArrayListExtra("selected_feed_id");
        PlaylistFeedSelectFragment playlistFeedSelectFragment;
        // A playlist id of 0, which is also the default, means there is no existing playlist, so
        // the factory without an id is used.
        if (playlistId != 0) {
        	playlistFeedSelectFragment =
        			PlaylistFeedSelectFragment.newInstance(playlistId,
        					allFeedState, listSelected);
        } else {
        	playlistFeedSelectFragment =
        			PlaylistFeedSelectFragment.newInstance(allFeedState, 
        					listSelected);
        }
        FragmentManager fm = getSupportFragmentManager();

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(android.R.id.content, playlistFeedSelectFragment).commit();
        }
    }

	@Override
	public void onSelectionDone(boolean allSelected, HashSet<Integer> list) {
		ArrayList<Integer> idList = new ArrayList<>();
		for (Integer item : list) {
			// The set is copied into an ArrayList because the intent extra takes an
			// ArrayList<Integer>. The ids come out in the set's iteration order, not in the order
			// they were picked.
			idList.add(item.intValue());
		}
		// "all_feed" is -1 when everything is selected and otherwise the number of picked feeds.
		// For example, three picked feeds give 3 along with those three ids. When all are selected
		// the id list is still sent.
		int allFeedState =  allSelected ? -1 : list.size();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("all_feed", allFeedState);
		resultIntent.putIntegerArrayListExtra("selected_feed_id", idList);
		setResult(Activity.RESULT_OK, resultIntent);
		Log.i("PlaylistFeedSelectActivity", "onSelectFinish setResult");
		finish();
	}
	
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing without setResult returns RESULT_CANCELED to the caller, so Up discards the
        // selection.
        finish();
        return true;
    }
}
