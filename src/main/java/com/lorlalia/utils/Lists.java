/*
 * Static factories that spare repeated type arguments; each call returns a new mutable list.
 */
package com.lorlalia.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * 创建 List 的简写。
 */
public final class Lists {

	private Lists() {
	}

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}

	/**
	 * 复制一份，之后对原集合的修改不影响返回的列表。
	 */
	public static <E> ArrayList<E> newArrayList(Collection<? extends E> elements) {
		// A null collection throws NullPointerException.
		return new ArrayList<E>(elements);
	}

	public static <E> LinkedList<E> newLinkedList() {
		return new LinkedList<E>();
	}
}
