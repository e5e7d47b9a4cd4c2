package com.solmelor.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmelor.ad.cache.MemoryCache;
import com.solmelor.ad.image.BitmapRequest;
import com.solmelor.ad.network.HttpWorkerFactory;
import com.solmelor.ad.network.request.ServerRequester;
import com.solmelor.ad.widget.LanveriaGifImageView;

import org.apache.http.HttpResponse;

import java.io.InputStream;

/**
 * Preloads images (the float button's icons) into memory and the SD cache, where the widgets find them.
 */
public class ImageCache {

	private final MemoryCache mCache = new MemoryCache();

	/**
	 * Loads the image at url in the background unless the SD cache has it; sampleSize above 1 shrinks it;
	 * saveToSdcard keeps it in the SD cache.
	 */
	public void loadBitmap(final String url, final int sampleSize, final boolean saveToSdcard) {
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap local = CacheSdcard.getBitmap(url);
		if (local != null) {
			mCache.put(url, local);
			return;
		}
		ServerRequester.getInstance().doNewThread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse reply = HttpWorkerFactory.createHttpWorker().doHttpRequest(new BitmapRequest(url));
					if (reply.getStatusLine().getStatusCode() != 200) {
						return;
					}
					byte[] bytes;
					try (InputStream in = reply.getEntity().getContent()) {
						bytes = LanveriaGifImageView.InputStreamTOByte(in);
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = Math.max(1, sampleSize);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
					if (bitmap != null) {
						mCache.put(url, bitmap);
						if (saveToSdcard && CacheSdcard.isSDCardAvailable()) {
							CacheSdcard.saveBitmap(bitmap, url);
						}
					}
				} catch (Exception e) {
					BLog.e("ImageCache", "loadBitmap " + url + ": " + e);
				}
			}
		});
	}

	public void clearCache() {
		mCache.clear();
	}
}
