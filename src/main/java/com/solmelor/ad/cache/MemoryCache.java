/*
 * In-memory bitmap cache with two maps. The first holds strong references and is trimmed by an
 * estimated size budget. The second holds soft references and keeps at most 10 entries. A hit in
 * the strong map is re-inserted to become the newest entry. A live soft hit is moved into the
 * strong map, and a cleared soft reference is dropped. put writes only to the strong map.
 */
package com.solmelor.ad.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MemoryCache extends Cache<Bitmap> {

	private static final int MAX_CACHE_CAPACITY = 10;

	/**
	 * Maximum heap in KB; for example, a 256 MB heap gives 262144 KB and a budget of 32768 KB.
	 */
	private static final int MaxMemory = (int) (Runtime.getRuntime()
			.maxMemory() / 1024);

	private static final int DEFAULT_CACHE_SIZE = MaxMemory / 8;

	private HashMap<String, Bitmap> mCacheMap = new LinkedHashMap<String, Bitmap>() {

		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// Called after every put. It sums KB in insertion order and returns true once the
			// total passes the budget, which evicts only the single eldest entry per put.
			boolean result = false;
			long length = 0;
			Set<Map.Entry<String, Bitmap>> entrys = mCacheMap.entrySet();
			Iterator<Map.Entry<String, Bitmap>> iterator = entrys.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Bitmap> temp = iterator.next();
				Bitmap bitmap = temp.getValue();
				if (bitmap != null) {
					// Example: a 1080x1920 ARGB_8888 bitmap has 4320 row bytes, so 4320*1920/1024
					// = 8100 KB.
					length += (bitmap.getRowBytes() * bitmap.getHeight() / 1024);
				}
				if (length > DEFAULT_CACHE_SIZE) {
					result = true;
					break;
				}
			}

			return result;
		}
	};

	private HashMap<String, SoftReference<Bitmap>> mSoftCacheMap = new LinkedHashMap<String, SoftReference<Bitmap>>() {

		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<Bitmap>> eldest) {
			// Once an insert pushes the size to 11, the eldest soft entry is dropped.
			return size() > MAX_CACHE_CAPACITY;
		}

	};

	@Override
	public void clear() {
		try {
			Set<Map.Entry<String, Bitmap>> sets = mCacheMap.entrySet();
			Iterator<Map.Entry<String, Bitmap>> it = sets.iterator();
			while (it.hasNext()) {
				it.next();
				it.remove();
			}
			mSoftCacheMap.clear();
			mCacheMap.clear();
		} catch (Exception e) {
		}
	}

	@Override
	public Bitmap get(String key) {
		Bitmap bitmap = null;
		bitmap = mCacheMap.get(key);
		if (bitmap != null) {
			// The map uses insertion order, so removing and re-putting is what moves the key to
			// the newest position.
			mCacheMap.remove(key);
			mCacheMap.put(key, bitmap);
		} else {
			SoftReference<Bitmap> bitmapRef = mSoftCacheMap.get(key);
			if (bitmapRef != null) {
				bitmap = bitmapRef.get();
				if (bitmap != null) {
					mCacheMap.put(key, bitmap);
					mSoftCacheMap.remove(key);
				} else {
					mSoftCacheMap.remove(key);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void put(String key, Bitmap value) {
		// Null bitmaps are ignored; because this is a HashMap, a null key is allowed.
		if (value != null) {
			mCacheMap.put(key, value);
		}
	}

}
