/*
 * Keeps two static fixed-size thread pools, one for general tasks and one for file tasks. Each
 * submit method first replaces its pool with a new one if that pool was shut down, so later
 * submissions still run after shutdownAll.
 */
package com.belbedor.fiiwatch.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceUtil {

	private static ExecutorService executorService = Executors.newFixedThreadPool(10);
	private static ExecutorService executorServiceFile = Executors.newFixedThreadPool(5);

	public static void shutdownAll() {
		executorService.shutdown();
		// shutdownNow after shutdown also interrupts running tasks and returns queued ones without
		// running them.
		executorService.shutdownNow();
		executorServiceFile.shutdown();
		executorServiceFile.shutdownNow();
	}

	/**
	 * 提交线程任务
	 */
	public static synchronized void submit(Runnable runnable) {
		if (executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(10);
		}
		executorService.submit(runnable);
	}

	public static synchronized void submitFileRunnable(Runnable runnable) {
		if (executorServiceFile.isShutdown()) {
			executorServiceFile = Executors.newFixedThreadPool(10);
		}
		executorServiceFile.submit(runnable);
	}

}
