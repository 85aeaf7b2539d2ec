/*
 * Small replacement for com.amulyakhare.textdrawable.TextDrawable (TextDrawable 1.0.1), which is not
 * served. It keeps the call the app makes, TextDrawable.builder().buildRect(text, color): a Drawable
 * that fills its bounds with the colour and draws the text centred in white.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final Paint fillPaint;
    private final Paint textPaint;
    private final String text;

    private TextDrawable(String text, int color) {
        this.text = text;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, fillPaint);
        if (text != null) {
            int size = Math.min(r.width(), r.height());
            textPaint.setTextSize(size / 2f);
            float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        Builder() {
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
