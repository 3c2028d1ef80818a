/*
 * Message packet with circle, sender and recipient names, avatars and an optional attachment on
 * top of the JSPP base fields. Type constants give the accepted values of the type string;
 * SendMessageTask compares against the literal "chat", which equals TYPE_CHAT. circle_id starts as
 * "1" until a setter replaces it.
 */
package com.lorlalia.circe.jspp;

public class MESSAGE extends JSPP {
	private String circle_id = "1";
	private String circle_name;
	private String nickname;
	private String avatar;
	private String to_nickname;
	private String to_avatar;
	private ATTACH attach;
	public static final String TYPE_ERROR = "error";
    public static final String TYPE_CHAT  = "chat";
    public static final String TYPE_GROUPCHAT = "groupchat";
    public static final String TYPE_DEFAULT = "default";					
    public static final String TYPE_SEND_SUSS = "sendsuss";					
    
	public MESSAGE(){
		super();
	}

	public ATTACH getAttach() {
		return attach;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTo_avatar() {
		return to_avatar;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setAttach(ATTACH attach) {
		this.attach = attach;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}
}
