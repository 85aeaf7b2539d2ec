/*
 * Glide target that turns the loaded thumbnail into the player notification. On success the
 * bitmap, and on failure the error drawable drawn into a square of feed_thumbnail_width pixels,
 * goes to Player.buildNotification. Both paths then show the result through the owning
 * NotificationTask, so a notification appears whether or not the artwork loads.
 */
package com.galredor.podcast.player;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.R;

class NotificationImageTarget extends SimpleTarget {

    final NotificationTask task;

    NotificationImageTarget(NotificationTask task){

        this.task = task;
    }

    @Override
    public void onResourceReady(Object resource,
                                GlideAnimation animation) {

        // The raw SimpleTarget delivers an Object; the cast requires that the request built by
        // loadThumbnail yields a Bitmap.
        onBitmapReady((Bitmap)resource, animation);
    }

    public void onBitmapReady(Bitmap resource, GlideAnimation animation){

        Notification status = task.player.buildNotification(resource);
        task.showNotification(status);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {

        // The fallback image uses the thumbnail width for both sides, so it stays square.
        int size = task.player.service.getResources().getDimensionPixelSize(R.dimen.feed_thumbnail_width);
        Bitmap image = DisplayUtils.drawableToBitmap(errorDrawable, size, size);

        Notification status = task.player.buildNotification(image);
        task.showNotification(status);


    }


}
