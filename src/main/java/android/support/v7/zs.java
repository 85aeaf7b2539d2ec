/*
 * Decodes a ParcelFileDescriptor into a Bitmap by passing it to a.a, together with the requested
 * width and height, b and c, and then wraps that bitmap with b through zk.a.
 */
package android.support.v7;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class zs implements tu<ParcelFileDescriptor, Bitmap> {
  private final aai a;
  private final vp b;
  private tq c;

  /**
   * Supplies a new aai as the decoder.
   */
  public zs(vp bitmapPool, tq resourceDecoder) {
    this(new aai(), bitmapPool, resourceDecoder);
  }

  public zs(aai bitmapDecoder, vp bitmapPool,
      tq resourceDecoder) {
    this.a = bitmapDecoder;
    this.b = bitmapPool;
    this.c = resourceDecoder;
  }

  @Override
  public vh a(ParcelFileDescriptor source, int width, int height)
      throws IOException {
    Bitmap bitmap = a.a(source, b, width, height,
        c);
    return zk.a(bitmap, b);
  }

  @Override
  public String a() {
    return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
  }
}
