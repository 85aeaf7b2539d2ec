/*
 * Handles the donation result. On success it drops the donate footer from the drawer list and
 * shows a thank-you toast, and on failure it does nothing.
 */
package com.galredor.podcast.fragment;

import android.support.v7.rg;
import android.view.View;
import android.widget.Toast;

import com.galredor.podcast.R;

class DonateListener implements rg {
    final NavigationDrawerFragment fragment;

    DonateListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDonateResult(boolean success) {
        if (success) {
            // The footer may never have been added, so it is null-checked before it is hidden and
            // removed.
            if (fragment.donateFooter != null) {
                fragment.donateFooter.setVisibility(View.GONE);
                fragment.drawerList.removeFooterView(fragment.donateFooter);
            }
            android.support.v4.app.FragmentActivity activity = fragment.getActivity();
            // The result can arrive after the fragment is detached, when getActivity returns null.
            if (activity != null) {
                Toast.makeText(activity, R.string.toast_donate_success, Toast.LENGTH_LONG).show();
            }
        }
    }
}
