/*
 * Shows Locale items in a spinner by their display names, using the same view for the closed
 * spinner and its dropdown.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

class LocaleSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter{

    public LocaleSpinnerAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates the given resource, which must be a TextView, and fills it from
        // toString; that text is replaced next.
        TextView v = (TextView) super.getView(position, convertView, parent);

        // Every item must be a Locale, or this cast fails; the name is given in the device's
        // default locale.
        Locale locale = (Locale) getItem(position);
        v.setText(locale.getDisplayName());

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
