/*
 * Shows the auto download settings: a main switch, an apply-to-new-feeds switch, and a
 * multiple-choice list of remote, undeleted feeds loaded from PodcastProvider. onCreateView reads
 * both flags from Prefs, paints the views, then binds listeners. The switch listeners keep the
 * flags and preferences in step, while row clicks only flip the switches. The feed list comes from
 * a CursorLoader, and every delivered cursor gets a new list adapter.
 */
package com.galredor.podcast.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.AutoDownloadFeedAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

public class AutoDownloadSettingsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks {
	private ListAdapter adapter;
	SwitchCompat enableCheckbox;
	SwitchCompat applyNewFeedCheckbox;
	
	/**
	 * Mirrors the download_auto preference; AutoDownloadCheckedListener updates it before saving
	 * the value.
	 */
	boolean autoDownloadEnabled;
	/**
	 * Mirrors the download_auto_new_feed preference.
	 */
	boolean newFeedEnabled;
	ListView listView;
	private View settingRow;
	private TextView settingDesc;
	private View applyNewFeedRow;
	private TextView applyNewFeedTitle;
	private TextView applyNewFeedDesc;
	Prefs settings;

	public AutoDownloadSettingsFragment() {
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The only loader is the CursorLoader from onCreateLoader, so the raw-typed data is a
		// Cursor.
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Prefs must be fetched first, because loadSettings and the checked listeners read
		// settings.
		settings = PodcastApplication.getPreferences(getActivity());

		View v = inflater.inflate(R.layout.fragment_auto_download, container,
				false);
		listView = (ListView) v.findViewById(android.R.id.list);
		// Multiple-choice mode lets each feed row keep its own checked state.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		settingRow = v.findViewById(R.id.auto_download_setting);
		settingDesc = (TextView) v.findViewById(R.id.auto_download_setting_desc);
		enableCheckbox = (SwitchCompat) v
				.findViewById(R.id.auto_download_enable_checkbox);

		applyNewFeedRow = v.findViewById(R.id.auto_download_apply_new_feed);
		applyNewFeedTitle = (TextView) v
				.findViewById(R.id.auto_download_apply_new_feed_title);
		applyNewFeedDesc = (TextView) v
				.findViewById(R.id.auto_download_apply_new_feed_desc);
		applyNewFeedCheckbox = (SwitchCompat) v
				.findViewById(R.id.auto_download_apply_new_feed_checkbox);

		// Order matters here: flags are loaded before updateViews paints them, and listeners are
		// bound only afterwards, so the initial setChecked calls do not fire the listeners and
		// rewrite the preferences.
		loadSettings();
		updateViews();
		bindListeners();

		// Loader id 0 with no arguments; onCreateLoader builds the query.
		getLoaderManager().initLoader(0, null, this);

		return v;
	}

	/**
	 * AutoDownloadCheckedListener also calls this after a toggle. setChecked with the value
	 * already shown changes no state, so it does not re-enter that listener.
	 */
	final void updateViews() {
		String status = getStatusText();

		enableCheckbox.setChecked(autoDownloadEnabled);

		settingDesc.setText(status);
		applyNewFeedCheckbox.setChecked(newFeedEnabled);
		applyNewFeedDesc.setText(getApplyNewFeedText());

		// The apply-to-new-feeds title, description and switch are enabled only while auto
		// download is on, and greyed out otherwise.
		if (autoDownloadEnabled) {
			applyNewFeedTitle.setEnabled(true);
			applyNewFeedDesc.setEnabled(true);
			applyNewFeedCheckbox.setEnabled(true);
		} else {
			applyNewFeedTitle.setEnabled(false);
			applyNewFeedDesc.setEnabled(false);
			applyNewFeedCheckbox.setEnabled(false);
		}
	}

	private String getApplyNewFeedText() {
		return newFeedEnabled ? getString(R.string.auto_download_apply_new_feed_enabled)
				: getString(R.string.auto_download_apply_new_feed_disabled);

	}

	private String getStatusText() {
		return autoDownloadEnabled ? getString(R.string.auto_download_enabled)
				: getString(R.string.auto_download_disabled);
	}

	/**
	 * When the keys were never written, auto download defaults to off and applying to new feeds
	 * defaults to on.
	 */
	protected void loadSettings() {
		autoDownloadEnabled = settings.getBoolean(
				"download_auto", false);
		newFeedEnabled = settings.getBoolean(
				"download_auto_new_feed", true);
	}

	protected void bindListeners() {
		settingRow.setOnClickListener(new AutoDownloadRowClickListener(this));
		enableCheckbox.setOnCheckedChangeListener(new AutoDownloadCheckedListener(this));
		applyNewFeedRow.setOnClickListener(new ApplyNewFeedRowClickListener(this));
		applyNewFeedCheckbox.setOnCheckedChangeListener(new AutoNewFeedListener(this));
		listView.setOnItemClickListener(new AutoDownloadItemClickListener(this));
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		// Same columns as the notification settings list, except the last one, which here is
		// auto_download.
		String[] projection = { "_id",
				"title",
				"image_downloaded",
				"link",
				"subtitle",
				"url",
				"last_update",
				"total_num",
				"waiting_download_num",
				"unread_num",
				"auto_download" };

		return new CursorLoader(getActivity(),
				PodcastProvider.feedUri, projection,
				"is_local = 0 and deleted =  0 ", null, null);
	}

	public void onCursorLoaded(Loader loader, Cursor data) {
		Log.i("AutoDownloadSettingsFragment", "onLoadFinished cursor:"
				+ data.getCount());

		// A new adapter is built for every delivered cursor rather than swapping the cursor into
		// the old adapter.
		adapter = new AutoDownloadFeedAdapter(getActivity(), data);
		listView.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
}
