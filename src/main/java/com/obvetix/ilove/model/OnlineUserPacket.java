/*
 * Builds an XMPP IQ query in a custom namespace that carries a sex filter and a paging offset, and
 * collects the addresses that come back. requestPacket fills in the query, getChildElementXML
 * serializes it, and each setJid call adds one address to a list created on first use.
 */
package com.obvetix.ilove.model;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class OnlineUserPacket extends IQ {
	public static final String NAMESPACE = "urn:xmpp:brisatix:2";
	public static final String ElEMENT = "brisatix";
	
	private String mSex;
	private int mOffset;
	private Collection<String> mAddresses;

    public static OnlineUserPacket requestPacket(String sex, int offset) {
        OnlineUserPacket packet = new OnlineUserPacket();
        packet.mSex = sex;
        packet.mOffset = offset;
        return packet;
    }

	public Collection<String> getAddresses() {
		return mAddresses;
	}

    public String getJid() {
        return null;
    }
	
	/**
	 * Ignores an address already present, so each one appears once, in insertion order.
	 * getAddresses returns null until the first call.
	 */
	public void setJid(String jid) {
        if (mAddresses == null) {
            mAddresses = new ArrayList<String>(100);
        }
        if (mAddresses.contains(jid)) {
            return;
        }
		mAddresses.add(jid);
	}
	@Override
	public CharSequence getChildElementXML() {
		XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ElEMENT);
        buf.attribute("xmlns", NAMESPACE);
        buf.rightAngelBracket();
        // optElement leaves out the sex element when it is null, while offset is written every
        // time, 0 included.
        buf.optElement("sex", mSex);
        buf.element("offset", String.valueOf(mOffset));
        buf.closeElement(ElEMENT);
		return buf;
	}
}
