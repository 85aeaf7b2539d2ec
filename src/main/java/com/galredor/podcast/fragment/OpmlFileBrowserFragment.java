/*
 * Directory browser for picking an OPML file. The confirm button does nothing, and choosing a
 * matching file opens OpmlImportActivity with that file's URI. CLEAR_TOP closes any activities
 * above an existing instance in the task.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.net.Uri;

import com.galredor.podcast.activity.OpmlImportActivity;
import com.galredor.podcast.feed.FeedFileFilter;

import java.io.File;
import java.io.FileFilter;

public class OpmlFileBrowserFragment extends DirectoryChooserFragment {
    @Override
    protected FileFilter createFileFilter() {
        return new FeedFileFilter();
    }

    @Override
    protected void onConfirm() {

    }

    @Override
    protected void updateConfirmButton() {
    }

    @Override
    protected void onFileChosen(File name) {
        Intent intent = new Intent(getActivity(), OpmlImportActivity.class);
        intent.setData(Uri.fromFile(name));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
