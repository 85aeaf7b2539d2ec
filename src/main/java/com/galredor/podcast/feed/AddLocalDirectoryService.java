/*
 * Imports one device folder as a feed. onHandleIntent reads the "path" and "name" extras, runs as
 * a foreground service behind an indeterminate progress notification, and hands the work to
 * scanMediaFiles. scanMediaFiles reads cover art, builds the Feed from the folder, and turns each
 * media file into a downloaded FeedItem through importDirectory. It saves the feed and items with
 * FeedManager, then stores any art it found as the feed image. The albumArt field is shared across
 * these steps, and the Handler carries toast messages from the worker thread to the main thread.
 */
package com.galredor.podcast.feed;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This service imports a local directory of media files as a feed.
 */
public class AddLocalDirectoryService extends IntentService {

	/**
	 * Created in onCreate, so each service instance reuses one manager for every intent it handles.
	 */
	private FeedManager feedManager;
	private FeedImageStore imageSaver;
	/**
	 * Made in onCreate, which runs on the main thread, so runnables posted from onHandleIntent's
	 * worker thread show their toasts there.
	 */
	private Handler handler;
	/**
	 * Set once in onCreate, so the feed's add and update times and every item's publish date share
	 * this one moment for every intent this instance handles.
	 */
	private Time time = new Time();
	/**
	 * Feed image bytes, reset at the start of each scanMediaFiles call. A cover file wins;
	 * otherwise the first audio file's embedded picture or video thumbnail met in listing order is
	 * used.
	 */
	private byte[] albumArt;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Built by showProgressNotification and passed to startForeground, so that method must run
	 * first.
	 */
	private Notification notification;
	
	public AddLocalDirectoryService() {
		super("AddLocalDirectoryService");
	}

	/**
	 * Runs before any intent is handled; the objects made here serve every intent this instance
	 * processes.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		imageSaver = new FeedImageStore(this);
		feedManager = new FeedManager(this);
		time.setToNow();
	}

	/**
	 * Does nothing unless both extras are set and the path names an existing directory; any
	 * exception from the import is logged, shown as a toast and tracked with the action
	 * "exception".
	 */
	@Override
	protected void onHandleIntent(Intent data) {
		String path = data.getStringExtra("path");
		String name = data.getStringExtra("name");

		if (path != null && name != null) {
			File directory = new File(path);
			if(directory.exists() && directory.isDirectory()) {
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				try {
					showProgressNotification();
					// Uses id 2, the same id the progress notification was posted under, so both
					// refer to one notification.
					startForeground(2, notification);
					
					scanMediaFiles(name, directory, metaRetriever);
					showToast(String.format(getString(R.string.add_local_feed_success), name));
					trackEvent("added");
					
					stopForeground(true);
					Log.d("AddLocalService", "stopForeground");
				} catch (Exception e) {
					Log.w("AddLocalService", "add_local_feed_exception", e);
					showToastResource(R.string.add_local_feed_exception);
					trackEvent("exception");
				}
			}
		}
	}
	
	/**
	 * albumArt must be read before importDirectory, because the import only fills it while it is
	 * still null. Nothing is saved when the folder yields no items, and a failed image save is
	 * only logged, leaving the saved feed in place.
	 */
	private void scanMediaFiles(String name, File directory,
			MediaMetadataRetriever metaRetriever) throws IOException {
		albumArt = findAlbumArt(directory);
		Feed feed = createFeed(name, directory);
		ArrayList items = importDirectory(directory, metaRetriever, feed.getUrl());
		if(items == null || items.size() == 0) {
			showToastResource(R.string.add_local_feed_exception);
		} else {
			feedManager.saveFeed(feed, items.listIterator());
			if(albumArt != null) {
				Log.i("AddLocalService", "save embedded arts:" + albumArt.length);
				try {
					// The image goes into the folder FeedManager derives from the feed url, here
					// the directory's absolute path; the feed is marked as having its image only
					// when saveOrigin reports success.
					boolean saved = imageSaver.saveOrigin(albumArt, feedManager.getDefaultFeedFolder(feed.getUrl()));
					if(saved) {
						feedManager.markFeedImageDownloaded(feed.getFeedId());
					} else {
						Log.i("AddLocalService", "save embedded arts failed");
					}
				} catch (Exception e) {
					Log.w("AddLocalService", "save local image exception", e);
				}
			} else {
				Log.i("AddLocalService", "no embedded arts");
			}
		}
	}

	/**
	 * Returns the bytes of the first file the cover filter accepts, or null when none match or
	 * reading fails.
	 */
	private byte[] findAlbumArt(File directory) {
		byte[] buffer = null;
		// Only the first match is used; File.listFiles gives no ordering, so with several covers
		// the pick depends on the file system.
		File[] covers = directory.listFiles(new CoverFileFilter());
		if (covers != null && covers.length > 0) {
			File cover = covers[0];
			// Sized to the file length so readFully fills it exactly; a read error discards the
			// partial buffer and returns null.
			buffer = new byte[(int) cover.length()];
			try (DataInputStream in = new DataInputStream(new FileInputStream(cover))) {
				in.readFully(buffer);
			} catch (IOException e) {
				Log.w("AddLocalService", "read album art io exception", e);
				buffer = null;
			}
		}
		
		return buffer;
	}

	/**
	 * The absolute directory path serves as the feed url, which later locates the feed's image
	 * folder; link, description and image url stay null.
	 */
	public Feed createFeed(String name, File directory) {
		Feed feed = new Feed();
		feed.setImageUrl(null);
		feed.setTitle(name);
		feed.setLink(null);
		feed.setUrl(directory.getAbsolutePath());
		feed.setDescription(null);
		feed.setLastUpdateTime(time.toMillis(true));
		feed.setAddTime(time.toMillis(true));
		feed.setLocal(true);
		return feed;
	}


	/**
	 * Returns null when listFiles fails, an empty list when the filter accepts nothing, and
	 * otherwise one item per accepted file. The retriever is released in the finally block, so it
	 * cannot be used again after this returns.
	 */
	public ArrayList importDirectory(File directory, MediaMetadataRetriever metaRetriever, final String feedUrl) throws IOException {
		ArrayList list = new ArrayList();
		File[] audios = directory.listFiles(new AudioFileFilter(false));
		if(audios == null) {
			list = null;
		} else {
			try {
				for(File audio : audios) {
					FeedItem item = new FeedItem();
	
					metaRetriever.setDataSource(audio.getAbsolutePath());
					
					String title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
					String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					String mimetype = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
					MediaType mediaType = FeedItem.parseMediaType(mimetype);
					
					if(title == null) {
						// A file with no title tag is named after its file name without the
						// extension, so "talk.mp3" becomes "talk".
						title = audio.getName().subSequence(0, audio.getName().lastIndexOf('.')).toString();
					}
					item.setTitle(title);
					
					item.setMediaType(FeedItem.parseMediaType(mimetype));
					item.setMimeType(mimetype);
	
					item.setUrl(audio.getAbsolutePath());
					// Url, guid and file path are all the absolute path, so importing the same
					// file again gives the same guid.
					item.setGuid(audio.getAbsolutePath());
					// Imported files start out downloaded.
					item.setDownloaded(true);
					item.setFilePath(audio.getAbsolutePath());
					item.setPubDate(time.toMillis(true));
					item.setFileSize(audio.length());
					if(duration != null) {
						// The retriever reports milliseconds and integer division keeps whole
						// seconds, so "215500" becomes 215.
						item.setDuration(Long.parseLong(duration) / 1000);
					}
					
					// Audio files offer only their embedded picture as feed art. Any other media
					// type gets a mini video thumbnail that can serve as feed art and is also
					// saved as the item's own image.
					if(mediaType == MediaType.AUDIO) {
						if(albumArt == null) {
							albumArt = metaRetriever.getEmbeddedPicture();
						}
					} else {
						Bitmap thumb = ThumbnailUtils.createVideoThumbnail(audio.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
						if(thumb != null) {
							// Width times height is only the stream's starting capacity; PNG is
							// lossless, so the quality value 100 has no effect.
							ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream(thumb.getWidth() * thumb.getHeight());
							thumb.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
							if(albumArt == null){
								albumArt = byteArrayBitmapStream.toByteArray();
							}

							try {
								// A failed or thrown thumbnail save leaves imageDownloaded false,
								// but the item is still added.
								if (imageSaver.saveOrigin(byteArrayBitmapStream.toByteArray(), feedManager.getDefaultFeedItemFolder(feedUrl, item.getUrl())))
									item.setImageDownloaded(true);
							} catch (Exception e) {
								Log.w("AddLocalService", "save local feed item image exception", e);
							}
						}
					}
					
					list.add(item);
				}
			} finally {
				metaRetriever.release();
			}
		}
		return list;
	}

	/**
	 * Toasts are posted through handler so they are made on the main thread rather than on the
	 * intent worker thread.
	 */
	private void showToast(String msg) {
		handler.post(new ToastRunnable(this, msg));
	}
	
	private void showToastResource(int id) {
		handler.post(new ToastResourceRunnable(this, id));
	}
	
	/**
	 * The cast requires the application object to be a PodcastApplication; each event goes under
	 * category "add_local_file" with the given action.
	 */
	private void trackEvent(String action) {
		((PodcastApplication)getApplicationContext()).getTracker(TrackerType.APP_TRACKER)
				.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("add_local_file").setAction(action).build());
	}
	
	/**
	 * Max 0, progress 0 and indeterminate true give a bar with no fixed end, since the file count
	 * is not tracked.
	 */
	private void showProgressNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		int id = 2;
		
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle(getString(R.string.import_media_files))
				.setContentText(getString(R.string.import_media_files_in_progress))
		    .setSmallIcon(R.drawable.ic_system_update_tv_white_24dp)
		    .setProgress(0, 0, true);
		notification = notificationBuilder.build();
		notificationManager.notify(id, notificationBuilder.build());
	}
}
