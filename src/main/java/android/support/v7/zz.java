/*
 * Reads ints and shorts at absolute byte positions in a wrapped array, big-endian until
 * a(ByteOrder) changes the order; a() returns the whole array length.
 */
package android.support.v7;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class zz {

  private final ByteBuffer a;

  public zz(byte[] data) {
    a = ByteBuffer.wrap(data);
    a.order(ByteOrder.BIG_ENDIAN);
  }

  public void a(ByteOrder byteOrder) {
    a.order(byteOrder);
  }

  public int a() {
    return a.array().length;
  }

  public int a(int position) {
    return a.getInt(position);
  }

  public short b(int position) {
    return a.getShort(position);
  }
}
