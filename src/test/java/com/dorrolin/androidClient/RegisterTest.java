package com.dorrolin.androidClient;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.DataManager;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.dialogButton;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.openAccountCentre;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static com.dorrolin.androidClient.OnScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registering a new account (by phone, by mail, by account name, with the real-name check),
 * retrieving a forgotten password from the login screens, and changing it from the float account
 * pages, through the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkFlow {
	/**
	 * Job 1: phone, SMS code (with its resend countdown), password: the account is made and saved,
	 * the login's real-name check (this real-name level asks it of every account) follows, and
	 * the game then logs in with the new account. A malformed number and mismatched passwords are
	 * refused before any request; a number already registered gets the "exists" dialog, which goes
	 * back to login with it.
	 */
	@Test
	public void registerByPhone() {
		server.addAccount("13700137000", "secret9", SdkServer.PHONE);
		toAccountLogin();
		click("Button_userregister_login_common");
		type("EditText_phoneOrmail_register_phone", "1370013");
		click("Button_phoneOrmail_register_phone");
		assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/Register_phone_getregistercode_url").isEmpty());
		type("EditText_phoneOrmail_register_phone", "13700137000");
		click("Button_phoneOrmail_register_phone");
		await("the exists dialog", () -> Host.dialog() != null && texts().contains("This phone number is already registered"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("13700137000", OnScreen.<EditText>shown("EditText_username_login_common").getText().toString());

		click("Button_userregister_login_common");
		type("EditText_phoneOrmail_register_phone", "13600136000");
		click("Button_phoneOrmail_register_phone");
		await("the code page", () -> shown("Button_confirm_register_phoneregister") != null);
		assertTrue(texts().contains("Code sent to 13600136000"));
		Button resend = shown("Button_resend_register_phoneregister");
		idle(Duration.ofSeconds(1));
		assertFalse(resend.isEnabled());
		idle(Duration.ofSeconds(60));
		click("Button_resend_register_phoneregister");
		await("a new code", () -> server.requests("/Register_phone_getregistercode_url").size() == 3);
		await("the countdown again", () -> !resend.isEnabled());
		type("EditText_verify_register_phoneregister", server.sentCodes.get("13600136000"));
		click("Button_confirm_register_phoneregister");
		await("the password page", () -> shown("Button_register_register_phoneregister_password") != null);
		type("EditText_password_register_phoneregister_password", "newpass1");
		type("EditText_confirmpassword_register_phoneregister_password", "newpass2");
		click("Button_register_register_phoneregister_password");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		type("EditText_confirmpassword_register_phoneregister_password", "newpass1");
		click("Button_register_register_phoneregister_password");
		SdkServer.Account account = awaitAccount("13600136000");
		assertEquals(SdkServer.md5("newpass1"), account.password);
		await("the real-name check", () -> shown("button_return_back_binduser") != null);
		assertEquals(account.token, DataManager.GetDataManager().GetLastToken());
		fillIdCard();
		await("the real-name check done", () -> MainActivity.GetMainActivity() == null);
		JniProxy.login();
		await("the saved account", () -> shown("button_LastLogin_fragment_main") != null);
		assertEquals("13600136000", OnScreen.<EditText>shown("edittext").getText().toString());
		click("button_LastLogin_fragment_main");
		awaitLogin(account);
		assertEquals(3, LedoCore.GetInstance().GetUserType());
	}

	/**
	 * Job 2: mail, from mail login: the register page in mail mode, the password page, the real
	 * name, then logged in.
	 */
	@Test
	public void registerByMail() {
		toMailPasswordPage("gina@example.com");
		assertTrue(texts().contains("Set a password for gina@example.com"));
		type("EditText_password_register_mail", "secret7");
		type("EditText_confirmpassword_register_mail", "secret7");
		click("Button_register_register_mail");
		fillIdCard();
		SdkServer.Account gina = awaitAccount("gina@example.com");
		awaitLogin(gina);
		assertEquals(2, LedoCore.GetInstance().GetUserType());
		assertEquals(SdkServer.md5("secret7"), gina.password);
	}

	/**
	 * Job 3: by account name, from the register page's link: a name taken gets the server's
	 * message; a free one is registered and saved as the SDK's account, which then meets the
	 * real-name check every login gets at this real-name level.
	 */
	@Test
	public void registerByAccountName() {
		server.addAccount("henry01", "secret8", SdkServer.NORMAL);
		toAccountLogin();
		click("Button_userregister_login_common");
		click("TextView_commo_register_register_phone");
		type("EditText_username_register_newuser", "henry01");
		type("EditText_password_register_newuser", "secret8");
		type("EditText_confirmpassword_register_newuser", "secret8");
		click("Button_register_register_newuser");
		await("the taken-name message", () -> "This account name is taken".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_username_register_newuser", "henry02");
		click("Button_register_register_newuser");
		SdkServer.Account henry = awaitAccount("henry02");
		await("the real-name check", () -> shown("button_return_back_binduser") != null);
		assertEquals(SdkServer.md5("secret8"), henry.password);
		assertEquals(henry.token, DataManager.GetDataManager().GetLastToken());
		assertEquals("1", DataManager.GetDataManager().GetLastUserType());
	}

	/**
	 * Job 4: the ID card page comes before the account is created: a malformed ID number is
	 * refused there, and leaving the page ends the login with no account made.
	 */
	@Test
	public void registerAsksRealNameFirst() {
		toMailPasswordPage("jack@example.com");
		type("EditText_password_register_mail", "secret5");
		type("EditText_confirmpassword_register_mail", "secret5");
		click("Button_register_register_mail");
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", "110105194912310021");
		click("Button_confirm_third_login_idcard");
		assertEquals("Invalid ID card number", ShadowToast.getTextOfLatestToast());
		click("button_return_third_login_idcard");
		await("the login ended", () -> MainActivity.GetMainActivity() == null);
		assertFalse(JniProxy.isLogined());
		assertTrue(server.requests("/realneme_register_url").isEmpty());
		assertNull(server.account("jack@example.com"));
	}

	/**
	 * Job 5: retrieve password from mail login: the code to the account's e-mail, a wrong code gets
	 * its message, a resent one with the new password logs the account in with that password.
	 */
	@Test
	public void retrievePassword() {
		SdkServer.Account ivy = server.addAccount("ivy@example.com", "oldpass1", SdkServer.MAIL).realName(31);
		toLoginHome();
		click("TextView_mail_login_ledo_fragment_main");
		type("EditText_username_ledo_mail_login", "ivy@example.com");
		click("TextView_RetrievePassword_ledo_mail_login");
		assertEquals("ivy@example.com", OnScreen.<EditText>shown("EditText_username_retrieve_password").getText().toString());
		click("Button_confirm_retrieve_password");
		await("the code page", () -> shown("Button_confirm_retrieve_password_verifycode") != null);
		assertEquals("Code sent to your e-mail", ShadowToast.getTextOfLatestToast());
		type("EditText_verifycode_retrieve_password_verifycode", "000000");
		type("EditText_password_retrieve_password_verifycode", "newpass3");
		type("EditText_confirmpassword_retrieve_password_verifycode", "newpass3");
		click("Button_confirm_retrieve_password_verifycode");
		await("the wrong-code message", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
		idle(Duration.ofSeconds(60));
		click("Button_resend_retrieve_password_verifycode");
		await("a new code", () -> server.requests("/Retrieve_password_retrievepasswd_url").size() == 2);
		type("EditText_verifycode_retrieve_password_verifycode", server.sentCodes.get("ivy@example.com"));
		click("Button_confirm_retrieve_password_verifycode");
		awaitLogin(ivy);
		assertEquals(SdkServer.md5("newpass3"), ivy.password);
	}

	/**
	 * Job 6: change password by code from the float account pages: account safety, change
	 * password, the code to the account's e-mail and the new password; the game gets the new login.
	 */
	@Test
	public void changePasswordByCode() {
		SdkServer.Account kim = toPasswordPage();
		assertTrue(texts().contains("kim@example.com"));
		click("Button_get_verification_code_ledo_float_modify_password");
		await("the code page", () -> shown("Button_confirm_retrieve_password_verifycode") != null);
		type("EditText_verifycode_retrieve_password_verifycode", server.sentCodes.get("kim@example.com"));
		type("EditText_password_retrieve_password_verifycode", "newpass5");
		type("EditText_confirmpassword_retrieve_password_verifycode", "newpass5");
		click("Button_confirm_retrieve_password_verifycode");
		awaitLogin(kim);
		assertEquals(SdkServer.md5("newpass5"), kim.password);
	}

	/**
	 * Job 6: change password with the old one from the float account pages: a wrong old password
	 * is refused, the right one changes it, and the next login works only with the new one.
	 */
	@Test
	public void changePasswordByOldPassword() {
		SdkServer.Account kim = toPasswordPage();
		click("TextView_other_ledo_float_modify_password");
		type("EditText_old_password_ledo_float_modify_password_by_old", "wrongold");
		type("EditText_password_ledo_float_modify_password_by_old", "newpass6");
		type("EditText_confirmpassword_ledo_float_modify_password_by_old", "newpass6");
		click("Button_confirm_ledo_float_modify_password_by_old");
		await("the wrong-password message", () -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_old_password_ledo_float_modify_password_by_old", "secret4");
		click("Button_confirm_ledo_float_modify_password_by_old");
		awaitLogin(kim);
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

		JniProxy.changeAccount();
		await("the saved accounts", () -> shown("button_LastLogin_fragment_main") != null);
		click("TextView_other_account_ledo_fragment_main");
		loginByMail("kim@example.com", "secret4");
		await("the wrong-password message", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		type("EditText_password_ledo_mail_login", "newpass6");
		click("Button_login_ledo_mail_login");
		awaitLogin(kim);
	}

	// ---------------------------------------------------------------- the user's and the host's part

	/**
	 * Kim logs in by mail, the game reports her role, and from the float button: the account tab,
	 * account safety, change password.
	 */
	private SdkServer.Account toPasswordPage() {
		SdkServer.Account kim = server.addAccount("kim@example.com", "secret4", SdkServer.MAIL).realName(27);
		toLoginHome();
		loginByMail("kim@example.com", "secret4");
		awaitLogin(kim);
		System.setProperty("robolectric.bindRealServices", "true");
		openAccountCentre(server);
		click("RelativeLayout_account_safety_ledo_float_window_account");
		click("TextView_option_lock_improve_information");
		await("the password page", () -> shown("Button_get_verification_code_ledo_float_modify_password") != null);
		return kim;
	}

	/**
	 * Account login, where the code sends a guest whose device account has been bound since (the
	 * login home offers no account login at this real-name level).
	 */
	private void toAccountLogin() {
		toLoginHome();
		SdkServer.Account bound = server.addAccount("bound01", "secret0", SdkServer.NORMAL);
		server.addAccount(SystemInfoHelper.makeDeviceIdfa(), null, SdkServer.TEMP).boundTo = bound;
		click("button_quicklyLogin_fragment_main");
		await("the already-bound dialog", () -> texts().contains("already bound"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		await("the account login page", () -> shown("Button_login_login_common") != null);
	}

	/** Mail login's register link, the mail, and its password page. */
	private void toMailPasswordPage(String mail) {
		toLoginHome();
		click("TextView_mail_login_ledo_fragment_main");
		click("Button_userregister_ledo_mail_login");
		assertTrue(texts().contains("Register with your e-mail"));
		type("EditText_phoneOrmail_register_phone", mail);
		click("Button_phoneOrmail_register_phone");
		await("the password page", () -> shown("Button_register_register_mail") != null);
	}

	private void fillIdCard() {
		await("the ID card page", () -> shown("Button_confirm_third_login_idcard") != null);
		type("EditText_idcardname_third_login_idcard", "张三");
		type("EditText_cardcontent_third_login_idcard", "11010519491231002X");
		click("Button_confirm_third_login_idcard");
	}

	private SdkServer.Account awaitAccount(String name) {
		await("the account " + name, () -> server.account(name) != null);
		return server.account(name);
	}
}
