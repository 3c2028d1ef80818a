/*
 * A serializable type/body pair for one message attachment, built empty and filled through
 * setters; both fields are null until set.
 */
package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * 消息附件：type 为 "audio"、"image"、"video" 或 "location"；body 在发送前是本地路径，
 * 上传后是下载 URL（location 直接是位置文本）。
 */
public class ATTACH implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String body;

	public ATTACH() {
	}

	public String getBody() {
		return body;
	}

	public String getType() {
		return type;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setType(String type) {
		this.type = type;
	}
}
