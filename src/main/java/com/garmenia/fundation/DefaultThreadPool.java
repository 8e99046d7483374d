/*
 * Hands runnables to one shared cached pool, created eagerly when the class loads.
 */
package com.garmenia.fundation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The app's worker threads for network work (daemon threads, created as needed). */
public class DefaultThreadPool {

	private static final DefaultThreadPool instance = new DefaultThreadPool();

	/**
	 * Idle threads are reused; when none is idle a new one starts, with no upper bound.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "DefaultThreadPool");
			// Daemon threads, so pending work never keeps the JVM alive.
			t.setDaemon(true);
			return t;
		}
	});

	public static DefaultThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
