/*
 * Cancel button of the OPML import screen: finishes the host activity, so nothing is imported.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class CancelImportListener implements View.OnClickListener {
    final OpmlImportFragment fragment;

    CancelImportListener(OpmlImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
