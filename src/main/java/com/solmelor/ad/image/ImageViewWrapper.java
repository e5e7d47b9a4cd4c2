package com.solmelor.ad.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The view an image load is for. The view is tagged with the load's address, so a view reused for
 * another address meanwhile does not get the older image.
 */
public class ImageViewWrapper {
	private final WeakReference<ImageView> mView;
	private final String mUrl;

	public ImageViewWrapper(ImageView view, String url) {
		mView = new WeakReference<ImageView>(view);
		mUrl = url;
		view.setTag(url);
	}

	/** Shows the bitmap when the view still waits for this address. */
	public void setImageBitmap(Bitmap bitmap) {
		ImageView view = mView.get();
		if (view != null && mUrl.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}
}
