/*
 * Shows the update notification settings: one switch for notifications overall and a
 * multiple-choice list of remote, undeleted feeds with their notify column. onCreateView reads the
 * flag from Prefs, paints the switch and its description, then binds listeners. The switch
 * listener saves changes, while list taps update single feeds through FeedNotifyUpdateTask. A
 * CursorLoader loads the feed list, and each result gets a new adapter.
 */
package com.galredor.podcast.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.UpdatesNotificationFeedAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

public class UpdatesNotificationSettingsFragment
  extends Fragment
  implements LoaderManager.LoaderCallbacks
{
  private ListAdapter adapter;
  SwitchCompat enableCheckbox;
  boolean notifyEnabled;
  ListView listView;
  Prefs settings;
  private View settingRow;
  private TextView settingDesc;

  public UpdatesNotificationSettingsFragment() {}

  @Override
  public void onLoadFinished(Loader loader, Object data)
  {
    // The cast selects the Cursor overload below, so this method does not call itself.
    onLoadFinished(loader, (Cursor) data);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Prefs are fetched first, because loadSettings and the checked listener use settings.
    settings = PodcastApplication.getPreferences(getActivity());
    View v = inflater.inflate(R.layout.fragment_updates_notification, container, false);
    listView = ((ListView)v.findViewById(android.R.id.list));
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    settingRow = v.findViewById(R.id.updates_notification_setting);
    settingDesc = ((TextView)v.findViewById(R.id.updates_notification_label_desc));
    enableCheckbox = ((SwitchCompat)v.findViewById(R.id.update_notification_enable_checkbox));
    // Views are painted before listeners are bound, so the initial setChecked does not trigger a
    // preference write.
    loadSettings();
    updateViews();
    bindListeners();
    getLoaderManager().initLoader(0, null, this);
    return v;
  }

  final void updateViews()
  {
    enableCheckbox.setChecked(notifyEnabled);
    settingDesc.setText(getStatusText());
  }

  private String getStatusText() {
    return notifyEnabled ? getString(R.string.updates_notification_enabled) : getString(R.string.updates_notification_disabled);
  }

  protected void loadSettings()
  {
    // Notifications default to on when the key was never written.
    notifyEnabled = settings.getBoolean("is_notify_enabled", true);
  }

  protected void bindListeners()
  {
    settingRow.setOnClickListener(new UpdatesNotificationRowClickListener(this));
    enableCheckbox.setOnCheckedChangeListener(new UpdatesNotificationCheckedListener(this));
    listView.setOnItemClickListener(new UpdatesNotificationItemClickListener(this));
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args)
  {
    // The last column, notify, is the per-feed value that UpdatesNotificationItemClickListener
    // writes.
    String[] projection = { "_id", "title", "image_downloaded", "link", "subtitle", "url", "last_update", "total_num", "waiting_download_num", "unread_num", "notify" };
    Uri uri = PodcastProvider.feedUri;
    // Only remote, undeleted feeds; no sort order is given, so the provider decides the order.
    return new CursorLoader(getActivity(), uri, projection, "is_local = 0 and deleted =  0 ", null, null);
  }

  public void onLoadFinished(Loader loader, Cursor data)
  {
    Log.i("UpdatesNotificationSettingsFragment", "onLoadFinished cursor:" + data.getCount());
    // A new adapter is built for every delivered cursor.
    adapter = new UpdatesNotificationFeedAdapter(getActivity(), data);
    listView.setAdapter(adapter);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }
}
