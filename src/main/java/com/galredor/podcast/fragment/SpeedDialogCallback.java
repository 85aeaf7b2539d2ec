package com.galredor.podcast.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import com.galredor.podcast.PodcastApplication;

/**
 * Button callbacks for the speed dialog. All three dismiss the dialog first.
 */
class SpeedDialogCallback extends MaterialDialog.ButtonCallback {
    final PlayerControlFragment fragment;
    final int feedId;

    SpeedDialogCallback(PlayerControlFragment fragment, int feedId) {
        this.fragment = fragment;
        this.feedId = feedId;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
        PodcastApplication.player.setSpeed(fragment.playbackSpeed);

    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }

    /**
     * This path stores the chosen speed for the feed, in the queue and in the database, off the UI thread.
     */
    @Override
    public void onNeutral(MaterialDialog dialog) {
        dialog.dismiss();
        new SavePlayerSpeedTask(this).execute();
    }
}
