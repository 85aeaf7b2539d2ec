/*
 * Caches child-view lookups per parent in a SparseArray kept in the parent's tag, so repeated
 * lookups of the same id skip findViewById.
 */
package com.galredor.podcast;

import android.util.SparseArray;
import android.view.View;

/**
 * Utility functions for UI-related stuff.
 */
public class ViewUtils {
    public static View findCachedView(View parent, int id) {
        // The parent's tag must be unset or hold this SparseArray; any other tag object fails the
        // cast.
        SparseArray<View> cacheView = (SparseArray<View>) parent.getTag();
        if (cacheView == null) {
            cacheView = new SparseArray<View>();
            parent.setTag(cacheView);
        }

        View view = cacheView.get(id);
        if (view == null) {
            view = parent.findViewById(id);
            cacheView.put(id, view);
        }
        return view;
    }


}
