package com.galredor.podcast.player;

import com.galredor.podcast.R;

/**
 * What a multi-click of the headset button does; the ordinal is the stored preference value.
 */
public enum HeadsetButtonAction {
    /**
     * Stored preference values are these ordinals, so reordering or inserting entries changes what
     * saved choices mean.
     */
    TOGGLE(R.string.pref_headset_action_play_pause),
    NEXT_TRACK(R.string.pref_headset_action_next),
    PREVIOUS_TRACK(R.string.pref_headset_action_previous),
    FAST_FORWARD(R.string.pref_headset_action_fast_forward),
    REWIND(R.string.pref_headset_action_rewind);

    public final int labelRes;

    HeadsetButtonAction(int labelRes) {
        this.labelRes = labelRes;
    }
}
