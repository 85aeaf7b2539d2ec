package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.support.v7.qn;
import android.view.View;
import android.widget.AdapterView;

class LogItemClickListener implements AdapterView.OnItemClickListener {
    final LogViewerFragment fragment;

    LogItemClickListener(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the stack trace dialog when holder.d.d is set, passing holder.d.c under "log_id".
        qn holder = (qn) view.getTag();
        // the "load more" footer carries no holder
        if (holder != null && holder.d.d) {
            Bundle bundle = new Bundle();
            bundle.putLong("log_id", holder.d.c);
            StackTraceDialogFragment dialogFragment = new StackTraceDialogFragment();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragment.getFragmentManager(), "stacktrace dialog");
        }

    }
}
