package com.galredor.podcast.fragment;

import android.support.v7.hn;
import android.support.v7.ht;
import android.support.v7.hu;
import com.galredor.podcast.ColorMatch;
import com.galredor.podcast.DisplayUtils;

/**
 * Turns the cover palette into header colors and stores them. A missing swatch falls back to the
 * default colors.
 */
class CoverPaletteListener implements ht {

    final CoverImageTarget target;


    public void a(hn palette)
    {
        // Palette generation is asynchronous, so the fragment may no longer be added by the time
        // it returns.
        if(target.fragment.isAdded())
        {
            hu swatch = palette.b();
            ColorMatch colormatch;
            if(swatch != null)
            {
                int i = swatch.a();
                colormatch = DisplayUtils.matchPalette(i);
                target.fragment.setHeaderColors(colormatch.bgColor, colormatch.textColor);
                target.fragment.saveImageColors(colormatch.bgColor, colormatch.textColor);
                return;
            } else
            {
                target.fragment.applyDefaultColors();
                return;
            }
        }
        return;
    }

    CoverPaletteListener(CoverImageTarget coverImageTarget)
    {
        target = coverImageTarget;
    }
}
