/*
 * Dialog that shows one log entry's stack trace. It reads the log id from its arguments, inflates
 * the view and starts StackTraceLoadTask, which fills the text and hides the progress bar once the
 * trace is loaded. The OK and Copy buttons get their own listeners, and Copy reads stackTraceView.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.podcast.R;

public class StackTraceDialogFragment extends DialogFragment {
    long logId;
    TextView stackTraceView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller must supply a log_id argument; Bundle.getLong returns 0 when the key is
        // absent.
        logId = getArguments().getLong("log_id");
        LayoutInflater factory = getActivity().getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_log_stacktrace, null);
        stackTraceView = (TextView) view.findViewById(R.id.log_dialog_stacktrace);

        // The task starts only after logId and stackTraceView are set, because it reads both of
        // them.
        new StackTraceLoadTask(this, stackTraceView, (ProgressBar) view.findViewById(R.id.log_dialog_loading)).execute();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setPositiveButton(android.R.string.ok, new CloseStackTraceListener(this)
        ).setNeutralButton(android.R.string.copy, new CopyStackTraceListener(this));

        return builder.create();
    }
}
