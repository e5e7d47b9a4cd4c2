package com.solmelor.ad.network.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad SDK's server requests on a small pool of background threads.
 */
public class ServerRequestEngine {

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public void submit(Runnable task) {
		mExecutor.submit(task);
	}
}
