/*
 * Owns one TCP connection to a fixed host and port, with a reader and writer created together on
 * each connect. close, connect and reconnect synchronize on this object, and the reader, writer
 * and socket are all nulled on close, so getters return null until the next connect. Reader
 * failures reach packetError, which forwards to an optional listener only while the socket is
 * open.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.utils.Logger;
import com.lorlalia.utils.Bytes;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class JSPPSocket implements Closeable {
    static final Logger LOGGER = Logger.getLogger(JSPPSocket.class);
	private Socket socket;
	private PacketErrorListener packetErrorListener;
	private String host;
	private int port;

	private JSPPReader reader;
	private JSPPWriter writer;

	public JSPPSocket(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void close() {
		synchronized (this) {
			try {
				if (this.socket != null) {
					this.socket.close();
				}
			} catch (Exception e) {
                e.printStackTrace();
			}

			this.reader = null;
			this.writer = null;
			this.socket = null;
		}
	}

	public void connect() throws IOException {
		synchronized (this) {
			synchronized (this) {
				// Closing first means a second connect drops the earlier socket rather than
				// leaking it.
				if (this.socket != null) {
					this.close();
				}
				this.socket = new Socket(host,port);
				socket.setKeepAlive(true);
				// TCP_NODELAY sends small frames such as heartbeats at once instead of waiting to
				// merge them.
				socket.setTcpNoDelay(true);

				// New reader and writer per connection: the writer's sequence counter and the
				// reader's error flag start fresh.
				this.reader = new JSPPReader(this);
				this.writer = new JSPPWriter(this);
			}
		}
	}

	public InputStream getInputStream() throws IOException {
		return this.socket.getInputStream();
	}

	public JSPPReader getJSPPReader() {
		return this.reader;
	}

	public JSPPWriter getJSPPWriter() {
		return this.writer;
	}

	public OutputStream getOutputStream() throws IOException {
		return this.socket.getOutputStream();
	}

	public boolean isClosed() {
		if (this.socket == null) {
			return true;
		}
		return this.socket.isClosed();
	}

	public boolean isConnected() {
		if (this.socket == null) {
			return false;
		}
		return this.socket.isConnected();
	}

	public boolean isPacketError() {
		return reader.getPacketError();
	}

	protected void packetError() {
		// a socket closed on purpose (reopen, close) is not an error: its listener would close the new one
		if (packetErrorListener != null && !isClosed()) {
			packetErrorListener.onPacketError();
		}
	}

	/**
	 * The monitor is reentrant, so close and connect can take it again inside this method.
	 */
	public synchronized void reconnect() throws IOException {
        this.close();
        this.connect();
    }

	public void sendHeartbeat() throws IOException {
		OutputStream outputStream = this.socket.getOutputStream();
		// Writes the int 0, the length value the reader counts as a heartbeat.
		outputStream.write(Bytes.toBytes(0));
		outputStream.flush();

	}

	public void setPacketError(boolean packetError) {
		this.reader.setPacketError(packetError);

	}

	public void setPacketErrorListener(PacketErrorListener packetErrorListener) {
		this.packetErrorListener = packetErrorListener;
	}
}
