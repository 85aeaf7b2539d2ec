package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galredor.podcast.LocalFeed;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.FeedDetailActivity;
import com.galredor.podcast.activity.HomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The feed detail screen: opened from the feed list, its header, episode list and header actions. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest extends LocalFeed {

    @Test
    public void tappingAFeedShowsItsCoverColoursAndEpisodes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView feeds = (RecyclerView) home.findViewById(android.R.id.list);
        Waits.until(() -> feeds.getChildCount() == 1);
        View row = feeds.getChildAt(0);
        // A real DOWN and UP at the row's centre, 50 ms apart, goes through the RecyclerView's own
        // touch handling. The gap is far shorter than a long press.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        feeds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        feeds.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail screen is built from the intent the list sent, so it gets exactly the extras
        // the list put in.
        final FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, next).setup().get();
        assertEquals("Garden Notes", ((TextView) detail.findViewById(R.id.feed_detail_feed_title)).getText().toString());
        // The header takes its colour from the cover's palette and keeps it on the feed.
        Waits.until(() -> !feeds("image_color").equals("0"));
        // The stored colour is kept as an int and must equal the header's ColorDrawable colour.
        assertEquals(Integer.parseInt(feeds("image_color")),
                ((ColorDrawable) detail.findViewById(R.id.header_bg_fill).getBackground()).getColor());
        assertNotEquals(null, ((android.widget.ImageView) detail.findViewById(R.id.feed_detail_feed_image)).getDrawable());
        // Opened by id (from the player), the header shows the kept colour.
        FeedDetailActivity byId = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent(app, FeedDetailActivity.class).putExtra("feed_id", feed.getFeedId())).setup().get();
        assertEquals(Integer.parseInt(feeds("image_color")),
                ((ColorDrawable) byId.findViewById(R.id.header_bg_fill).getBackground()).getColor());

        detail.findViewById(R.id.feed_detail_load_all_item).performClick();
        // Load-all hides its button and brings the list to all three episodes.
        Waits.until(() -> detail.findViewById(R.id.feed_detail_load_all_item).getVisibility() == View.GONE
                && rows(detail).getChildCount() == 3);
        assertEquals("Compost basics", ((TextView) rows(detail).getChildAt(0).findViewById(R.id.feeditemlist_item_title)).getText().toString());
    }

    @Test
    public void headerActionsChangeTheFeed() throws Exception {
        FeedDetailActivity detail = openDetail();
        detail.findViewById(R.id.feed_detail_feed_auto_download).performClick();
        Waits.until(() -> feeds("auto_download").equals("1"));

        shadowOf(detail).clickMenuItem(R.id.action_feed_settings);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.skip_time_setting_input)).setText("30");
        ((EditText) settings.findViewById(R.id.forward_time_setting_input)).setText("15");
        // The typed values 30 and 15 must reach the feed row unchanged.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> feeds("skip_time").equals("30") && feeds("forward_time").equals("15"));

        shadowOf(detail).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(feed.getUrl(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Item 1 is marked downloaded, then the provider is asked to recount, so the feed shows
        // one unread episode before mark-all-as-read.
        ContentValues downloaded = new ContentValues();
        downloaded.put("downloaded", 1);
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, 1), downloaded, null, null);
        app.getContentResolver().update(PodcastProvider.feedRefreshCountUri, new ContentValues(), null, null);
        assertEquals("1", feeds("unread_num"));
        shadowOf(detail).clickMenuItem(R.id.action_mark_all_as_read);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The provider recounts the feed after marking its items.
        Waits.until(() -> items("play_status").equals("1|1|1") && feeds("unread_num").equals("0"));
        // After every item is marked read, nothing is waiting for download either.
        assertEquals("0", feeds("waiting_download_num"));
        // This runs what is still queued on the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownRefreshesTheFeed() throws Exception {
        FeedDetailActivity detail = openDetail();
        // From here on the feed's file is garden-later.xml, so the refresh sees the later
        // episodes.
        feedFile = "garden-later.xml";
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh_layout);
        // mListener is private, so it is reached by reflection. setRefreshing(true) never calls
        // the listener itself, so the test calls onRefresh as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Waits.until(() -> !swipe.isRefreshing());
        // The new episode, garden-4, is stored after the three existing rows.
        assertEquals("garden-3|garden-2|garden-1|garden-4", items("guid"));
        // The adapter catches up with the provider after the refresh ends, so it is polled
        // separately.
        Waits.until(() -> rows(detail).getAdapter().getItemCount() == 4);
    }
}
