/*
 * Runs background tasks on one shared pool of three threads; tasks beyond three wait in its queue.
 */
package com.weldatix.mobile.common.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台取数的线程池
 */
public class ServerThreadPool {

	private static ServerThreadPool instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Synchronized so concurrent first calls still create only one pool.
	 */
	public static synchronized ServerThreadPool getInstance() {
		if (instance == null)
			instance = new ServerThreadPool();
		return instance;
	}

	public void add(Runnable task) {
		executor.execute(task);
	}

	/**
	 * @param id 调用方的任务编号，只作标记
	 */
	public void add(Runnable task, int id) {
		executor.execute(task);
	}
}
