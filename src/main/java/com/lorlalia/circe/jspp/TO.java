/*
 * Adds nothing to FROM; it only gives receiver addresses a type of their own.
 */
package com.lorlalia.circe.jspp;

/**
 * 接收方地址，拆分规则同 FROM。
 */
public class TO extends FROM {

	public TO(String address) {
		super(address);
	}
}
