/*
 * Shows what is playing: either a video surface, or the item's description over a background
 * image, one at a time. The parent fragment is registered on the surface as its
 * SurfaceHolder.Callback and switches modes through showSurfaceView and hideSurfaceView.
 * loadFeedItem starts a DescriptionLoadTask that fills description and descriptionLoaded, which
 * needsReload checks so a finished load is not repeated. The item id and description survive
 * recreation, and the item is loaded again when the view is rebuilt from saved state.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.widget.SurfaceViewContainer;

public class PlayingFragment extends Fragment {
    /**
     * -1 means no item, and in that case DescriptionLoadTask skips its query.
     */
    int feedItemId = -1;
    /**
     * Filled by DescriptionLoadTask and shown again in onStart; null means nothing has been loaded
     * yet.
     */
    String description = null;
    /**
     * Becomes true only after the task has set the text and started the image request.
     */
    boolean descriptionLoaded = false;
    /**
     * Package access lets DescriptionLoadTask load the background image into it.
     */
    ImageView backgroundView;
    private View rootView;
    private TextView descriptionView;
    private View descriptionContainer;
    private SurfaceView surfaceView;
    private SurfaceViewContainer surfaceViewContainer;
    /**
     * Remembered so that a mode chosen before the views exist is applied when onCreateView calls
     * updateVisibility.
     */
    private boolean showSurfaceView = false;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            feedItemId = bundle.getInt("feedItemId", -1);
            description = bundle.getString("description", null);
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.i("PlayerPlayingFragment", "onCreateView");
        rootView = layoutInflater.inflate(R.layout.fragment_player_playing, viewGroup, false);

        descriptionView = (TextView) rootView.findViewById(R.id.playing_feed_item_description);
        descriptionContainer = rootView.findViewById(R.id.playing_description_container);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.playing_surface_view);
        // The parent fragment must implement SurfaceHolder.Callback; any other parent type makes
        // this cast throw ClassCastException.
        surfaceView.getHolder().addCallback((SurfaceHolder.Callback) getParentFragment());
        surfaceViewContainer = (SurfaceViewContainer) rootView.findViewById(R.id.playing_surface_view_container);

        backgroundView = (ImageView) rootView.findViewById(R.id.playing_description_background);

        // Applies any surface or description mode that was set before the views existed.
        updateVisibility();

        // Only on recreation is the restored feedItemId loaded again into the new views; a fresh
        // fragment loads nothing until loadFeedItem is called.
        if (bundle != null) {
            loadFeedItem(feedItemId);
        }

        return rootView;
    }

    public void onResume() {
        super.onResume();
        Log.i("PlayerPlayingFragment", "mDescriptionView is null:" + (descriptionView == null));
        Log.i("PlayerPlayingFragment", "backgroundView is null:" + (backgroundView == null));
        Log.i("PlayerPlayingFragment", "mSurfaceViewContainer is null:" + (surfaceViewContainer == null));
        descriptionView.setTextColor(getResources().getColor(R.color.player_description_text_color));
    }

    public void onStart() {
        super.onStart();
        // Restores the saved text right away, before any reload replaces it.
        if (description != null) {
            descriptionView.setText(description);
        }
    }

    /**
     * Needs the views from onCreateView, because rootView is read for its size; before the first
     * layout that size is 0. Resetting descriptionLoaded makes needsReload return true until the
     * new task finishes.
     */
    public void loadFeedItem(int feedItemId) {
        descriptionLoaded = false;
        this.feedItemId = feedItemId;
        DescriptionLoadTask task = new DescriptionLoadTask(this, getActivity(), rootView, descriptionView, rootView.getHeight(), rootView.getWidth());
        task.execute();
    }

    public boolean needsReload(int feedItemId) {
        // True for a different item, or for the same item whose load has not finished; for
        // example, id 7 right after loadFeedItem(7) still returns true.
        return feedItemId != this.feedItemId || !descriptionLoaded;
    }

    public static PlayingFragment newInstance() {
        Log.i("PlayerPlayingFragment", "PlayerPlayingFragment newInstance");
        return new PlayingFragment();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so onCreate can restore them and onCreateView can reload the same item.
        bundle.putInt("feedItemId", feedItemId);
        bundle.putString("description", description);
    }

    public void onDestroyView() {
        super.onDestroyView();
        Log.i("PlayerPlayingFragment", "onDestroyView");
    }

    SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    SurfaceView getSurfaceView() {
        return surfaceView;
    }

    SurfaceViewContainer getSurfaceViewContainer() {
        return surfaceViewContainer;
    }

    boolean isSurfaceViewVisible() {
        // Checks the container's visibility, not the surface's own.
        return surfaceView != null && surfaceViewContainer.getVisibility() == View.VISIBLE;
    }

    void showSurfaceView() {
        Log.i("PlayerPlayingFragment", "showSurfaceView " + (surfaceViewContainer == null));
        showSurfaceView = true;
        updateVisibility();
    }

    void hideSurfaceView() {
        showSurfaceView = false;
        updateVisibility();
    }

    /**
     * Exactly one of the two containers is shown; before onCreateView both are null, so only the
     * flag changes.
     */
    private void updateVisibility() {
        if (surfaceViewContainer == null || descriptionContainer == null) {
            Log.i("PlayerPlayingFragment", "setVisibility null");
        } else {
            Log.i("PlayerPlayingFragment", "setVisibility not null mShowSurfaceView:" + showSurfaceView);
            if (showSurfaceView) {
                surfaceViewContainer.setVisibility(View.VISIBLE);
                descriptionContainer.setVisibility(View.GONE);
            } else {
                surfaceViewContainer.setVisibility(View.GONE);
                descriptionContainer.setVisibility(View.VISIBLE);
            }
        }
    }

}
