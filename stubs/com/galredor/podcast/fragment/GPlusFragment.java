/*
 * Stand-in for the Google+ sign-in screen (GPlusActivity's fragment), which can't be had here: it
 * only says so. No account is signed in, so "google_plus_account" stays unset.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galredor.podcast.R;

public class GPlusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.gplus_unavailable);
        return message;
    }
}
