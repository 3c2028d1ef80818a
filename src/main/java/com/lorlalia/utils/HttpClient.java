/*
 * Wraps one HttpURLConnection per open call and keeps the connection and a lazily opened request
 * body stream between calls. Multipart bodies are written part by part into that stream, using the
 * boundary parsed from the stored Content-Type. readAsString closes any open body, checks the
 * status, returns the UTF-8 response and disconnects. setContentType and setMethod affect only the
 * next open.
 */
package com.lorlalia.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求，可以发送 multipart/form-data 文件。用法：
 * setContentType（含 boundary）、setMethod、open(url)、sendMultipartFile、sendMultipartFinish、
 * readAsString。
 */
public class HttpClient {
	private static final String CRLF = "\r\n";
	/**
	 * Milliseconds: 15 s to connect and 60 s between reads of the response.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	private String contentType;
	/**
	 * Used when setMethod is not called; GET opens no request body.
	 */
	private String method = "GET";
	private HttpURLConnection connection;
	private OutputStream output;

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setMethod(String method) {
		// Upper-cased so that open's POST/PUT check also matches "post"; a null method throws
		// here.
		this.method = method.toUpperCase();
	}

	/**
	 * 打开连接并写入请求头；POST/PUT 时之后可以写请求体。
	 */
	public void open(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		// Only these two methods enable output, so multipart writes after a GET open fail in
		// getOutputStream.
		if ("POST".equals(method) || "PUT".equals(method)) {
			connection.setDoOutput(true);
		}
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
	}

	/**
	 * 写一个文件字段：--boundary、Content-Disposition（name、filename）、Content-Type，再是文件内容。
	 */
	public void sendMultipartFile(String name, File file) throws IOException {
		OutputStream out = getOutput();
		StringBuilder head = new StringBuilder();
		// Part header with boundary "XyZ": "--XyZ", the Content-Disposition line, the Content-Type
		// line, then a blank line before the raw file bytes.
		head.append("--").append(getBoundary()).append(CRLF);
		head.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(file.getName()).append("\"").append(CRLF);
		head.append("Content-Type: application/octet-stream").append(CRLF);
		head.append(CRLF);
		out.write(head.toString().getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The CRLF ends the part so that the next "--boundary" starts on its own line.
		out.write(CRLF.getBytes("UTF-8"));
	}

	/**
	 * 写结束行 --boundary-- 并关闭请求体。
	 */
	public void sendMultipartFinish() throws IOException {
		OutputStream out = getOutput();
		// The closing delimiter adds "--" after the boundary, for example "--XyZ--".
		out.write(("--" + getBoundary() + "--" + CRLF).getBytes("UTF-8"));
		out.flush();
		out.close();
		// Cleared so that readAsString does not close the stream again.
		output = null;
	}

	/**
	 * 读取响应体（UTF-8）。状态码为 4xx/5xx 时抛出 IOException。
	 */
	public String readAsString() throws IOException {
		// Closing the body first lets a request that wrote a body without sendMultipartFinish
		// still complete.
		if (output != null) {
			output.close();
			output = null;
		}
		int code = connection.getResponseCode();
		// Codes below 400 are read as a normal body; anything from 400 up throws before the body
		// is read.
		if (code >= 400) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " " + connection.getURL());
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	/**
	 * Opened on first use, so open() itself sends no body; this needs the doOutput flag that open
	 * sets.
	 */
	private OutputStream getOutput() throws IOException {
		if (output == null) {
			output = connection.getOutputStream();
		}
		return output;
	}

	/**
	 * 取 Content-Type 中 "boundary=" 之后的部分。
	 */
	private String getBoundary() {
		String key = "boundary=";
		// Example: "multipart/form-data; boundary=XyZ; charset=UTF-8" gives "XyZ", because the
		// text after "boundary=" is cut at the next ';' and trimmed.
		int index = contentType == null ? -1 : contentType.indexOf(key);
		if (index < 0) {
			throw new IllegalStateException("no boundary in content type: " + contentType);
		}
		String boundary = contentType.substring(index + key.length());
		int end = boundary.indexOf(';');
		if (end >= 0) {
			boundary = boundary.substring(0, end);
		}
		return boundary.trim();
	}
}
