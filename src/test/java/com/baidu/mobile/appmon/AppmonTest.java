/*
 * Robolectric test that drives a running game through two checks. First, a view intent for a deep
 * link must store its key in preferences, log an event and close its activity, leaving the game on
 * top. Second, the server-time ping against a local time server must measure the server's clock
 * offset. Host.pump runs the queued activity start before the checks.
 */
package com.baidu.mobile.appmon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melmemex.icefire.Host;
import com.melmemex.icefire.ShellTest;
import com.tortatix.mini.dod.ldad.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.TimeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppmonTest {
	@Test
	public void deepLinkReportsItsKeyAndThePingGetsTheServerTime() throws Exception {
		MyGame game = ShellTest.startGame();
		// a link opened elsewhere (a browser) while the game runs
		Application app = RuntimeEnvironment.getApplication();
		// An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK.
		app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ldad://promo?sk=key-1"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Host.pump(0);
		SharedPreferences saved = app.getSharedPreferences("__appmon_sdk", Context.MODE_PRIVATE);
		assertEquals("key-1", saved.getString(MonActivity.AD_SP_FILE_SK, ""));
		// The default is true, so reading false proves the flag was written.
		assertFalse(saved.getBoolean(MonActivity.AD_SP_FILE_IS, true));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatSDKService")) {
			reported |= item.msg.equals("onEvent __monsdk_t_350 label=key-1 extra=promo");
		}
		assertTrue(reported);
		assertNull(Host.find(MonActivity.class));
		assertSame(game, Host.top());

		// the server-time ping against a time server whose clock is a minute ahead
		TimeServer server = TimeServer.start();
		try {
			// Sets the time server's clock 60000 ms ahead.
			server.offsetMs = 60000;
			PingResult ping = BtimePinger.pingBtime();
			assertTrue(ping.delay >= 0);
			// The offset may miss 60000 by the measured delay plus 1 ms: a delay of 3 accepts
			// 59996 to 60004.
			assertTrue("offset " + ping.offset, Math.abs(ping.offset - 60000) <= ping.delay + 1);
		} finally {
			// Stopping in finally keeps the server from outliving a failed assertion.
			server.stop();
		}
	}
}
