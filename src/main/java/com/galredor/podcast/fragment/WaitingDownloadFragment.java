/*
 * Lists feed items still waiting to be downloaded, loaded from PodcastProvider's
 * undownloaded-items URI by a CursorLoader started in onCreateView. Each finished load builds a
 * new WaitingDownloadAdapter, and a loader reset detaches the cursor from it.
 */
package com.galredor.podcast.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.WaitingDownloadAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

public class WaitingDownloadFragment
    extends Fragment
    implements LoaderManager.LoaderCallbacks
{

	private ListView listView;
  private CursorAdapter adapter;

  public WaitingDownloadFragment()
  {
  }

  @Override
  public void onLoadFinished(Loader loader, Object data)
  {
    // The cast selects the Cursor overload below instead of calling this method again.
    onLoadFinished(loader, (Cursor) data);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_waiting_download, container, false);
    listView = (ListView)v.findViewById(android.R.id.list);
    getLoaderManager().initLoader(0, null, this);
    Log.i("WaitingDownloadFragment", "init loader");
    return v;
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args)
  {
    Log.i("WaitingDownloadFragment", "onCreateLoader");
    Uri uri = PodcastProvider.feedItemUndownloadedUri;
    // Keeps items that are not downloaded and not deleted, that belong to feeds with auto download
    // on, and that were published no earlier than the feed's auto-download start, oldest pub_date
    // first.
    return new CursorLoader(getActivity(), uri, PodcastProvider.feedDetailColumns, "download_time is null  and deleted = 0  and pub_date >= feed_auto_download_start and feed_auto_download = 1", null, "pub_date");
  }

  public void onLoadFinished(Loader loader, Cursor data)
  {
    Log.i("WaitingDownloadFragment", "onLoadFinished count:" + data.getCount());
    adapter = new WaitingDownloadAdapter(getActivity(), data);
    listView.setAdapter(adapter);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Removes the adapter's hold on the cursor, which the loader is about to close.
    adapter.swapCursor(null);
  }
}
