package com.tortatix.mini.dod.ldad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.view.DialogInvoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void agreeingStartsTheGameView() throws Exception {
		UpdateServer.start();
		MyGame game = Host.launch();
		assertTrue(DialogInvoke.mNoticedialog.isShowing());
		assertTrue(Host.texts().contains("Play fair"));
		assertFalse(GameApp.s_GameJniInited);

		Host.click("dialog_useragree_view_confirm_ok");
		assertTrue(new File(game.getFilesDir(), "useragree").exists());
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil("the game view", () -> GameApp.mView != null, 30000);
		ViewGroup content = game.findViewById(android.R.id.content);
		// The game view must be the content frame's child at index 1, so exactly one view sits
		// before it there.
		assertSame(GameApp.mView, content.getChildAt(1));
		assertEquals(View.VISIBLE, GameApp.m_launchLayout.getVisibility());

		// Right after the view appears the overlay is still VISIBLE; it must turn GONE within 5 s
		// of these frames.
		Host.frames(21);
		Host.runUntil("the launch overlay hidden", () -> GameApp.m_launchLayout.getVisibility() == View.GONE, 5000);
		assertTrue(GameApp.s_GameJniInited);
		assertSame(game, Host.top());
	}
}
