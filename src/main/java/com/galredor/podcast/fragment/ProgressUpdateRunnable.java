/*
 * Self-rescheduling task that refreshes the control fragment's elapsed and remaining text and its
 * seek bar from the shared player about once a second.
 */
package com.galredor.podcast.fragment;

import android.text.format.DateUtils;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.player.PlayerService;

class ProgressUpdateRunnable implements Runnable {
    final PlayerControlFragment fragment;

    ProgressUpdateRunnable(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // With no player, pending callbacks are cleared and the method returns before
            // rescheduling, so the loop stops.
            if (!PlayerService.isPlayerAvailable()) {
                fragment.progressHandler.removeCallbacksAndMessages(null);
                return;
            }

            // A zero duration skips the update and leaves the text and the bar as they were.
            if (PodcastApplication.player.getDuration() != 0) {
                fragment.timeInfo.setText(DateUtils.formatElapsedTime(PodcastApplication.player.getCurrentPosition() / 1000) +
                        "/ -" +
                        DateUtils.formatElapsedTime((PodcastApplication.player.getDuration() -
                                PodcastApplication.player.getCurrentPosition()) / 1000));

                fragment.seekBar.setProgress(PodcastApplication.player.getCurrentPosition());
                // The percent is widened to long before multiplying by the bar max (the duration
                // in ms), so 50 * 3600000 stays exact and gives 1800000.
                fragment.seekBar.setSecondaryProgress
                        ((int) ((long) PodcastApplication.player.getBufferPercent() * fragment.seekBar.getMax() / 100));
            }
        } catch (NullPointerException ignored) {
        }
        // Clearing first leaves a single pending tick; the task runs again 1005 ms later, also
        // after a caught null.
        fragment.progressHandler.removeCallbacksAndMessages(null);
        fragment.progressHandler.postDelayed(new ProgressUpdateRunnable(
                fragment), 1005);
    }
}
