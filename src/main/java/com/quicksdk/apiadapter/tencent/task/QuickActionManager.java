/*
 * Process-wide single-thread queue shared by the query and purchase tasks.
 */
package com.quicksdk.apiadapter.tencent.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the pay tasks off the main thread, one after another in the order they were added. */
public class QuickActionManager {
	private static final QuickActionManager MANAGER = new QuickActionManager();
	/**
	 * One worker, so a purchase queued after a query starts only once the query has finished.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static QuickActionManager getManager() {
		return MANAGER;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
