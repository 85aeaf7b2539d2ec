/*
 * Hosts the add-feed screen and turns each of its actions into navigation. Browsing popular or
 * category lists, search, adding a local directory and OPML import each start their own activity,
 * while OPML export is handled here. Export is a round trip: onExportOpml asks the system document
 * picker for a new file under request code 1001. When that returns RESULT_OK, onActivityResult
 * passes the chosen URI to writeOpmlToUri, which builds OPML from the remote-feed cursor of a
 * FeedManager and writes it to that document.
 */
package com.galredor.podcast.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.fragment.AddFeedActionListener;
import com.galredor.podcast.fragment.AddFeedFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AddFeedActivity extends ThemedActivity implements AddFeedActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Only the first creation adds the fragment; a recreated activity gets it back from its
		// saved state.
		if (savedInstanceState == null) {
			AddFeedFragment addFeedFragment = new AddFeedFragment();
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().add(android.R.id.content, addFeedFragment).commit();
		}
	}

	@Override
	public void onBrowsePopular() {
		Intent intent = new Intent(this, BrowsePopularActivity.class);
		// CLEAR_TOP makes an instance of the target that is already in this task come to the
		// front, and the activities above it are finished, instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onBrowseCategory() {
		Intent intent = new Intent(this, BrowseCategoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onSearch(String query) {
		Intent addIntent = new Intent(this, SearchFeedActivity.class);
		// The action is set to ACTION_SEARCH because that is the only action SearchFeedActivity
		// acts on. The "query" key is the same string as SearchManager.QUERY, the key that
		// activity reads.
		addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		addIntent.setAction(Intent.ACTION_SEARCH);
		addIntent.putExtra("query", query);
		startActivity(addIntent);

	}

	@Override
	public void onAddLocalDirectory() {
		Intent localFeedIntent = new Intent(this, LocalFeedActivity.class);
		localFeedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(localFeedIntent);
	}

	@Override
	public void onImportOpml() {
		Intent opmlChooseIntent = new Intent(this, OpmlChooseActivity.class);
		opmlChooseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(opmlChooseIntent);
	}
	
	@Override
	public void onExportOpml() {
		// The user picks the target document, and the result returns under request code 1001.
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("text/opml");
		// The suggested name carries the current time to the minute, with "hh" as a 12-hour hour.
		// Two exports made in the same minute therefore get the same suggested name.
		intent.putExtra(Intent.EXTRA_TITLE, "podcast_export_" + DateFormat.format("yyyy_MM_dd_hh_mm", new Date()) + ".opml");
		startActivityForResult(intent,1001 );
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData){
		// A cancelled picker returns a code other than RESULT_OK, and other request codes are not
		// the export. A null resultData leaves no URI, so nothing is written.
		if (resultCode == RESULT_OK && requestCode == 1001) {
	        Uri uri = null;
	        if (resultData != null) {
	            uri = resultData.getData();
	            Log.d("ADD feed", "" + uri);
	            writeOpmlToUri(uri);
	        }
		}
	}
	
	/**
	 * Writes all subscribed remote feeds as OPML into the chosen document; IO errors are only
	 * printed, and the cursor is closed in every case.
	 */
	private void writeOpmlToUri(Uri opmlUri) {
	    Cursor cursor = null;
	    try {
	      // The document is opened in "w" mode, and the OPML text is written through a stream on
	      // its raw file descriptor.
	      ParcelFileDescriptor pfd = 
		          this.getContentResolver().openFileDescriptor(opmlUri, "w");
	      FileOutputStream fileOutputStream = 
		          new FileOutputStream(pfd.getFileDescriptor());
	      final FeedManager feedManager = new FeedManager(this);
	      cursor = feedManager.getRemoteFeeds();
	      String outLine = feedManager.buildOpml(cursor, new Date(), "Podcast O2 Feeds");
	      // getBytes() with no argument encodes the text in the platform default charset.
	      fileOutputStream.write(outLine.getBytes());
	      fileOutputStream.close();
	      pfd.close();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      // The cursor is released whether the write succeeded or threw.
	      if (cursor != null) {
	        cursor.close();
	      }
	    }
	  }

}
