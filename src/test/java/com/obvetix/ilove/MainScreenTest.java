package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brisatix.activity.Main_start;
import com.brisatix.activity.SettingSetupActivity;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.activity.CheckInActivity;
import com.obvetix.ilove.activity.SinglePersonActivity;
import com.obvetix.ilove.activity.WebViewActivity;
import com.obvetix.ilove.activity.WolkamoOnlineActivity;
import com.obvetix.server.StubServers;

import java.net.URL;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Login to the main screen, then its tabs, the sliding menu and its links, the tabs' buttons. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainScreenTest {

	@Test
	public void loginLeadsToTheTabsTheMenuAndTheirScreens() throws Exception {
		StubServers servers = Peer.servers("MainScreenTest");
		try {
			Main_start main = MainHost.login(AppHost.start(), "13800000001", "secret1");
			// the first login of the day signs the forum user in and shows the check-in strip
			MainHost.await(main, CheckInActivity.class);
			ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
			assertEquals(0, pager.getCurrentItem());
			// the bottom button on the forum tab switches between one and two columns
			int columns = ForumManager.getInstance(main.getApplication()).getColumnCount();
			main.findViewById(R.id.advance).performClick();
			assertEquals(3 - columns, ForumManager.getInstance(main.getApplication()).getColumnCount());

			main.findViewById(R.id.home).performClick();
			MainHost.idle();
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.findViewById(R.id.links_meili).performClick();
			MainHost.idle();
			assertFalse(main.getSlidingMenu().isMenuShowing());
			assertStarted(main, WebViewActivity.class);

			main.findViewById(R.id.tab_wolkamo).performClick();
			MainHost.idle();
			assertEquals(2, pager.getCurrentItem());
			assertEquals("互动", main.getActionBar().getTitle());
			main.findViewById(R.id.fragment_wolkamo_select_single_million).performClick();
			assertStarted(main, SinglePersonActivity.class);
			// show me online: confirmed, the server's vCard says so and the online players open
			main.findViewById(R.id.fragment_wolkamo_select_show_online).performClick();
			MainHost.idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
			MainHost.await(main, WolkamoOnlineActivity.class);
			VCard card = new VCard();
			card.load(Peer.register("13800000002", "secret1", true), "13800000001@chat.example");
			assertEquals("1", card.getField("SHOW_IN_ONLINE"));

			main.findViewById(R.id.tab_about).performClick();
			MainHost.idle();
			assertEquals(3, pager.getCurrentItem());
			// the bottom bar's button (the gifts card has one of the same id)
			((View) main.findViewById(R.id.advance).getParent()).findViewById(R.id.more).performClick();
			assertStarted(main, SettingSetupActivity.class);
			// the profile tab's ad entry opens the ad page on this machine, which the stand-in serves
			main.findViewById(R.id.setting_ad_entry).performClick();
			String url = shadowOf(main).getNextStartedActivity().getStringExtra("extra_url");
			assertEquals("http://127.0.0.1:8080/ADPlatfrom", url);
			assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("<h1>Ads</h1>"));
		} finally {
			servers.close();
		}
	}

	private static void assertStarted(Activity screen, Class<? extends Activity> type) {
		assertEquals(type.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
