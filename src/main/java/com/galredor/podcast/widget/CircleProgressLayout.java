package com.galredor.podcast.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galredor.podcast.R;

/**
 * The round action button of an episode row. In download mode (0) it shows a download icon, and
 * while downloading a circular progress in place of the icon; in play mode (1) a play or pause
 * icon with the played part of the episode drawn around it.
 */
public class CircleProgressLayout extends FrameLayout implements View.OnClickListener {

    static final int MODE_DOWNLOAD = 0;
    static final int MODE_PLAY = 1;

    /** 0 idle, 1 downloading, 2 finishing (fade-out running), 3 finished. */
    int state = 0;
    View progressView;
    ImageView imageView;
    Bitmap imageBitmap;
    Animation imageAnimation;

    private final CircleProgressTrack track;
    private final CircleProgressArc arc;
    private int mode = MODE_DOWNLOAD;
    private boolean playing = false;

    public CircleProgressLayout(Context context) {
        this(context, null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arc is added after the track, so it is drawn over it. The icon is added after the
        // progress, so it is drawn on top.
        FrameLayout progress = new FrameLayout(context);
        track = new CircleProgressTrack(context, this);
        arc = new CircleProgressArc(context, this);
        progress.addView(track);
        progress.addView(arc);
        progressView = progress;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageAnimation = new AlphaAnimation(0f, 1f);
        imageAnimation.setDuration(300);
        // Called in the constructor so the download icon shows before any mode is set.
        updateImage();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Play mode clears any download state and shows both views, since there the played arc
        // surrounds the icon.
        if (mode == MODE_PLAY) {
            state = 0;
            progressView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
        updateImage();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateImage();
    }

    /**
     * In download mode the icon gives way to the progress circle while downloading; when a
     * download ends the circle fades out and the icon comes back.
     */
    public void setDownloading(boolean downloading) {
        if (downloading) {
            state = 1;
            progressView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else if (state == 1) {
            state = 2;
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(300);
            // The listener receives this layout and runs when the 300 ms fade ends.
            fadeOut.setAnimationListener(new CircleProgressAnimationListener(this));
            progressView.startAnimation(fadeOut);
        } else {
            state = 0;
            progressView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        updateImage();
    }

    /** Percent, 0 to 100. */
    public void setProgress(int progress) {
        arc.setProgressPercent(progress);
        arc.invalidate();
    }

    /** Percent, 0 to 100. */
    public void setSecondaryProgress(int progress) {
        track.setProgressPercent(progress);
        track.invalidate();
    }

    /**
     * A tap on a download button that is not yet downloading shows the progress circle at once;
     * a tap in play mode changes nothing, the row is redrawn when playback changes.
     */
    @Override
    public void onClick(View v) {
        // The arc is reset to 0 before the circle appears, so an earlier download's progress is
        // not shown. A second tap while downloading does nothing.
        if (mode == MODE_DOWNLOAD && state != 1) {
            setProgress(0);
            setDownloading(true);
        }
    }

    public boolean isPlaying() {
        return mode == MODE_PLAY && playing;
    }

    public boolean isInProgress() {
        // Also true during the fade-out, not only while downloading.
        return state == 1 || state == 2;
    }

    public boolean isDownloading() {
        return mode == MODE_DOWNLOAD && state == 1;
    }

    private void updateImage() {
        int iconRes;
        if (mode == MODE_PLAY) {
            iconRes = playing ? R.drawable.av_pause : R.drawable.ic_play;
        } else {
            iconRes = R.drawable.ic_item_download;
        }
        // Decodes a new bitmap on every call, including each setPlaying and setProgress-free state
        // change.
        imageBitmap = BitmapFactory.decodeResource(getResources(), iconRes);
        imageView.setImageBitmap(imageBitmap);
    }
}
