package com.solmelor.ad.util;

import java.io.File;

/**
 * The SD image cache's upkeep.
 */
public class FileUtil {

	/** Deletes the cached images older than cacheTime seconds. */
	public static void deleteImage(long cacheTime) {
		File[] files = new File(CacheSdcard.IMAGE_PATH).listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - cacheTime * 1000L;
		for (File file : files) {
			if (file.isFile() && file.lastModified() < oldest) {
				file.delete();
			}
		}
	}
}
