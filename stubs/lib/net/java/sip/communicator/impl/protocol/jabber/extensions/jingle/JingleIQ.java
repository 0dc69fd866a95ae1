/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): a Jingle IQ (urn:xmpp:jingle:1)
 * with its action, session id and contents. It is a set IQ unless told otherwise.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class JingleIQ extends IQ {
	public static final String ELEMENT_NAME = "jingle";
	public static final String NAMESPACE = "urn:xmpp:jingle:1";

	private JingleAction action;
	private String sid;
	private final List<ContentPacketExtension> contents = new ArrayList<ContentPacketExtension>();

	public JingleIQ() {
		setType(IQ.Type.SET);
	}

	public JingleAction getAction() {
		return action;
	}

	public void setAction(JingleAction action) {
		this.action = action;
	}

	public String getSID() {
		return sid;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public void addContent(ContentPacketExtension content) {
		contents.add(content);
	}

	public List<ContentPacketExtension> getContentList() {
		return contents;
	}

	/**
	 * The first content holding a child of the given type, or null.
	 */
	public ContentPacketExtension getContentForType(Class<? extends PacketExtension> type) {
		for (ContentPacketExtension content : contents) {
			if (!content.getChildExtensionsOfType(type).isEmpty()) {
				return content;
			}
		}
		return null;
	}

	@Override
	public CharSequence getChildElementXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement(ELEMENT_NAME).xmlnsAttribute(NAMESPACE);
		xml.optAttribute("action", action == null ? null : action.toString());
		xml.optAttribute("sid", sid);
		xml.rightAngelBracket();
		for (ContentPacketExtension content : contents) {
			xml.append(content.toXML());
		}
		xml.closeElement(ELEMENT_NAME);
		return xml;
	}
}
