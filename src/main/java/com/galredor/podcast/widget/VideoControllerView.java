/*
 * Builds a control strip in code, lays it over an anchor ViewGroup, passes button taps to a
 * VideoPlayerControl and refreshes its readouts from that player. The first show() attaches the
 * view, starts a once-a-second progress refresh and restarts the auto-hide timer. hide() detaches
 * the view and cancels both posted runnables. Without an anchor show() does nothing, and without a
 * player the taps and refreshes skip the player calls. Every button tap calls show() again, so the
 * timer restarts while the user is interacting.
 */
package com.galredor.podcast.widget;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galredor.podcast.R;

/**
 * Media controls laid over the video: rewind, play/pause, fast forward, full screen, a seek bar
 * and the times. show() puts them on the anchor view for a few seconds, hide() takes them off.
 * The seek bar counts milliseconds, like the player's own seek bar, and shares its listener.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds before show() hides the controls again; show(timeout) with 0 or less leaves
     * them up until hide() is called.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private VideoPlayerControl player;
    private ViewGroup anchor;
    /**
     * True only while this view is attached to the anchor; it keeps show() from adding the view
     * twice and ends the progress loop.
     */
    private boolean showing;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private final Handler handler = new Handler();
    private final ImageButton pauseButton;
    private final ImageButton fullscreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reposts itself every 1000 ms while showing; once hide() clears the flag and removes its
     * callbacks, the loop ends.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (showing) {
                updateProgress();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        // 4 dp converted to pixels for the screen density, e.g. 8 px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0xCC000000);
        bar.setPadding(padding, padding, padding, padding);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        ImageButton rewindButton = createButton(context, android.R.drawable.ic_media_rew);
        rewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.rewind();
                }
                show();
            }
        });
        // Starts with the play icon; updatePausePlay() swaps it once a player is set and reports
        // its state.
        pauseButton = createButton(context, android.R.drawable.ic_media_play);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                show();
            }
        });
        ImageButton forwardButton = createButton(context, android.R.drawable.ic_media_ff);
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.fastForward();
                }
                show();
            }
        });
        fullscreenButton = createButton(context, R.drawable.ic_media_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.canToggleFullScreen()) {
                    player.toggleFullScreen();
                }
                show();
            }
        });
        buttons.addView(rewindButton);
        buttons.addView(pauseButton);
        buttons.addView(forwardButton);
        buttons.addView(fullscreenButton);

        LinearLayout progress = new LinearLayout(context);
        progress.setGravity(Gravity.CENTER_VERTICAL);
        currentTime = new TextView(context);
        currentTime.setTextColor(0xFFFFFFFF);
        seekBar = new SeekBar(context);
        endTime = new TextView(context);
        endTime.setTextColor(0xFFFFFFFF);
        progress.addView(currentTime);
        // Width 0 with weight 1 gives the seek bar all the width left between the two time labels.
        progress.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        progress.addView(endTime);

        bar.addView(buttons);
        bar.addView(progress);
        // The bar sits at the bottom of this view, and show() makes this view fill the anchor, so
        // the bar lands on the anchor's bottom edge.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static ImageButton createButton(Context context, int iconRes) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(iconRes);
        button.setBackgroundColor(0);
        return button;
    }

    public void setMediaPlayer(VideoPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * The view the controls are laid over, at its bottom edge.
     */
    public void setAnchorView(ViewGroup view) {
        // A view can have only one parent, so a shown controller is detached from its old anchor
        // first; otherwise the next show() would call addView on the new anchor and fail with an
        // IllegalStateException.
        if (anchor != null && anchor != view && showing) {
            anchor.removeView(this);
            showing = false;
        }
        anchor = view;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    public void show(int timeout) {
        if (anchor == null) {
            return;
        }
        if (!showing) {
            anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            showing = true;
            // Posted only when the view goes from hidden to shown, so repeated show() calls never
            // start a second progress loop.
            handler.post(progressRunnable);
        }
        updateProgress();
        updatePausePlay();
        // The earlier hide is cancelled, so the timeout counts from the latest call: show() at 0
        // ms and again at 2000 ms hides at 5000 ms.
        handler.removeCallbacks(hideRunnable);
        if (timeout > 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        // The view is removed only if attached, but the flag and both callbacks are cleared either
        // way.
        if (anchor != null && showing) {
            anchor.removeView(this);
        }
        showing = false;
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(progressRunnable);
    }

    public boolean isShowing() {
        return showing;
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // The maximum is the duration, so progress and secondary progress are both in
        // milliseconds.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // The long cast keeps the product from overflowing an int: 100 percent of 30,000,000 ms
        // gives 3,000,000,000. Normal case: 40 percent of 600,000 ms gives 240,000.
        seekBar.setSecondaryProgress((int) ((long) player.getBufferPercentage() * duration / 100));
        // Milliseconds are cut to whole seconds before formatting, e.g. 65,400 ms becomes 65 s and
        // shows as 01:05.
        currentTime.setText(DateUtils.formatElapsedTime(position / 1000));
        endTime.setText(DateUtils.formatElapsedTime(duration / 1000));
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (player == null) {
            return;
        }
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        fullscreenButton.setEnabled(player.canToggleFullScreen());
    }
}
