/*
 * Immutable description of one GIF load: the source URI, the target view, the listener, the lock
 * GifLoadTask holds while downloading, and an image type such as the IMAGE_TYPE constants below.
 */
package com.solmelor.ad.image;

import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

public class GifLoadingEntity {

	 final String uri;
	 final ImageView imageWrapper;
	 final ImageLoader.GifLoadListener listener;
	 final ReentrantLock mLock;
	 final int mImageType;
	 
	 public final static int IMAGE_TYPE_ICON = 1;
	 public final static int IMAGE_TYPE_THUMBNAIL = 2;
	 public final static int IMAGE_TYPE_ORIGINAL = 3;
	 public final static int IMAGE_TYPE_DEFAULT = 4;
	 
	public GifLoadingEntity(String url, ImageView imageWrapper, ImageLoader.GifLoadListener listener, ReentrantLock mLock, int imageType) {
		this.uri = url;
		this.imageWrapper = imageWrapper;
		this.listener = listener;
		this.mLock = mLock;
		this.mImageType = imageType;
	}
}
