package com.tortatix.mini.dod.ldad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.view.DialogInvoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AgentCollector;
import stubs.server.SdkServer;
import stubs.server.UpdateServer;

/**
 * The start: runs MyGame under Robolectric as the launcher starts it, with the stand-in servers on
 * this machine, and prints and screenshots (target/screens/) each screen on the way to the running
 * game. -Dagree=no stops at the user agreement without answering it; otherwise the user agrees.
 * Run it with: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		AgentCollector.start();
		UpdateServer.start();
		SdkServer.start();
		Host.launch();
		if (DialogInvoke.mNoticedialog != null && DialogInvoke.mNoticedialog.isShowing()) {
			show("agreement");
			if ("no".equals(System.getProperty("agree"))) {
				return;
			}
			Host.click("dialog_useragree_view_confirm_ok");
		}
		if (Host.dialog() != null) {
			// the warning a rooted device or an emulator gets: it only informs
			show("warning");
			((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Host.runUntil("the update screen", () -> GameApp.mView != null || Host.top() != Host.find(MyGame.class), 10000);
		if (GameApp.mView == null) {
			show("update");
		}
		Host.runUntil("the game view", () -> GameApp.mView != null, 30000);
		show("launch");
		Host.frames(21);
		Host.runUntil("the game running", () -> GameApp.s_GameJniInited, 5000);
		show("game");
		System.out.println("game view running, launch overlay hidden: " + (GameApp.m_launchLayout.getVisibility() == View.GONE)
				+ "; SDK server reached: " + LedoCore.ishttpclientInited);
	}

	private static void show(String name) {
		System.out.println("== screen: " + name + " (" + Host.screenshot(name) + ")");
		System.out.print(Host.texts());
	}
}
