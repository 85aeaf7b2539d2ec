/*
 * Takes the palette built from the cover bitmap. If the fragment is still added, it maps the
 * vibrant swatch through DisplayUtils.matchPalette to a background and text color pair, which it
 * both applies to the header and saves. Without a vibrant swatch the default colors are applied
 * and nothing is saved. A palette that arrives after the fragment is removed is dropped.
 */
package com.galredor.podcast.fragment;

import android.support.v7.graphics.Palette;
import com.galredor.podcast.ColorMatch;
import com.galredor.podcast.DisplayUtils;

class CoverPaletteListener implements Palette.PaletteAsyncListener {

    final CoverImageTarget target;


    public void onGenerated(Palette palette)
    {
        if(target.fragment.isAdded())
        {
            Palette.Swatch swatch = palette.getVibrantSwatch();
            ColorMatch colorMatch;
            if(swatch != null)
            {
                colorMatch = DisplayUtils.matchPalette(swatch.getRgb());
                target.fragment.setHeaderColors(colorMatch.bgColor, colorMatch.textColor);
                target.fragment.saveImageColors(colorMatch.bgColor, colorMatch.textColor);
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
