/*
 * Turns a socket's incoming packets into typed callbacks. Subclasses implement the three handlers.
 * The socket constructor starts a daemon thread that polls for a JSPPReader, reads one packet at a
 * time and routes each one through dispatch. The no-argument constructor starts no thread and
 * holds no socket.
 */
package com.lorlalia.circe.client;

import com.lorlalia.circe.jspp.IQ;
import com.lorlalia.circe.jspp.JSPPPacket;
import com.lorlalia.circe.jspp.MESSAGE;
import com.lorlalia.circe.jspp.PRESENCE;

import app.elvoto.utils.LogUtils;

/**
 * 接收端：用 socket 构造时启动一个后台读线程，把收到的每个包按种类交给 onIQ、onMessage、onPresence
 * （在读线程上调用）。
 * 
 * socket 可以还没连接（连接由 SessionEngine.reconnect 或第一次发送时建立），读线程等到 socket 有了
 * JSPPReader 才开始读。读到 null 且没有出错是心跳应答，继续读；出错时 JSPPReader 已经通知了
 * PacketErrorListener，读线程结束，由监听者重新连接。
 */
public abstract class JSPPReceivedListener {
	/**
	 * Poll interval, in milliseconds, while the socket has no reader.
	 */
	private static final long WAIT_CONNECT_MS = 500;

	private JSPPSocket receiveSocket;

	public JSPPReceivedListener() {
	}

	public JSPPReceivedListener(JSPPSocket socket) {
		this.receiveSocket = socket;
		Thread readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, "JSPP-reader");
		// Daemon, so a loop that is still waiting on a socket does not keep the process alive.
		readThread.setDaemon(true);
		readThread.start();
	}

	public abstract void onIQ(IQ iq);

	public abstract void onMessage(MESSAGE message);

	public abstract void onPresence(PRESENCE presence);

	private void readLoop() {
		// Read once into a local; the loop keeps using this socket for its whole life.
		JSPPSocket socket = receiveSocket;
		while (true) {
			// Fetched again on every pass, so a reader that appears after a later connect is
			// picked up.
			JSPPReader reader = socket.getJSPPReader();
			if (reader == null) {
				// 还没连接，或者已经关闭
				try {
					Thread.sleep(WAIT_CONNECT_MS);
				} catch (InterruptedException e) {
					// An interrupt during the wait ends the thread.
					return;
				}
				continue;
			}

			JSPPPacket packet;
			try {
				packet = reader.read();
			} catch (RuntimeException e) {
				// 包太长（MESSAGE LOST），reader 已标记出错并通知了监听者
				LogUtils.error("JSPPReceivedListener", String.valueOf(e.getMessage()));
				return;
			}

			if (packet == null) {
				if (reader.getPacketError()) {
					return;
				}
				continue; // 心跳应答
			}
			// Packets are handled in arrival order on this one thread, so a slow handler delays
			// reading of the next packet.
			dispatch(packet);
		}
	}

	/**
	 * 回调里抛出的异常只记日志，不结束读线程。
	 */
	private void dispatch(JSPPPacket packet) {
		try {
			if (packet.getIq() != null) {
				onIQ(packet.getIq());
			} else if (packet.getMessage() != null) {
				onMessage(packet.getMessage());
			} else if (packet.getPresence() != null) {
				onPresence(packet.getPresence());
			}
		} catch (Exception e) {
			LogUtils.error("JSPPReceivedListener", "dispatch failed: " + e);
			e.printStackTrace();
		}
	}
}
