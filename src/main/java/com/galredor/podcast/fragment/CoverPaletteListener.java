package com.galredor.podcast.fragment;

import android.support.v7.graphics.Palette;
import com.galredor.podcast.ColorMatch;
import com.galredor.podcast.DisplayUtils;

/**
 * Turns the cover palette into header colors and stores them. A missing swatch falls back to the
 * default colors.
 */
class CoverPaletteListener implements Palette.PaletteAsyncListener {

    final CoverImageTarget target;


    public void onGenerated(Palette palette)
    {
        // Palette generation is asynchronous, so the fragment may no longer be added by the time
        // it returns.
        if(target.fragment.isAdded())
        {
            Palette.Swatch swatch = palette.getVibrantSwatch();
            ColorMatch colormatch;
            if(swatch != null)
            {
                int i = swatch.getRgb();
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
