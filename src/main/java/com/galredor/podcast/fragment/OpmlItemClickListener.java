/*
 * Toggles an outline's selection when its row is tapped. It keeps checkedItems and the list's
 * checked state in step and enables confirm only while the set is non-empty.
 */
package com.galredor.podcast.fragment;

import android.support.v7.Outline;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class OpmlItemClickListener implements AdapterView.OnItemClickListener {
    final OpmlImportFragment fragment;

    OpmlItemClickListener(OpmlImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Outline outline = (Outline) fragment.items.get(position);
        // Set membership uses Outline's equals and hashCode, so two equal outlines count as one.
        boolean selected = fragment.checkedItems.contains(outline);
        Log.i(OpmlImportFragment.TAG, "onItemClick:" + position + " checked size:" + fragment.checkedItems.size() + " checked:" + selected);
        if (!selected) {
            fragment.checkedItems.add(outline);// 添加到checkedItems
            fragment.listView.setItemChecked(position, true);
        } else {
            fragment.checkedItems.remove(outline);// 从checkedItems 去除
            fragment.listView.setItemChecked(position, false);
        }
        // Check Finished State Switch
        fragment.confirmButton.setEnabled(fragment.checkedItems.size() > 0);
    }
}
