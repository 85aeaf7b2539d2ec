/*
 * Add-by-URL button. It reads the URL field from the owner and passes the text to addFeedFromUrl
 * unchanged.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class UrlConfirmClickListener implements View.OnClickListener {
        final AddFeedFragment owner;

        UrlConfirmClickListener(AddFeedFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            String url = owner.getUrlInput();
            owner.addFeedFromUrl(url);
        }

    }
