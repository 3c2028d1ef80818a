/*
 * Common mutable fields of a message packet, set through setters. Every string field starts as
 * null and time starts as 0.
 */
package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * 消息包的公共字段。from/to 是 "uid@sid" 形式的地址；id 由发送方设定（消息用当前毫秒数），
 * time 由服务器填写（毫秒）。可序列化，以便放进 Intent。
 */
public class JSPP implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String from;
	private String to;
	private String body;
	/**
	 * Milliseconds; 0 until setTime is called.
	 */
	private long time;

	public JSPP() {
	}

	public String getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(String type) {
		this.type = type;
	}
}
