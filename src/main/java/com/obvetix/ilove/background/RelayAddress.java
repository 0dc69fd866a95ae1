package com.obvetix.ilove.background;

/**
 * Host and port of the relay server, as the relay-address IQ answers them.
 */
public class RelayAddress {
	private final String address;
	private final String port;

	public RelayAddress(String address, String port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public String getPort() {
		return port;
	}
}
