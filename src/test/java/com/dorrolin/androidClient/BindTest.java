package com.dorrolin.androidClient;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.melmemex.icefire.EngineCalls;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.browse;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.dialogButton;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static com.dorrolin.androidClient.OnScreen.type;
import static com.dorrolin.androidClient.OnScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a guest account from the game, a Weibo account attaching a phone or e-mail, and the
 * real-name check, through the real screens and the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTest extends SdkFlow {
	/** an ID card number born in 1990, with its check character */
	private static final String IDCARD = "110105199001010010";

	/**
	 * Job 1: the game binds its guest account to a phone: code (a wrong one refused), password,
	 * and the real name the account's level asks for; the game is told, with the new account.
	 */
	@Test
	public void guestBindsPhone() {
		SdkServer.Account guest = guestLogin(true);
		EngineCalls.clear();
		bindPhone("13600136000", "secret6");
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", IDCARD);
		click("Button_confirm_third_login_idcard");
		EngineCalls.await("nativeOnGuestRegistered(0)");
		SdkServer.Account phone = server.account("13600136000");
		assertSame(phone, guest.boundTo);
		assertEquals(SdkServer.md5("secret6"), phone.password);
		assertEquals(phone.userid, JniProxy.getUserID());
		assertEquals(phone.token, JniProxy.getSessionId());
		assertFalse(JniProxy.isGuest());
		assertTrue(JniProxy.IsRealName());
	}

	/** Job 1: a guest without a real name, where none is demanded, is bound with the password alone. */
	@Test
	public void guestWithoutRealNameBindsWithPassword() {
		server.configGiven = false;
		SdkServer.Account guest = guestLogin(false);
		EngineCalls.clear();
		bindPhone("13600136000", "secret6");
		EngineCalls.await("nativeOnGuestRegistered(0)");
		SdkServer.Account phone = server.account("13600136000");
		assertSame(phone, guest.boundTo);
		assertEquals(phone.userid, JniProxy.getUserID());
		assertFalse(JniProxy.IsRealName());
	}

	/** Job 1: an account that is not a guest is not bound: the message, and nothing for the game. */
	@Test
	public void accountThatIsNoGuestIsNotBound() {
		SdkServer.Account bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		mailLogin(bob, "secret2");
		EngineCalls.clear();
		JniProxy.guestRegister();
		await("the message", () -> "This is not a guest account".equals(ShadowToast.getTextOfLatestToast()));
		await("the SDK closed", () -> MainActivity.GetMainActivity() == null);
		assertFalse(EngineCalls.seen().contains("nativeOnGuestRegistered"));
		assertTrue(JniProxy.isLogined());
		assertEquals(bob.userid, JniProxy.getUserID());
	}

	/**
	 * Job 3: a new Weibo user attaches an e-mail (code, then password) and is logged in; the screen
	 * made again keeps each page.
	 */
	@Test
	public void weiboUserAttachesMail() throws Exception {
		SdkServer.Account weibo = server.addAccount("weibo_wb-gil", null, SdkServer.WEIBO).realName(31);
		weibo.weiboUid = "wb-gil";
		server.weiboSignedIn = "wb-gil";
		toLoginHome();
		withText("Weibo").performClick();
		Host.pump(0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		WebView page = shown("webView");
		browse(page, shadowOf(page).getLastLoadedUrl());
		await("the attach page", () -> shown("Button_getverifycode_binduser_newBindWeibo") != null);
		remake();
		type("EditText_phoneOrmail_newBindWeibo", "gil@example.com");
		click("Button_getverifycode_binduser_newBindWeibo");
		await("the code", () -> server.sentCodes.containsKey("gil@example.com"));
		type("EditText_confirmverity_binduser_newBindWeibo", server.sentCodes.get("gil@example.com"));
		click("Button_phoneOrmail_newBindWeibo");
		await("the password page", () -> shown("Button_logingame_newbinder_weibo_password") != null);
		remake();
		type("EditText_password_newbinder_weibo_password", "secret7");
		type("EditText_confirmpassword_newbinder_weibo_password", "secret7");
		click("Button_logingame_newbinder_weibo_password");
		awaitLogin(weibo);
		assertEquals("gil@example.com", weibo.mail);
		assertEquals(SdkServer.md5("secret7"), weibo.password);
		String token = weibo.token;
		Host.startGame();
		JniProxy.login();
		awaitLogin(weibo);
		assertEquals(token, JniProxy.getSessionId());
	}

	/**
	 * Job 4: the game opens the real-name page for an account without one (logged in while the
	 * config, which demands real names, was not to be had); a number failing the check is
	 * refused before any request; then the game is told and its queries answer.
	 */
	@Test
	public void gameOpensRealNamePage() {
		server.configGiven = false;
		SdkServer.Account carol = server.addAccount("13900139000", "secret3", SdkServer.PHONE);
		phoneLogin(carol, "secret3");
		assertFalse(JniProxy.IsRealName());
		server.configGiven = true;
		EngineCalls.clear();
		JniProxy.OpenSdkRealName();
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", IDCARD.substring(0, 17) + "4");
		click("Button_confirm_third_login_idcard");
		assertEquals("Invalid ID card number", ShadowToast.getTextOfLatestToast());
		type("EditText_cardcontent_third_login_idcard", IDCARD);
		click("Button_confirm_third_login_idcard");
		EngineCalls.await("nativeOnRealName()");
		assertEquals(1, server.requests("/improve_bindidcard_url").size());
		assertTrue(JniProxy.IsRealName());
		assertEquals(Year.now().getValue() - 1990, JniProxy.GetRealNameAge());
		assertEquals(3, JniProxy.GetSdkUserType());
		assertEquals("13900139000", JniProxy.GetSdkUserName());
	}

	/**
	 * Job 4: where the level demands a real name, an account without one gets the ID card page
	 * at login instead of the login; once done, the game is told and its next login goes in.
	 */
	@Test
	public void realNameAtLogin() {
		SdkServer.Account bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL);
		EngineCalls.clear();
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		assertTrue(texts().contains("Verify your real name to go on"));
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", IDCARD);
		click("Button_confirm_third_login_idcard");
		EngineCalls.await("nativeOnRealName()");
		assertFalse(JniProxy.isLogined());
		JniProxy.login();
		await("the saved account", () -> shown("button_LastLogin_fragment_main") != null);
		click("button_LastLogin_fragment_main");
		awaitLogin(bob);
		assertTrue(JniProxy.IsRealName());
	}

	/**
	 * Job 4: an account logged in without a real name, once the float window has the config
	 * that demands one, gets the ID card page when it pays.
	 */
	@Test
	public void realNameAtPay() {
		server.configGiven = false;
		SdkServer.Account carol = server.addAccount("13900139000", "secret3", SdkServer.PHONE);
		phoneLogin(carol, "secret3");
		server.configGiven = true;
		System.setProperty("robolectric.bindRealServices", "true");
		JniProxy.submitExtendDataToSDK(1, "hero", 1, 1, "zone");
		await("the float button", () -> shown("float_id") != null);
		JniProxy.purchase("order-1", 1, "gems", 1, 6f, 1, "", "hero", "1", "10");
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		EngineCalls.clear();
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", IDCARD);
		click("Button_confirm_third_login_idcard");
		EngineCalls.await("nativeOnRealName()");
		assertTrue(JniProxy.IsRealName());
	}

	// ---------------------------------------------------------------- the user's and the host's part

	/** The device's guest account, with a real name or without, logs in and plays. */
	private SdkServer.Account guestLogin(boolean realName) {
		toLoginHome();
		SdkServer.Account guest = server.addAccount(SystemInfoHelper.makeDeviceIdfa(), null, SdkServer.TEMP);
		if (realName) {
			guest.realName(20);
		}
		click("button_quicklyLogin_fragment_main");
		await("the bind-or-play dialog", () -> texts().contains("Bind this guest account"));
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		awaitLogin(guest);
		return guest;
	}

	/** From the game's bind call to the password page's button: phone number, code (a wrong one first), password. */
	private void bindPhone(String number, String password) {
		JniProxy.guestRegister();
		await("the bind page", () -> shown("Button_confirm_binduser_phone") != null);
		type("EditText_username_binduser_phone", number);
		click("Button_resend_binduser_verify_phone");
		Button resend = shown("Button_resend_binduser_verify_phone");
		await("the countdown", () -> !resend.isEnabled());
		String code = server.sentCodes.get(number);
		type("EditText_phoneOrmail_binduser_verify_phone", code.equals("000000") ? "111111" : "000000");
		click("Button_confirm_binduser_phone");
		await("the wrong-code message", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_phoneOrmail_binduser_verify_phone", code);
		click("Button_confirm_binduser_phone");
		await("the password page", () -> shown("Button_register_binduser_phone_password") != null);
		type("EditText_password_binduser_phone_password", password);
		type("EditText_confirmpassword_binduser_phone_password", password);
		click("Button_register_binduser_phone_password");
	}

	private void mailLogin(SdkServer.Account account, String password) {
		toLoginHome();
		loginByMail(account.name, password);
		awaitLogin(account);
	}

	/** Phone and password: the login home's own way in when there is no config. */
	private void phoneLogin(SdkServer.Account account, String password) {
		toLoginHome();
		click("button_phone_login_fragment_main");
		type("EditText_phoneOrmail_phone_account_login", account.name);
		click("TextView_use_password_phone_account_login");
		type("EditText_passwordphone_password_login", password);
		click("Button_login_phone_password_login");
		awaitLogin(account);
	}
}
