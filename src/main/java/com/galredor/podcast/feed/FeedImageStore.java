/*
 * Stores a feed's cover image as files in one directory: an "origin" file plus two PNG thumbnails
 * made from it. An image comes in either as raw bytes through saveOrigin, or by URL through
 * downloadImage, which fetches a bitmap with Glide and saves it as PNG. Both paths must write the
 * origin first, because generateThumbnails reads the origin file back through FeedImageLoader and
 * scales it. Every step runs synchronously and blocks on futures.
 */
package com.galredor.podcast.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.ImageDownloadException;
import android.support.v7.FeedImageLoader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FeedImageStore {

	private Context context;

	public FeedImageStore(Context context) {
		this.context = context;
	}

	/**
	 * Thumbnails are made only after the bytes are written, since they are decoded from the origin
	 * file; a false from writeBytes skips them.
	 */
	public boolean saveOrigin(byte[] data, File imageDir) throws IOException {
		if (writeBytes(data, "origin", imageDir))
		{
			generateThumbnails(imageDir);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns false only when a missing directory cannot be created; write failures are logged and
	 * rethrown rather than returned as false, and an existing file is overwritten from the start.
	 */
	public boolean writeBytes(byte[] data, String fileName, File imageDir)
			throws IOException {
		if (!imageDir.exists()) {
			if (imageDir.mkdirs()) {
			} else {
				Log.w("Manager", "create image folder fail:" + imageDir.getAbsolutePath());
				return false;
			}
		}
		OutputStream stream = null;
		try {
			File file = new File(imageDir, fileName);
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(data);
			stream.flush();
			return true;
		} catch (Exception e) {
			Log.w("Manager", "save image failed", e);
			// The catch names Exception, but Java's precise rethrow allows this because the try
			// block can only throw IOException or unchecked exceptions.
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * PNG is lossless, so the quality value of 100 is ignored by the encoder.
	 */
	private byte[] compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * A null bitmap writes nothing and leaves any existing file in place; write errors are printed
	 * and, like a null bitmap, give false.
	 */
	private boolean saveBitmap(File imageDir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		// A failed mkdirs is only logged here; opening the stream then throws
		// FileNotFoundException, so the method returns false.
		if (!imageDir.exists()) {
			if (imageDir.mkdirs()) {
			} else {
				Log.w("Manager", "create image folder fail:" + imageDir.getAbsolutePath());
			}
		}
		OutputStream fos = null;
		try {
			File file = new File(imageDir, fileName);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			fos.write(compressBitmap(bitmap));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	/**
	 * On KitKat and later, a failed mkdirs is retried once after the external files folders are
	 * requested. If the retry also fails and the stored folder name is "/PodcastO2/", that
	 * preference is switched to the app-specific data folder, which changes only what later reads
	 * of the preference see.
	 */
	private void createFolder(File imageDir) {
		if (!imageDir.exists()) {
			String str = "";
			str += "feedImageDir not exists\n";

			if (imageDir.mkdirs()) {

			} else {
				str += "mkdir fail\n";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Lets the system set up the app's external storage folders before retrying
					context.getExternalFilesDirs(null);
					str += "mkdir again\n";
					if (!imageDir.mkdirs()) {
						str += "mkdir again fail\n";
						String folderName = PodcastApplication.getPreferences(context).getString("storage_folder_name","no");
						if("/PodcastO2/".equals(folderName) )
						{
							PodcastApplication.getPreferences(context).edit().putString("storage_folder_name", "/Android/data/com.galredor.podcast/").apply();
						}
						str += "folderName:"+folderName+"\n";
						// The failure is only logged; the method returns normally, and the
						// following save into the missing folder then fails.
						Crashlytics.log("create image folder fail:" + imageDir.getAbsolutePath());
					}
				}
			}
		}
	}
	/**
	 * The small thumbnail is square, using the width dimension for both sides, while the large one
	 * uses separate width and height. Each load has its own try, so a failure in the first still
	 * lets the second run. When a load throws, or gives a null bitmap, any older thumbnail file
	 * stays in place.
	 */
	public void generateThumbnails(File imageDir) {
		Resources r = context.getResources();
		try {
			saveBitmap(
					imageDir,
					"thumbnail",
					FeedImageLoader
							.getOriginRequestForFile(context, imageDir)
							.into(r.getDimensionPixelSize(R.dimen.feed_thumbnail_width), r.getDimensionPixelSize(R.dimen.feed_thumbnail_width)).get());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		try {
			saveBitmap(imageDir, "thumbnail_large",
					FeedImageLoader
							.getOriginRequestForFile(context, imageDir)
							.into(r.getDimensionPixelSize(R.dimen.feed_thumbnail_large_width), r.getDimensionPixelSize(R.dimen.feed_thumbnail_large_height))
							.get());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupted and failed fetches are logged and reported to Crashlytics before being wrapped;
	 * a timeout is wrapped without logging. A null bitmap gives false instead of an exception.
	 */
	private boolean downloadOrigin(String url, File imageDir)
			throws ImageDownloadException {
		createFolder(imageDir);
		try {
			return saveBitmap(imageDir, "origin", fetchBitmap(url));
		} catch (InterruptedException e) {
			Log.w("ImageDownloader", "download image exception:" + url);
			Crashlytics.logException(e);
			throw new ImageDownloadException(e);
		} catch (ExecutionException e) {
			Log.w("ImageDownloader", "download image exception:" + url);
			Crashlytics.logException(e);
			throw new ImageDownloadException(e);
		} catch (TimeoutException e) {
			throw new ImageDownloadException(e);
		}
	}

	/**
	 * Asks for a square bitmap whose side is the longer screen dimension, so the image fits either
	 * orientation; on a 1080x1920 display both target sides are 1920. The wait is capped at five
	 * seconds, after which a TimeoutException is thrown.
	 */
	private Bitmap fetchBitmap(String url) throws InterruptedException,
			ExecutionException, TimeoutException {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    int windowWidth = metrics.widthPixels;
	    int windowHeight = metrics.heightPixels;
	    windowWidth = windowWidth > windowHeight ? windowWidth : windowHeight;
		url = AppUtils.normalizeUrl(url);
		return Glide.with(context)
				.load(url).asBitmap().into(windowWidth, windowWidth).get(5, TimeUnit.SECONDS);
	}

	/**
	 * Downloads the origin image file from the web and saves it and its
	 * thumbnails to the cache.
	 *
	 * @param imageDir Image cache.
	 * @return True if the downloading and saving were successful.
	 * @throws ImageDownloadException Thrown if the downloading failed.
	 */
	public boolean downloadImage(String url, File imageDir)
			throws ImageDownloadException {
		// downloadOrigin gives false when the origin could not be saved, and throws when the download failed.
		if (downloadOrigin(url, imageDir)) {

			// Runs only after the origin was saved, because the thumbnails are decoded from that
			// file.
			generateThumbnails(imageDir);

			return true;
		} else {
			return false;
		}
	}
}
