/*
 * HeadsetReceiver posts this runnable with the press count it has collected so far, and the same
 * clickState bundle that holds its running count. When the runnable runs, it reads the receiver's
 * MediaController, preferences, sound pool and beep sounds. It then picks one HeadsetButtonAction
 * and hands it to the controller.
 */
package com.galredor.podcast.player;

import android.os.Bundle;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;

/**
 * Runs once no further press came within the click window: one click toggles playback, two clicks
 * run the action stored in headset_button_left, three or more the one in headset_button_right.
 */
class DelayedClickHandler implements Runnable {

    final HeadsetReceiver receiver;
    final Bundle clickState;
    final int clickCount;
    final boolean enabled;

    DelayedClickHandler(HeadsetReceiver receiver, Bundle clickState, int clickCount, boolean enabled) {
        this.receiver = receiver;
        this.clickState = clickState;
        this.clickCount = clickCount;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        Log.i("HeadsetReceiver", "handle clicks:" + clickCount + " enabled:" + enabled);
        // The count is cleared before any action runs, so the next press starts a new series at
        // zero.
        clickState.putInt("headset_receiver:click_count", 0);
        MediaController controller = receiver.controller;
        // With multi-click turned off, every press count only toggles, and no beep is played.
        if (!enabled || clickCount <= 1) {
            controller.toggle();
            return;
        }
        Prefs prefs = PodcastApplication.getPreferences(controller.context);
        String value;
        if (clickCount == 2) {
            value = prefs.getString("headset_button_left", Prefs.fastForwardAction + "");
        } else {
            value = prefs.getString("headset_button_right", Prefs.rewindAction + "");
        }
        // The first beep sound is played once, at full volume on both channels, before a
        // multi-click action is sent.
        HeadsetReceiver.soundPool.play(HeadsetReceiver.beepSounds[0], 1, 1, 1, 0, 1);
        // The stored string is an ordinal of HeadsetButtonAction, so "3" selects FAST_FORWARD.
        controller.perform(HeadsetButtonAction.values()[Integer.parseInt(value)]);
    }
}
