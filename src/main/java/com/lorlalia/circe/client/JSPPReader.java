/*
 * Decodes length-prefixed frames from the socket's input stream into JSPPPacket objects. read
 * takes a 4-byte length, skips a 5-byte header and parses the rest as JSON; a length of zero or
 * less counts as a heartbeat. Failures set a per-reader error flag and call back into the owning
 * JSPPSocket.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.json.JSON;
import com.lorlalia.utils.Bytes;
import com.lorlalia.utils.DateFormatUtils;

import java.io.DataInputStream;
import java.io.IOException;

import app.elvoto.utils.LogUtils;

public class JSPPReader {
	private JSPPSocket socket;
	private boolean packetError = false;
	/**
	 * Static, so the count is shared by every reader and survives reconnects, which create new
	 * readers.
	 */
	private  static int heartbeatReceiveTimes = 0;//心跳接受次数
	private static final int HEADER_LEN = 5;
	public JSPPReader(JSPPSocket socket) {
		this.socket = socket;
	}

	private synchronized byte[] readBytes(int len) throws IOException {
		DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
		byte[] data = new byte[len];
		dataInputStream.readFully(data);
		return data;
	}

	private int readInt() throws IOException {
		byte[] bytes = readBytes(4);
		return Bytes.toInt(bytes);
	}

	public  int getHeartbeatReceiveTimes() {
		return heartbeatReceiveTimes;
	}

	public boolean getPacketError() {
		return packetError;
	}

	public JSPPPacket read()  {
		int len;
		try {
			len = readInt();
			// Example: a 20-byte body is framed with length 25, so 5 bytes are skipped and 20
			// parsed. A length of 1 to 4 makes the body size negative, and the throw lands in the
			// catch below.
			if(len>0 && len<=100000){
				readBytes(HEADER_LEN);                 //5
				byte[] bytes = readBytes(len - HEADER_LEN);
				String json = new String(bytes);
				LogUtils.debug("JSPPReader", json);

				JSON parser = new JSON(json);
				JSPPPacket packet =(JSPPPacket) parser.toObject(JSPPPacket.class);
				return packet;
			}
		} catch (Exception e) {
			packetError = true;
			socket.packetError();
			return null;
		}

		if(len<=0){
			heartbeatReceiveTimes ++;
			LogUtils.info("RECEIVED-HEARTBEAT",DateFormatUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
			return null;
		}

		// Lengths above 100000 end here; unlike other failures this throws, since it is outside
		// the try.
		LogUtils.info("MESSAGE LOST", DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		packetError = true;
		socket.packetError();
		throw new RuntimeException("MESSAGE LOST");
	}

	public void setHeartbeatReceiveTimes(int heartbeatReceiveTimes) {
		JSPPReader.heartbeatReceiveTimes = heartbeatReceiveTimes;
	}

	public void setPacketError(boolean packetError) {
		this.packetError = packetError;
	}
}
