/*
 * Bitmap cache on disk that stores each bitmap as a PNG file named by its key in one directory,
 * and decodes it with ImageLoader's default options. put never overwrites a file that already
 * exists. get returns null when the file is missing, cannot be decoded, or decoding runs out of
 * memory. clear deletes only the direct children of the directory.
 */
package com.solmelor.ad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solmelor.ad.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDiskCache extends Cache<Bitmap> {

	File mCacheDir;

	/**
	 * One Options instance is reused for every decode in get.
	 */
	BitmapFactory.Options mOptions = ImageLoader.getDefaultOptions();

	public ImageDiskCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	@Override
	public void clear() {
		if (mCacheDir != null && mCacheDir.isDirectory()) {
			File[] files = mCacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					// A subdirectory that is not empty is not deleted, because File.delete fails
					// on a non-empty directory.
					file.delete();
				}
			}
		}
	}

	@Override
	public Bitmap get(String key) {
		Bitmap bitmap = null;
		File file = new File(mCacheDir, key);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// decodeStream returns null for data that is not an image, so a corrupt file reads
				// as a miss.
				bitmap = BitmapFactory.decodeStream(fis, null, mOptions);
			} catch (FileNotFoundException e) {
			} catch (OutOfMemoryError e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	@Override
	public void put(String key, Bitmap value) {
		// Empty or null keys and null bitmaps are silently ignored.
		if (!TextUtils.isEmpty(key) && value != null) {
			File file = new File(mCacheDir, key);
			// An existing file wins, so putting a new bitmap under the same key has no effect.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				// The cache directory is created on the first write if it is missing.
				if (parentFile.exists() || parentFile.mkdirs()) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// PNG is lossless, so the quality value 100 has no effect on the output.
						if (!value.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							throw new IOException("cannot write " + file);
						}
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// a partial file would be taken as cached and never written again
						file.delete();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}
	}

}
