/*
 * Request builder for crop-capable image requests. It copies another builder's base settings and
 * adds that builder's factory request cache and thumbnail builder. Every setter forwards to
 * BaseRequestBuilder and returns this for chaining, while the two crop shortcuts use CropTransform
 * values from the factory.
 */
package android.support.v7;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 *  用于创建一个可裁剪的图像请求
  */
public class ImageRequestBuilder extends BaseRequestBuilder {
    private final RequestCache requestCache;
    private CacheStrategy diskCacheStrategy = CacheStrategy.DEFAULT;
    private ThumbnailBuilder thumbnailBuilder;
    private ThumbnailRequest thumbnailRequest;
    private ThumbnailRequest fallbackThumbnailRequest;

    ImageRequestBuilder(BaseLoadProvider loadProvider, Class transcodeClass, BaseRequestBuilder other) {
        super(loadProvider, transcodeClass, other);
        // The cache and thumbnail builder come from the other builder's factory, so both builders
        // use the same instances.
        requestCache = other.loaderFactory.getRequestCache();
        thumbnailBuilder = other.loaderFactory.getThumbnailBuilder();
        // Both thumbnail requests share this cache and thumbnail builder and are created once,
        // here.
        thumbnailRequest = new PrimaryThumbnailRequest(this.requestCache, this.thumbnailBuilder);
        fallbackThumbnailRequest = new FallbackThumbnailRequest(this.requestCache, this.thumbnailBuilder);
    }

    @Override
    public ImageRequestBuilder applyTransition(ThumbnailRequest thumbnailTransitionBuilder) {
        super.applyTransition(thumbnailTransitionBuilder);
        return this;
    }

    /**
     * Routes crop transforms through the generic applyTransforms and narrows the return type to
     * this builder.
     */
    public ImageRequestBuilder applyCropTransforms(CropTransform... vals) {
        super.applyTransforms(vals);
        return this;
    }

    /**
     * Uses the factory's crop transform, whereas GenericTypeRequestBuilder asks the factory for
     * display transforms.
     */
    public ImageRequestBuilder centerCrop() {
        return applyCropTransforms(loaderFactory.getCenterCropTransform());
    }

    public ImageRequestBuilder fitCenter() {
        return applyCropTransforms(loaderFactory.getFitCenterTransform());
    }

    @Override
    public ImageRequestBuilder applyTransforms(Transform... transforms) {
        super.applyTransforms(transforms);
        return this;
    }

    @Override
    public ImageRequestBuilder placeholderRes(int resourceId) {
        super.placeholderRes(resourceId);
        return this;
    }

    @Override
    public ImageRequestBuilder placeholder(Drawable placeholder) {
        super.placeholder(placeholder);
        return this;
    }

    @Override
    public ImageRequestBuilder skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    @Override
    public ImageRequestBuilder signature(CacheSignature signature) {
        super.signature(signature);
        return this;
    }

    @Override
    public ImageRequestBuilder override(int width, int height) {
        super.override(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder listener(LoadListener requestListener) {
        super.listener(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder thumbnailListener(ThumbnailListener thumbnailListener) {
        super.thumbnailListener(thumbnailListener);
        return this;
    }

    @Override
    public ImageRequestBuilder load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder copy() {
        // The cast requires super.copy() to return an instance of this class.
        return (ImageRequestBuilder) super.copy();
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone and copy give the same result.
        return copy();
    }

    @Override
    public ImageTarget loadInto(ImageView imageView) {
        return super.loadInto(imageView);
    }

    /**
     * Overrides the base hook with the crop-transform fitCenter; applyCenterCrop below does the
     * same with centerCrop.
     */
    @Override
    void applyFitCenter() {
        fitCenter();
    }

    @Override
    void applyCenterCrop() {
        centerCrop();
    }
}
