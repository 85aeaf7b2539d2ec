package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.support.v7.LogViewHolder;
import android.view.View;
import android.widget.AdapterView;

class LogItemClickListener implements AdapterView.OnItemClickListener {
    final LogViewerFragment fragment;

    LogItemClickListener(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the stack trace dialog when the entry has a stack trace, passing its id under "log_id".
        LogViewHolder holder = (LogViewHolder) view.getTag();
        // the "load more" footer carries no holder
        if (holder != null && holder.entry.hasStackTrace) {
            Bundle bundle = new Bundle();
            bundle.putLong("log_id", holder.entry.id);
            StackTraceDialogFragment dialogFragment = new StackTraceDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragment.getFragmentManager(), "stacktrace dialog");
        }

    }
}
