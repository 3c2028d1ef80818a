/*
 * Raw HashMap subclass with no added members; any keys and values go in.
 */
package com.lorlalia.circe.jspp;

import java.util.HashMap;

public class Result extends HashMap {
	private static final long serialVersionUID = 1L;
}
