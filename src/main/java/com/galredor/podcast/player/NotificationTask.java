/*
 * AsyncTask whose background step does no work; its job runs on the main thread in onPostExecute.
 * There it loads the thumbnail through player.loadThumbnail() into a NotificationImageTarget,
 * which calls back showNotification once the image or its error drawable is ready.
 * showNotification posts the notification under id 1, records that it is shown, and ties the
 * service's foreground state to whether playback is running.
 */
package com.galredor.podcast.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class NotificationTask extends AsyncTask<Void,Void,Void> {

    final Player player;

    NotificationTask(Player player){

        this.player = player;
    }

    protected Void doWork(Void... params){


        return null;
    }

    protected void onFinished(Void params){

        super.onPostExecute(params);

        // Glide delivers the result to the target later, so showNotification runs after this
        // method returns.
        player.loadThumbnail().into(new NotificationImageTarget(this));
    }


    /*** The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */

    @Override
    protected Void doInBackground(Void... params) {

        return doWork(params);
    }

    @Override
    protected void onPostExecute(Void param) {

        onFinished(param);

    }

    void showNotification(Notification status){

        player.notificationManager = (NotificationManager) player.service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 1 means each call replaces the previous player notification instead of
        // adding another.
        player.notificationManager.notify(1, status);

        Log.i("Player", "showNotification mIsNotificationShowing:" + player.notificationShown);

        player.notificationShown = true;

        // While playing, the service is promoted to the foreground with the same id; otherwise
        // stopForeground(false) drops foreground status but keeps the notification on screen.
        if (Player.isPlaying()) {

            player.service.startForeground(1, status);

        } else {

            player.service.stopForeground(false);
        }
    }
}
