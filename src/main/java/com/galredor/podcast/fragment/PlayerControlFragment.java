/*
 * Player control panel: it inflates the transport buttons, the seek bar and the speed label, and
 * turns each tap into an explicit intent to the player service. Icons, seek position, buffer level
 * and time text are read from the shared player in PodcastApplication. A one-second refresh loop
 * runs through progressHandler, which exists only between onResume and onPause. Dragging the seek
 * bar shows a translucent overlay window through the WindowManager, and the speed label opens a
 * dialog whose listeners write playbackSpeed back here. Skip times and speed text are kept across
 * recreation in the saved state bundle.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.player.NowPlayingInfo;
import com.galredor.podcast.player.Player;
import com.galredor.podcast.player.PlayerService;

public class PlayerControlFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private ImageButton toggleButton;
    private ImageButton repeatButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;
    private TextView timeTotal;
    /**
     * Drawable ids resolved from theme attributes in onCreateView, each with a fallback drawable.
     */
    private int forwardIconRes;
    private int playIconRes;
    private int pauseIconRes;
    private int rewindIconRes;
    private int repeatOneIconRes;
    private int repeatOffIconRes;


    /**
     * Its max becomes the track duration in ms once syncProgress runs, so progress is a position
     * in ms.
     */
    SeekBar seekBar;
    TextView timeInfo;
    TextView speedText;
    /**
     * Labels drawn onto the skip icons and shown in the speed label; set from the current track or
     * restored from saved state, and null until then.
     */
    private String rewindTime;
    private String forwardTime;
    private String playbackSpeedText;

    /**
     * Speed chosen in the dialog; SpeedSeekListener writes it, and the dialog callback and the
     * save task read it.
     */
    float playbackSpeed = 1.0f;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private WindowManager windowManager;
    private View overlayView;
    android.support.v4.app.FragmentActivity activity;
    /**
     * handler lasts for the whole fragment and runs the delayed overlay hide; progressHandler runs
     * the time refresh and is null while paused or while the seek bar is being dragged.
     */
    Handler handler;
    Handler progressHandler;
    private View bufferingView;

    /**
     * True while overlayView is attached to the window manager; it guards against adding the view
     * twice or removing it when it is absent.
     */
    boolean overlayShown;
    TextView overlayPosition;
    TextView overlayOffset;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new Handler();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Created once per fragment instance and attached to the seek bar in onCreateView.
        seekListener = new SeekTrackingListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay is its own window, so it is removed here and does not stay attached after
        // the fragment pauses.
        hideOverlay();
        if (progressHandler != null) {
            // Dropping all pending ticks and the handler itself stops the refresh loop; onResume
            // builds a new handler.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler lets updateTimeDisplay run again, and it restarts the loop only while
        // something is playing.
        progressHandler = new Handler();
        if (PodcastApplication.player != null) {
            if (Player.isPlaying()) {
                updateTimeDisplay();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Obtain Res Id of the UI Buttons Via Theme Attrs
        TypedArray attributes = getActivity().obtainStyledAttributes(new int[]{
                R.attr.ic_play,
                R.attr.ic_pause,
                R.attr.ic_rewind,
                R.attr.ic_forward,
                R.attr.ic_repeat_off,
                R.attr.ic_repeat_one,
        });
        // Indexes follow the order of the attribute array above; each fallback drawable is used
        // when the theme lacks that attribute.
        playIconRes = attributes.getResourceId(0, R.drawable.ic_play);
        pauseIconRes = attributes.getResourceId(1, R.drawable.av_pause);
        rewindIconRes = attributes.getResourceId(2, R.drawable.ic_rewind_round);
        forwardIconRes = attributes.getResourceId(3, R.drawable.ic_fast_forward_round);
        repeatOffIconRes = attributes.getResourceId(4, R.drawable.ic_repeat_off_grey600_24dp);
        repeatOneIconRes = attributes.getResourceId(5, R.drawable.ic_repeat_once_grey600_24dp);
        attributes.recycle();

        View layout = inflater.inflate(R.layout.fragment_player_control, container, false);
        // Inflated without a parent because showOverlay adds it as a separate window.
        overlayView = inflater.inflate(R.layout.player_progress_overlay, null);
        overlayPosition = (TextView) overlayView.findViewById(R.id.overlay_current_position);
        overlayOffset = (TextView) overlayView.findViewById(R.id.overlay_offset);
        timeInfo = (TextView) layout.findViewById(R.id.player_timeinfo);
        timeTotal = (TextView) layout.findViewById(R.id.player_timetotal);

        toggleButton = (ImageButton) layout.findViewById(R.id.player_control_toggle);
        // These icons reflect the player state at inflation; onPlaybackStarted, onPlaybackStopped
        // and updateRepeatButton can change them later.
        if (Player.isPlaying()) {
            toggleButton.setImageResource(pauseIconRes);
        } else {
            toggleButton.setImageResource(playIconRes);
        }
        toggleButton.setOnClickListener(new ToggleClickListener(this));

        repeatButton = (ImageButton) layout.findViewById(R.id.player_control_repeat);
        if (isRepeating()) {
            repeatButton.setImageResource(repeatOneIconRes);
        } else {
            repeatButton.setImageResource(repeatOffIconRes);
        }
        repeatButton.setOnClickListener(new RepeatClickListener(this));

        ImageButton button = (ImageButton) layout.findViewById(R.id.player_control_stop);
        button.setOnClickListener(new StopClickListener(this));

        button = (ImageButton) layout.findViewById(R.id.player_control_next);
        button.setOnClickListener(new NextClickListener(this));

        button = (ImageButton) layout.findViewById(R.id.player_control_previous);
        button.setOnClickListener(new PreviousClickListener(this));

        forwardButton = (ImageButton) layout.findViewById(R.id.player_control_forward);
        forwardButton.setOnClickListener(new ForwardClickListener(this));

        rewindButton = (ImageButton) layout.findViewById(R.id.player_control_rewind);
        rewindButton.setOnClickListener(new RewindClickListener(this));

        seekBar = (SeekBar) layout.findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);


        speedText = (TextView) layout.findViewById(R.id.player_speed);
        speedText.setOnClickListener(new PlayerSpeedClickListener(this));

        bufferingView = layout.findViewById(R.id.buffering);

        // With a player, the seek bar, the times and the speed labels are filled from it; without
        // one the controls are cleared and the seek bar is disabled.
        if (PlayerService.isPlayerAvailable()) {
            syncProgress();
            loadSpeedSettings();
        } else {
            resetControls();
        }

        // Restored strings replace any set by loadSpeedSettings just above.
        if (savedInstanceState != null) {
            forwardTime = savedInstanceState.getString("forward_time");
            rewindTime = savedInstanceState.getString("rewind_time");
            playbackSpeedText = savedInstanceState.getString("playback_speed");
            // Icons are only redrawn when all three strings survived. A null text passed to
            // renderSkipTimeIcon would reach drawText.
            if (forwardTime != null && rewindTime != null && playbackSpeedText != null) {
                updateControlIcons();
            }
        }

        return layout;
    }


    final void showOverlay() {
        // Wrap-content, translucent, not focusable and not touchable, so the overlay shows seek
        // info without taking input from the seek bar under it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // The seek listener checks overlayShown before calling this, because adding a view that is
        // already attached makes addView throw.
        windowManager.addView(overlayView, params);
        overlayShown = true;
    }


    /**
     * Each control below maps to one action string sent to the player service, and the service
     * decides what the action does.
     */
    void rewind() {
        sendAction("com.galredor.podo2.action.REWIND ");
    }


    void fastForward() {
        sendAction("com.galredor.podo2.action.FAST_FORWARD");
    }


    void restartOrPrevious() {
        sendAction("com.galredor.podo2.action.RESTART_OR_PREVIOUS");
    }


    void next() {
        sendAction("com.galredor.podo2.action.NEXT");
    }


    void stop() {
        sendAction("com.galredor.podo2.action.STOP");
    }

    void togglePlayback() {
        sendAction("com.galredor.podo2.action.TOGGLE");
    }


    void toggleRepeat() {
        sendAction("com.galredor.podo2.action.TOGGLE_REPEAT");
    }


    SeekBar.OnSeekBarChangeListener getSeekListener() {
        return seekListener;
    }

    Dialog createSpeedDialog(int feedId, float playSpeed) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_playback_speed, null);
        TextView playSpeedText = (TextView) view.findViewById(R.id.player_speed_text);
        SeekBar playSpeedSeekBar = (SeekBar) view.findViewById(R.id.player_speed_seek_bar);

        playSpeedText.setText(String.format("%.1f",playSpeed));
        // playbackSpeed is reset to the current speed, so a button pressed without moving the
        // slider applies that same speed.
        playbackSpeed = playSpeed;

        // Fifteen steps of 0.1 cover speeds from 0.5 to 2.0.
        playSpeedSeekBar.setMax(15); // (2.0 - 0.5) * 10
        // Reverse of the mapping in SpeedSeekListener: speed 1.5 gives 15 - 5 = step 10.
        playSpeedSeekBar.setProgress((int) (playSpeed * 10 - 5));
        playSpeedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this,playSpeedText));

        // Positive applies the speed once, neutral saves it for the feed, and negative only closes
        // the dialog; see SpeedDialogCallback.
        return new MaterialDialog.Builder(getActivity())
                .positiveText(R.string.speed_dialog_this_time)
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.speed_dialog_this_feed)
                .title(R.string.player_set_play_speed)
                .customView(view, true)
                .callback(new SpeedDialogCallback(this,feedId))
                .build();


    }

    String formatSpeed(float speed) {
        // A speed within 0.1 of 1 shows as 1x: 1.05 gives 0.0025 < 0.01, so the label is 1x, while
        // 1.5 gives 0.25 and shows as 1.5.
        return (speed - 1) * (speed - 1) < 0.01 ? "1x" : String.format("%.1f", speed);
    }


    final Dialog createUnsupportedDialog() {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
        builder.setTitle(R.string.player_set_play_speed_not_supported);
        builder.setMessage(R.string.player_set_play_speed_not_supported_message);
        builder.setPositiveButton(android.R.string.ok, new SpeedUnsupportedDismissListener(this));
        return builder.create();
    }

    void syncProgress() {
        try {
            // The max becomes the duration, so progress and player position share the same units.
            seekBar.setMax(PodcastApplication.player.getDuration());
            seekBar.setProgress(PodcastApplication.player.getCurrentPosition());
            // Buffer percent is scaled to the bar range in long arithmetic; 40% of 600000 gives
            // 240000.
            seekBar.setSecondaryProgress((int) ((long) PodcastApplication.player.getBufferPercent() * seekBar.getMax() / 100));
            seekBar.setEnabled(true);
            updateTimeDisplay();

        } catch (NullPointerException e) {
            // A missing player or view is only logged, and the remaining sync steps are skipped.
            Log.w("PlayerControlFragment", e);
        }
    }

    private void updateTimeDisplay() {
        // Runs only while progressHandler exists, that is, while the fragment is resumed and no
        // drag is in progress.
        if (progressHandler != null) {
            int remain = PodcastApplication.player.getDuration() - PodcastApplication.player.getCurrentPosition();
            // The refresh loop is scheduled only while playing with more than a second left; the
            // text below is set either way.
            if (Player.isPlaying() && remain > 1000) {
                progressHandler.postDelayed(new ProgressUpdateRunnable(this), 1000);
            }
            // Times are in whole seconds: 125000 ms played with 60500 ms left shows 02:05/ -01:00.
            timeInfo.setText(DateUtils.formatElapsedTime(PodcastApplication.player.getCurrentPosition() / 1000) + "/ -" +
                    DateUtils.formatElapsedTime(remain / 1000));
            timeTotal.setText(DateUtils.formatElapsedTime(PodcastApplication.player.getDuration() / 1000));
        }

    }

    void loadSpeedSettings() {
        // The fragment must be added, because renderSkipTimeIcon reads the fragment's resources.
        if (!isAdded() || PodcastApplication.player == null) {
            return;
        }

        NowPlayingInfo info = PodcastApplication.player.getCurrentTrack();
        if (info != null) {
            forwardTime = info.forwardTime + "";
            rewindTime = info.rewindTime + "";
            // A speed of zero or below is shown as 1x.
            playbackSpeedText = formatSpeed(info.playbackSpeed > 0 ? info.playbackSpeed : 1.0f);
            updateControlIcons();
        }
    }




    public void updateRepeatButton() {
        // Does nothing unless the fragment is added.
        if (isAdded()) {
            if (isRepeating()) {
                repeatButton.setImageResource(repeatOneIconRes);
            } else {
                repeatButton.setImageResource(repeatOffIconRes);
            }
        }
    }

    private boolean isRepeating() {
        // Without a player, repeat counts as off.
        return PodcastApplication.player == null ? false : PodcastApplication.player.isRepeat();
    }

    private void updateControlIcons() {
        forwardButton.setImageBitmap(renderSkipTimeIcon(forwardIconRes, forwardTime));
        rewindButton.setImageBitmap(renderSkipTimeIcon(rewindIconRes, rewindTime));
        speedText.setText(playbackSpeedText);
    }

    private Bitmap renderSkipTimeIcon(int iconId, String text) {
        // Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is made to draw on.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.control_text_color));
        // 11dp converted to pixels for the current screen density.
        paint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        Canvas canvas = new Canvas(bitmap);
        // The text is centred horizontally with its baseline at 1/1.45 of the height, about 69%; a
        // 48 px icon gives y ≈ 33.1.
        canvas.drawText(text, bitmap.getWidth() / 2, bitmap.getHeight() / 1.45F, paint);
        return bitmap;
    }

    private void sendAction(String action) {
        sendServiceAction(activity, action);
    }

    public static void sendServiceAction(Context context, String action) {
        // An explicit intent to PlayerService; startService starts the service if it is not
        // running and delivers the action.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, PlayerService.class);
        context.startService(intent);
    }




    void resetControls() {
        // Shows play, empties the times and disables seeking until syncProgress enables it again.
        toggleButton.setImageResource(playIconRes);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        seekBar.setEnabled(false);
        timeInfo.setText("");
        timeTotal.setText("");
        // Cancels pending ticks but keeps the handler, so a later updateTimeDisplay can restart
        // the loop.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    void onPlaybackStarted() {
        // The sync runs first, so the bar range and time text are current and the refresh loop can
        // restart before the icon changes to pause.
        syncProgress();
        toggleButton.setImageResource(pauseIconRes);
    }

    void onPlaybackStopped() {
        toggleButton.setImageResource(playIconRes);
        // Pending ticks are cancelled, so the time text stays at its last update.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    void setBufferingVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        bufferingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }



    final void hideOverlay() {
        // Can be called any number of times; the view is removed only while it is attached.
        if (overlayShown) {
            windowManager.removeView(overlayView);
            overlayShown = false;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loads the playing playlist with the feed detail columns; onLoadFinished discards the
        // result.
        Uri uri = PodcastProvider.playingPlaylistUri;
        return new CursorLoader(activity, uri,
                PodcastProvider.feedDetailColumns, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks signature passes Object, so the data is cast and routed to the
        // Cursor overload.
        onLoadFinished(loader, (Cursor) data);
    }

    /**
     * The cursor result is not used.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreateView; null values are stored as they are and skip
        // the icon redraw on restore.
        outState.putString("forward_time", forwardTime);
        outState.putString("rewind_time", rewindTime);
        outState.putString("playback_speed", playbackSpeedText);
    }
}
