/*
 * Raw HashMap subclass with no added members; any keys and values go in.
 */
package com.lorlalia.circe.jspp;

import java.util.HashMap;

public class Args extends HashMap {
	private static final long serialVersionUID = -5009012971427544668L;

}
