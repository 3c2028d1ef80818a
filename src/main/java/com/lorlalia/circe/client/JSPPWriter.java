/*
 * Frames JSON packets for the socket: each payload gets a 4-byte length, one zero byte and a
 * 4-byte sequence number. The public write methods wrap an IQ, MESSAGE or PRESENCE under one key,
 * serialize it and pass the bytes to sendPacket.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;
import com.lorlalia.json.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.elvoto.utils.LogUtils;

public class JSPPWriter {
	private JSPPSocket socket;
	private AtomicInteger counter = new AtomicInteger();

	public JSPPWriter(JSPPSocket socket) {
		this.socket = socket;
	}
    
	/**
	 * Synchronized so two threads never interleave frames or send counter values out of order.
	 */
	private synchronized void sendPacket(byte[] bytes) throws IOException {
		// The length counts the 5 header bytes plus the body; a 20-byte body gives 25 and a
		// 29-byte frame.
		int packageLenth = 5+bytes.length;
		ByteBuffer byteBuffer = ByteBuffer.allocate(4+packageLenth);
		byteBuffer.putInt(packageLenth);
		byteBuffer.put((byte) 0);
		byteBuffer.putInt(counter.getAndIncrement());
		byteBuffer.put(bytes);
		byteBuffer.flip();

		OutputStream os =socket.getOutputStream();
		os.write(byteBuffer.array());
		os.flush();

	}

	private void write(JSON obj) throws IOException {
		String json = obj.toJSONString();
		LogUtils.debug("JSPPWriter", json);
		// getBytes uses the platform default charset, as the reader's String constructor does.
		sendPacket(json.getBytes());
	}

	public void write(IQ iq) throws IOException {
		JSON json = new JSON();
		json.put("iq", iq);
		this.write(json);
	}

	public void write(MESSAGE message) throws IOException {
		JSON json = new JSON();
		json.put("message", message);
		this.write(json);
	}

	public void write(PRESENCE presence) throws IOException {
		JSON json = new JSON();
		json.put("presence", presence);
		this.write(json);
	}
}
