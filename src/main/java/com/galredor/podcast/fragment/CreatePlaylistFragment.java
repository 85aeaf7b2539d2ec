/*
 * Collects the settings of a new playlist through a series of dialogs, keeps them in fields, and
 * turns them into the column values of a playlist row. Each row of the form opens its own
 * AlertDialog through a small listener class built with this fragment, which gives it the
 * package-visible fields and update methods. Each matching update...Text method refreshes the
 * summary shown under a row. Feeds are picked in PlaylistFeedSelectActivity, whose result fills
 * allFeedCount and selectedFeedIds. Saving starts from the save view in the action bar, and
 * buildPlaylistValues, savePlaylistFeeds and createSaveTask supply the data and the task.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.PlaylistSortColumn;
import android.support.v7.PublishTimeRange;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.activity.PlaylistFeedSelectActivity;
import com.galredor.podcast.feed.FeedManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class CreatePlaylistFragment extends Fragment{
    static String TAG="CreatePlaylistFragment";
    protected TextView playlistNameDesc;
    protected View playStatusSelect;
    private TextView playStatusDesc;
    protected View downloadStatusSelect;
    private TextView downloadStatusDesc;
    protected View episodeTypeSelect;
    private TextView episodeTypeDesc;
    protected CheckBox starredCheckBox;
    protected CheckBox streamCheckBox;
    private View allFeedSelect;
    protected TextView allFeedDesc;
    private TextView sortDesc;
    /**
     * Defaults to the code of the first PlaylistSortColumn constant; it is stored as sort_column
     * and mapped back to a spinner position with indexOfCode.
     */
    protected int sortColumn = PlaylistSortColumn.values()[0].code;
    /**
     * True means descending; buildPlaylistValues writes it as sort_type "desc" or "asc", and
     * updateSortText adds a suffix for it.
     */
    protected boolean sortDescending = true;
    /**
     * The range's days become pub_days, and its code is the checked position in the publish time
     * dialog.
     */
    protected PublishTimeRange publishTime = PublishTimeRange.All;
    /**
     * Flags in the order unplayed, finished, in progress, matching the labels in
     * updatePlayStatusText and the unplayed, finished and in_progress columns; all start checked.
     */
    protected boolean[] playStatusFilter = new boolean[] {true, true, true};
    /**
     * Index 0 is not downloaded and index 1 is downloaded; this default keeps only downloaded
     * episodes, which buildPlaylistValues turns into downloaded = 1.
     */
    protected boolean[] downloadStatusFilter = new boolean[] {false, true};
    /**
     * Index 0 is audio and index 1 is video; with both set the type column is -1.
     */
    protected boolean[] episodeTypeFilter = new boolean[] {true,true};
    private Handler handler;
    /**
     * -1 shows the all-feeds text; a value of 0 or more is shown as a count of podcasts.
     */
    protected int allFeedCount = -1;
    /**
     * Stored as group_by_feed and shown as a suffix in the sort summary.
     */
    protected boolean groupByFeed = false;
    private PodcastLogger logger;
    /**
     * Feed ids returned by the feed selector; null until a result arrives, and while null
     * savePlaylistFeeds writes nothing.
     */
    private ArrayList selectedFeedIds;
    private TextView publishTimeDesc;

    /**
     * Reports a playlist/create event to the app tracker; the application context must be a
     * PodcastApplication for the cast to hold.
     */
    private void trackScreen(Context context) {
        PodcastApplication podcastApplication = (PodcastApplication) context.getApplicationContext();
        Tracker tracker = podcastApplication.getTracker(TrackerType.APP_TRACKER);

        tracker.send(new HitBuilders.EventBuilder().setCategory("playlist").setAction("create").build());
    }

    /**
     * Builds the task that stores the playlist; it is protected, so a subclass can supply a
     * different task.
     */
    protected AsyncTask createSaveTask(Context context){
        return new SavePlaylistTask(this, context);
    }

    /**
     * Returns null when the name is empty or only whitespace, so callers must check before
     * inserting. Each two-flag filter becomes -1 for either side, 0 for the first and 1 for the
     * second: with downloadStatusFilter {false, true} only the third branch matches and downloaded
     * becomes 1. If both flags are false, no branch matches and the value stays -1, the same as
     * with both set.
     */
    protected ContentValues buildPlaylistValues() {
        // Starred is -1, meaning no filter, unless the box is checked; it is never written as 0.
        int starred = -1;
        int stream = 0;
        ContentValues values = null;
        Time now = new Time();
        now.setToNow();
        String name = playlistNameDesc.getText().toString();
        String sortType = sortDescending ? "desc" : "asc";
        int downloaded = -1;
        if (downloadStatusFilter[0] && downloadStatusFilter[1]) {
            downloaded = -1;
        }else if(downloadStatusFilter[0]) {
            downloaded = 0;
        }else if(downloadStatusFilter[1]){
            downloaded = 1;
        }
        int type = -1;
        if (episodeTypeFilter[0] && episodeTypeFilter[1]) {
            type = -1;
        }else if(episodeTypeFilter[0]) {
            type = 0;
        }else if(episodeTypeFilter[1]){
            type = 1;
        }
        // Each play status is stored as its own 0/1 column rather than as one combined value.
        int unplayed = playStatusFilter[0] ? 1 : 0;
        int finished = playStatusFilter[1] ? 1 : 0;
        int inProgress = playStatusFilter[2] ? 1 : 0;
        if (starredCheckBox.isChecked()) {
            starred = 1;
        }
        if (streamCheckBox.isChecked()) {
            stream = 1;
        }
        int pubDays = publishTime.days;

        if (name != null && !"".equals(name.trim())) {
            values = new ContentValues();
            values.put("name", name);
            values.put("pre_defined", 0);
            values.put("sort_column", sortColumn);
            values.put("sort_type", sortType);
            values.put("all_feed", allFeedCount);
            values.put("downloaded",downloaded);
            values.put("unplayed", unplayed);
            values.put("finished", finished);
            values.put("in_progress", inProgress);
            values.put("feed_item_starred", starred);
            values.put("stream", stream);
            values.put("type", type);
            // Creation time in epoch milliseconds; true tells Time to ignore its daylight-saving
            // flag.
            values.put("add_time", now.toMillis(true));
            values.put("pub_days", pubDays);
            values.put("group_by_feed", groupByFeed);
        }

        return values;
    }

    /**
     * Does nothing until the feed selector has returned ids; the declared exceptions from
     * FeedManager.setPlaylistFeeds reach the caller.
     */
    protected void savePlaylistFeeds(int playlistId) throws OperationApplicationException, RemoteException {
        if (selectedFeedIds != null) {
            FeedManager feedManager = new FeedManager(getActivity());
            feedManager.setPlaylistFeeds(playlistId, selectedFeedIds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        
        // The action bar is configured before the layout is inflated because it needs only the
        // activity, not this fragment's views.
        setupActionBar();

        View root = inflater.inflate(R.layout.fragment_save_playlist, container, false);

        logger = new PodcastLogger(this.getActivity());

        View nameSelect = root.findViewById(R.id.create_playlist_name);
        playlistNameDesc = (TextView) root.findViewById(R.id.create_playlist_name_desc);

        playStatusSelect = root.findViewById(R.id.create_playlist_play_status_select);
        playStatusDesc = (TextView) root.findViewById(R.id.create_playlist_play_status);

        downloadStatusSelect = root.findViewById(R.id.create_playlist_download_status_select);
        downloadStatusDesc = (TextView) root.findViewById(R.id.create_playlist_download_status);

        episodeTypeSelect = root.findViewById(R.id.create_playlist_episode_type_select);
        episodeTypeDesc = (TextView) root.findViewById(R.id.create_playlist_episode_type);

        View starredLayout = root.findViewById(R.id.create_playlist_starred);
        starredCheckBox = (CheckBox) root.findViewById(R.id.create_playlist_starred_checkbox);

        View streamLayout = root.findViewById(R.id.create_playlist_stream);
        streamCheckBox = (CheckBox) root.findViewById(R.id.create_playlist_stream_checkbox);

        allFeedSelect = root.findViewById(R.id.create_playlist_all_feed);
        allFeedDesc = (TextView) root.findViewById(R.id.create_playlist_all_feed_desc);

        View sortSelect = root.findViewById(R.id.create_playlist_sort);
        sortDesc = (TextView) root.findViewById(R.id.create_playlist_sort_desc);

        View publishTimeSelect = root.findViewById(R.id.create_playlist_publish_time);
        publishTimeDesc = (TextView) root.findViewById(R.id.create_playlist_publish_time_desc);

        // Every listener gets this fragment, so a click can open the matching dialog or toggle the
        // checkbox through the fragment's members.
        nameSelect.setOnClickListener(new OpenNameDialogListener(CreatePlaylistFragment.this));
        playStatusSelect.setOnClickListener(new OpenPlayStatusDialogListener(CreatePlaylistFragment.this));
        downloadStatusSelect.setOnClickListener(new OpenDownloadStatusDialogListener(CreatePlaylistFragment.this));
        episodeTypeSelect.setOnClickListener(new OpenEpisodeTypeDialogListener(CreatePlaylistFragment.this));
        starredLayout.setOnClickListener(new ToggleStarredCheckListener(CreatePlaylistFragment.this));
        streamLayout.setOnClickListener(new ToggleStreamCheckListener(CreatePlaylistFragment.this));
        sortSelect.setOnClickListener(new OpenOrderDialogListener(CreatePlaylistFragment.this));
        publishTimeSelect.setOnClickListener(new OpenPublishTimeDialogListener(CreatePlaylistFragment.this));
        allFeedSelect.setOnClickListener(new AllFeedClickListener(CreatePlaylistFragment.this));

        handler = new Handler();


        // Records a screen view under the class's simple name, so a subclass reports under its own
        // name.
        PodcastApplication podcastApplication = (PodcastApplication) getActivity().getApplication();
        Tracker tracker = podcastApplication.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(getClass().getSimpleName());

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return root;
    }

    /**
     * Replaces the title and home icon with a custom view that holds the save control; the hosting
     * activity must be an AppCompatActivity with a support action bar.
     */
    protected void setupActionBar(){
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Sets up the ActionBar
        ActionBar actionBar = activity.getSupportActionBar();
        // The mask covers home, title and custom, but only DISPLAY_SHOW_CUSTOM is set, so home and
        // title are switched off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.playlist_save_actionbar);

        // The save view is looked up in the inflated custom view, so its id must exist in
        // playlist_save_actionbar.
        View saveView = actionBar.getCustomView().findViewById(R.id.create_playlist_save);
        saveView.setOnClickListener(new SavePlaylistClickListener(CreatePlaylistFragment.this));

    }

    /**
     * Passes the current selection so the feed selector can start from it; the answer arrives in
     * onActivityResult, which does not check request code 0.
     */
    protected void startFeedSelect(){
        Intent intent = new Intent(getActivity(),PlaylistFeedSelectActivity.class);
        intent.putExtra("playlist_id",getPlaylistId());
        intent.putExtra("all_feed",allFeedCount);
        intent.putIntegerArrayListExtra("selected_feed_id",selectedFeedIds);
        startActivityForResult(intent, 0);
    }

    /**
     * Sent as playlist_id to the feed selector; it returns 0 here and is protected, so a subclass
     * can supply its own id.
     */
    protected int getPlaylistId(){
        return 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the selection unchanged; any request code is
        // accepted.
        if (data != null && resultCode == Activity.RESULT_OK) {

            // Falls back to the current count when the extra is missing.
            allFeedCount = data.getIntExtra("all_feed", allFeedCount);
            selectedFeedIds = data.getIntegerArrayListExtra("selected_feed_id");
            updateAllFeedText();
            Log.i(TAG, "onActivityResult mAllFeed:" + allFeedCount + "feedSize:" + selectedFeedIds.size());

        }
    }

    /**
     * Fills every summary from the current values before the form is used, then opens the name
     * dialog at once so the name is asked for first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateAllFeedText();
        updatePlayStatusText();
        updateDownloadStatusText();
        updateEpisodeTypeText();
        updateSortText();
        updatePublishTimeText();

        AlertDialog dialog = createNameDialog();
        dialog.show();
    }

    /**
     * Prefills the input with the current name, so reopening the dialog edits it; the OK listener
     * is given the EditText so it can read the new text.
     */
    final AlertDialog createNameDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_text_input_1, null);
        EditText editText = (EditText) contentView.findViewById(R.id.text_input_1);
        editText.setText(playlistNameDesc.getText());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_name);
        builder.setView(contentView);
        builder.setPositiveButton(android.R.string.ok, new NameInputClickListener(CreatePlaylistFragment.this,editText));

        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard visible while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * The dialog starts with playStatusFilter as its checked items. The OK button exists only
     * after the dialog is shown, so enabling or disabling it is left to the on-show listener
     * rather than done here.
     */
    final AlertDialog createPlayStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_play_status);
        builder.setMultiChoiceItems(R.array.play_status, playStatusFilter, new PlayStatusSelectListener(CreatePlaylistFragment.this));
        builder.setPositiveButton(android.R.string.ok, new PlayStatusOkListener(CreatePlaylistFragment.this));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowPlayStatusDialogListener(CreatePlaylistFragment.this));
        return dialog;
    }

    /**
     * Disables OK while all three play states are cleared; a single checked state is enough to
     * enable it.
     */
    protected void updatePlayStatusButton(AlertDialog dialog) {
        View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (!playStatusFilter[0]
                && !playStatusFilter[1]
                && !playStatusFilter[2]) {
            okButton.setEnabled(false);
        }else{
            okButton.setEnabled(true);
        }
    }

    /**
     * Joins the labels of the checked states with commas, so unplayed and in progress give
     * "<unplayed>,<in progress>". When nothing is checked the summary is hidden.
     */
    protected void updatePlayStatusText(){
        ArrayList<String> status = new ArrayList<>();
        if (playStatusFilter[0]) {
            status.add(getString(R.string.play_status_unplayed));
        }
        if (playStatusFilter[1]) {
            status.add(getString(R.string.play_status_finished));
        }
        if (playStatusFilter[2]) {
            status.add(getString(R.string.play_status_in_progress));
        }
        String description = TextUtils.join(",", status);
        if (TextUtils.isEmpty(description)) {
            playStatusDesc.setVisibility(View.GONE);
        }else{
            playStatusDesc.setVisibility(View.VISIBLE);
        }

        playStatusDesc.setText(description);
    }

    /**
     * Follows the same pattern for the two download states; the default {false, true} shows only
     * the downloaded label.
     */
    protected void updateDownloadStatusText(){
        ArrayList<String> status = new ArrayList<>();
        if (downloadStatusFilter[0]) {
            status.add(getString(R.string.download_status_undownloaded));
        }
        if (downloadStatusFilter[1]) {
            status.add(getString(R.string.download_status_downloaded));
        }
        String description = TextUtils.join(",", status);
        if (TextUtils.isEmpty(description)) {
            downloadStatusDesc.setVisibility(View.GONE);
        }else{
            downloadStatusDesc.setVisibility(View.VISIBLE);
        }

        downloadStatusDesc.setText(description);
    }

    /**
     * Follows the same pattern for audio and video, and both labels show by default.
     */
    protected void updateEpisodeTypeText(){
        ArrayList<String> status = new ArrayList<>();
        if (episodeTypeFilter[0]) {
            status.add(getString(R.string.episode_type_audio));
        }
        if (episodeTypeFilter[1]) {
            status.add(getString(R.string.episode_type_video));
        }
        String description = TextUtils.join(",", status);
        if (TextUtils.isEmpty(description)) {
            episodeTypeDesc.setVisibility(View.GONE);
        }else{
            episodeTypeDesc.setVisibility(View.VISIBLE);
        }

        episodeTypeDesc.setText(description);
    }

    /**
     * The label comes from the selected range constant, so it never needs the visibility handling
     * of the other summaries.
     */
    protected void updatePublishTimeText(){
        publishTimeDesc.setText(publishTime.labelResId);
    }

    /**
     * Mirrors the play status dialog for the two download states; updateDownloadStatusButton
     * disables OK while both are cleared.
     */
    final AlertDialog createDownloadStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_download_status);
        builder.setMultiChoiceItems(R.array.download_status, downloadStatusFilter, new DownloadStatusSelectListener(CreatePlaylistFragment.this));
        builder.setPositiveButton(android.R.string.ok, new DownloadStatusOkListener(CreatePlaylistFragment.this));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowDownloadStatusDialogListener(CreatePlaylistFragment.this));
        return dialog;
    }

    protected void updateDownloadStatusButton(AlertDialog dialog) {
        View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (!downloadStatusFilter[0]
                && !downloadStatusFilter[1]) {
            okButton.setEnabled(false);
        }else{
            okButton.setEnabled(true);
        }
    }

    /**
     * Mirrors the other multi-choice dialogs for audio and video.
     */
    final AlertDialog createEpisodeTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_episode_type);
        builder.setMultiChoiceItems(R.array.episode_type, episodeTypeFilter, new EpisodeTypeSelectListener(CreatePlaylistFragment.this));
        builder.setPositiveButton(android.R.string.ok, new EpisodeTypeOkListener(CreatePlaylistFragment.this));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowEpisodeTypeDialogListener(CreatePlaylistFragment.this));
        return dialog;
    }

    /**
     * OK stays enabled as long as at least one type is checked.
     */
    protected void updateEpisodeTypeButton(AlertDialog dialog) {
        View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (!episodeTypeFilter[0]
                && !episodeTypeFilter[1]) {
            okButton.setEnabled(false);
        }else{
            okButton.setEnabled(true);
        }
    }

    /**
     * A null or empty name hides the summary line; the text is set in both cases, and
     * buildPlaylistValues later reads the name back from this view.
     */
    protected void updateNameDesc(String name) {
        if(TextUtils.isEmpty(name)){
            playlistNameDesc.setVisibility(View.GONE);
        }else{
            playlistNameDesc.setVisibility(View.VISIBLE);
        }

        playlistNameDesc.setText(name);
    }

    /**
     * The summary is always visible. A count of 0 or more picks the plural form through
     * getQuantityString, with 3 passed both as the quantity and as the format argument, while -1
     * shows the all-feeds text.
     */
    protected void updateAllFeedText() {
        allFeedDesc.setVisibility(View.VISIBLE);
        String description;
        if (allFeedCount >= 0) {
            description = getResources().getQuantityString(R.plurals.Npodcasts, allFeedCount, allFeedCount);
        } else {
            description = getString(R.string.create_playlist_all_feed_desc_all);
        }
        allFeedDesc.setText(description);
    }

    /**
     * Builds the ordering dialog from the current sort column, direction and grouping;
     * SaveOptionsListener gets the three widgets so it can read their state when OK is pressed.
     */
    final AlertDialog createOrderDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_playlist_ordering, null);

        Spinner columnSpinner = (Spinner) contentView.findViewById(R.id.create_playlist_order_column);
        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, PlaylistSortColumn.getLabels(getActivity()));
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        columnSpinner.setAdapter(orderAdapter);
        // The stored code is converted to a position, because the spinner is indexed by position
        // and not by code.
        columnSpinner.setSelection(PlaylistSortColumn.indexOfCode(sortColumn),true);
        Log.i(TAG,"getOrderOptionDialog columnSelect setSelection:"+PlaylistSortColumn.indexOfCode(sortColumn)
                +" mSortColumn:"+sortColumn);

        CheckBox descendingCheckBox = (CheckBox) contentView.findViewById(R.id.create_playlist_order_desc_checkbox);
        descendingCheckBox.setChecked(sortDescending);

        CheckBox groupByFeedCheckBox = (CheckBox) contentView.findViewById(R.id.create_playlist_group_by_feed);
        groupByFeedCheckBox.setChecked(groupByFeed);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_ordering);
        builder.setView(contentView);
        builder.setPositiveButton(android.R.string.ok, new SaveOptionsListener(CreatePlaylistFragment.this,descendingCheckBox,columnSpinner,groupByFeedCheckBox));
        AlertDialog dialog = builder.create();


        return dialog;
    }

    /**
     * The checked item is publishTime.code, which is used directly as the position in the label
     * list.
     */
    final AlertDialog createPublishTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_publish_time_title);
        builder.setSingleChoiceItems(PublishTimeRange.getLabels(getActivity()), publishTime.code
                , new PubDaysSelectListener(CreatePlaylistFragment.this));
        builder.setPositiveButton(android.R.string.ok, new PublishTimeOkListener(CreatePlaylistFragment.this));
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new ShowPublishTimeDialogListener(CreatePlaylistFragment.this));

        return dialog;
    }

    /**
     * Builds the summary from the column label plus optional suffixes: descending with grouping
     * gives "<column> <descending> <grouped>", and ascending without grouping shows the label
     * alone.
     */
    protected void updateSortText() {
        sortDesc.setVisibility(View.VISIBLE);
        String description = getString(PlaylistSortColumn.fromCode(sortColumn).labelResId);
        if(sortDescending){
            description = description + " " + getString(R.string.create_playlist_sort_desc);
        }
        if (groupByFeed) {
            description = description + " " + getString(R.string.create_playlist_group_by_feed);
        }
        sortDesc.setText(description);
    }
}
