/*
 * Forwards the confirm button's click to the chooser's onConfirm, which each concrete subclass
 * implements.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener{
    final DirectoryChooserFragment fragment;
    ConfirmClickListener(DirectoryChooserFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view){
        fragment.onConfirm();
    }
}
