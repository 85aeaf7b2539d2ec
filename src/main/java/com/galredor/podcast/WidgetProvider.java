/*
 * Fills the widget4x1 home-screen layout from the player's current track: the title, a feed line
 * with the playlist index, a thumbnail loaded through FeedImageLoader into a Glide
 * AppWidgetTarget, and a play or pause icon. Track data is read once per onUpdate, and then the
 * same RemoteViews setup is built for each widget id. That setup wires the background to open
 * HomeActivity and five control buttons to PendingIntents that send action intents to
 * PlayerService. When no track is known, the title is empty and the feed line is hidden.
 */
package com.galredor.podcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.support.v7.FeedImageLoader;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.player.Player;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.player.NowPlayingInfo;
import com.bumptech.glide.request.target.AppWidgetTarget;

public class WidgetProvider extends AppWidgetProvider {

	private AppWidgetTarget widget = null;

	/**
	 * Created on the first call from that call's views, view id, widget ids and size, then
	 * returned unchanged; later arguments are ignored for as long as this provider instance keeps
	 * it.
	 */
	private AppWidgetTarget getOrCreateWidget(Context context, RemoteViews view,
	                                         int viewId, int[] widgetIds,
	                                         int width, int height) {
		if (widget == null) {
			widget = new AppWidgetTarget(context, view, viewId, width, height, widgetIds);
		}
		return widget;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Defaults for when no track is available: an empty title, and a null feedTitle that hides
		// the feed line further down.
		String remoteTitle = "";
		String feedTitle = null;
		String playlistIndex = null;
		NowPlayingInfo playerInfo = null;

		final int N = appWidgetIds.length;

		Log.i("WidgetProvider", "onUpdate N:" + N);

		// Track fields are read only when PlayerService reports a player and that player has a
		// current track; feedTitle is set together with playerInfo, so a non-null feedTitle
		// implies a non-null playerInfo.
		if (PlayerService.isPlayerAvailable()) {
			playerInfo = PodcastApplication.player.getCurrentTrack();
			if (playerInfo != null) {
				remoteTitle = playerInfo.title;
				feedTitle = playerInfo.feedTitle;
				playlistIndex = PodcastApplication.player.getPlaylistIndexText();
			}
		}

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, PlayerService.class), 0);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget4x1);

			views.setTextViewText(R.id.notification_feeditem_title, remoteTitle);
			// Without a feed title the feed and index views are hidden, no image load starts and
			// the toggle icon is not set in this pass.
			if (feedTitle == null){
				views.setViewVisibility(R.id.notification_feed_title, View.GONE);
				views.setViewVisibility(R.id.notification_playlist_index, View.GONE);
			} else {
				views.setViewVisibility(R.id.notification_feed_title, View.VISIBLE);
				// The feed line reads index text, " - ", then the feed title; for example, index
				// "2" and feed "News" give "2 - News".
				views.setTextViewText(R.id.notification_feed_title,
						playlistIndex + " - " + feedTitle);
				views.setTextViewText(R.id.notification_playlist_index,
						playlistIndex);
				// The thumbnail target is a square whose side is the notification_expanded_height
				// dimension in pixels.
				final int dimension = context.getResources().getDimensionPixelSize(R.dimen.notification_expanded_height);

				// All appWidgetIds are passed, so the loaded image is pushed to every widget and
				// not only to appWidgetId; the target is the cached one from the first call.
				final AppWidgetTarget widget = getOrCreateWidget(context, views,
						R.id.notification_feeditem_image, appWidgetIds, dimension, dimension);

				// A downloaded episode image is requested by feed URL and item URL, and otherwise
				// the feed's thumbnail is loaded by feed URL and title. The else branch can
				// dereference playerInfo because feedTitle is non-null here.
				if (playerInfo != null && playerInfo.imageDownloaded) {
					FeedImageLoader.getThumbnailRequest(context, playerInfo.feedUrl, playerInfo.url)
							.into(widget);
				} else {
					FeedImageLoader.loadThumbnail(context, playerInfo.feedUrl, playerInfo.feedTitle)
							.into(widget);
				}

				// The toggle shows pause while playing and play otherwise, read from Player's
				// static state at update time.
				if (Player.isPlaying()) {
					views.setImageViewResource(R.id.notification_control_toggle,
							R.drawable.av_pause);
				} else {
					views.setImageViewResource(R.id.notification_control_toggle,
							R.drawable.ic_play);
				}

			}

			// The launcher intent goes through FLAG_UPDATE_CURRENT with request code 0, so an
			// existing matching PendingIntent is updated instead of a new one being created.
			Intent intent = new Intent(Intent.ACTION_MAIN)
					.setClass(context, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent openAppIntent = PendingIntent.getActivity(
					context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			views.setOnClickPendingIntent(R.id.widget4x1bg, openAppIntent);
			// Each control uses request code 0 but a different action, so Android keeps them as
			// separate PendingIntents aimed at PlayerService.
			views.setOnClickPendingIntent(R.id.notification_control_next, PendingIntent.getService(context, 0, new Intent("com.galredor.podo2.action.NEXT").setClass(context, PlayerService.class), 0));
			views.setOnClickPendingIntent(R.id.notification_control_previous, PendingIntent.getService(context, 0, new Intent("com.galredor.podo2.action.PREVIOUS").setClass(context, PlayerService.class), 0));
			views.setOnClickPendingIntent(R.id.notification_control_toggle, PendingIntent.getService(context, 0, new Intent("com.galredor.podo2.action.TOGGLE").setClass(context, PlayerService.class), 0));
			views.setOnClickPendingIntent(R.id.notification_control_rewind, PendingIntent.getService(context, 0, new Intent("com.galredor.podo2.action.REWIND ").setClass(context, PlayerService.class), 0));
			views.setOnClickPendingIntent(R.id.notification_control_fast_forward, PendingIntent.getService(context, 0, new Intent("com.galredor.podo2.action.FAST_FORWARD").setClass(context, PlayerService.class), 0));

			// All five transport buttons are made visible on every update, whether or not a track
			// is loaded.
			int[] ids = new int[]{
					R.id.notification_control_previous,
					R.id.notification_control_rewind,
					R.id.notification_control_toggle,
					R.id.notification_control_fast_forward,
					R.id.notification_control_next,
			};

			for (int j = 0; j < ids.length; j++) {
				views.setViewVisibility(ids[j], View.VISIBLE);
			}

	        // Pushes this id's views, replacing the widget's whole layout.
	        appWidgetManager.updateAppWidget(appWidgetId, views);

		}
	}

}
