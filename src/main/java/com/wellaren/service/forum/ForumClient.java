/*
 * Each call opens a new HttpURLConnection to the base url plus path, sends the stored cookie,
 * reads the whole reply as JSON and stores any new cookie on the manager, so the next call sends
 * it.
 */
package com.wellaren.service.forum;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the forum over HTTP with JSON bodies, sending the manager's session cookie back on each call.
 */
public class ForumClient {
	private final String url;
	private final ForumManager manager;

	public ForumClient(String url, ForumManager manager) {
		this.url = url;
		this.manager = manager;
	}

	/** GET when body is null, else POST; a call that the forum refuses throws with the forum's message. */
	public JSONObject call(String path, JSONObject body) throws Exception {
		// Plain concatenation with no slash handling: a base ending in /missing plus /statistics
		// requests .../missing/statistics.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		if (manager.sessionCookies != null)
			connection.setRequestProperty("Cookie", manager.sessionCookies);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Codes 400 and up are read from the error stream, so the forum's JSON error body still
		// yields its message.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream stream = in) {
			stream.transferTo(text);
		}
		// Only the name=value part is kept: "sid=abc; Path=/" becomes "sid=abc".
		String cookie = connection.getHeaderField("Set-Cookie");
		if (cookie != null)
			manager.sessionCookies = cookie.split(";")[0];
		JSONObject json = new JSONObject(text.toString("UTF-8"));
		// An absent success counts as failure; a reply without a message gives text such as "HTTP
		// 404".
		if (!json.optBoolean("success"))
			throw new IOException(json.optString("message", "HTTP " + connection.getResponseCode()));
		return json;
	}
}
