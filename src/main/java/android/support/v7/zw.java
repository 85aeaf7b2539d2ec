/*
 * Wraps a zu for aak: c() reports aeu.a of a.b(), and d() passes a.b() to b.a.
 */
package android.support.v7;

public class zw extends aak<zu> {

	private final vp b;

	public zw(zu drawable,
							  vp bitmapPool) {
		super(drawable);
		this.b = bitmapPool;
	}

	@Override
	public int c() {
		return aeu.a(a.b());
	}

	@Override
	public void d() {
		b.a(a.b());
	}
}
