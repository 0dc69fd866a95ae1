/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): an ICE-UDP <transport> with
 * its candidates.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class IceUdpTransportPacketExtension implements PacketExtension {
	public static final String ELEMENT_NAME = "transport";
	public static final String NAMESPACE = "urn:xmpp:jingle:transports:ice-udp:1";

	private final List<CandidatePacketExtension> candidates = new ArrayList<CandidatePacketExtension>();

	public void addCandidate(CandidatePacketExtension candidate) {
		candidates.add(candidate);
	}

	public List<CandidatePacketExtension> getCandidateList() {
		return candidates;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.halfOpenElement(ELEMENT_NAME).xmlnsAttribute(NAMESPACE).rightAngelBracket();
		for (CandidatePacketExtension candidate : candidates) {
			xml.append(candidate.toXML());
		}
		xml.closeElement(ELEMENT_NAME);
		return xml;
	}
}
