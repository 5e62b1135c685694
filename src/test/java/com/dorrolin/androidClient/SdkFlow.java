package com.dorrolin.androidClient;

import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.After;
import org.junit.Before;

import java.util.List;

import stubs.server.SdkServer;
import stubs.server.UpdateServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static org.junit.Assert.assertEquals;

/**
 * The start of the SDK's flow tests: the update and SDK server stand-ins, then the game as the
 * launcher starts it; and the game's side of a login.
 */
public abstract class SdkFlow {
	protected SdkServer server;

	@Before
	public void start() throws Exception {
		UpdateServer.start();
		server = SdkServer.start();
		Host.startGame();
	}

	@After
	public void end() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/** The game was told: logged in with the account's id and its current token. */
	protected static void awaitLogin(SdkServer.Account account) {
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined()
				&& account.userid.equals(JniProxy.getUserID()));
		assertEquals(account.token, JniProxy.getSessionId());
	}

	/**
	 * The system makes the SDK's screen again (a language change, or the process restarted), with
	 * the pages it showed; the user reads the page while the new screen's start requests answer.
	 */
	protected static void remake() {
		Host.controller(MainActivity.GetMainActivity()).recreate();
		Host.pump(500);
	}

	/** The last request made to a path. */
	protected SdkServer.Request last(String path) {
		List<SdkServer.Request> requests = server.requests(path);
		return requests.get(requests.size() - 1);
	}
}
