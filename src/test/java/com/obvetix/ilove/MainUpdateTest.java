package com.obvetix.ilove;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.brisatix.activity.Main_start;
import com.obvetix.server.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen's update check, in a process of its own (the check runs once a day). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainUpdateTest {

	@Test
	public void updateFoundAfterTheUserLeftTheMainScreenIsOfferedOnReturn() throws Exception {
		StubServers servers = Peer.servers("MainUpdateTest");
		try {
			AppHost.start();
			// the update check answers only once the main screen has been left (home pressed)
			PausedExecutorService tasks = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(tasks);
			ActivityController<Main_start> main = Robolectric.buildActivity(Main_start.class).setup();
			ShadowPausedAsyncTask.overrideExecutor(null);
			main.pause().saveInstanceState(new Bundle()).stop();
			tasks.runAll();
			MainHost.idle();
			main.start().resume();
			MainHost.idle();
			assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("update"));
		} finally {
			servers.close();
		}
	}
}
