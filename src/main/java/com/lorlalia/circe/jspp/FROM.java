package com.lorlalia.circe.jspp;

/**
 * 地址 "uid@sid" 的两部分。null 地址的 uid 和 sid 都是 null；没有 "@" 时整个地址是 uid，sid 为 null。
 */
public class FROM {
	private final String uid;
	private final String sid;

	public FROM(String address) {
		if (address == null) {
			uid = null;
			sid = null;
		} else {
			int at = address.indexOf('@');
			if (at < 0) {
				uid = address;
				sid = null;
			} else {
				uid = address.substring(0, at);
				sid = address.substring(at + 1);
			}
		}
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String toString() {
		return sid == null ? String.valueOf(uid) : uid + "@" + sid;
	}
}
