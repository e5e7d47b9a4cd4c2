package com.solmelor.ad.image;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loads' work queue (a few background threads) and the main thread their results are shown
 * on.
 */
public class ImageLoaderEngine {
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void submit(Runnable task) {
		mWorkers.submit(task);
	}

	public void post(Runnable task) {
		mMainHandler.post(task);
	}
}
