/*
 * Bundles what one image load needs: source uri, the view wrapper to fill, the listener to notify,
 * a cache key, a lock and one of the four type constants declared here.
 */
package com.solmelor.ad.image;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片下载请求实体类
 */
public class ImageLoadingEntity {
    public static final int IMAGE_TYPE_ICON = 0x0001;
    public static final int IMAGE_TYPE_THUMBNAIL = 0x0002;
    public static final int IMAGE_TYPE_ORIGINAL = 0x0003;
    public static final int IMAGE_TYPE_DEFAULT = 0x0004;
    
    final String uri;
    final ImageViewWrapper imageWrapper;
    final ImageLoader.ImageLoadListener listener;
    final String cacheKey;
    /**
     * The lock comes from the caller rather than being created per entity, so whoever builds
     * entities decides which of them share it.
     */
    final ReentrantLock mLock;
    final int mImageType;

    public ImageLoadingEntity(String uri, ImageViewWrapper wrapper, ImageLoader.ImageLoadListener listener, String cacheKey, ReentrantLock lock, int imageType) {
        this.uri = uri;
        imageWrapper = wrapper;
        this.listener = listener;
        this.cacheKey = cacheKey;
        mLock = lock;
        mImageType = imageType;
    }
}
