/*
 * Subclass of zl whose transform step passes the bitmap, the pool and the requested output size to
 * aah.a, and whose a() returns a fixed identifier string.
 */
package android.support.v7;

import android.graphics.Bitmap;

public class zt extends zl {

  public zt(vp bitmapPool) {
    super(bitmapPool);
  }

  @Override
  protected Bitmap a(vp pool, Bitmap toTransform, int outWidth,
      int outHeight) {
    return aah.a(toTransform, pool, outWidth, outHeight);
  }

  @Override public String a() {
    return "FitCenter.com.bumptech.glide.load.resource.bitmap";
  }
}
