/*
 * Helpers for view layout and coloring. They read the action bar height from the current theme and
 * the status bar height from system resources, then add the two into a top offset for content.
 * Other helpers choose a background color and matching text color from two fixed palettes by
 * nearest RGB distance, pick a palette color from a file name, and render drawables into bitmaps.
 * getContentTopOffset builds on the two height helpers, and matchPalette ranks candidates with
 * colorDistance.
 */
package com.galredor.podcast;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Utility functions for UI-related stuff.
 */
public class DisplayUtils {
    /**
     * A one-attribute array, so index 0 of the returned TypedArray is the theme's actionBarSize.
     */
    private static final int[] ACTION_BAR_SIZE_ATTRS = {R.attr.actionBarSize};

    // palette colors paired with white text
    private static final int[] MATERIAL_COLORS = {
            -1762269, -1499549, -6543440, -10011977, -12627531, -11110404,
            -16537100, -16728876, -16738680, -14312668, -7617718, -43230,
            -8825528, -10453621
    };

    // palette colors paired with dark text
    private static final int[] ACCENT_COLORS = {
            -3285959, -5317, -16121, -26624, -6381922};

    /**
     * Text color paired with ACCENT_COLORS matches in matchPalette.
     */
    private static int SHADOW_COLOR = 0xdd000000;


    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        if (context != null) {
            Resources.Theme curTheme = context.getTheme();
            if (curTheme != null) {
                TypedArray attributes = curTheme.obtainStyledAttributes(ACTION_BAR_SIZE_ATTRS);
                if (attributes != null) {
                    // The value is in pixels and defaults to 0 when the theme lacks the attribute.
                    // The int cast truncates any fraction, and a null context or theme also
                    // returns 0.
                    float size = attributes.getDimension(0, 0);
                    Log.i("UI", "4:" + size);
                    attributes.recycle();
                    actionBarHeight = (int) size;
                }
            }
        }
        return actionBarHeight;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, which leaves the result at
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static ColorMatch matchPalette(int color) {
        ColorMatch match = new ColorMatch();
        int minDistance = Integer.MAX_VALUE;

        for (int c : MATERIAL_COLORS) {
            int distance = colorDistance(c, color);
            // Because the comparison is strict, ties keep the earlier color. MATERIAL_COLORS is
            // scanned first, so on an equal distance a material color with white text beats an
            // accent color.
            if (distance < minDistance) {
                minDistance = distance;
                match.bgColor = c;
                match.textColor = Color.WHITE;
            }
        }

        for (int c : ACCENT_COLORS) {
            int distance = colorDistance(c, color);
            if (distance < minDistance) {
                minDistance = distance;
                match.bgColor = c;
                match.textColor = SHADOW_COLOR;
            }
        }
        return match;
    }


    private static int colorDistance(int color1, int color2) {
        // Squared Euclidean distance over red, green and blue, with alpha ignored. The maximum is
        // 3*255² = 195075, which fits in an int, and leaving out the square root keeps the
        // ordering the same.
        return (
                (Color.red(color1) - Color.red(color2)) * (Color.red(color1) - Color.red(color2)) +
                        (Color.green(color1) - Color.green(color2)) * (Color.green(color1) - Color.green(color2)) +
                        (Color.blue(color1) - Color.blue(color2)) * (Color.blue(color1) - Color.blue(color2)));
    }


    public static int pickColorForName(String name) {
        int extIndex = name.lastIndexOf(".");
        if (extIndex < 0) {
            extIndex = name.length();
        }

        // Adds the name's length to the code of the character just before the last dot, or of the
        // final character when there is no dot. For "a.mp3": 5 + 'a' (97) = 102, and 102 % 14 = 4.
        // The name needs at least one character before its last dot.
        int code = name.length() + name.charAt(extIndex - 1);
        return MATERIAL_COLORS[code % MATERIAL_COLORS.length];
    }


    public static boolean hasTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            return ((attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        }
        // Before KitKat this always returns false.
        return false;
    }

    public static int getContentTopOffset(Context c) {
        int offset = 0;
        if (c != null) {
            offset += getActionBarHeight(c);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The status bar height is added only on KitKat and later.
                offset += getStatusBarHeight(c);
            }
        }
        return offset;
    }


    public static Bitmap drawableToBitmap(Drawable drawable, int targetWidth, int targetHeight) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                // The drawable's own bitmap is returned, and the target size is ignored.
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Otherwise the drawable is stretched to fill a new ARGB_8888 bitmap of the target size;
        // both sizes must be positive.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
