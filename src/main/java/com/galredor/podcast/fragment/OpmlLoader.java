/*
 * Reads an OPML file from a content Uri on a background thread and parses it into a list of
 * outlines. The constructor raises the content-changed flag, so the first onStartLoading takes
 * that flag and forces a load. A null result means failure, and parseError then holds the cause
 * for getParseError, except when the context or Uri is missing.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.OpmlParseException;
import android.support.v7.OpmlParser;
import android.util.Log;
import android.util.Xml;

import com.galredor.podcast.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpmlLoader extends AsyncTaskLoader {
    private OpmlParseException parseError;
    private Uri fileUri;
    private Context context;

    public OpmlLoader(final Context context, final Uri fileUri) {
        super(context);
        this.fileUri = fileUri;
        this.context = context;
        onContentChanged();
    }

    @Override
    public ArrayList loadInBackground() {
        if (context == null || fileUri == null) {
            return null;
        }
        Log.i(OpmlImportFragment.TAG, "loader loadInBackground");
        XmlPullParser xpp = Xml.newPullParser();
        ArrayList outlines = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(fileUri);
            // With namespace processing off, element names come back as written, prefixes
            // included. A null encoding lets the parser detect it, and nextTag moves to the root
            // element before OpmlParser reads on.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(is, null);
            xpp.nextTag();
            outlines = new OpmlParser(xpp).parse();
            Log.i(OpmlImportFragment.TAG, "loader outlines.size: " + outlines.size());
            return outlines;
        } catch (FileNotFoundException e) {
            parseError = new OpmlParseException(R.string.opml_parse_io_exception, e);
        } catch (XmlPullParserException e) {
            parseError = new OpmlParseException(R.string.opml_parse_xml_parse_exception, e);
        } catch (IOException e) {
            parseError = new OpmlParseException(R.string.opml_parse_io_exception, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(OpmlImportFragment.TAG, "loader return null");
        return null;
    }

    @Override
    protected void onStartLoading() {
        // takeContentChanged also clears the flag, so later starts do not parse the file again.
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    public OpmlParseException getParseError() {
        return parseError;
    }
}
