/*
 * A mutable bean for one chat participant, filled through setters after the no-argument
 * constructor; each field stays null until it is set.
 */
package com.lorlalia.circe.data;

/**
 * 聊天的一方：用户 id、昵称和头像。
 */
public class Chatter {
	private String id;
	private String nickname;
	private String icon;

	public Chatter() {
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
