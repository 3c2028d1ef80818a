/*
 * Thin wrappers for starting a thread and for sleeping without a checked exception.
 */
package com.lorlalia.utils;

/**
 * 线程的简写。
 */
public final class Threads {

	private Threads() {
	}

	/**
	 * 在新线程中运行，返回已启动的线程（调用方可以 join）。
	 */
	public static Thread startup(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	/**
	 * 中断时恢复中断标志并提前返回，不抛出受检异常。
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Set again because catching InterruptedException clears the flag; this way callers
			// can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
