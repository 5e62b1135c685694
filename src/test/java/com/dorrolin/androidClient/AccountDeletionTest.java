package com.dorrolin.androidClient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fragments.FloatWindowAccountPage;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;
import com.tortatix.mini.dod.ldad.MyGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.SdkServer;
import stubs.server.UpdateServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.openAccountCentre;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static com.dorrolin.androidClient.OnScreen.type;
import static com.dorrolin.androidClient.OnScreen.unreadable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting an account (ID card, phone code, confirm) and recovering one that waits to be deleted,
 * through the real screens and the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
	private SdkServer server;
	private SdkServer.Account bob;

	@Before
	public void start() throws Exception {
		UpdateServer.start();
		server = SdkServer.start();
		server.deletionOffered = true;
		bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		bob.phone = "13700137000";
		bob.idName = "Bob";
		bob.idcard = "110105198012310022";
		Host.startGame();
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void end() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Job 1: from the float account centre's account safety: the ID card (a wrong one gets the
	 * server's message), the code sent to the account's phone (a wrong one too), the last
	 * confirm; the game is told the account changed.
	 */
	@Test
	public void deletionFromTheAccountCentre() {
		mailLogin();
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		openAccountCentre(server);
		click("RelativeLayout_account_safety_ledo_float_window_account");
		click("TextView_option_destruction_improve_information");
		type("EditText_idcardname_destruction_realauth", "Bob");
		type("EditText_cardcontent_destruction_realauth", "110105199003071239");
		click("Button_confirm_destruction_realauth");
		await("the server's message", () -> "The name or ID card number is not the account's".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_cardcontent_destruction_realauth", bob.idcard);
		click("Button_confirm_destruction_realauth");
		await("the phone code page", () -> shown("Button_resend_destruction_phone_auth_verify_code") != null);
		assertTrue(texts().contains("Code to the phone bound to the account\n13700137000"));
		click("Button_resend_destruction_phone_auth_verify_code");
		await("the code", () -> server.sentCodes.containsKey("13700137000"));
		type("EditText_phoneOrmail_destruction_phone_auth_verify_code", "000000");
		click("Button_confirm_destruction_phone_auth_verify_code");
		await("the wrong-code message", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_phoneOrmail_destruction_phone_auth_verify_code", server.sentCodes.get("13700137000"));
		click("Button_confirm_destruction_phone_auth_verify_code");
		await("the last page", () -> shown("Button_login_destruction_desfinal") != null);
		click("Button_login_destruction_desfinal");
		await("the deletion", () -> "The account will be deleted".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bob.deleteAt > 0);
		idle(Duration.ofSeconds(2));
		assertNull(MainActivity.GetMainActivity());
		idle(Duration.ofSeconds(3));
		assertFalse(JniProxy.isLogined());
	}

	/**
	 * Job 1: the same deletion through the SDK's public way in, with no float window up; a
	 * confirm answer that could not be read leaves the last page up to try again.
	 */
	@Test
	public void deletionThroughThePublicWay() {
		mailLogin();
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		LedoCore.GetInstance().startDestruction(Host.find(MyGame.class));
		Host.pump(0);
		type("EditText_idcardname_destruction_realauth", "Bob");
		type("EditText_cardcontent_destruction_realauth", bob.idcard);
		click("Button_confirm_destruction_realauth");
		await("the phone code page", () -> shown("Button_resend_destruction_phone_auth_verify_code") != null);
		click("Button_resend_destruction_phone_auth_verify_code");
		await("the code", () -> server.sentCodes.containsKey("13700137000"));
		type("EditText_phoneOrmail_destruction_phone_auth_verify_code", server.sentCodes.get("13700137000"));
		click("Button_confirm_destruction_phone_auth_verify_code");
		await("the last page", () -> shown("Button_login_destruction_desfinal") != null);
		unreadable(server, "/destruction_account_destructionconfirm_url", 1);
		click("Button_login_destruction_desfinal");
		await("the unreadable answer", () -> server.requests("/destruction_account_destructionconfirm_url").size() == 1);
		Host.pump(100);
		assertEquals(0, bob.deleteAt);
		click("Button_login_destruction_desfinal");
		await("the page closed", () -> MainActivity.GetMainActivity() == null);
		assertTrue(bob.deleteAt > 0);
		idle(Duration.ofSeconds(3));
		assertFalse(JniProxy.isLogined());
	}

	/**
	 * Job 2: an account the server reports as waiting to be deleted is offered recovery at login;
	 * the code sent to its phone recovers it and the login goes on.
	 */
	@Test
	public void recoveryAtLogin() {
		bob.deleteAt = System.currentTimeMillis() + SdkServer.DELETION_DELAY_MS;
		mailLogin();
		await("the recovery page", () -> shown("Button_login_destruction_retinfo") != null);
		assertTrue(texts().contains("This account will be deleted in 14天23时59分"));
		assertFalse(JniProxy.isLogined());
		click("Button_login_destruction_retinfo");
		assertTrue(texts().contains("13700137000"));
		click("Button_resend_destruction_phone_auth_verify_code");
		await("the code", () -> server.sentCodes.containsKey("13700137000"));
		type("EditText_phoneOrmail_destruction_phone_auth_verify_code", "000000");
		click("Button_confirm_destruction_phone_auth_verify_code");
		await("the wrong-code message", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_phoneOrmail_destruction_phone_auth_verify_code", server.sentCodes.get("13700137000"));
		click("Button_confirm_destruction_phone_auth_verify_code");
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		assertEquals(bob.userid, JniProxy.getUserID());
		assertEquals(0, bob.deleteAt);
	}

	/**
	 * Job 2: cancel on the recovery page goes back to the login, which offers the recovery again
	 * while the account waits; the game stays logged out.
	 */
	@Test
	public void recoveryCancelled() {
		bob.deleteAt = System.currentTimeMillis() + SdkServer.DELETION_DELAY_MS;
		mailLogin();
		await("the recovery page", () -> shown("Button_userregister_destruction_retinfo") != null);
		click("Button_userregister_destruction_retinfo");
		assertNull(shown("Button_userregister_destruction_retinfo"));
		await("the recovery page again", () -> shown("Button_userregister_destruction_retinfo") != null);
		assertFalse(JniProxy.isLogined());
		assertTrue(bob.deleteAt > 0);
	}

	/**
	 * Job 6: the SDK page asks for its runtime permissions one at a time (the storage pair once)
	 * and hands the storage and camera answers to the account centre.
	 */
	@Test
	public void permissionsAskedOneAtATime() {
		ReflectionHelpers.setStaticField(FloatWindowAccountPage.class, "NoReadPermission", false);
		ReflectionHelpers.setStaticField(FloatWindowAccountPage.class, "NoCameraPermission", false);
		mailLogin();
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		openAccountCentre(server);
		MainActivity page = MainActivity.GetMainActivity();
		int before = Host.external.size();
		StringBuilder asked = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			asked.append(String.join("+", denyPermissions(page))).append(' ');
		}
		assertEquals("READ_PHONE_STATE READ_EXTERNAL_STORAGE ACCESS_COARSE_LOCATION CAMERA ",
				asked.toString().replace("android.permission.", ""));
		assertEquals("no more requests", before - 1, Host.external.size());
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(FloatWindowAccountPage.class, "NoReadPermission"));
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(FloatWindowAccountPage.class, "NoCameraPermission"));
	}

	// ---------------------------------------------------------------- the user's part

	private void mailLogin() {
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
	}

	/** The system's permission dialog the page asked for last: the user says no, the system hands the answer back. */
	private static String[] denyPermissions(MainActivity page) {
		Intent request = Host.external.remove(Host.external.size() - 1);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
		String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		int[] results = new int[names.length];
		Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
		Host.pump(0);
		return names;
	}
}
