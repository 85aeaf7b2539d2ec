/*
 * Turns each headset command into an explicit intent for PlayerService and starts the service with
 * it, so the player runs in the service rather than in the caller. perform maps a
 * HeadsetButtonAction to one of the five command methods.
 */
package com.galredor.podcast.player;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the player commands of the headset buttons to PlayerService.
 */
class MediaController {

    /**
     * Used to start the service, and read by DelayedClickHandler to load preferences.
     */
    final Context context;

    MediaController(Context context) {
        this.context = context;
    }

    void toggle() {
        send("com.galredor.podo2.action.TOGGLE");
    }

    void next() {
        send("com.galredor.podo2.action.NEXT");
    }

    void previous() {
        send("com.galredor.podo2.action.PREVIOUS");
    }

    void fastForward() {
        send("com.galredor.podo2.action.FAST_FORWARD");
    }

    void rewind() {
        send("com.galredor.podo2.action.REWIND ");
    }

    /**
     * Each enum constant maps to one command, so any new constant needs its own case here, or it
     * does nothing.
     */
    void perform(HeadsetButtonAction action) {
        switch (action) {
            case TOGGLE:
                toggle();
                break;
            case NEXT_TRACK:
                next();
                break;
            case PREVIOUS_TRACK:
                previous();
                break;
            case FAST_FORWARD:
                fastForward();
                break;
            case REWIND:
                rewind();
                break;
        }
    }

    private void send(String action) {
        Intent intent = new Intent(action);
        // setClass makes the intent explicit, so only PlayerService receives it, and the action
        // string carries the command.
        intent.setClass(context, PlayerService.class);
        context.startService(intent);
    }
}
