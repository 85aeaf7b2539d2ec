/*
 * On click, sets showAllItems and then restarts loader 0 with the stored arguments and the
 * fragment as callbacks. Setting the flag first means the callbacks that run during the restart
 * can already read it.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.view.View;

class LoaderRestartListener implements View.OnClickListener {

        final FeedDetailFragment fragment;
        final Bundle args;

        public void onClick(View v)
        {
            fragment.showAllItems = true;
            fragment.getLoaderManager().restartLoader(0, args, fragment);
        }

        LoaderRestartListener(FeedDetailFragment feedDetailFragment, Bundle bundle)
        {
            fragment = feedDetailFragment;
            args = bundle;
        }
}
