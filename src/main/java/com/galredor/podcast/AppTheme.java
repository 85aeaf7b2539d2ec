/*
 * Maps each selectable color theme to a key string and four Android style resource ids, one for
 * each kind of screen. ThemeUtils finds the constant whose key equals the saved "theme"
 * preference, then calls getStyle with one of its four style-kind constants to get the resource id
 * to apply.
 */
package com.galredor.podcast;

public enum AppTheme {
    /**
     * The first argument is the key stored in preferences; the four ints follow the constructor's
     * order: main, no-action-bar, child, feed-detail.
     */
    Blue("0", R.style.AppThemeLightLightBlue_Main, R.style.AppThemeLightLightBlue_NoActionBar,
            R.style.AppThemeLightLightBlue_Child, R.style.AppThemeLightLightBlue_FeedDetail),

    Dark("1", R.style.AppThemeDarkNight_Main, R.style.AppThemeDarkNight_NoActionBar,
            R.style.AppThemeDarkNight_Child, R.style.AppThemeDarkNight_FeedDetail),

    Cyan("2", R.style.AppThemeLightCyan_Main, R.style.AppThemeLightCyan_NoActionBar,
            R.style.AppThemeLightCyan_Child, R.style.AppThemeLightCyan_FeedDetail),

    BlueGray("3", R.style.AppThemeLightBlueGrey_Main, R.style.AppThemeLightBlueGrey_NoActionBar,
            R.style.AppThemeLightBlueGrey_Child, R.style.AppThemeLightBlueGrey_FeedDetail);


    private int mainStyle;
    private int noActionBarStyle;
    private int childStyle;
    private int feedDetailStyle;
    private String themeKey;

    AppTheme(String key, int mainStyle, int noActionBarStyle, int childStyle, int feedDetailStyle) {
        this.mainStyle = mainStyle;
        this.noActionBarStyle = noActionBarStyle;
        this.childStyle = childStyle;
        this.feedDetailStyle = feedDetailStyle;
        this.themeKey = key;
    }

    public String getKey() {
        return themeKey;
    }

    /**
     * The short ThemeUtils constants widen to int for these comparisons, so passing MAIN_STYLE (0)
     * returns mainStyle.
     */
    public int getStyle(int type) {
        if (type == ThemeUtils.MAIN_STYLE) {
            return mainStyle;
        } else if (type == ThemeUtils.NO_ACTION_BAR_STYLE) {
            return noActionBarStyle;
        } else if (type == ThemeUtils.CHILD_STYLE) {
            return childStyle;
        } else if (type == ThemeUtils.FEED_DETAIL_STYLE) {
            return feedDetailStyle;
        }
        // Only the four ThemeUtils style kinds are accepted; any other value throws.
        throw new IllegalArgumentException(this + "no theme found:" + type);
    }

}
