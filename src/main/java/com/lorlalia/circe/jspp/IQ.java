/*
 * Holds one request or reply carried as the iq part of a packet. id pairs a reply with its
 * request, ns names the operation, from and to are addresses, and args or result carry the
 * payload.
 */
package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * 请求/应答包。请求的 type 为 "get" 或 "set"，应答为 "result" 或 "error"，应答带回请求的 id 和 ns。
 * 请求参数在 args，应答数据在 result。
 */
public class IQ implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Request types used by IQFactory; reply types are not declared as constants here.
	 */
	public static final String TYPE_GET = "get";
	public static final String TYPE_SET = "set";

	/**
	 * IQFactory sets this to "IQ-" plus a process-wide counter.
	 */
	private String id;
	private String type;
	private String ns;
	private String from;
	private String to;
	private Args args;
	private Result result;

	public IQ() {
	}

	public Args getArgs() {
		return args;
	}

	public String getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public String getNs() {
		return ns;
	}

	public Result getResult() {
		return result;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	public void setArgs(Args args) {
		this.args = args;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNs(String ns) {
		this.ns = ns;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(String type) {
		this.type = type;
	}
}
