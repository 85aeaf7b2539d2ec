package com.galredor.podcast.fragment;

import android.support.v7.mq;
import android.support.v7.mv;

import com.galredor.podcast.PodcastApplication;

/**
 * Button callbacks for the speed dialog. All three dismiss the dialog first.
 */
class SpeedDialogCallback extends mv {
    final PlayerControlFragment fragment;
    final int episodeId;

    SpeedDialogCallback(PlayerControlFragment fragment, int episodeId) {
        this.fragment = fragment;
        this.episodeId = episodeId;
    }

    @Override
    public void b(mq dialog) {
        dialog.dismiss();
        PodcastApplication.player.setVolume(fragment.playbackSpeed);

    }

    @Override
    public void c(mq dialog) {
        dialog.dismiss();
    }

    /**
     * This path stores the chosen speed for the episode and in the database, off the UI thread.
     */
    @Override
    public void a(mq dialog) {
        dialog.dismiss();
        new SaveSpeedTask2(this).execute();
    }
}
