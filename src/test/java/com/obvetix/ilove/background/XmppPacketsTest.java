package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvetix.ilove.model.OnlineUserPacket;

import java.io.StringReader;
import java.util.Arrays;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * The custom IQs as Smack parses them once ILove registers their classes.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppPacketsTest {

    @BeforeClass
    public static void registerProviders() {
        // as ILove.onCreate does
        ProviderManager.addIQProvider("brisatix", "urn:xmpp:brisatix:1", BrisaTix.class);
        ProviderManager.addIQProvider("brisatix", "urn:xmpp:brisatix:2", OnlineUserPacket.class);
    }

    private static IQ parse(CharSequence xml) throws Exception {
        XmlPullParser parser = PacketParserUtils.newXmppParser();
        parser.setInput(new StringReader(xml.toString()));
        parser.next();
        return PacketParserUtils.parseIQ(parser, null);
    }

    @Test
    public void relayAddressResultGivesHostAndPort() throws Exception {
        IQ iq = parse("<iq type='result' id='r1' from='chat.example'>"
                + "<brisatix xmlns='urn:xmpp:brisatix:1'><address>127.0.0.1</address>"
                + "<port>3478</port></brisatix></iq>");
        BrisaTix result = (BrisaTix) iq;
        assertEquals("127.0.0.1", result.getAddress());
        assertEquals("3478", result.getPort());
        assertNull(result.getAction());
    }

    @Test
    public void sentControlIqIsReadBackByThePeer() throws Exception {
        BrisaTix sent = new BrisaTix();
        sent.setType(IQ.Type.SET);
        sent.setTo("peer@chat.example/ILoveClient");
        sent.setAction("control-mode");
        sent.setMode("Classic_3");

        BrisaTix received = (BrisaTix) parse(sent.toXML());
        assertEquals(IQ.Type.SET, received.getType());
        assertEquals("control-mode", received.getAction());
        assertEquals("Classic_3", received.getMode());
        assertNull(received.getDevice());
        assertNull(received.getReason());
    }

    @Test
    public void onlineUsersResultDropsDuplicates() throws Exception {
        OnlineUserPacket result = (OnlineUserPacket) parse("<iq type='result' id='o1'>"
                + "<brisatix xmlns='urn:xmpp:brisatix:2'><jid>a@chat.example</jid>"
                + "<jid>b@chat.example</jid><jid>a@chat.example</jid></brisatix></iq>");
        assertEquals(Arrays.asList("a@chat.example", "b@chat.example"),
                new ArrayList<String>(result.getAddresses()));
    }
}
