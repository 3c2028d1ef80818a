/*
 * A serializable presence update holding an id, a type and the sender address; each is null until
 * its setter runs.
 */
package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * 在线状态：type 为 "unavailable" 表示 from 下线，其它值（"available"）表示上线。
 */
public class PRESENCE implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String from;

	public PRESENCE() {
	}

	public String getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
