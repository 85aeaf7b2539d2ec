/*
 * Shows the playback speed settings: a global speed row with a switch choosing whether that speed
 * covers all feeds, and a list of feeds, each with its own speed. onCreateView loads the saved
 * values, shows them, binds the listeners, then starts a cursor loader over feeds not marked
 * deleted. The global dialog edits the playbackSpeed field, which its OK button saves to prefs.
 * The per-feed dialog gathers changes in a ContentValues that its OK button writes to that feed's
 * row.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.FeedSpeedAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

public class PlaybackSpeedFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * The listeners write settings through this. It is set in onCreateView, so it is null before
     * the view exists.
     */
    Prefs prefs;
    private TextView speedDesc;
    private SwitchCompat useGlobalSwitch;
    private ListView list;
    private FeedSpeedAdapter adapter;
    private View settingRow;
    /**
     * The slider listener overwrites this as soon as a drag ends, before OK saves it.
     */
    float playbackSpeed;
    boolean globalSpeed;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        prefs = PodcastApplication.getPreferences(getActivity());
        View view = inflater.inflate(R.layout.fragment_playback_speed_settings, container, false);

        list = (ListView) view.findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener(new FeedSpeedItemClickListener(this));

        settingRow = view.findViewById(R.id.playback_speed_setting);
        speedDesc = (TextView) view.findViewById(R.id.playback_speed_setting_desc);
        useGlobalSwitch =  (SwitchCompat) view.findViewById(R.id.playback_speed_use_global);

        // Order matters here. The fields must be loaded before updateViews formats them, and the
        // listeners are bound after the switch is set, so setting it does not fire
        // GlobalCheckedListener and write prefs back.
        loadSettings();
        updateViews();
        bindListeners();

        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    protected void loadSettings() {
        playbackSpeed = prefs.getFloat("playback_speed", 1.0f);
        globalSpeed = prefs.getBoolean("is_playback_speed_global", false);
    }

    final void updateViews() {
        speedDesc.setText(buildSpeedLabel());
        useGlobalSwitch.setChecked(globalSpeed);
    }


    private String buildSpeedLabel() {
        // The chosen string resource serves as the format pattern, with the current speed as its
        // argument.
        String desc = globalSpeed ? getString(R.string.speed_settings_all) : getString(R.string.speed_settings_default);
        return String.format(desc, this.playbackSpeed);
    }

    protected void bindListeners() {
        useGlobalSwitch.setOnCheckedChangeListener(new GlobalCheckedListener(this));
        settingRow.setOnClickListener(new SpeedClickListener(this));
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        String[] projection = new String[] { "_id", "title", "url", "image_downloaded", "play_speed" };
        Uri uri = PodcastProvider.feedUri;
        // Rows marked deleted are left out, and no sort order is given.
        String selection = "deleted = 0 ";
        return new CursorLoader(getActivity(), uri, projection, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void bindCursor(Loader loader, Cursor cursor) {
        Log.i("PlaylistFeedSelect", "onLoadFinished cursor:" + cursor.getCount());
        adapter = new FeedSpeedAdapter(getActivity(), cursor);
        list.setAdapter(adapter);
    }

    /**
     * Builds the global speed dialog. Progress p stands for speed (p + 5) / 10, so the range 0 to
     * 15 spans 0.5 to 2.0; a speed of 1.5 starts at progress 10.
     */
    AlertDialog createSpeedDialog(final float speed) {
        View playBackSpeedView = getActivity().getLayoutInflater().inflate(R.layout.dialog_playback_speed, null);
        final TextView speedText = (TextView)playBackSpeedView.findViewById(R.id.player_speed_text);
        SeekBar speedSeekBar = (SeekBar)playBackSpeedView.findViewById(R.id.player_speed_seek_bar);
        speedText.setText(String.format("%.1f", speed));
        speedSeekBar.setMax(15);
        speedSeekBar.setProgress((int) ((speed * 10) - 5));
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this, speedText));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.player_set_play_speed)
                .setView(playBackSpeedView)
                .setPositiveButton(android.R.string.ok, new PositiveSpeedClickListener(this))
                .setNegativeButton(android.R.string.cancel, new CancelGlobalSpeedListener(this)).create();
    }

    /**
     * Builds the per-feed dialog on the same layout, with the enable box shown. A rate above 0 is
     * shown as it is. A rate of 0 shows the default 1.0 with the box checked. A negative rate
     * shows 1.0 with the box unchecked and the slider off.
     */
    AlertDialog createFeedSpeedDialog(final Feed feed) {
        final ContentValues values = new ContentValues();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View playBackSpeedView = inflater.inflate(R.layout.dialog_playback_speed, null);
        final CheckBox enabledCheckBox = (CheckBox)playBackSpeedView.findViewById(R.id.player_speed_enabled);
        final TextView speedText = (TextView)playBackSpeedView.findViewById(R.id.player_speed_text);
        final SeekBar speedSeekBar = (SeekBar)playBackSpeedView.findViewById(R.id.player_speed_seek_bar);

        enabledCheckBox.setVisibility(View.VISIBLE);
        enabledCheckBox.setOnCheckedChangeListener(new EnabledCheckedListener(this, speedSeekBar, values, speedText));
        speedSeekBar.setMax(15);
        // For a rate of 0 this gives progress -5, which the slider clamps to 0; the branch below
        // resets it to 5.
        speedSeekBar.setProgress((int) ((feed.getPlaybackRate() * 10) - 5));
        // The listener is set already, so this would record play_speed 1.0 in values if the box
        // were unchecked; the layout has it checked.
        enabledCheckBox.setChecked(true);
        speedSeekBar.setEnabled(true);
        // Zero means the default speed, a negative rate means a disabled per-feed speed
        if (feed.getPlaybackRate() <= 0) {
            speedSeekBar.setProgress(5);
            speedText.setText(String.format("%.1f", 1.0d));
            // The enable listener is already attached, so unchecking puts play_speed -1 and dirty
            // into values. As a result, OK on an untouched disabled feed still writes the row.
            if (feed.getPlaybackRate() < 0) {
                enabledCheckBox.setChecked(false);
                speedSeekBar.setEnabled(false);
            }
        } else {
            speedText.setText(String.format("%.1f", feed.getPlaybackRate()));
        }
        speedSeekBar.setOnSeekBarChangeListener(new FeedSpeedSeekBarListener(this, speedText, values));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.player_set_play_speed)
                .setView(playBackSpeedView)
                .setPositiveButton(android.R.string.ok, new SaveSpeedClickListener(this, values, feed))
                .setNegativeButton(android.R.string.cancel, new CancelFeedDialogListener(this)).create();
    }
}
