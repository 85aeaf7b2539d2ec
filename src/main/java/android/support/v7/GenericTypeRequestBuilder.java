package android.support.v7;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 一个通用类，可以处理设置选项和开始加载。
 *
 * @see DualLoaderRequest
 */
public class GenericTypeRequestBuilder extends BaseRequestBuilder {

    GenericTypeRequestBuilder(Context context, Class modelClass,
                              BaseLoadProvider streamLoadProvider, LoaderFactory
                                      loaderFactory, RequestMonitor requestTracker, RequestLifecycle lifecycle) {

        // The transcode target is always DisplayResource for this builder.
        super(context, modelClass,
                streamLoadProvider,
                DisplayResource.class,
                loaderFactory, requestTracker, lifecycle);

        // Default to animating.
        useDefaultAnimation();
    }

    /**
     * @param thumbnailTransitionBuilder 缩略图
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder applyTransition(ThumbnailRequest
                                                             thumbnailTransitionBuilder) {
        super.applyTransition(thumbnailTransitionBuilder);
        return this;
    }

    /**
     * 应用中心剪切的变换
     * @return 返回一个泛型构建器
     */
    public GenericTypeRequestBuilder centerCrop() {
        // Uses display transforms, unlike the crop transforms in ImageRequestBuilder.
        return applyTransforms(loaderFactory.getDisplayCenterCrop());
    }

    /**
     * 应用居中适应的变换
     * @return 返回一个泛型构建器
     */
    public GenericTypeRequestBuilder fitCenter() {
        return applyTransforms(loaderFactory.getDisplayFitCenter());
    }

    /**
     * 应用指定的变换
     * @param transformations 需要应用的变换
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder applyTransforms(Transform... transformations) {
        super.applyTransforms(transformations);
        return this;
    }

    /**
     * 使用默认的动画，构造时即启用
     *
     * @return 返回一个泛型构建器
     */
    public final GenericTypeRequestBuilder useDefaultAnimation() {
        // Replaces any animation set earlier. It is final because the constructor calls it, so
        // subclasses cannot change what runs during construction.
        super.setAnimation(new DefaultAnimationFactory());
        return this;
    }

    /**
     * 设置placeHolder，对应设置资源类型
     * @param resourceId 希望作为一个预览的资源id
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder placeholderRes(int resourceId) {
        super.placeholderRes(resourceId);
        return this;
    }

    /**
     * 设置palceholder，对应设置image的类型
     * @param drawable 希望作为一个预览的位图
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder placeholder(Drawable drawable) {
        super.placeholder(drawable);
        return this;
    }

    /**
     * 设置签名
     * @param signature 签名
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder signature(CacheSignature signature) {
        super.signature(signature);
        return this;
    }

    /**
     * 使该请求不去存储在内存缓存中
     * @param skip 是否屏蔽内存缓存
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    /**
     * 设置这个提取的最大的宽度和高度
     * @param width 宽度
     * @param height 高度
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder override(int width, int height) {
        super.override(width, height);
        return this;
    }

    /**
     * 加载请求的侦听器
     * @param requestListener 加载请求的监听器
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder listener(LoadListener requestListener) {
        super.listener(requestListener);
        return this;
    }


    /**
     * 为缩略图监听加载
     * @param thumbnailListener 缩略图加载监听器
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder thumbnailListener(ThumbnailListener thumbnailListener) {
        super.thumbnailListener(thumbnailListener);
        return this;
    }

    /**
     * 设置要加载的模型
     * @param model 模型
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder load(Object model) {
        super.load(model);
        return this;
    }

    /**
     * 返回此请求生成器的副本
     * @return 返回一个泛型构建器
     */
    @Override
    public GenericTypeRequestBuilder copy() {
        // Throws ClassCastException if the parent's copy returns a different class.
        return (GenericTypeRequestBuilder) super.copy();
    }

    @Override
    public Object clone() {
        // clone delegates to copy, so both return the same kind of builder.
        return copy();
    }

    /**
     * 将目标加载到图像中
     * @param view 该图像将会进行加载
     * @return 加载的目标
     */
    @Override
    public ImageTarget loadInto(ImageView view) {
        return super.loadInto(view);
    }

    /**
     * 默认缩放
     */
    @Override
    void applyFitCenter() {
        // Routes the package-level hook to this class's display fitCenter.
        fitCenter();
    }

    /**
     * 中心剪切
     */
    @Override
    void applyCenterCrop() {
        // Routes the package-level hook to this class's display centerCrop.
        centerCrop();
    }

}
