/*
 * Hosts GPlusFragment as the whole content view and changes Up navigation when the activity was
 * opened from the home screen.
 */
package com.galredor.podcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galredor.podcast.ThemeUtils;
import com.galredor.podcast.fragment.GPlusFragment;

public class GPlusActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResource(ThemeUtils.CHILD_STYLE));
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GPlusFragment()).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        boolean fromHome = getIntent().getBooleanExtra("from_home", false);
        Log.i("GPlusActivity", "getSupportParentActivityIntent:" + fromHome);
        // With "from_home" set, Up returns to HomeActivity, and CLEAR_TOP reuses an existing
        // instance and removes the activities above it; in every other case the default parent
        // navigation applies.
        if (fromHome) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }
}
