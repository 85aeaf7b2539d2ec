/*
 * Hosts the OPML file browser, which is added only on first creation. It also passes
 * runtime-permission results on to its fragments, so the browser learns whether a storage
 * permission it asked for was granted.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.OpmlFileBrowserFragment;

import java.util.List;

public class OpmlChooseActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState == null) {
            Fragment fileBrowserFragment = new OpmlFileBrowserFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(android.R.id.content, fileBrowserFragment).commit();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
         String permissions[], int[] grantResults) {
      // The default handling runs first. Then each fragment in the support fragment manager's list
      // is handed the same request code, permissions and grant results.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      if (fragmentManager == null) {
        return;
      }

      List<Fragment> fragments = fragmentManager.getFragments();
      if (fragments == null || fragments.size() == 0) {
        return;
      }
      for (Fragment fragment : fragments) {
        // Null entries are skipped, as are fragments that are detached or being removed, so no
        // results go to a fragment that is leaving.
        if (fragment != null && !fragment.isDetached()
                && !fragment.isRemoving()) {
          fragment.onRequestPermissionsResult(requestCode, 
              permissions, grantResults);
        }
      }
    }
}
