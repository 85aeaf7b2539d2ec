/*
 * Image request builder whose output is fixed to Bitmap. Its load provider combines two source
 * loaders with a transcoder and encoder taken from the shared LoaderFactory, and the base settings
 * and factory come from an existing builder.
 */
package android.support.v7;

import android.graphics.Bitmap;

/**
 * 该类用于加载一个Bitmap的对象。
 */
public class BitmapLoadRequest extends ImageRequestBuilder {

    /**
     * Returns null when both loaders are null. Otherwise a missing transcoder is fetched from the
     * factory for Bitmap to resourceClass, and the constructor passes Bitmap.class as
     * resourceClass.
     */
    private static final CompositeLoadProvider buildLoadProvider(LoaderFactory loaderFactory, SourceLoader fullLoader, SourceLoader thumbnailLoader, Class
            resourceClass, Transcoder transcoder) {
        CompositeLoadProvider loadProvider = null;
        if (fullLoader != null || thumbnailLoader != null) {
            if (transcoder == null) {
                transcoder = loaderFactory.getTranscoder(Bitmap.class, resourceClass);
            }
            DataEncoder encoder = loaderFactory.getEncoder(SourceWrapper.class, Bitmap.class);
            CombinedLoader loader = new CombinedLoader(fullLoader, thumbnailLoader);
            loadProvider = new CompositeLoadProvider(loader, transcoder, encoder);
        }
        return loadProvider;
    }

    private final SourceLoader thumbnailLoader;
    private final SourceLoader thumbnailFallbackLoader;
    private final LoaderFactory loaderFactory;

    private final RequestTranscoder transcoder;

    BitmapLoadRequest(BaseRequestBuilder other,
                      SourceLoader thumbnailLoader,
                      SourceLoader thumbnailFallbackLoader,
                      RequestTranscoder transcoder) {
        // The first loader fills the fullLoader slot and the fallback fills the thumbnail slot;
        // the helper is static because it runs before the superclass constructor.
        super(buildLoadProvider(other.loaderFactory,
                thumbnailLoader, thumbnailFallbackLoader, Bitmap.class, null),
                Bitmap.class, other);
        this.thumbnailLoader = thumbnailLoader;
        this.thumbnailFallbackLoader = thumbnailFallbackLoader;
        this.loaderFactory = other.loaderFactory;
        this.transcoder = transcoder;
    }

}
