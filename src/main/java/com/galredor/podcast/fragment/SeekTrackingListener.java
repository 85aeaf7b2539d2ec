/*
 * Seek-bar listener for the control fragment. Touch start stops the periodic progress updates and
 * records the start position. Dragging shows an overlay with the new position and its offset from
 * the start. Release sends a seek to the player service and hides the overlay 1.5 s later.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.SeekBar;

import com.galredor.podcast.player.PlayerService;

class SeekTrackingListener implements SeekBar.OnSeekBarChangeListener {

    final PlayerControlFragment fragment;
    private int startProgress;


    SeekTrackingListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is in ms and the offset is whole seconds, truncated toward zero: start
            // 60000 and progress 45500 give -14, shown as [ -00:14 ].
            int offset = (progress - startProgress) / 1000;
            String offsetDesc;
            if (offset < 0) {
                offsetDesc = "[ -" + DateUtils.formatElapsedTime(offset * -1) + " ]";
            } else {
                offsetDesc = "[ +" + DateUtils.formatElapsedTime(offset) + " ]";
            }
            // The overlay window is added once, and only after the thumb has actually moved.
            if (progress - startProgress != 0 && !fragment.overlayShown) {
                fragment.showOverlay();
            }
            fragment.overlayPosition.setText(DateUtils.formatElapsedTime(progress / 1000));
            fragment.overlayOffset.setText(offsetDesc);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
        if (fragment.progressHandler != null) {
            try {
                fragment.progressHandler.removeCallbacksAndMessages(null);
            } catch (NullPointerException e) {
            }
            // With the handler null, updateTimeDisplay schedules no ticks until onResume creates a
            // new one.
            fragment.progressHandler = null;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.SEEK");
        intent.setClass(fragment.activity, PlayerService.class);
        // The target position in ms travels in the intent's flags field.
        intent.setFlags(seekBar.getProgress());
        fragment.activity.startService(intent);
        fragment.handler.postDelayed(new HideOverlayRunnable(this), 1500L);
    }
}
