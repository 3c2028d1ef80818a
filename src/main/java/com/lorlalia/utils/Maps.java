/*
 * A static factory that returns a new, empty, mutable HashMap on each call.
 */
package com.lorlalia.utils;

import java.util.HashMap;

/**
 * 创建 Map 的简写。
 */
public final class Maps {

	private Maps() {
	}

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
