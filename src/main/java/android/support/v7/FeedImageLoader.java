/*
 * Builds Glide bitmap requests for images stored as local files under a feed's folder or a feed
 * item's folder, in a file named "thumbnail", "thumbnail_large" or "origin". The folders come from
 * a FeedManager created fresh on each lookup. Each request turns off Glide's disk cache. The
 * methods that return a Bitmap run the request synchronously through getBitmap, so they must not
 * be called on the main thread. The others return the builder for the caller to finish, for
 * example with into(view).
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.feed.FeedManager;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class FeedImageLoader {
    public FeedImageLoader() {
    }

    /**
     * Item-level thumbnail request. Unlike loadThumbnail, it sets no placeholder.
     */
    public static BitmapRequestBuilder<File, Bitmap> getThumbnailRequest(Context context, String feedUrl, String itemUrl) {
        File folder = getFeedItemDirectory(context, feedUrl, itemUrl);
        File imgFile = new File(folder, "thumbnail");
        return createRequest(context, imgFile);
    }
    
    /**
     * The file check happens only while the request is built, so the letter placeholder is added
     * only if the thumbnail file was missing at that moment.
     */
    public static BitmapRequestBuilder<File, Bitmap> loadThumbnail(Context context, String feedUrl, String feedTitle) {
        File folder = getFeedDirectory(context, feedUrl);
        File imgFile = new File(folder, "thumbnail");
        BitmapRequestBuilder<File, Bitmap> request = createRequest(context, imgFile);
        if(!imgFile.exists()) {
        	Log.i("GlideLoader", "loadThumbnail imgFile not exists");
        	request.placeholder(createLetterPlaceholder(feedTitle, feedUrl));
        }
        return request;
        
    }

    public static BitmapRequestBuilder<File, Bitmap> getThumbnailRequestForFeed(Context context, String feedUrl) {
        File folder = getFeedDirectory(context, feedUrl);
        File imgFile = new File(folder, "thumbnail");
        return createRequest(context, imgFile);
    }
    
    /**
     * Blocks the calling thread until the load ends, and returns null if it fails.
     */
    public static Bitmap getFeedThumbnailBitmap(Context context, String feedUrl) {
    	return getBitmap(getThumbnailRequestForFeed(context, feedUrl));
    }
    
    public static Bitmap getThumbnailBitmap(Context context, String feedUrl, String itemUrl) {
    	return getBitmap(getThumbnailRequest(context, feedUrl, itemUrl));
    }

    public static BitmapRequestBuilder<File, Bitmap> getLargeThumbnailRequest(Context context, String feedUrl, String itemUrl) {
        File folder = getFeedItemDirectory(context, feedUrl, itemUrl);
        File imgFile = new File(folder, "thumbnail_large");
        return createRequest(context, imgFile);
    }

    public static BitmapRequestBuilder<File, Bitmap> getLargeThumbnailRequestForFeed(Context context, String feedUrl) {
        File folder = getFeedDirectory(context, feedUrl);
        File imgFile = new File(folder, "thumbnail_large");
        return createRequest(context, imgFile);
    }

    public static BitmapRequestBuilder<File, Bitmap> getOriginRequest(Context context, String feedUrl, String itemUrl) {
        File folder = getFeedItemDirectory(context, feedUrl, itemUrl);
        File imgFile = new File(folder, "origin");
        return createRequest(context, imgFile);
    }

    /**
     * Takes the folder directly, so it skips the FeedManager lookup that the other origin methods
     * do.
     */
    public static BitmapRequestBuilder<File, Bitmap> getOriginRequestForFile(Context context, File folder) {
        File imgFile = new File(folder, "origin");
        return createRequest(context, imgFile);
    }

    public static BitmapRequestBuilder<File, Bitmap> getOriginRequestForFeed(Context context, String feedUrl) {
        File folder = getFeedDirectory(context, feedUrl);
        File imgFile = new File(folder, "origin");
        return createRequest(context, imgFile);
    }
    
    public static Bitmap getOriginBitmap(Context context, String feedUrl, String itemUrl) {
    	return getBitmap(getOriginRequest(context, feedUrl, itemUrl));
    }
    
    public static Bitmap getOriginBitmapForFeed(Context context, String feedUrl) {
    	return getBitmap(getOriginRequestForFeed(context, feedUrl));
    }
    
    /**
     * Only the disk cache is turned off. Glide's memory cache is not disabled here, so a bitmap
     * already in memory can still be reused.
     */
    private static BitmapRequestBuilder<File, Bitmap> createRequest(Context context, File imgFile) {
    	return Glide.with(context)
        .load(imgFile)
        .asBitmap()
        .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

   /**
    * The letter is the first character of the title, or a space when the title is null or empty.
    * For example, the title "Daily Tech" gives "D". The colour comes from feedUrl rather than the
    * title, so two feeds with the same title can get different colours.
    */
   public static TextDrawable createLetterPlaceholder(String feedTitle, String feedUrl) {
	      String letter;
	      if(feedTitle != null && feedTitle.length() > 0) {
	        letter = feedTitle.substring(0, 1);
	      } else {
	        letter = " ";
	      }
	      int color = DisplayUtils.pickColorForName(feedUrl);
	      return TextDrawable.builder().buildRect(letter, color);
    }
    
    /**
     * Blocks until the image loads, so this must not run on the main thread. It returns null if
     * the load is interrupted or fails. The future is handed back to Glide.clear afterwards in both
     * cases.
     */
    private static Bitmap getBitmap(BitmapRequestBuilder<File, Bitmap> request) {
    	Bitmap bitmap = null;
    	FutureTarget<Bitmap> future = request.into(-1,-1);
    	try {
			bitmap = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Glide.clear(future);
        return bitmap;
    }

    /**
     * A new FeedManager is built on every call. Within this class, the folder depends only on
     * feedUrl.
     */
    private static File getFeedDirectory(Context context, String feedUrl) {
        FeedManager manager = new FeedManager(context);
        return manager.getDefaultFeedFolder(feedUrl);
    }

    /**
     * Same as getFeedDirectory, but resolves the folder of a single item within the feed.
     */
    private static File getFeedItemDirectory(Context context, String feedUrl, String itemUrl) {
        FeedManager manager = new FeedManager(context);
        File folder = manager.getDefaultFeedItemFolder(feedUrl, itemUrl);
        return folder;
    }


}
