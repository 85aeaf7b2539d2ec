/*
 * Handles taps on the chooser's list: a folder is opened one level deeper, and any other entry is
 * handed to onFileChosen, which does nothing unless a subclass overrides it.
 */
package com.galredor.podcast.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener{
    final DirectoryChooserFragment fragment;
    DirectoryItemClickListener(DirectoryChooserFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView,View view,int position,long id){
        // Taps on positions outside the entries list are ignored.
        if(fragment.entries != null && position >= 0 && position < fragment.entries.size()){
            File file = ((FileEntry)fragment.entries.get(position)).file;

            if (file.isDirectory()) {
                // The level is raised before loading because loadDirectory does not change
                // pathLevel when it opens a folder.
                fragment.pathLevel++;
                fragment.loadDirectory(((FileEntry)fragment.entries.get(position)).file);
            } else {
                fragment.onFileChosen(file);
            }
        }
    }
}
