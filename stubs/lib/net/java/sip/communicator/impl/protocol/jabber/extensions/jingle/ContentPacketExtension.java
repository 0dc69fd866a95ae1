/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): a Jingle <content> with its
 * name, an optional <description> carrying the SDP text, and child extensions such as transports.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ContentPacketExtension implements PacketExtension {
	public static final String ELEMENT_NAME = "content";
	public static final String DESCRIPTION_NAMESPACE = "urn:xmpp:jingle:apps:rtp:1";

	private String name;
	private String description;
	private final List<PacketExtension> children = new ArrayList<PacketExtension>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addChildExtension(PacketExtension child) {
		children.add(child);
	}

	public <T extends PacketExtension> List<T> getChildExtensionsOfType(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (PacketExtension child : children) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
		}
		return result;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return JingleIQ.NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement(ELEMENT_NAME).attribute("creator", "initiator").optAttribute("name", name);
		xml.rightAngelBracket();
		if (description != null) {
			xml.halfOpenElement("description").xmlnsAttribute(DESCRIPTION_NAMESPACE).rightAngelBracket();
			xml.escape(description);
			xml.closeElement("description");
		}
		for (PacketExtension child : children) {
			xml.append(child.toXML());
		}
		xml.closeElement(ELEMENT_NAME);
		return xml;
	}
}
