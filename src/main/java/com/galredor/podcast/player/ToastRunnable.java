package com.galredor.podcast.player;

import android.widget.Toast;

class ToastRunnable implements Runnable{

    final Player player;
    final int count;
    final int messageResId;

    ToastRunnable(Player player, int count, int messageResId){

        this.player = player;
        this.count = count;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        String text = "";
        // A count of zero or less shows just the message; for example a count of 3 gives "message:
        // 3".
        if(count>0)
            text += player.service.getResources().getString(messageResId) + ": " +count;
        else
            text += player.service.getResources().getString(messageResId);

        Toast.makeText(player.service.getApplicationContext(), text, Toast.LENGTH_LONG).show();

    }
}
