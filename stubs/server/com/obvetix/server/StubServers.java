package com.obvetix.server;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-ins of the app's servers on 127.0.0.1 (see README "Servers"): the chat server
 * (Debian's Prosody with stubs/server/prosody), the UDP relay (RelayServer) and the HTTP API
 * (ApiServer), which share one user store. Run from the project directory; settings are system
 * properties: stub.domain (chat.example), stub.xmppPort (5222), stub.httpPort (8080),
 * stub.relayPort (3478), stub.data (target/stub-data).
 */
public class StubServers {
	public final String domain;
	public final int xmppPort;
	public final UserStore users;
	public final RelayServer relay;
	public final ApiServer api;
	private final Process prosody;

	public StubServers(String domain, int xmppPort, int httpPort, int relayPort, File dataDir) throws Exception {
		this.domain = domain;
		this.xmppPort = xmppPort;
		dataDir.mkdirs();
		users = new UserStore(dataDir, domain);
		relay = new RelayServer(relayPort);
		relay.start();
		api = new ApiServer(users, httpPort);
		api.xmppPort = xmppPort;
		File config = new File(System.getProperty("stub.dir", "stubs/server"), "prosody").getAbsoluteFile();
		ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config", new File(config, "prosody.cfg.lua").getPath());
		builder.environment().put("STUB_DATA", dataDir.getAbsolutePath());
		builder.environment().put("STUB_DOMAIN", domain);
		builder.environment().put("STUB_XMPP_PORT", String.valueOf(xmppPort));
		builder.environment().put("STUB_RELAY_PORT", String.valueOf(relay.getPort()));
		builder.environment().put("STUB_PLUGINS", config.getPath());
		prosody = builder.inheritIO().start();
		waitForPort(xmppPort);
	}

	private void waitForPort(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
				return;
			} catch (Exception e) {
				if (!prosody.isAlive()) {
					throw new IllegalStateException("prosody ended with " + prosody.exitValue());
				}
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("prosody does not listen on " + port);
	}

	public void close() {
		prosody.destroy();
		// the next start must not find this prosody still on the port
		try {
			prosody.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		relay.close();
		api.close();
	}

	public static void main(String[] args) throws Exception {
		StubServers servers = new StubServers(System.getProperty("stub.domain", "chat.example"),
				Integer.getInteger("stub.xmppPort", 5222), Integer.getInteger("stub.httpPort", 8080),
				Integer.getInteger("stub.relayPort", 3478), new File(System.getProperty("stub.data", "target/stub-data")));
		Runtime.getRuntime().addShutdownHook(new Thread(new CloseRunnable(servers)));
		System.out.println("stand-in servers on 127.0.0.1: xmpp " + servers.xmppPort + ", http " + servers.api.getPort()
				+ ", relay " + servers.relay.getPort() + ", domain " + servers.domain);
		Thread.currentThread().join();
	}
}

/** Stops the servers when the JVM ends. */
class CloseRunnable implements Runnable {
	final StubServers that;

	CloseRunnable(StubServers that) {
		this.that = that;
	}

	@Override
	public void run() {
		that.close();
	}
}
