/*
 * Generic image request built from two source loaders. It decodes to DecodedResource and
 * transcodes to DisplayResource through a load provider assembled from the LoaderFactory. asBitmap
 * turns it into a BitmapLoadRequest that reuses the same loaders and request transcoder.
 */
package android.support.v7;

import android.content.Context;

/**
 * 由两个加载器组成的请求，可以转为Bitmap请求。
 *
 * @see BitmapLoadRequest
 * @see GenericTypeRequestBuilder
 */
public class DualLoaderRequest extends GenericTypeRequestBuilder {

    private final SourceLoader thumbnailLoader;
    private final SourceLoader thumbnailFallbackLoader;

    private final RequestTranscoder transcoder;

    /**
     * Same assembly as BitmapLoadRequest's helper, but with the transcode class as a parameter; it
     * gives null when both loaders are null, which leaves no load provider.
     */
    private
    static CompositeLoadProvider buildLoadProvider(LoaderFactory loaderFactory, SourceLoader fullLoader,
            SourceLoader thumbnailLoader, Class resourceClass, Class transcodeClass, Transcoder transcoder) {
        CompositeLoadProvider loadProvider = null;
        if (fullLoader != null || thumbnailLoader != null) {
            if (transcoder == null) {
                transcoder = loaderFactory.getTranscoder(resourceClass, transcodeClass);
            }
            DataEncoder encoder = loaderFactory.getEncoder(SourceWrapper.class, resourceClass);
            CombinedLoader loader = new CombinedLoader(fullLoader, thumbnailLoader);
            loadProvider = new CompositeLoadProvider(loader, transcoder, encoder);
        }
        return loadProvider;
    }

    DualLoaderRequest(Class modelClass, SourceLoader thumbnailLoader, SourceLoader thumbnailFallbackLoader,
                      Context context, LoaderFactory loaderFactory, RequestMonitor requestTracker, RequestLifecycle lifecycle, RequestTranscoder transcoder) {
        // A null transcoder is passed, so the factory supplies the DecodedResource to
        // DisplayResource transcoder.
        super(context, modelClass, buildLoadProvider(loaderFactory, thumbnailLoader, thumbnailFallbackLoader, DecodedResource.class, DisplayResource.class, null), loaderFactory, requestTracker, lifecycle);
        this.thumbnailLoader = thumbnailLoader;
        this.thumbnailFallbackLoader = thumbnailFallbackLoader;

        this.transcoder = transcoder;
    }

    /**
     * 以Bitmap格式加载
     * @return Bitmap的请求
     */
    public BitmapLoadRequest asBitmap() {
        // The cast requires transcoder.apply to return a BitmapLoadRequest.
        return (BitmapLoadRequest) transcoder.apply(new BitmapLoadRequest(this,
                thumbnailLoader, thumbnailFallbackLoader, transcoder));

    }

}
