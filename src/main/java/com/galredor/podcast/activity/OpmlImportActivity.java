/*
 * Puts the OPML import fragment in the content view, adding it only when there is no saved state,
 * so a recreated activity keeps the restored one.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.OpmlImportFragment;

public class OpmlImportActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OpmlImportFragment importFragment = new OpmlImportFragment();
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null)
            fm.beginTransaction().add(android.R.id.content, importFragment).commit();
    }

}
