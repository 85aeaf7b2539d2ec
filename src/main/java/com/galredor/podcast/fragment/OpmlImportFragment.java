/*
 * Parses the OPML file named by the activity intent with a loader and lists its outlines for
 * multi-selection. The list click listener adds or removes outlines in checkedItems and enables
 * confirm. The confirm listener saves that set through SaveOutlineTask, and cancel finishes the
 * activity. A parse error or an empty document is shown in the empty view instead of the list.
 */
package com.galredor.podcast.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.OpmlParseException;
import android.support.v7.OpmlOutlineAdapter;
import android.support.v7.Outline;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpmlImportFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks {
    static String TAG = "OpmlImportFragment";
    /**
     * The outlines from the loader, indexed by list position in OpmlItemClickListener. The list
     * stays null until loading ends.
     */
    @SuppressWarnings("rawtypes")
    List items;
    ListView listView;
    // 需要 import 的 OPML 項目
    Set<Outline> checkedItems = new HashSet<Outline>();
    /**
     * OpmlItemClickListener enables this button only while at least one outline is checked.
     */
    Button confirmButton;
    /**
     * Handed to SaveOutlineTask on confirm, and dismissed here on destroy so it does not outlive
     * the fragment.
     */
    ProgressDialog progressDialog;
    private Uri opmlUri;
    private TextView emptyView;
    private Button cancelButton;
    private PodcastLogger logger;

    @SuppressWarnings("rawtypes")
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A raw LoaderCallbacks delivers Object, so the data is cast to the list the loader
        // produces.
        this.onItemsLoaded(loader, (ArrayList) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 先獲取intent
        opmlUri = this.getActivity().getIntent().getData();
        Log.i(TAG, "intent data:" + opmlUri);
        View rootView = inflater.inflate(R.layout.fragment_opml_import, container, false);
        // Confirm Button 確認按鈕
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        // 幾個按鈕的click listener
        cancelButton.setOnClickListener(new CancelImportListener(this));
        confirmButton.setOnClickListener(new ConfirmImportListener(this));
        // 狀態頁
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new OpmlItemClickListener(this));// item事件
        logger = new PodcastLogger(getActivity());
        // This must follow the opmlUri assignment, because onCreateLoader passes that field to the
        // loader.
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Log.i(TAG, "create loader");
        // The loader keeps any parse error, and onItemsLoaded reads it back.
        return new OpmlLoader(getActivity(), opmlUri);
    }

    public void onItemsLoaded(Loader loader, ArrayList outlines) {
        OpmlParseException error = ((OpmlLoader) loader).getParseError();
        Log.i(TAG, "loader finished exception:" + error);
        // On a parse error, items stays unset and the list stays as the layout left it.
        if (error != null) {
            emptyView.setText(error.getCode());
        } else {
            // View items
            this.items = outlines;
            // A null or zero-size result shows the "empty" message and keeps the list hidden.
            if (outlines == null || outlines.size() == 0) {
                emptyView.setText(R.string.opml_is_empty);// 空的情況
            } else {
                emptyView.setVisibility(View.GONE);// 隱藏
                listView.setVisibility(View.VISIBLE);// 設定可視
                listView.setAdapter(new OpmlOutlineAdapter(getActivity(), outlines));
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onLoaderReset(Loader loader) {
    }


}
