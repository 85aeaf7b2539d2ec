/*
 * BottomSheetMenu creates the dialog and calls apply. apply builds the whole content in code: an
 * optional title, then a grid that MenuItemAdapter fills with one icon-and-text row per item. The
 * window is stretched to full width and pinned to the bottom of the screen. Taps come back through
 * onItemClick, which reports the position to the stored listener and then dismisses.
 */
package com.galredor.podcast.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The sheet BottomSheetMenu builds: its items in a one-column grid at the bottom of the screen. A
 * tap passes the item's position to the builder's click listener and closes the sheet.
 */
public class ActionMenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    GridView gridView;
    private DialogInterface.OnClickListener clickListener;

    public ActionMenuDialog(Context context, int theme) {
        super(context, theme);
        // Android requires window features to be requested before any content is set, so this has
        // to happen in the constructor, ahead of apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Copies the menu's listener and cancel setting, then replaces the whole content view, so it
     * needs to run before the dialog is shown.
     */
    void apply(BottomSheetMenu menu) {
        clickListener = menu.clickListener;
        setCanceledOnTouchOutside(menu.cancelable);

        Context context = getContext();
        // 16dp converted to pixels, for example 32 px at density 2. It pads the title, pads each
        // row, and spaces each icon from its text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (menu.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(menu.title);
            // The title's bottom padding is halved, so it sits closer to the first row.
            titleView.setPadding(padding, padding, padding, padding / 2);
            root.addView(titleView);
        }

        gridView = new GridView(context);
        gridView.setNumColumns(1);
        gridView.setAdapter(new MenuItemAdapter(context, menu.items, padding));
        gridView.setOnItemClickListener(this);
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A global layout listener fires after each layout pass, when the grid has real sizes.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridHeightFitter(this));
        setContentView(root);

        Window window = getWindow();
        // getWindow can return null, and then the sheet keeps the theme's default placement.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional, but the sheet closes on any tap either way; the position is
        // passed as the which argument.
        if (clickListener != null) {
            clickListener.onClick(this, position);
        }
        dismiss();
    }

    /** One row per MenuItem: its icon left of its text. */
    static class MenuItemAdapter extends ArrayAdapter<MenuItem> {
        private final int padding;

        /**
         * The list comes from the menu untyped, so it is passed to the typed adapter unchecked.
         */
        @SuppressWarnings("unchecked")
        MenuItemAdapter(Context context, ArrayList items, int padding) {
            super(context, 0, items);
            this.padding = padding;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already has its gravity and padding set, so only its text and icon
            // are refreshed.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                row.setCompoundDrawablePadding(padding);
            }
            MenuItem item = getItem(position);
            row.setText(item.text);
            // The icon goes in the left slot, with padding as the gap to the text.
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            return row;
        }
    }
}
