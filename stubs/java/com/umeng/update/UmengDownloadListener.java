package com.umeng.update;

/**
 * Part of the Umeng update agent stand-in (see UmengUpdateAgent): the package download's progress;
 * OnDownloadEnd's result is 1 with the file's path when downloaded, 0 with null when it failed.
 */
public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int percent);

	void OnDownloadEnd(int result, String file);
}
