package com.galredor.podcast.player;

import android.widget.Toast;

class ToastRunnable implements Runnable{

    final Player player;
    final int errorCode;
    final int messageResId;

    ToastRunnable(Player player, int errorCode, int messageResId){

        this.player = player;
        this.errorCode = errorCode;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        String text = "";
        // An error code of zero or less shows just the message; for example a code of 3 gives
        // "message: 3".
        if(errorCode>0)
            text += player.service.getResources().getString(messageResId) + ": " +errorCode;
        else
            text += player.service.getResources().getString(messageResId);

        Toast.makeText(player.service.getApplicationContext(), text, Toast.LENGTH_LONG).show();

    }
}
