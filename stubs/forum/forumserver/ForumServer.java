// Stand-in for the forum's server (not to be had here): HTTP on 127.0.0.1 for the app's ForumClient, data in memory
// from stubs/forum/forum-data.json: the forum's config, sign-in by user name and password (a session cookie), the
// signed-in user, sign-out, and board statistics counted from the data. Each answer is JSON with "success".
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	/** The forum's data; a change shows in the next answer. */
	public final JSONObject data;
	private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
	private final HttpServer http;

	public ForumServer(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/forum/forum-data.json")), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		JSONObject out = new JSONObject();
		int status = 200;
		String text;
		try {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String session = cookie != null && cookie.startsWith("session=") ? cookie.substring(8) : "";
			JSONObject user = sessions.get(session);
			switch (exchange.getRequestURI().getPath()) {
			case "/config":
				out = new JSONObject(data.getJSONObject("config").toString());
				break;
			case "/signin":
				JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				user = member(body.optString("userName"));
				if (user == null || !user.getString("password").equals(body.optString("password"))) {
					status = 403;
					out.put("message", "Wrong user name or password");
				} else {
					session = UUID.randomUUID().toString();
					sessions.put(session, user);
					exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
					out.put("session", session);
				}
				break;
			case "/user":
				if (user == null) {
					status = 401;
					out.put("message", "Not signed in");
				} else {
					out = new JSONObject(user.toString());
					out.remove("password");
				}
				break;
			case "/signout":
				sessions.remove(session);
				break;
			case "/statistics":
				JSONArray threads = data.getJSONArray("threads");
				Set<String> posters = new HashSet<>();
				int posts = 0;
				for (int i = 0; i < threads.length(); i++) {
					JSONArray thread = threads.getJSONObject(i).getJSONArray("posts");
					posts += thread.length();
					for (int j = 0; j < thread.length(); j++) {
						String author = thread.getJSONObject(j).getString("author");
						if (member(author) != null)
							posters.add(author);
					}
				}
				Set<String> online = new HashSet<>();
				for (JSONObject member : sessions.values())
					online.add(member.getString("userName"));
				long guests = data.optLong("guestsOnline");
				out.put("totalThreads", threads.length()).put("totalPosts", posts);
				out.put("totalMembers", data.getJSONArray("users").length()).put("activeMembers", posters.size());
				out.put("totalOnline", online.size() + guests).put("guestOnline", guests);
				break;
			default:
				status = 404;
				out.put("message", "No such call: " + exchange.getRequestURI().getPath());
			}
			text = out.put("success", status == 200).toString();
		} catch (Exception ex) {
			status = 400;
			text = "{\"success\":false,\"message\":" + JSONObject.quote("Bad request: " + ex.getMessage()) + "}";
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(bytes);
		}
	}

	private JSONObject member(String userName) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("userName").equals(userName))
				return users.getJSONObject(i);
		return null;
	}
}
