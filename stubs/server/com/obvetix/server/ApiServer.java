package com.obvetix.server;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the app's HTTP API. */
public class ApiServer {
	private final HttpServer server;

	public ApiServer(UserStore users, int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}
}
