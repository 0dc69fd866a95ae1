/*
 * Stand-in for Jitsi's Jingle packet classes (no registry serves them): reads the Jingle IQ that
 * JingleIQ writes (contents, their SDP description, ICE-UDP transports and candidates).
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class JingleIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		JingleIQ iq = new JingleIQ();
		iq.setAction(JingleAction.parseString(parser.getAttributeValue("", "action")));
		iq.setSID(parser.getAttributeValue("", "sid"));
		ContentPacketExtension content = null;
		IceUdpTransportPacketExtension transport = null;
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals(ContentPacketExtension.ELEMENT_NAME)) {
					content = new ContentPacketExtension();
					content.setName(parser.getAttributeValue("", "name"));
					iq.addContent(content);
				} else if (name.equals("description") && content != null) {
					content.setDescription(parser.nextText());
				} else if (name.equals(IceUdpTransportPacketExtension.ELEMENT_NAME) && content != null) {
					transport = new IceUdpTransportPacketExtension();
					content.addChildExtension(transport);
				} else if (name.equals(CandidatePacketExtension.ELEMENT_NAME) && transport != null) {
					CandidatePacketExtension candidate = new CandidatePacketExtension();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						candidate.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					transport.addCandidate(candidate);
				}
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return iq;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return iq;
			}
		}
	}
}
