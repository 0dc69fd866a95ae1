package com.obvetix.ilove.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvetix.ilove.AppHost;
import com.obvetix.ilove.Peer;
import com.obvetix.server.StubServers;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountTest {
	private StubServers servers;

	@Before
	public void startServers() throws Exception {
		servers = Peer.servers("AccountTest");
	}

	@After
	public void stopServers() {
		servers.close();
	}

	@Test
	public void loginConnectsKeepsAliveAndLogoutForgets() throws Exception {
		Peer.register("13800000001", "secret1", false);
		Application app = AppHost.start();
		assertTrue(Peer.login("13800000001", "secret1").isFinishing());

		Account account = Account.getInstance(app);
		assertTrue(account.isLogined());
		assertTrue(account.getConnection().isAuthenticated());
		assertEquals("13800000001@chat.example", account.getBareAddress());
		SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertTrue(pref.getBoolean("account.logined", false));
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !service.getComponent().getClassName().equals(AccountService.class.getName())) {
			service = shadowOf(app).getNextStartedService();
		}
		assertTrue(service != null);

		// the keep-alive alarm that AccountService sets pings the server
		AccountService keepAlive = org.robolectric.Robolectric.setupService(AccountService.class);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AccountService.KEEP_ALIVE_INTERVAL, alarm.getIntervalMs());
		PacketCollector pong = account.getConnection().createPacketCollector(new PacketTypeFilter(IQ.class));
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		IQ answer = (IQ) pong.nextResult(5000);
		assertEquals(IQ.Type.RESULT, answer.getType());
		assertEquals("chat.example", answer.getFrom());

		account.logout();
		assertFalse(account.getConnection().isConnected());
		assertFalse(pref.getBoolean("account.logined", true));
		assertFalse(Account.getInstance(app).isLogined());
		keepAlive.onDestroy();
	}
}
