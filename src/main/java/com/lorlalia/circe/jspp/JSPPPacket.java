/*
 * One decoded frame with three slots. JSPPReceivedListener.dispatch checks them in the order iq,
 * message, presence, so a packet with none set is silently skipped there.
 */
package com.lorlalia.circe.jspp;

/**
 * 一帧的内容：{"iq":{…}}、{"message":{…}} 或 {"presence":{…}}，三者只有一个不为 null。
 */
public class JSPPPacket {
	private IQ iq;
	private MESSAGE message;
	private PRESENCE presence;

	public JSPPPacket() {
	}

	public IQ getIq() {
		return iq;
	}

	public MESSAGE getMessage() {
		return message;
	}

	public PRESENCE getPresence() {
		return presence;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}

	public void setMessage(MESSAGE message) {
		this.message = message;
	}

	public void setPresence(PRESENCE presence) {
		this.presence = presence;
	}
}
