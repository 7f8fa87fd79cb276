/* A stand-in for the sign-in server, which is not rebuilt: it keeps its accounts in memory. */
package com.obsalio.server;

import com.google.gson.Gson;
import com.obsalio.util.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SignInServer {

	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, String> prInfos = new HashMap<>();
	private final String appId, appKey;
	private final HttpServer server;
	public volatile String failingPath;

	public SignInServer(int port, String appId, String appKey) throws IOException {
		this.appId = appId;
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] pair = field.split("=", 2);
			params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length < 2 ? "" : URLDecoder.decode(pair[1], "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		String sign = params.remove("sign"), username = params.get("username");
		Map<String, String> user = null;
		String msg = "ok";
		if (!appId.equals(params.get("appid")) || !Util.getSign(params, appKey).equals(sign)) {
			msg = "wrong appid or sign";
		} else if (path.equals("/checkToken")) {
			user = users.get(username);
			if (user == null || !user.get("accessToken").equals(params.get("access_token"))) {
				user = null;
				msg = "token expired";
			}
		} else {
			if (path.equals("/deviceLogin")) {
				user = users.containsKey(username) ? users.get(username) : newUser(username);
				prInfos.put(username, params.get("pr_info"));
			} else if (path.equals("/login")) {
				user = params.get("pr_info").equals(prInfos.get(username)) ? users.get(username) : null;
				msg = user == null ? "wrong username or pr_info" : msg;
			} else if (path.equals("/touristEnter")) {
				user = users.get(params.get("uid_trial"));
				user = user == null ? newUser(null) : user;
			}
			if (user != null) {
				user.put("accessToken", UUID.randomUUID().toString());
			}
		}
		byte[] body = String.format("{\"ret\":%d,\"msg\":\"%s\",\"data\":%s}", user == null ? 1 : 0, msg, new Gson().toJson(user)).getBytes("UTF-8");
		exchange.sendResponseHeaders(path.equals(failingPath) ? 500 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Map<String, String> newUser(String username) {
		Map<String, String> user = new HashMap<>();
		user.put("uid", String.valueOf(100000 + users.size()));
		user.put("username", username == null ? user.get("uid") : username);
		users.put(user.get("username"), user);
		return user;
	}
}
