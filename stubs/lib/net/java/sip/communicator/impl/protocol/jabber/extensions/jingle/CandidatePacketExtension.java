/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): one ICE <candidate>, its
 * attributes kept in the order they were set.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class CandidatePacketExtension implements PacketExtension {
	public static final String ELEMENT_NAME = "candidate";

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return IceUdpTransportPacketExtension.NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement(ELEMENT_NAME);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			xml.attribute(attribute.getKey(), attribute.getValue());
		}
		xml.closeEmptyElement();
		return xml;
	}
}
