/*
 * Drives the game engine's JniProxy entry points (login, changeAccount, logoutPlatform,
 * submitExtendDataToSDK) and Host restarts, then works the SDK's screens by view id name and
 * checks the outcome. Each test follows the same order: it first shapes the inherited server
 * object with accounts, bindings, flags or unreadable answers, then starts the flow, then waits on
 * labelled conditions before it asserts. Results are read from toasts, on-screen texts, JniProxy
 * and LedoCore state, and the requests the server recorded. The mailLoginFirst helper leaves bob
 * as the saved account, which the restart, drop-down, expiry and logout tests build on.
 */
package com.dorrolin.androidClient;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.floatwindow.FloatAnimationManager;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.floatwindow.InvokeListener;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.PhoneAccountLogin;
import com.dorrolin.androidClient.fragments.PhonePasswordLogin;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.IdfaRecord;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.OnlyDeviceIdfaManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.browse;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.dialogButton;
import static com.dorrolin.androidClient.OnScreen.id;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static com.dorrolin.androidClient.OnScreen.type;
import static com.dorrolin.androidClient.OnScreen.unreadable;
import static com.dorrolin.androidClient.OnScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every way into the game's account, from the engine's JniProxy.login() to the token back in the
 * game, through the real screens and the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkFlow {
	/** Job 1: the public-protocol dialog and the pop-up notice the server has, then the login home. */
	@Test
	public void firstLoginShowsProtocolAndNoticeThenLoginHome() throws Exception {
		// The protocol flag and the notice are set before JniProxy.login(), so the flow already
		// meets them when it starts; the notice has empty image and imageLink values, so only its
		// title and content are checked.
		server.userProtocol = true;
		server.popNotice = new JSONObject().put("noticeId", "n1").put("title", "Maintenance")
				.put("content", "Servers restart at noon.").put("image", "").put("imageLink", "");
		// From here on each screen is waited for rather than asserted at once, because the dialogs
		// appear after the login call returns.
		JniProxy.login();
		await("the protocol dialog", () -> shown("dialog_public_notice_confirm_ok") != null);
		assertTrue(texts().contains("Please read and accept the user agreement"));
		click("dialog_public_notice_confirm_ok");
		await("the notice", () -> shown("button_notice_dialog") != null);
		assertTrue(texts().contains("Maintenance") && texts().contains("Servers restart at noon."));
		click("button_notice_dialog");
		await("the login home", () -> shown("button_phone_login_fragment_main") != null);
		assertNotNull(shown("button_quicklyLogin_fragment_main"));
		// Reaching the login home must not count as a login.
		assertFalse(JniProxy.isLogined());
	}

	/**
	 * Job 2: account and password (LoginCommon, challenge then token), here reached as the code
	 * sends a guest whose device account has since been bound: wrong passwords get the server's
	 * code and its message, the third in a row offers retrieve-password.
	 */
	@Test
	public void accountPasswordLogin() throws Exception {
		SdkServer.Account alice = server.addAccount("alice01", "secret1", SdkServer.NORMAL).realName(30);
		toLoginHome();
		// The device's temporary account is bound to alice, so the quick-login button leads to the
		// already-bound dialog and then to account login instead of a guest login.
		server.addAccount(SystemInfoHelper.makeDeviceIdfa(), null, SdkServer.TEMP).boundTo = alice;
		click("button_quicklyLogin_fragment_main");
		await("the already-bound dialog", () -> texts().contains("already bound"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		await("the account login page", () -> shown("Button_login_login_common") != null);
		type("EditText_username_login_common", "alice01");
		// Three rounds type "wrong1" to "wrong3". Each round reads the toast count before the
		// click and waits for it to grow, so a toast left over from an earlier round cannot
		// satisfy the wait.
		for (int i = 1; i <= 3; i++) {
			type("EditText_password_login_common", "wrong" + i);
			int toasts = ShadowToast.shownToastCount();
			click("Button_login_login_common");
			await("wrong password " + i, () -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		}
		// Only after the third failure does the dialog offer retrieval; its positive button opens
		// the retrieve page with the username already carried over.
		assertTrue(texts().contains("Wrong password three times"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		await("retrieve password", () -> shown("Button_confirm_retrieve_password") != null);
		assertEquals("alice01", OnScreen.<EditText>shown("EditText_username_retrieve_password").getText().toString());
		// Back on the login page the username is not typed again, so this step also proves the
		// field kept alice01.
		click("Button_return_retrieve_password");
		type("EditText_password_login_common", "secret1");
		click("Button_login_login_common");
		awaitLogin(alice);
		assertEquals("Welcome, alice01", ShadowToast.getTextOfLatestToast());
	}

	/** Job 3: mail login. */
	@Test
	public void mailLogin() throws Exception {
		SdkServer.Account bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		awaitLogin(bob);
		// A mail login is reported to the core as user type 2.
		assertEquals(2, LedoCore.GetInstance().GetUserType());
	}

	/**
	 * Job 4: phone and SMS code, with the agreement page from its link, the resend countdown, and
	 * the 5401 answer leading to the ID card page.
	 */
	@Test
	public void phoneCodeLogin() throws Exception {
		toLoginHome();
		click("button_phone_login_fragment_main");
		click("TextView_user_agreement");
		WebView agreement = shown("webView");
		// The agreement link loads the server's agreement path into a WebView, which is closed
		// before the number is typed.
		assertEquals(SdkServer.BASE + "/protocal_ledo_url", shadowOf(agreement).getLastLoadedUrl());
		click("ImageView_pageStop_Ledo_user_agreement_page");
		type("EditText_phoneOrmail_phone_account_login", "13800138000");
		click("Button_phoneOrmail_phone_account_login");
		await("the code page", () -> shown("Button_confirm_phone_account_login_verify_code") != null);
		assertTrue(texts().contains("13800138000"));
		// The code from the first request is kept, to be compared with the code sent after the
		// resend.
		String first = server.sentCodes.get("13800138000");
		Button resend = shown("Button_resend_phone_account_login_verify_code");
		// One second in, the resend button is disabled and its label matches the countdown
		// pattern.
		idle(Duration.ofSeconds(1));
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString().matches("\\d+秒"));
		// A further 60 seconds, 61 in all, ends the countdown and enables the button again.
		idle(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());
		click("Button_resend_phone_account_login_verify_code");
		// A second request on the code path proves the resend reached the server, and the
		// following wait proves the countdown restarted.
		await("a new code", () -> server.requests("/phone_quick_login_getregistercode_url").size() == 2);
		await("the countdown again", () -> !resend.isEnabled());
		String code = server.sentCodes.get("13800138000");
		// The code typed here must be wrong: the first code when the two differ, for example first
		// "123456" and new "654321" types "123456", or "000000" if the server sent the same code
		// twice.
		type("EditText_phoneOrmail_phone_account_login_verify_code", first.equals(code) ? "000000" : first);
		click("Button_confirm_phone_account_login_verify_code");
		await("the wrong-code message", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_phoneOrmail_phone_account_login_verify_code", code);
		click("Button_confirm_phone_account_login_verify_code");
		// No account was added for this number beforehand, so a correct code leads to the ID card
		// page, and the account checked below is looked up from the server afterwards.
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", "11010519491231002X");
		click("Button_confirm_third_login_idcard");
		awaitLogin(server.account("13800138000"));
		// Submitting the ID card form is what leaves the core marked as real-name.
		assertTrue(LedoCore.GetInstance().IsRealName());
	}

	/**
	 * Job 5: phone and password, the number carried over from the code page, after config answers
	 * that could not be read.
	 */
	@Test
	public void phonePasswordLogin() throws Exception {
		SdkServer.Account carol = server.addAccount("13900139000", "secret3", SdkServer.PHONE).realName(40);
		// The first three config answers are made unreadable before the screens come up, so the
		// login below has to succeed after those failed reads.
		unreadable(server, "/get_config", 3);
		toLoginHome();
		click("button_phone_login_fragment_main");
		type("EditText_phoneOrmail_phone_account_login", "13900139000");
		// Switching to password mode copies the typed number into the password page's username
		// field.
		click("TextView_use_password_phone_account_login");
		assertEquals("13900139000", OnScreen.<EditText>shown("EditText_usernamephone_password_login").getText().toString());
		type("EditText_passwordphone_password_login", "secret3");
		click("Button_login_phone_password_login");
		awaitLogin(carol);
	}

	/** Job 6: guest login and its bind-or-play dialog. */
	@Test
	public void guestLogin() throws Exception {
		toLoginHome();
		// Unlike the password test, this guest account has no binding, so quick login shows the
		// bind-or-play dialog, and its negative button plays on as the guest.
		SdkServer.Account guest = server.addAccount(SystemInfoHelper.makeDeviceIdfa(), null, SdkServer.TEMP).realName(20);
		click("button_quicklyLogin_fragment_main");
		await("the bind-or-play dialog", () -> texts().contains("Bind this guest account"));
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		awaitLogin(guest);
		assertTrue(JniProxy.isGuest());
	}

	/** Job 7: on the next launch the saved account logs in again with its token. */
	@Test
	public void nextLaunchLogsInWithSavedToken() throws Exception {
		SdkServer.Account bob = mailLoginFirst();
		String token = bob.token;
		// Host.startGame() followed by JniProxy.login() starts the game again while bob is still
		// saved, so the logging-in dialog names him and no password is typed.
		Host.startGame();
		JniProxy.login();
		await("the logging-in dialog", () -> texts().contains("bob@example.com"));
		awaitLogin(bob);
		// The session id after the restart is the token saved by the first login.
		assertEquals(token, JniProxy.getSessionId());
		// The token check sends the MD5 of the token, not the token itself, as the last
		// VerifyToken request shows.
		assertEquals(SdkServer.md5(token), last("/VerifyToken_url").get("token"));
	}

	/**
	 * Job 7: the saved-accounts drop-down selects an account for button_LastLogin, and deletes one;
	 * an account the server gave no age is listed too.
	 */
	@Test
	public void savedAccountsDropDown() throws Exception {
		SdkServer.Account bob = mailLoginFirst();
		SdkServer.Account dan = server.addAccount("dan@example.com", "secret4", SdkServer.MAIL).realName(33);
		dan.age = "";
		// With bob saved, changeAccount opens the saved-accounts page; the other-account link
		// leads to mail login for dan.
		JniProxy.changeAccount();
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		click("TextView_other_account_ledo_fragment_main");
		loginByMail("dan@example.com", "secret4");
		awaitLogin(dan);

		JniProxy.changeAccount();
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		// The latest login, dan, is preselected; the list holds both accounts, and row 1 is bob,
		// as the field shows after it is clicked.
		assertEquals("dan@example.com", OnScreen.<EditText>shown("edittext").getText().toString());
		click("btn_select");
		ListView list = shown("list");
		assertEquals(2, list.getAdapter().getCount());
		// row() builds a new row from the adapter rather than taking the one on screen; clicking
		// its item layout still selects bob, as the next assertion shows.
		row(list, 1).findViewById(id("relativelayout_item_option_item")).performClick();
		Host.pump(0);
		assertEquals("bob@example.com", OnScreen.<EditText>shown("edittext").getText().toString());
		click("button_LastLogin_fragment_main");
		awaitLogin(bob);

		JniProxy.changeAccount();
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		click("btn_select");
		// Deleting row 1 asks for confirmation; once it is confirmed, both the DataManager's saved
		// tokens and the list's rows drop from two to one.
		row(shown("list"), 1).findViewById(id("delImage")).performClick();
		Host.pump(0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, DataManager.GetDataManager().GetTokens().size());
		assertEquals(1, OnScreen.<ListView>shown("list").getAdapter().getCount());
	}

	/** Job 7: a token the server has expired sends the user back to account login, name filled in. */
	@Test
	public void expiredTokenGoesBackToLogin() throws Exception {
		SdkServer.Account bob = mailLoginFirst();
		// Bob's token is expired on the server after he was saved, so the restarted login falls
		// back to account login with his name filled in and needs his password.
		server.expireToken("bob@example.com");
		Host.startGame();
		JniProxy.login();
		await("the account login page", () -> shown("Button_login_login_common") != null);
		assertEquals("Login has expired, log in again", ShadowToast.getTextOfLatestToast());
		assertEquals("bob@example.com", OnScreen.<EditText>shown("EditText_username_login_common").getText().toString());
		type("EditText_password_login_common", "secret2");
		click("Button_login_login_common");
		awaitLogin(bob);
	}

	/** Job 8: Weibo's authorize page; its code names a Weibo bound to an account, which logs in. */
	@Test
	public void weiboLogin() throws Exception {
		SdkServer.Account erin = server.addAccount("erin01", "secret5", SdkServer.NORMAL).realName(28);
		erin.weiboUid = "wb-erin";
		// The signed-in Weibo uid matches erin's, so the code from the authorize page names her
		// account.
		server.weiboSignedIn = "wb-erin";
		toLoginHome();
		withText("Weibo").performClick();
		// Host.pump(0) runs after the click and again after the dialog button, before the WebView
		// is looked up.
		Host.pump(0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Host.pump(0);
		WebView page = shown("webView");
		String authorize = shadowOf(page).getLastLoadedUrl();
		// The authorize URL must be on the server's base and carry a client_id.
		assertTrue(authorize.startsWith(SdkServer.BASE + "/weibo_authorize_url?client_id="));
		// Loading the authorize URL in the page lets the redirect with the code reach the login
		// flow.
		browse(page, authorize);
		await("the account login page", () -> shown("Button_login_login_common") != null);
		// The Weibo login only fills in erin's username; the password is still required.
		assertEquals("erin01", OnScreen.<EditText>shown("EditText_username_login_common").getText().toString());
		type("EditText_password_login_common", "secret5");
		click("Button_login_login_common");
		awaitLogin(erin);
	}

	/** Job 8: QQ's authorize page; its access token logs the QQ account in, with its nickname. */
	@Test
	public void qqLogin() throws Exception {
		// The QQ account has no password; it logs in from the access token alone, and its nickname
		// becomes the core's user name.
		SdkServer.Account qq = server.addAccount("qq_fay", null, SdkServer.QQ).realName(22);
		qq.qqOpenid = "qq-fay";
		qq.qqNickname = "Fay";
		server.qqSignedIn = "qq-fay";
		toLoginHome();
		click("TextView_qq_login_ledo_fragment_main");
		WebView page = shown("webView");
		String authorize = shadowOf(page).getLastLoadedUrl();
		assertTrue(authorize.startsWith(SdkServer.BASE + "/qq_authorize_url?response_type=token"));
		browse(page, authorize);
		awaitLogin(qq);
		assertEquals("Fay", LedoCore.GetInstance().GetUserName());
		// Exactly one user-info request is made for the QQ login.
		assertEquals(1, server.requests("/qq_get_user_info_url").size());
	}

	/**
	 * Job 9: change account from the game, logout from the game, and a token the float button
	 * finds invalid: the game is told the user is logged out.
	 */
	@Test
	public void changeAccountLogoutAndInvalidToken() throws Exception {
		SdkServer.Account bob = mailLoginFirst();
		JniProxy.changeAccount();
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		click("button_LastLogin_fragment_main");
		awaitLogin(bob);

		// Logging out from the game clears the login state and leaves the user ID as an empty
		// string.
		JniProxy.logoutPlatform();
		Host.pump(0);
		assertFalse(JniProxy.isLogined());
		assertEquals("", JniProxy.getUserID());

		JniProxy.login();
		// Bob is still saved after the logout, so login shows the saved-accounts page rather than
		// the login home.
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		click("button_LastLogin_fragment_main");
		awaitLogin(bob);
		// The property is set before the role data is submitted, and that submission is what
		// brings up the float button awaited next.
		System.setProperty("robolectric.bindRealServices", "true");
		JniProxy.submitExtendDataToSDK(1, "hero", 1, 1, "zone");
		await("the float button", () -> shown("float_id") != null);
		// The token is expired only after the float button exists, so the float button's check,
		// not the login, finds it invalid; one click makes exactly one verify request.
		server.expireToken("bob@example.com");
		click("float_id");
		await("the token check", () -> server.requests("/float_verify_token_url").size() == 1);
		// Time is pumped and idled before the check, because the logged-out state reaches the game
		// only after the verify answer is handled.
		Host.pump(100);
		idle(Duration.ofSeconds(2));
		assertFalse(JniProxy.isLogined());
	}

	// ---------------------------------------------------------------- the user's and the host's part

	/** Logs bob in by mail, so he is the saved account. */
	private SdkServer.Account mailLoginFirst() {
		// Repeats the mail login, but returns bob so that later steps can compare his token and
		// log him in again.
		SdkServer.Account bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		awaitLogin(bob);
		return bob;
	}

	/** A row of the list as its adapter makes it for the screen. */
	private static View row(ListView list, int position) {
		// Passing null as the convert view makes the adapter build a new row on every call, with
		// the position's data bound to it.
		return list.getAdapter().getView(position, null, list);
	}
}
