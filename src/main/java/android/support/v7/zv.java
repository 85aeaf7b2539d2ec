/*
 * Drawable state holding a bitmap, an int b and a Paint, from which newDrawable builds zu
 * instances. Every instance starts with the static default paint and gets its own copy before any
 * alpha or color filter change.
 */
package android.support.v7;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

class zv extends Drawable.ConstantState {
  private static final Paint d = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
  final Bitmap a;
  int b;
  Paint c = d;

  public zv(Bitmap bitmap) {
    this.a = bitmap;
  }

  /**
   * Copies the bitmap and b but not c, so the copy starts again on the shared default paint.
   */
  zv(zv bitmapState) {
    this(bitmapState.a);
    this.b = bitmapState.b;
  }

  void a(ColorFilter cf) {
    a();
    c.setColorFilter(cf);
  }

  void a(int alpha) {
    a();
    c.setAlpha(alpha);
  }

  // Replaces the shared default paint with an own copy before it gets modified.
  void a() {
    if (d == c) {
      c = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
  }

  @Override
  public Drawable newDrawable() {
    return new zu(null, this);
  }

  @Override
  public Drawable newDrawable(Resources res) {
    return new zu(res, this);
  }

  @Override
  public int getChangingConfigurations() {
    return 0;
  }
}
