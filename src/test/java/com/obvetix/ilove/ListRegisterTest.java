package com.obvetix.ilove;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import com.obvetix.ilove.test.TestRegisterActivity;
import com.obvetix.server.StubServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The test screen's list registration: one account per valid line of back/list.txt. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListRegisterTest {
	// the app sends vipN@users.example as the user name, which it percent-encodes
	private static final String VIP1 = "vip1%40users.example@chat.example", VIP2 = "vip2%40users.example@chat.example";

	@Test
	public void eachValidLineRegistersTheNextVip() throws Exception {
		StubServers servers = Peer.servers("ListRegisterTest");
		try {
			AppHost.start();
			File back = new File(Environment.getExternalStorageDirectory(), "back");
			back.mkdirs();
			Files.write(new File(back, "list.txt").toPath(),
					"a.jpg\tRose\thello\nno tabs here\nb.jpg\tLily\thi there\n".getBytes(StandardCharsets.UTF_8));
			Activity screen = Robolectric.buildActivity(TestRegisterActivity.class).setup().get();
			screen.findViewById(R.id.submit).performClick();
			for (int i = 0; i < 200 && servers.users.vcardField(VIP2, "NICKNAME") == null; i++) {
				MainHost.idle();
			}
			assertEquals("Rose", servers.users.vcardField(VIP1, "NICKNAME"));
			assertEquals("Lily", servers.users.vcardField(VIP2, "NICKNAME"));
		} finally {
			servers.close();
		}
	}
}
