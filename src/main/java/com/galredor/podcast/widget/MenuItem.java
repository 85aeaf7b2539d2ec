/*
 * Holder for one menu entry's id, label, icon and divider flag; the label, icon and flag fields
 * are open to this package, the constructor leaves divider false, and toString prints all four
 * values.
 */
package com.galredor.podcast.widget;

import android.graphics.drawable.Drawable;

public class MenuItem
{

    private int id;
    CharSequence text;
    Drawable icon;
    boolean divider;

    private MenuItem()
    {
        // No args construction is private, i.e. everything is created with all data
    }

    MenuItem(int id, CharSequence text, Drawable icon)
    {
        super();
        this.id = id;
        this.text = text;
        this.icon = icon;
    }

    public String toString()
    {
        return "MenuItem{" +
                "id=" + id +
                ", text=" + text +
                ", icon=" + icon +
                ", divider=" + divider +
                '}';
    }
}
