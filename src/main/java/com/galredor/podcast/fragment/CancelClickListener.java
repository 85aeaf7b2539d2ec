/*
 * Backs out of the directory chooser: inside any folder it moves up one level, and at the volume
 * list it opens AddFeedActivity.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.activity.AddFeedActivity;

class CancelClickListener implements View.OnClickListener{
    final DirectoryChooserFragment fragment;
    CancelClickListener(DirectoryChooserFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view){
        // A pathLevel of 0 means the volume list is shown, with nothing left to go up from.
        if(fragment.pathLevel > 0){
            fragment.navigateUp();
        }else{
            Intent intent = new Intent(fragment.activity,AddFeedActivity.class);
            fragment.activity.startActivity(intent);
        }
    }
}
