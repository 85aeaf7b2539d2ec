/*
 * Six callbacks that an implementer receives for browsing, searching, adding a local directory,
 * and importing or exporting OPML.
 */
package com.galredor.podcast.fragment;

public interface AddFeedActionListener {

    void onBrowsePopular();

    void onSearch(String query);

    void onBrowseCategory();

    void onAddLocalDirectory();

    void onImportOpml();

    void onExportOpml();
}
