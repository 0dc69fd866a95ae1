/*
 * Stand-in for an SDP <-> Jingle converter that no registry serves (kept under the obfuscated
 * name the app calls). A description travels whole in the <description> of one content, named by
 * its "a=mid:" (audio when none); a candidate line maps to the attributes of a Jingle candidate.
 */
package com.d.a.a;

import java.util.List;

import net.a.a.o;
import net.a.a.p;
import net.a.a.q;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.CandidatePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ContentPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.IceUdpTransportPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleAction;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;

public class a {
	/** The fields of "candidate:<foundation> <component> <protocol> <priority> <ip> <port> typ <type>". */
	private static final String[] FIELDS = { "foundation", "component", "protocol", "priority", "ip", "port" };

	/** The SDP a Jingle IQ carries, or null when it carries none that parses. */
	public static q a(JingleIQ iq) {
		for (ContentPacketExtension content : iq.getContentList()) {
			if (content.getDescription() != null) {
				try {
					return o.a(content.getDescription());
				} catch (p e) {
					return null;
				}
			}
		}
		return null;
	}

	/** The Jingle contents for an SDP; the caller sets the action. */
	public static JingleIQ a(q sdp) {
		ContentPacketExtension content = new ContentPacketExtension();
		content.setName("audio");
		for (String line : sdp.getLines()) {
			if (line.startsWith("a=mid:")) {
				content.setName(line.substring(6));
				break;
			}
		}
		content.setDescription(sdp.toString());
		JingleIQ iq = new JingleIQ();
		iq.addContent(content);
		return iq;
	}

	/** The SDP line of a Jingle candidate. */
	public static String a(CandidatePacketExtension candidate) {
		StringBuilder line = new StringBuilder("candidate:");
		for (int i = 0; i < FIELDS.length; i++) {
			if (i > 0) {
				line.append(' ');
			}
			line.append(candidate.getAttribute(FIELDS[i]));
		}
		return line.append(" typ ").append(candidate.getAttribute("type")).toString();
	}

	/** A transport-info IQ with the given SDP candidate lines, in the content named mid. */
	public static JingleIQ a(List<String> sdpCandidates, String ufrag, String mid) {
		IceUdpTransportPacketExtension transport = new IceUdpTransportPacketExtension();
		for (String sdpCandidate : sdpCandidates) {
			String[] parts = sdpCandidate.substring(sdpCandidate.indexOf(':') + 1).trim().split(" ");
			CandidatePacketExtension candidate = new CandidatePacketExtension();
			for (int i = 0; i < FIELDS.length && i < parts.length; i++) {
				candidate.setAttribute(FIELDS[i], parts[i]);
			}
			if (parts.length > 7 && parts[6].equals("typ")) {
				candidate.setAttribute("type", parts[7]);
			}
			transport.addCandidate(candidate);
		}
		ContentPacketExtension content = new ContentPacketExtension();
		content.setName(mid);
		content.addChildExtension(transport);
		JingleIQ iq = new JingleIQ();
		iq.setAction(JingleAction.TRANSPORT_INFO);
		iq.addContent(content);
		return iq;
	}
}
