package com.galredor.podcast.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * ActionSheet (action list)
 */
public class BottomSheetMenu
{
    private final Context context;
    private int theme;
    /**
     * Items are kept in the order they are added. This list goes to the dialog, with the rest of
     * the builder state, through apply().
     */
    ArrayList items = new ArrayList();
    CharSequence title;
    DialogInterface.OnClickListener clickListener;
    boolean cancelable;

    /**
     * Creates a new builder for an {@link com.galredor.podcast.widget.ActionMenuDialog}.
     */
    public BottomSheetMenu(Context context, int themeResId)
    {
        this.context = context;
        this.theme = themeResId;
    }

    private BottomSheetMenu addMenuItem(MenuItem menuItem)
    {
        items.add(menuItem);
        return this;
    }

    public BottomSheetMenu addItem(int id, int iconId, int titleId)
    {
        // The text and drawable are loaded from resources right away, so both ids must exist in
        // this context's resources when this is called.
        addMenuItem(new MenuItem(id, context.getText(titleId),
                context.getResources().getDrawable(iconId))
        );
        return this;
    }

    public BottomSheetMenu setOnClickListener(final DialogInterface.OnClickListener listener)
    {
        clickListener=listener;
        return this;
    }

    /**
     * Create an {@link ActionMenuDialog} with the arguments supplied to this builder. Calling this
     * method does not display the dialog.
     */
    @SuppressLint("Override")
    public ActionMenuDialog create()
    {
        // Each call builds a new dialog from the builder's current state.
        ActionMenuDialog dialog = new ActionMenuDialog(context, theme);
        dialog.apply(this);
        return dialog;
    }

}
