/*
 * Settings screen for skip, forward and rewind times. Global values live in preferences and in
 * this fragment's package-visible fields, and per-feed values come from the feed provider and are
 * shown in a list. onCreateView reads preferences, draws the summaries, binds the switches and
 * rows, and starts a cursor loader. The loader's results go into the list adapter created in
 * onActivityCreated. Each setting row or feed row opens a dialog built here. The global dialogs'
 * OK listeners write straight into the fields and settings and then call refreshSummaries, while
 * the per-feed dialog saves through the provider instead.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.FeedTimeAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

public class SkipTimeSettingsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onActivityCreated without a cursor; onLoadFinished later swaps in the feed rows.
     */
    private FeedTimeAdapter adapter;
    private ListView list;
    private View skipTimeSetting;
    private TextView skipTimeDesc;
    private View forwardTimeSetting;
    private TextView forwardTimeDesc;

    private SwitchCompat skipGlobalSwitch;
    private SwitchCompat forwardGlobalSwitch;

    /**
     * Global skip time. Values at or below 0 show as not set when global, and the dialog pre-fills
     * only values above 0.
     */
    int skipTime;
    /**
     * Global forward time. A 0 shows as not set in the summary, and the dialog pre-fills only
     * positive values.
     */
    int forwardTime;
    /**
     * Global rewind time, treated the same way as forwardTime in the summary and the dialog.
     */
    int rewindTime;

    /**
     * Chooses between the all-feeds and default wording of the forward and rewind summary.
     */
    boolean forwardGlobal;
    /**
     * Chooses between the all-feeds and default wording of the skip summary, and when it is true,
     * any skipTime at or below 0 shows as not set.
     */
    boolean skipGlobal;

    /**
     * Preference holder, assigned in onCreateView before loadSettings reads it. The listeners in
     * this package write through it.
     */
    Prefs settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must be set before loadSettings and before any listener is bound, since both depend on
        // it.
        settings = PodcastApplication.getPreferences(getActivity());

        View root = inflater.inflate(R.layout.fragment_skip_time_settings,
                container, false);
        list = (ListView) root.findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener(new FeedSkipTimeClickListener(this));

        skipTimeSetting = root.findViewById(R.id.skip_time_setting);
        skipTimeDesc = (TextView) root.findViewById(R.id.skip_time_setting_desc);

        forwardTimeSetting = root.findViewById(R.id.forward_time_setting);
        forwardTimeDesc = (TextView) root.findViewById(R.id.forward_time_setting_desc);

        skipGlobalSwitch = (SwitchCompat) root.findViewById(R.id.skip_time_use_global);
        forwardGlobalSwitch = (SwitchCompat) root.findViewById(R.id.forward_time_use_global);

        // The order matters: loadSettings fills the fields and refreshSummaries reads them.
        // bindListeners comes after refreshSummaries, so its first setChecked calls don't reach
        // the check listeners.
        loadSettings();

        refreshSummaries();

        bindListeners();

        // Loader id 0 is the only loader this fragment starts. The results arrive in the onLoadFinished
        // callback below.
        getLoaderManager().initLoader(0, null, this);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts without a cursor and gets one only when the loader delivers it.
        adapter = new FeedTimeAdapter(getActivity(), null);

        list.setAdapter(adapter);
    }

    /**
     * Redraws both summary texts from the current fields and syncs the two switches. The global
     * listeners call it after changing a field.
     */
    final void refreshSummaries() {
        skipTimeDesc.setText(skipTimeSummary());
        forwardTimeDesc.setText(forwardTimeSummary());

        skipGlobalSwitch.setChecked(skipGlobal);
        forwardGlobalSwitch.setChecked(forwardGlobal);
    }

    /**
     * Worked cases: global true with skipTime 0 gives the not-set string. Global true with 30
     * fills the all-feeds template with the skip part for 30. Global false with -1 fills the
     * default template with the not-set string. Global false with 0 fills the skip part with 0,
     * since only negative values count as not set there.
     */
    private String skipTimeSummary() {
        if (skipGlobal && skipTime <= 0) {
            return getString(R.string.time_settings_not_set);
        } else {
            return skipGlobal ? String.format(getString(R.string.time_settings_skip_p1_all),
                    getString(R.string.time_settings_skip_p2, skipTime)) :
                    String.format(getString(R.string.time_settings_skip_p1_default),
                            skipTime < 0 ? getString(R.string.time_settings_not_set) :
                                    getString(R.string.time_settings_skip_p2, skipTime));
        }
    }

    /**
     * The whole summary is not set only when global is true and both times are 0. Otherwise the
     * chosen template gets two parts, each replaced by its own not-set text when that time is 0.
     * For example, global false, forward 20 and rewind 0 give the default template with the
     * forward part for 20 and the rewind not-set part.
     */
    private String forwardTimeSummary() {
        if (forwardGlobal && forwardTime == 0 && rewindTime == 0) {
            return getString(R.string.time_settings_not_set);
        } else {

            return String.format(
                    forwardGlobal ?
                            getString(R.string.time_settings_forward_p1_all) :
                            getString(R.string.time_settings_forward_p1_default),
                    forwardTime == 0 ? getString(R.string.time_settings_forward_p2_not_set) :
                            getString(R.string.time_settings_forward_p2, forwardTime),
                    rewindTime == 0 ? getString(R.string.time_settings_rewind_p2_not_set) :
                            getString(R.string.time_settings_rewind_p2, rewindTime));
        }
    }

    /**
     * Defaults when nothing is saved: skip 0, which shows as not set only when global, forward and
     * rewind 20, and both global flags false.
     */
    protected void loadSettings() {
        skipTime = settings.getInt("skip_time", 0);
        forwardTime = settings.getInt("forward_time", 20);
        rewindTime = settings.getInt("rewind_time", 20);

        skipGlobal = settings.getBoolean("is_skip_global", false);
        forwardGlobal = settings.getBoolean("is_forward_global", false);
    }

    /**
     * Connects the two switches and the two setting rows to their listeners. The feed list's item
     * listener is set in onCreateView instead.
     */
    protected void bindListeners() {
        skipGlobalSwitch.setOnCheckedChangeListener(new SkipGlobalCheckListener(this));

        forwardGlobalSwitch.setOnCheckedChangeListener(new ForwardGlobalCheckListener(this));

        skipTimeSetting.setOnClickListener(new SkipTimeClickListener(this));

        forwardTimeSetting.setOnClickListener(new ForwardTimeClickListener(this));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the three per-feed times alongside each feed's display data. Rows whose deleted
        // column isn't 0 are left out, and no sort order is given.
        String[] projection = new String[] {
                "_id",
                "title",
                "url",
                "image_downloaded",
                "skip_time",
                "forward_time",
                "rewind_time",
        };
        Uri uri = PodcastProvider.feedUri;
        return new CursorLoader(
                getActivity(),
                uri,
                projection,
                "deleted = 0 ",
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.i("PlaylistFeedSelect",
                "onLoadFinished cursor:" + cursor.getCount());

        // Hands the loaded feed rows to the list adapter, which redraws the rows.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }



    /**
     * Builds the skip dialog but doesn't show it; the caller calls show. The field is pre-filled
     * only when skipTime is above 0, so 0 and -1 both open empty.
     */
    public Dialog createSkipTimeDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_skip_time, null);

        EditText timeText = (EditText) view
                .findViewById(R.id.skip_time_setting_input);
        timeText.setText("");
        if (skipTime > 0) {
            timeText.append(skipTime + "");
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new SkipTimeOkListener(this, timeText)).create();
        // Asks the window to show the soft keyboard as soon as the dialog opens, so the number can
        // be typed right away.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * Same pattern for the two global times. Each field is pre-filled only when positive, and OK
     * passes both fields to ForwardRewindOkListener.
     */
    public Dialog createForwardTimeDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_forward_time, null);
        EditText timeText = (EditText) view.findViewById(R.id.forward_time_setting_input);
        timeText.setText("");
        if (forwardTime > 0) {
            timeText.append(forwardTime + "");
        }

        EditText rewindTimeText = (EditText) view.findViewById(R.id.rewind_time_setting_input);
        rewindTimeText.setText("");
        if (rewindTime > 0) {
            rewindTimeText.append(rewindTime + "");
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new ForwardRewindOkListener(this, timeText, rewindTimeText)).create();

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * The -1 and 0 sentinels match those written by FeedTimeOkListener for empty input.
     */
    public Dialog createFeedTimeDialog(Feed feed) {
        // Each field shows the feed's stored value unless it equals its sentinel. For example, a
        // skip time of -1 opens empty, while a skip time of 0 shows "0".
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_feed_time, null);

        EditText skipTimeText = (EditText) view
                .findViewById(R.id.skip_time_setting_input);
        skipTimeText.setText("");
        if (feed.getSkipTime() != -1) {
            skipTimeText.append(feed.getSkipTime() + "");
        }

        EditText forwardTimeText = (EditText) view
                .findViewById(R.id.forward_time_setting_input);
        forwardTimeText.setText("");
        if (feed.getForwardTime() != 0) {
            forwardTimeText.append(feed.getForwardTime() + "");
        }

        EditText rewindTimeText = (EditText) view.findViewById(R.id.rewind_time_setting_input);

        rewindTimeText.setText("");

        if (feed.getRewindTime() != 0) {
            rewindTimeText.append(feed.getRewindTime() + "");
        }

        // Unlike the global dialogs, this one has a title and a Cancel button and doesn't request
        // the soft keyboard.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forward_rewind_time_label)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new FeedTimeOkListener(this, skipTimeText, forwardTimeText,
                                rewindTimeText, feed))
                .setNegativeButton(android.R.string.cancel,
                        new DismissCancelListener(this)).create();
    }
}
