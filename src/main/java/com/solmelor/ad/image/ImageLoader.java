package com.solmelor.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.solmelor.ad.cache.ImageDiskCache;
import com.solmelor.ad.cache.MemoryCache;
import com.solmelor.ad.network.Error;
import com.solmelor.ad.network.HttpWorker;
import com.solmelor.ad.network.HttpWorkerFactory;
import com.solmelor.ad.network.Response;
import com.solmelor.ad.util.CacheSdcard;
import com.solmelor.ad.widget.LanveriaGifImageView;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads the ad SDK's images into views: from the memory cache, else the disk cache (the SD cache
 * folder), else the network, keeping what it fetched in both caches. GIFs are downloaded to the SD cache
 * and played by LanveriaGifImageView. Loads of one address run one at a time.
 */
public class ImageLoader {

	public interface ImageLoadListener {
		void onSuccess(String uri, ImageViewWrapper wrapper, Bitmap bitmap);

		void onError(Error error);
	}

	public interface GifLoadListener {
		void onSuccess(String uri, LanveriaGifImageView view, String path, int imageType);

		void onError(Error error);
	}

	private static volatile ImageLoader sInstance = null;

	private ImageLoaderEngine mEngine;
	private MemoryCache mMemoryCache;
	private ImageDiskCache mDiskCache;
	private HttpWorker mHttpWorker;
	private final Map<String, ReentrantLock> mLocks = new HashMap<String, ReentrantLock>();

	private final ImageLoadListener mShowListener = new ImageLoadListener() {
		@Override
		public void onSuccess(String uri, ImageViewWrapper wrapper, Bitmap bitmap) {
			wrapper.setImageBitmap(bitmap);
		}

		@Override
		public void onError(Error error) {
		}
	};

	public static ImageLoader getInstance() {
		if (sInstance == null) {
			synchronized (ImageLoader.class) {
				if (sInstance == null) {
					sInstance = new ImageLoader();
				}
			}
		}
		return sInstance;
	}

	public synchronized void initDefault() {
		if (mEngine == null) {
			mEngine = new ImageLoaderEngine();
			mMemoryCache = new MemoryCache();
			mDiskCache = new ImageDiskCache(new File(CacheSdcard.IMAGE_PATH));
			mHttpWorker = HttpWorkerFactory.createHttpWorker();
		}
	}

	public void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.clear();
		}
	}

	public static BitmapFactory.Options getDefaultOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	private synchronized ReentrantLock lockFor(String url) {
		ReentrantLock lock = mLocks.get(url);
		if (lock == null) {
			lock = new ReentrantLock();
			mLocks.put(url, lock);
		}
		return lock;
	}

	public void load(String url, ImageView view) {
		if (url == null || url.equals("") || view == null) {
			return;
		}
		initDefault();
		String key = CacheSdcard.getImageName(url);
		ImageViewWrapper wrapper = new ImageViewWrapper(view, url);
		Bitmap cached = mMemoryCache.get(key);
		if (cached != null) {
			wrapper.setImageBitmap(cached);
			return;
		}
		final ImageLoadingEntity entity = new ImageLoadingEntity(url, wrapper, mShowListener, key, lockFor(url),
				ImageLoadingEntity.IMAGE_TYPE_DEFAULT);
		mEngine.submit(new Runnable() {
			@Override
			public void run() {
				final Response<Bitmap> response = fetch(entity);
				mEngine.post(new Runnable() {
					@Override
					public void run() {
						if (response.isSuccess()) {
							entity.listener.onSuccess(entity.uri, entity.imageWrapper, response.result);
						} else {
							entity.listener.onError(response.error);
						}
					}
				});
			}
		});
	}

	/** The entity's image from the disk cache or the network, kept in both caches. */
	private Response<Bitmap> fetch(ImageLoadingEntity entity) {
		entity.mLock.lock();
		try {
			Bitmap bitmap = mMemoryCache.get(entity.cacheKey);
			if (bitmap == null) {
				bitmap = mDiskCache.get(entity.cacheKey);
			}
			if (bitmap == null) {
				BitmapRequest request = new BitmapRequest(entity.uri);
				HttpResponse reply = mHttpWorker.doHttpRequest(request);
				if (reply.getStatusLine().getStatusCode() != 200) {
					return Response.error(new Error(Error.SERVER_ERROR, "HTTP " + reply.getStatusLine().getStatusCode()));
				}
				Response<Bitmap> parsed;
				try (InputStream in = reply.getEntity().getContent()) {
					parsed = request.parseResponse(LanveriaGifImageView.InputStreamTOByte(in));
				}
				if (!parsed.isSuccess()) {
					return parsed;
				}
				bitmap = parsed.result;
				mDiskCache.put(entity.cacheKey, bitmap);
			}
			mMemoryCache.put(entity.cacheKey, bitmap);
			return Response.success(bitmap);
		} catch (Exception e) {
			return Response.error(new Error(e, Error.NETWORK_ERROR, String.valueOf(e.getMessage())));
		} finally {
			entity.mLock.unlock();
		}
	}

	/** Plays the GIF at the address in the view, downloading it to the SD cache first when needed. */
	public void load(String url, LanveriaGifImageView view, final int defaultImage, int imageType) {
		if (url == null || url.equals("") || view == null) {
			return;
		}
		initDefault();
		String path = CacheSdcard.getGifExit(url);
		if (!path.equals("")) {
			view.setMoveData(path, defaultImage);
			return;
		}
		GifLoadListener listener = new GifLoadListener() {
			@Override
			public void onSuccess(String uri, LanveriaGifImageView gifView, String gifPath, int type) {
				gifView.setMoveData(gifPath, defaultImage);
			}

			@Override
			public void onError(Error error) {
			}
		};
		mEngine.submit(new GifLoadTask(new GifLoadingEntity(url, view, listener, lockFor(url), imageType), listener,
				mEngine, mHttpWorker));
	}
}
