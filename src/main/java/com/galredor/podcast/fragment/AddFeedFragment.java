/*
 * Shows the add-feed screen, wires its buttons and text fields to listener objects, and reports a
 * screen view to the analytics tracker. When the activity was started with shared text or a data
 * URI, the first creation passes that url to addFeedFromUrl and records an add_feed_dialog event.
 * addFeedFromUrl checks connectivity and then opens a FeedDetailDialog for the url. A search query
 * is not run here but handed to the activity, which onAttach requires to implement
 * AddFeedActionListener. Each resume starts a fresh clipboard task bound to the ask-url view.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.Feed;

public class AddFeedFragment extends Fragment
{

    static String TAG = "AddFeedFragment";
    private Button confirmButton;
    private EditText searchInput;
    /**
     * Set in onAttach and read by addFeedFromSearch, so a search cannot be handed on before the
     * fragment is attached.
     */
    AddFeedActionListener listener;
    private View askUrlView;
    Handler handler;
    private TextView urlInput;
    private ProgressDialog progressDialog;
    private PodcastLogger logger;

    public AddFeedFragment()
    {
    }

    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // A host activity of the wrong type fails here at attach time, with a message naming
            // the activity, rather than later at the first search.
            listener = (AddFeedActionListener)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement AddFeedActionListener");
        }
    }

    /**
     * Only the first creation opens the shared feed; a recreated fragment has its dialog restored.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        String text;
        Uri uri;
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null)
            return;
        text = getActivity().getIntent().getStringExtra(Intent.EXTRA_TEXT);
        uri = getActivity().getIntent().getData();
        // Shared text takes priority when the intent carries both text and a data URI. Each source
        // sends its own event action, so shares and browser opens are counted apart.
        if(text != null)
        {
            // The event is sent even when addFeedFromUrl returns false, for example with no
            // connection, so it counts attempts and not dialogs shown.
            addFeedFromUrl(text);
            trackAddFeedEvent(Intent.EXTRA_TEXT);
        }else
            if(uri != null)
            {
                addFeedFromUrl(uri.toString());
                trackAddFeedEvent(Intent.CATEGORY_APP_BROWSER);
            }
    }

    public void onDestroy()
    {
        if(progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View addFeedView = inflater.inflate(R.layout.fragment_addfeed, container, false);
        logger = new PodcastLogger(getActivity());
        confirmButton = (Button)addFeedView.findViewById(R.id.add_feed_url_confirm);
        // Each listener receives this fragment as its only constructor argument.
        confirmButton.setOnClickListener(new UrlConfirmClickListener(this));
        urlInput = (EditText)addFeedView.findViewById(R.id.add_feed_url_input);
        urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));
        Button browsePopularButton = (Button)addFeedView.findViewById(R.id.add_feed_browse_popular);
        browsePopularButton.setOnClickListener(new BrowsePopularClickListener(this));
        Button browseCategoryButton = (Button)addFeedView.findViewById(R.id.add_feed_browse_category);
        browseCategoryButton.setOnClickListener(new BrowseCategoryClickListener(this));
        ((Button)addFeedView.findViewById(R.id.add_local_directory)).setOnClickListener(new AddLocalDirectoryClickListener(this));
        ((Button)addFeedView.findViewById(R.id.import_opml_file)).setOnClickListener(new ImportOpmlClickListener(this));
        ((Button)addFeedView.findViewById(R.id.add_feed_export_opml_file)).setOnClickListener(new ExportOpmlClickListener(this));
        searchInput = (EditText)addFeedView.findViewById(R.id.add_feed_search_input);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        ((Button)addFeedView.findViewById(R.id.add_feed_search_button)).setOnClickListener(new SearchButtonClickListener(this));
        askUrlView = addFeedView.findViewById(R.id.add_feed_ask_url);
        handler = new Handler();
        // The screen name comes from the runtime class, so a subclass reports its own name.
        com.google.android.gms.analytics.Tracker tracker = ((PodcastApplication)getActivity().getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send((new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()).build());
        return addFeedView;
    }

    final String getUrlInput()
    {
        // Trimming keeps pasted whitespace out of the url; an input of only spaces becomes "" and
        // addFeedFromUrl then returns false.
        return urlInput.getText().toString().trim();
    }

    /**
     * A new ClipboardUrlTask is built on every resume because an AsyncTask instance may be
     * executed only once.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        (new ClipboardUrlTask(this, askUrlView)).execute();
    }

    /**
     * Returns true only when the feed detail dialog was shown; every early exit returns false.
     */
    protected boolean addFeedFromUrl(String url)
    {
        boolean shown;
        android.support.v4.app.FragmentActivity activity = getActivity();
        shown = false;
        // Can run from onCreate, before the view exists, so the activity is checked first.
        if(activity == null)
            return shown;

        // Connectivity is checked before the empty test, so an empty url with no connection still
        // shows the toast.
        if(!AppUtils.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, R.string.toast_add_feed_no_connection, Toast.LENGTH_LONG).show();
            return shown;
        }

        if("".equals(url))
            return shown;

        Feed feed = new Feed();
        feed.setUrl(url);
        // The Feed carries only its url; the dialog is given that object to work from.
        FeedDetailDialog.newInstance(feed).show(getFragmentManager(), "feed detail dialog");
        shown = true;

        return shown;
    }

    /**
     * Returns true only when a nonblank query reached the listener. For example "  " trims to ""
     * and returns false, with no toast.
     */
    final boolean addFeedFromSearch()
    {
        boolean started = false;
        // With no connection the toast appears and false is returned before the query is read,
        // even when the field is empty.
        if(!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.toast_add_feed_no_connection, Toast.LENGTH_LONG).show();
            return false;
        }
        String query = searchInput.getText().toString().trim();
        if(!"".equals(query))
        {
            listener.onSearch(query);
            started = true;
        }
        return started;
    }

    /**
     * Reads the application through getActivity(), so it must only run while the fragment is
     * attached, as it is during onCreate.
     */
    private void trackAddFeedEvent(String source)
    {
        PodcastApplication application = (PodcastApplication)getActivity().getApplication();
        com.google.android.gms.analytics.Tracker appTracker = application.getTracker(TrackerType.APP_TRACKER);
        appTracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("add_feed_dialog").setAction(source).build());
    }

}
