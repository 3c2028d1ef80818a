/*
 * A plain mutable holder for one room: its id, name and icon, plus the host, port and domain of
 * its server, all set through setters after the no-argument constructor.
 */
package com.lorlalia.circe;

/**
 * 一个聊天房间：房间 id、名称、图标，以及房间服务器的 host、port 和域（房间地址为 "id@域"）。
 */
public class Room {
	private String id;
	private String name;
	private String icon;
	private String host;
	/**
	 * Stays 0 until setPort is called.
	 */
	private int port;
	private String domain;

	public Room() {
	}

	public String getDomain() {
		return domain;
	}

	public String getHost() {
		return host;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
