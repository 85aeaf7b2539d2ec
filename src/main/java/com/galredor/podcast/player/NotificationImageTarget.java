package com.galredor.podcast.player;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.adq;
import android.support.v7.aee;

import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.R;

/**
 * Receives the thumbnail and shows the notification either way, using the error drawable if
 * loading fails.
 */
class NotificationImageTarget extends aee {

    final NotificationTask task;

    NotificationImageTarget(NotificationTask task){

        this.task = task;
    }

    @Override
    public void a(Object resource,
                                adq animation) {

        onBitmapReady((Bitmap)resource, animation);
    }

    public void onBitmapReady(Bitmap resource, adq animation){

        Notification status = task.player.buildNotification(resource);
        task.showNotification(status);
    }

    @Override
    public void a(Exception exception, Drawable errorDrawable) {

        // The fallback image is drawn at the feed thumbnail width in both dimensions.
        int size = task.player.service.getResources().getDimensionPixelSize(R.dimen.feed_thumbnail_width);
        Bitmap image = DisplayUtils.drawableToBitmap(errorDrawable, size, size);

        Notification status = task.player.buildNotification(image);
        task.showNotification(status);


    }


}
