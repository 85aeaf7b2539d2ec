/*
 * Collects, per refreshed feed, the feed title, feed url and a `TitleList` of new episodes in
 * three parallel lists that stay index-aligned in `addFeed` order. From those it fills a
 * `NotificationCompat` builder and inbox style. The lists stay null until the first `addFeed`, so
 * callers check `hasUpdates` before `buildNotification`, `fillInboxStyle` or `countEpisodes`, as
 * `FeedRefresher` does. The large icon and single-episode title come from the first feed added.
 */
package com.galredor.podcast.feed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.FeedImageLoader;

import com.galredor.podcast.R;

import com.galredor.podcast.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class UpdateNotifier
{
	private Context context;
	private ArrayList<String> feedTitles;
	private ArrayList<String> feedUrls;
	private ArrayList<TitleList> episodeGroups;

	public UpdateNotifier(Context context)
	{
		this.context = context;
	}

	/**
	 * If exactly one feed was added, the content text is that feed's title; otherwise it is the
	 * plural "from N podcasts" string. With exactly one episode in total, the title is that
	 * episode; otherwise it is the plural episode count.
	 */
	public void buildNotification(NotificationCompat.Builder notification)
	{
		if(feedTitles == null || feedTitles.size() == 0)
		{
			throw new IllegalArgumentException("no update");
		}

		if(feedTitles.size() == 1)
		{
			notification.setContentText(feedTitles.get(0));
		}
		else
		{
			notification.setContentText(context.getResources().getQuantityString(R.plurals.fromNpodcasts, feedTitles.size(), feedTitles.size()));
		}

		int episodeCount = countEpisodes();
		if(episodeCount == 1)
		{
			notification.setContentTitle(episodeGroups.get(0).titles.get(0));
		}
		else
		{
			notification.setContentTitle(context.getResources().getQuantityString(R.plurals.Nepisodes, episodeCount, episodeCount));
		}
		notification.setSmallIcon(R.drawable.ic_system_update_tv_white_24dp);
		notification.setAutoCancel(true);
		notification.setContentIntent(createContentIntent());
		Bitmap icon = null;
		// Icon lookup uses the first feed's url and its first episode's url. If the episode
		// thumbnail is missing, it falls back to the feed thumbnail.
		if(feedUrls.get(0) != null && episodeGroups.get(0).urls.get(0) != null)
		{
			// try to load from episode first, once failure, go to feed level
			icon = FeedImageLoader.getThumbnailBitmap(context, feedUrls.get(0), episodeGroups.get(0).urls.get(0));
			if(icon != null) {
				notification.setLargeIcon(icon);
				return;				
			}
		}
		if(icon == null && feedUrls.get(0) != null) {
			icon = FeedImageLoader.getFeedThumbnailBitmap(context, feedUrls.get(0));
			if(icon != null) {
				notification.setLargeIcon(icon);
			}
		}

	}

	private PendingIntent createContentIntent()
	{
		Intent notifyIntent = new Intent(context, HomeActivity.class);

		notifyIntent.setAction(Intent.ACTION_MAIN);
		notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

		// Adds the back stack
		taskStackBuilder.addParentStack(HomeActivity.class);

		// Adds the Intent to the top of the stack
		taskStackBuilder.addNextIntent(notifyIntent);

		// Gets a PendingIntent containing the entire back stack
		return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void fillInboxStyle(NotificationCompat.InboxStyle inboxStyle)
	{
		int total = countEpisodes();
		inboxStyle.setBigContentTitle(context.getResources().getQuantityString(R.plurals.Nepisodes, total, total));
		// At most 6 lines are shown across all feeds. For groups of 4 and 5 titles (total 9), all
		// 4 and then 2 more are added, and the "..." line follows. A total of exactly 6 gets no
		// "...".
		int max = 6;
		int count = 0;
		flag:
		for (Iterator<TitleList> itGroup = episodeGroups.iterator(); itGroup.hasNext();){
			TitleList tl = itGroup.next();
			for (Iterator<String> it = tl.titles.iterator(); it.hasNext();){
				String title = it.next();
				inboxStyle.addLine(title);
				if(++count == max)
					break flag;
			}
		}

		if(total > max)
			inboxStyle.addLine("...");
		int nfeeds = feedTitles.size();
		if(nfeeds == 1)
			inboxStyle.setSummaryText(feedTitles.get(0));
		else
			inboxStyle.setSummaryText(context.getResources().getQuantityString(R.plurals.fromNpodcasts, nfeeds, nfeeds));
	}

	/**
	 * Entries are appended without merging, so adding the same feed twice shows it twice and
	 * counts its episodes twice.
	 */
	public void addFeed(String feedTitle, String feedUrl, TitleList titles)
	{
		if(feedTitles == null)
			feedTitles = new ArrayList<String>();
		if(feedUrls == null)
			feedUrls = new ArrayList<String>();
		feedUrls.add(feedUrl);
		feedTitles.add(feedTitle);
		if(episodeGroups == null)
			episodeGroups = new ArrayList<TitleList>();
		episodeGroups.add(titles);
	}

	public int countEpisodes()
	{
		int eptotal = 0;
		for (Iterator<TitleList> it = episodeGroups.iterator(); it.hasNext();){
			TitleList tl = it.next();
			eptotal += tl.count();
		}

		return eptotal;
	}

	public boolean hasUpdates()
	{
		// Tests only `feedTitles`, which the first `addFeed` creates, even when that call passed
		// an empty `TitleList`.
		return feedTitles != null;
	}
}
