package com.obvetix.ilove.background;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The interaction IQ of urn:xmpp:brisatix:1: session actions, control modes and the relay address.
 * Smack parses it by introspection, so each child element has a String getter and setter.
 */
public class BrisaTix extends IQ {
	public static final String NAMESPACE = "urn:xmpp:brisatix:1";
	public static final String ELEMENT = "brisatix";

	private String action;
	private String device;
	private String mode;
	private String reason;
	private String address;
	private String port;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	@Override
	public CharSequence getChildElementXML() {
		XmlStringBuilder buf = new XmlStringBuilder();
		buf.halfOpenElement(ELEMENT);
		buf.attribute("xmlns", NAMESPACE);
		buf.rightAngelBracket();
		buf.optElement("action", action);
		buf.optElement("device", device);
		buf.optElement("mode", mode);
		buf.optElement("reason", reason);
		buf.optElement("address", address);
		buf.optElement("port", port);
		buf.closeElement(ELEMENT);
		return buf;
	}
}
