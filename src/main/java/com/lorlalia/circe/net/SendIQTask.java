/*
 * A Runnable that delivers one IQ. run connects the socket on demand and then writes msg through
 * the socket's JSPPWriter, so the task can be handed to any thread or executor.
 */
package com.lorlalia.circe.net;

import com.lorlalia.circe.client.JSPPSocket;
import com.lorlalia.circe.jspp.IQ;

import app.elvoto.utils.LogUtils;

/**
 * 通过 JSPPSocket 发送一个 IQ。运行前要先调用两个 setter。
 */
public class SendIQTask implements Runnable {
	private IQ msg;
	private JSPPSocket socket;

	public IQ getMsg() {
		return msg;
	}

	public JSPPSocket getSocket() {
		return socket;
	}

	@Override
	public void run() {
		try {
			// 没连接时先连接，所以任务可以在连接之前排队；失败只记日志
			if (!socket.isConnected()) {
				socket.connect();
			}
			// A connect or write failure lands in the catch below; the IQ is then not sent and the
			// caller is not told.
			socket.getJSPPWriter().write(msg);
		} catch (Exception e) {
			LogUtils.error("SendIQTask", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

	public void setMsg(IQ msg) {
		this.msg = msg;
	}

	public void setSocket(JSPPSocket socket) {
		this.socket = socket;
	}
}
