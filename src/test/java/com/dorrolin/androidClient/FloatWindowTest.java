package com.dorrolin.androidClient;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.dialogButton;
import static com.dorrolin.androidClient.OnScreen.id;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.openStrip;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.shownById;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static com.dorrolin.androidClient.OnScreen.type;
import static com.dorrolin.androidClient.OnScreen.unreadable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float button the game brings up once it reports a role, its tab strip and the pages behind
 * the tabs, through the real windows and the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends SdkFlow {
	/** the tab strip's tabs are views 30, 31, ... in the server's menu order: notice, forum, guide, account */
	private static final int NOTICE = 30, BBS = 31, GUIDE = 32, ACCOUNT = 33;

	private SdkServer.Account bob;

	@Before
	public void bindRealServices() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	/**
	 * Job 1: the float button comes with the role, shows the server's remind text and red dot,
	 * darkens after its timer, is dragged and snaps to the nearer edge, opens the tab strip on a
	 * click (a token check answer that could not be read asks for another), retracts it on a click
	 * outside, and goes when the game exits.
	 */
	@Test
	public void floatButton() {
		server.remindText = "A gift is waiting";
		server.reminds.add("bbs_message");
		loginAndShowFloat();
		TextView remind = shown("float_remind_id");
		assertEquals("A gift is waiting", remind.getText().toString());
		assertNotNull(floatLayout().findViewById(21));
		idle(Duration.ofSeconds(4));
		assertEquals(0x801565C0, colour(shown("float_id")));
		assertNull(shown("float_remind_id"));

		drag(Host.WIDTH, 200);
		Host.runUntil("the snap to the right edge", () -> params(floatLayout()).x >= screenWidth(), 5000);
		drag(10, 200);
		Host.runUntil("the snap to the left edge", () -> params(floatLayout()).x <= 0, 5000);

		unreadable(server, "/float_verify_token_url", 1);
		click("float_id");
		await("the unreadable answer", () -> server.requests("/float_verify_token_url").size() == 1);
		Host.pump(100);
		openStrip(server);
		for (int tab : new int[] {NOTICE, BBS, GUIDE, ACCOUNT}) {
			assertTrue(shownById(tab) != null);
		}
		assertEquals("four tabs and the forum's red dot", 5, ((ViewGroup) shownById(BBS).getParent()).getChildCount());
		FloatWindowManager.GetInstance().mLaunchFloatLayout.performClick();
		idle(Duration.ofSeconds(2));
		assertNull(shownById(ACCOUNT));
		assertTrue(shown("float_id") != null);

		JniProxy.submitExtendJsonDataToSDK("{\"gameFlowType\":\"exitGame\"}");
		Host.pump(0);
		assertNull(shown("float_id"));
	}

	/**
	 * Job 2: the account centre's account safety: an account without a real name (the server gave
	 * no config at login, so none was demanded) verifies its ID card, which the game is told; then it
	 * binds an e-mail with the code the server sent, for the reward.
	 */
	@Test
	public void accountSafetyBindsIdCardAndMail() {
		server.configGiven = false;
		bob = server.addAccount("13900139000", "secret3", SdkServer.PHONE);
		toLoginHome();
		click("button_phone_login_fragment_main");
		type("EditText_phoneOrmail_phone_account_login", "13900139000");
		click("TextView_use_password_phone_account_login");
		type("EditText_passwordphone_password_login", "secret3");
		click("Button_login_phone_password_login");
		showFloat();
		openPage(ACCOUNT, "RelativeLayout_account_safety_ledo_float_window_account");
		assertTrue(texts().contains("UID: " + bob.userid));
		click("RelativeLayout_account_safety_ledo_float_window_account");
		assertEquals("13900139000", OnScreen.<TextView>shown("TextView_option_phone_improve_information").getText().toString());
		click("RelativeLayout_option_idcard_improve_information");
		type("EditText_idcardname_binduser_idcard_extra", "Bob");
		type("EditText_cardcontent_binduser_idcard_extra", "11010519491231002X");
		click("Button_confirm_binduser_idcard_extra");
		await("the float pages closed", () -> MainActivity.GetMainActivity() == null);
		assertEquals("1", bob.realname);
		assertTrue(com.dorrolin.androidClient.manager.DataManager.GetDataManager().IsRealName());

		idle(Duration.ofSeconds(2));
		openPage(ACCOUNT, "RelativeLayout_account_safety_ledo_float_window_account");
		click("RelativeLayout_account_safety_ledo_float_window_account");
		assertEquals("Real name verified", OnScreen.<TextView>shown("TextView_option_idcard_improve_informationr").getText().toString());
		click("RelativeLayout_option_mail_improve_information");
		type("EditText_mailcontent_binduser_mail_extra", "bob@example.com");
		click("Button_confirm_binduser_mail_extra");
		await("the code", () -> server.sentCodes.containsKey("bob@example.com"));
		type("EditText_confirmverity_binduser_mail_extra", server.sentCodes.get("bob@example.com"));
		click("Button_rewards_binduser__mail_extra");
		await("the float pages closed", () -> MainActivity.GetMainActivity() == null);
		assertEquals("bob@example.com", bob.mail);
		idle(Duration.ofSeconds(2));
		assertNull(shownById(ACCOUNT));
	}

	/**
	 * Job 2: the rewards dialog lists the account's roles, the one picked gets the rewards; the
	 * nickname page checks the name's length and sends a good one.
	 */
	@Test
	public void rewardsAndNickname() throws Exception {
		server.gameRoles.add(new org.json.JSONObject().put("roleName", "hero").put("serverName", "zone3").put("roleid", "7"));
		server.gameRoles.add(new org.json.JSONObject().put("roleName", "mage").put("serverName", "zone1").put("roleid", "9"));
		loginAndShowFloat();
		openPage(ACCOUNT, "Button_rewards_ledo_float_window_account");
		click("Button_rewards_ledo_float_window_account");
		await("the roles", () -> texts().contains("mage"));
		View list = shown("LinearLayout_rolelist_back_rewards");
		android.widget.ListView roles = (android.widget.ListView) ((ViewGroup) list).getChildAt(0);
		roles.getAdapter().getView(1, null, roles).findViewById(id("textview_rolechose_back_rewards")).performClick();
		await("the reward sent", () -> server.requests("/get_reward_sendaward").size() == 1);
		assertEquals("9", last("/get_reward_sendaward").get("roleid"));
		assertEquals(bob.userid, last("/get_reward_sendaward").get("userid"));

		click("TextView_nickname_ledo_float_window_account");
		type("EditText_nickname_ledo_float_window_change_nickname", "abcdefghijklmnopq");
		click("Button_confirm_ledo_float_window_change_nickname");
		assertEquals("A nickname has at most 15 characters", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("/change_user_nick").isEmpty());
		type("EditText_nickname_ledo_float_window_change_nickname", "Bobby");
		click("Button_confirm_ledo_float_window_change_nickname");
		await("the nickname changed", () -> "Nickname changed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Bobby", bob.nickname);
	}

	/** Job 2: change account closes the float pages and tells the game the user logged out. */
	@Test
	public void changeAccountReturnsToTheGame() {
		loginAndShowFloat();
		openPage(ACCOUNT, "TextView_change_account_ledo_float_window_account");
		click("TextView_change_account_ledo_float_window_account");
		idle(Duration.ofSeconds(2));
		assertNull(MainActivity.GetMainActivity());
		idle(Duration.ofSeconds(3));
		assertTrue(!JniProxy.isLogined());
		assertNull(shown("float_id"));
	}

	/**
	 * Job 3: my coupons: the account centre counts them and shows the new-coupon dot; opening them
	 * clears the dot and the red tip at the server; pulling the list down shows a coupon the
	 * server has since given.
	 */
	@Test
	public void myCoupons() throws Exception {
		bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		server.addVoucher(bob, 1000, 0, "Ten off");
		server.coupons.add(new org.json.JSONObject().put("name", "Old five").put("status", 0).put("showAmount", 5)
				.put("desc", "For any item").put("time_desc", "Ended 2026-01-01").put("appName", "ldad").put("expired_flag", 0)
				.put("updateTime", "2026-01-01 10:00:00").put("effectiveDate", "2026-01-01 10:00:00"));
		server.reminds.add("new_voucher");
		server.couponRedTip = true;
		loginAndShowFloat();
		openPage(ACCOUNT, "RelativeLayout_cash_coupon_ledo_float_window_account");
		assertEquals("1 usable, 1 expired", OnScreen.<TextView>shown("TextView_cash_coupon_amount_ledo_float_window_account").getText().toString());
		assertNotNull(shown("ImageView_cash_coupon_red_dot_ledo_float_window_account"));
		click("RelativeLayout_cash_coupon_ledo_float_window_account");
		await("the coupons", () -> texts().contains("Ten off") && texts().contains("Old five"));
		await("the red tip cleared", () -> !server.couponRedTip && !server.reminds.contains("new_voucher"));

		server.addVoucher(bob, 2000, 0, "Twenty off");
		View list = shown("linear_layout_view");
		pullDown(list);
		await("the refreshed coupons", () -> texts().contains("Twenty off"));
	}

	/**
	 * Job 4: customer service: the categories, a category's questions a page at a time, an answer
	 * (the screen made again over it opens on the account page), the contacts (a phone number
	 * dials), asking about the role the game reported, and my questions, which clears their red dot.
	 */
	@Test
	public void customerService() {
		server.kefuGameid = "5";
		server.reminds.add("kefu_message");
		loginAndShowFloat();
		openPage(ACCOUNT, "RelativeLayout_customer_service_ledo_float_window_account");
		assertNotNull(shown("ImageView_customer_service_red_dot_ledo_float_window_account"));
		click("RelativeLayout_customer_service_ledo_float_window_account");
		await("the categories", () -> texts().contains("Payment"));
		withText("Payment").performClick();
		await("the first questions", () -> texts().contains("Question 2-15"));
		assertTrue(!texts().contains("Question 2-16") && texts().contains("Pull up for more"));
		toBottom(shown("linear_layout_view"));
		await("the next questions", () -> texts().contains("Question 2-20") && texts().contains("No more"));
		withText("Question 2-16").performClick();
		await("the answer", () -> texts().contains("The answer to question 2-16."));
		remake();
		click("RelativeLayout_customer_service_ledo_float_window_account");
		withText("Payment").performClick();
		await("the questions again", () -> texts().contains("Question 2-15"));
		withText("Question 2-15").performClick();
		await("the answer again", () -> texts().contains("The answer to question 2-15."));
		click("RelativeLayout_send_post_ledo_float_window_account_interface");
		await("the contacts", () -> texts().contains("help@example.com"));
		assertNull(shown("linearlayout_qq_account_live"));
		click("TextView_phone_account_live");
		assertEquals("tel:4001234567", Host.external.get(Host.external.size() - 1).getDataString());

		for (String back : new String[] {"ImageView_all_plate_ledo_float_window_account_live",
				"ImageView_all_plate_ledo_float_window_account_detail_page", "ImageView_all_plate_ledo_float_window_account_faqlist_page"}) {
			click(back);
		}
		click("TextView_tapleft_customer_service_item");
		WebView ask = shown("webView_bbs_messages_page_customer_service_ask_page");
		assertEquals(SdkServer.BASE + "/customer_service_kefuask_url?appid=" + LedoCore.gameID_ + "&uid=" + bob.userid
				+ "&gameId=5&roleId=1&roleName=hero&serverId=3&serverName=zone3", shadowOf(ask).getLastLoadedUrl());
		click("ImageView_pageStop_customer_service_ask_page");
		assertNotNull(shown("ImageView_taprighrt_service_red_dot_ledo_float_window_account"));
		click("TextView_tapRight_customer_service_item");
		WebView mine = shown("webView_bbs_messages_page_customer_service_myask_page");
		assertEquals(SdkServer.BASE + "/customer_service_kefumyask_url?uid=" + bob.userid, shadowOf(mine).getLastLoadedUrl());
		await("the red dot cleared", () -> !server.reminds.contains("kefu_message"));
	}

	/**
	 * Job 5: reminder messages, ten a page, the next page at the foot of the list, a message's
	 * page (the screen made again over it opens on the account page), and clearing them all.
	 */
	@Test
	public void reminderMessages() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server.remindMessages.add(new org.json.JSONObject().put("title", "Login " + i).put("summary", "A new device")
					.put("msgDate", "2026-12-0" + (i % 9 + 1)).put("msgUrl", SdkServer.BASE + "/notice_page?id=m" + i));
		}
		server.reminds.add("error_login");
		loginAndShowFloat();
		openPage(ACCOUNT, "RelativeLayout_remind_service_ledo_float_window_account");
		assertNotNull(shown("ImageView_remind_service_red_dot_ledo_float_window_account"));
		click("RelativeLayout_remind_service_ledo_float_window_account");
		await("the first messages", () -> texts().contains("Login 10") && texts().contains("Pull up for more"));
		assertTrue(!texts().contains("Login 11"));
		toBottom(shown("linear_layout_view_remind_message"));
		await("the next messages", () -> texts().contains("Login 12") && texts().contains("No more"));
		withText("Login 11").performClick();
		Host.pump(0);
		assertEquals(SdkServer.BASE + "/notice_page?id=m11", shadowOf(OnScreen.<WebView>shown("webView_notice_messages_page")).getLastLoadedUrl());
		assertEquals("Login 11", OnScreen.<TextView>shown("TextView_title_plate_ledo_float_window_notice_messages_page").getText().toString());
		click("ImageView_all_plate_ledo_float_window_notice_messages_page");
		withText("Login 12").performClick();
		remake();
		click("RelativeLayout_remind_service_ledo_float_window_account");
		await("the messages again", () -> texts().contains("Login 10"));
		click("TextView_cleanmsg_ledo_float_window_remind_message");
		await("the messages cleared", () -> server.remindMessages.isEmpty() && shown("linear_layout_view_remind_message") == null);
	}

	/**
	 * Job 6: notices: pinned first, then the others, then the game's; five a page; a notice's page
	 * that has not loaded in ten seconds gives way to its reload button; the screen made again over
	 * it opens on the notices.
	 */
	@Test
	public void notices() throws Exception {
		String[][] notices = {{"Welcome", "false", "false"}, {"Maintenance", "true", "false"}, {"New zone", "false", "true"},
				{"Patch notes", "false", "false"}, {"Holiday event", "false", "true"}, {"Old news", "false", "false"}};
		for (String[] n : notices) {
			server.notices.add(new org.json.JSONObject().put("title", n[0]).put("top", Boolean.parseBoolean(n[1]))
					.put("gameNotice", Boolean.parseBoolean(n[2])).put("noticeDate", "2026-12-01").put("littleContent", "About " + n[0])
					.put("noticeUrl", SdkServer.BASE + "/notice_page?id=" + n[0].replace(' ', '_')));
		}
		loginAndShowFloat();
		openPage(NOTICE, "linear_layout_view_notice");
		await("the notices", () -> texts().contains("Holiday event") && texts().contains("Pull up for more"));
		String shown = texts();
		assertTrue(shown.indexOf("Maintenance") < shown.indexOf("Welcome") && shown.indexOf("Patch notes") < shown.indexOf("New zone"));
		assertTrue(!shown.contains("Old news") && shown.contains("Game"));
		toBottom(shown("linear_layout_view_notice"));
		await("the next page", () -> texts().contains("Old news") && texts().contains("No more"));

		withText("Patch notes").performClick();
		Host.pump(0);
		WebView page = shown("webView_notice_messages_page");
		assertEquals(SdkServer.BASE + "/notice_page?id=Patch_notes", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		idle(Duration.ofSeconds(11));
		assertNull(shown("webView_notice_messages_page"));
		click("button_refresh_again_ledo_float_window_notice_messages_page");
		assertNotNull(shown("webView_notice_messages_page"));
		remake();
		await("the notices again", () -> texts().contains("Holiday event"));
	}

	/** Job 8: the guide page loads the link the server gives, and closes back to the tab strip. */
	@Test
	public void guide() {
		loginAndShowFloat();
		openPage(GUIDE, "webView");
		await("the guide", () -> (SdkServer.BASE + "/guide_page").equals(shadowOf(OnScreen.<WebView>shown("webView")).getLastLoadedUrl()));
		click("ImageView_pageStop_Ledo_float_guide_page");
		assertNull(shown("webView"));
		assertNotNull(shownById(GUIDE));
	}

	/**
	 * Job 7: the forum: a board's threads (three pinned shown, the rest on demand), another board
	 * from the spinner, my posts (which clears the forum's red dot) and a thread's page, whose
	 * script picks the post to reply to; the screen made again over it opens on the threads.
	 */
	@Test
	public void forum() throws Exception {
		server.boards.add(new org.json.JSONObject().put("name", "News").put("type", "1").put("fid", "10"));
		server.boards.add(new org.json.JSONObject().put("name", "Talk").put("type", "2").put("fid", "10"));
		String[][] threads = {{"P1", "1", "1"}, {"P2", "1", "1"}, {"P3", "3", "1"}, {"P4", "2", "1"}, {"N1", "0", "1"}, {"N2", "0", "1"}, {"T1", "0", "2"}};
		server.reminds.add("bbs_message");
		bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		for (int i = 0; i < threads.length; i++) {
			server.threads.add(new org.json.JSONObject().put("tid", String.valueOf(100 + i)).put("fid", "10").put("typeid", threads[i][2])
					.put("subject", threads[i][0]).put("displayorder", threads[i][1]).put("author", i == 4 ? "bob" : "carol")
					.put("authorid", i == 4 ? bob.userid : "1").put("dateline", "2026-12-01").put("replies", "3")
					.put("attachment", "0").put("newnotice", i == 4 ? "1" : "0"));
		}
		loginAndShowFloat();
		openPage(BBS, "linear_layout_view");
		await("the threads", () -> texts().contains("[News]N2"));
		String shown = texts();
		assertTrue(shown.indexOf("[News]P3") < shown.indexOf("[News]P1") && shown.indexOf("[News]P2") < shown.indexOf("[News]N1"));
		assertTrue(!shown.contains("P4") && !shown.contains("T1"));
		((View) shown("ImageView_title_photos_bbs_listitem_bar").getParent()).performClick();
		assertTrue(texts().contains("[News]P4"));
		OnScreen.<android.widget.Spinner>shown("Spinner_all_plate_ledo_float_window_native_bbs").setSelection(1);
		await("the other board", () -> texts().contains("[Talk]T1") && !texts().contains("N1"));

		assertNotNull(shown("ImageView_my_red_ledo_float_window_native_bbs"));
		click("RelativeLayout_my_page_ledo_float_window_native_bbs");
		await("my posts", () -> texts().contains("N1") && !texts().contains("N2"));
		await("the red dot cleared", () -> !server.reminds.contains("bbs_message"));
		assertNotNull(shown("ImageView_my_red_ledo_float_window_native_Mbbs_list"));
		withText("[News]N1").performClick();
		Host.pump(0);
		WebView thread = shown("webView_bbs_messages_page");
		assertEquals(SdkServer.BASE + "/bbs_url?ledofrom=app&ledoaction=viewthread&fid=10&tid=104", shadowOf(thread).getLastLoadedUrl());
		Object script = shadowOf(thread).getJavascriptInterface("Android");
		script.getClass().getMethod("revertSubInvitation", String.class).invoke(script, "name=carol&pid=5");
		Host.pump(0);
		assertEquals("回复:carol", OnScreen.<EditText>shown("EditText_content_bbs_replay_detail_footer").getHint().toString());
		assertNull(shown("ImageView_title_photos_bbs_listitem"));
		remake();
		await("the threads again", () -> texts().contains("[News]N2"));
	}

	/**
	 * Job 7: a new post (the screen made again over its page opens on the threads): its board's
	 * types from the server, the checks before sending, a picture from the gallery uploaded, and the
	 * post sent with it, which then shows in its board's list.
	 */
	@Test
	public void newPost() throws Exception {
		server.boards.add(new org.json.JSONObject().put("name", "News").put("type", "1").put("fid", "10"));
		loginAndShowFloat();
		openPage(BBS, "RelativeLayout_send_post_ledo_float_window_native_bbs");
		await("the boards", () -> shown("Spinner_all_plate_ledo_float_window_native_bbs") != null);
		click("RelativeLayout_send_post_ledo_float_window_native_bbs");
		remake();
		await("the boards again", () -> shown("RelativeLayout_send_post_ledo_float_window_native_bbs") != null);
		click("RelativeLayout_send_post_ledo_float_window_native_bbs");
		android.widget.Spinner types = shown("Spinner_all_plate_ledo_float_window_native_bbs_replypage");
		await("the types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		click("TextView_send_ledo_float_window_native_bbs_bbs_replypage");
		assertEquals("Choose a board", ShadowToast.getTextOfLatestToast());
		types.setSelection(1);
		Host.pump(0);
		type("EditText_content_title_bbs_replay_detail_footer_replypage", "a");
		type("EditText_content_bbs_replay_detail_footer_replypage", "Hello");
		click("TextView_send_ledo_float_window_native_bbs_bbs_replypage");
		assertEquals("A title has 2 to 40 characters", ShadowToast.getTextOfLatestToast());
		click("ImageView_title_photos_bbs_listitem_replypage");
		click("ImageView_add_bbs_reply_select_photo1");
		assertEquals(android.content.Intent.ACTION_PICK, Host.external.get(Host.external.size() - 1).getAction());
		assertNull(shown("ImageView_add_bbs_reply_select_photo2"));
		pickPicture();
		assertNotNull(shown("ImageView_add_bbs_reply_select_photo2"));
		type("EditText_content_title_bbs_replay_detail_footer_replypage", "My first post");
		click("TextView_send_ledo_float_window_native_bbs_bbs_replypage");
		await("the post sent", () -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.threads.get(0).getString("aids"));
		assertEquals(bob.userid, server.threads.get(0).getString("authorid"));
		await("the post in its board's list", () -> texts().contains("[News]My first post"));
	}

	/** Job 7: a reply with a picture to a thread, which then shows on the thread's page. */
	@Test
	public void replyWithPicture() throws Exception {
		server.boards.add(new org.json.JSONObject().put("name", "News").put("type", "1").put("fid", "10"));
		server.threads.add(new org.json.JSONObject().put("tid", "100").put("fid", "10").put("typeid", "1").put("subject", "Welcome")
				.put("displayorder", "0").put("author", "carol").put("authorid", "1").put("dateline", "2026-12-01")
				.put("replies", "0").put("attachment", "0").put("newnotice", "0"));
		loginAndShowFloat();
		openPage(BBS, "linear_layout_view");
		await("the threads", () -> texts().contains("[News]Welcome"));
		withText("[News]Welcome").performClick();
		Host.pump(0);
		click("ImageView_title_photos_bbs_listitem");
		click("ImageView_add_bbs_reply_select_photo1");
		pickPicture();
		type("EditText_content_bbs_replay_detail_footer", "Nice one");
		click("Button_send_bbs_replay_detail_footer");
		await("the reply sent", () -> "Reply sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", last("/bbs_reply_url").get("aids"));
		WebView thread = shown("webView_bbs_messages_page");
		assertEquals(1, shadowOf(thread).getReloadInvocations());
		try (java.io.InputStream page = new java.net.URL(shadowOf(thread).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("bob@example.com: Nice one"));
		}
	}

	/** Job 7: a guest account is sent to bind a phone before it can see its posts. */
	@Test
	public void forumSendsAGuestToBindFirst() throws Exception {
		server.boards.add(new org.json.JSONObject().put("name", "News").put("type", "1").put("fid", "10"));
		JniProxy.login();
		await("the login home", () -> shown("button_quicklyLogin_fragment_main") != null);
		bob = server.addAccount(com.dorrolin.androidClient.helper.SystemInfoHelper.makeDeviceIdfa(), null, SdkServer.TEMP).realName(20);
		click("button_quicklyLogin_fragment_main");
		await("the bind-or-play dialog", () -> texts().contains("Bind this guest account"));
		dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		showFloat();
		openPage(BBS, "RelativeLayout_my_page_ledo_float_window_native_bbs");
		click("RelativeLayout_my_page_ledo_float_window_native_bbs");
		assertTrue(texts().contains("Bind your guest account to see your posts"));
		dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertNotNull(shown("Button_resend_binduser_verify_phone"));
	}

	// ---------------------------------------------------------------- the user's and the host's part

	/** Logs bob in by mail, then the game reports his role: the float button comes up. */
	private void loginAndShowFloat() {
		if (bob == null) {
			bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		}
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		showFloat();
	}

	/** Once the login is through (and with it the reminders), the game reports bob's role: the float button comes up. */
	private void showFloat() {
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined()
				&& FloatShowRedUtil.getInstence().getmMsgContent() != null);
		server.configGiven = true;
		JniProxy.submitExtendDataToSDK(1, "hero", 7, 3, "zone3");
		await("the float button", () -> shown("float_id") != null);
	}

	/** The gallery's part: it answers the picker's query with the path of its one picture. */
	public static class Gallery extends android.content.ContentProvider {
		static java.io.File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			cursor.addRow(new Object[] {picture.getPath()});
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The user picks a picture in the gallery the photo slot opened; the upload answers. */
	private void pickPicture() throws Exception {
		Gallery.picture = java.io.File.createTempFile("picture", ".jpg");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.BLUE);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(Gallery.picture)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(MainActivity.GetMainActivity()).receiveResult(Host.external.get(Host.external.size() - 1), android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		await("the picture uploaded", () -> "Picture added".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the strip and the page behind a tab, and waits for a view of the page. */
	private void openPage(int tab, String idOnPage) {
		openStrip(server);
		shownById(tab).performClick();
		await("the page", () -> shown(idOnPage) != null);
	}

	/** The row (the clickable view) that shows the text. */
	private static View withText(String text) {
		View shown = OnScreen.withText(text);
		for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				return v;
			}
		}
		return shown;
	}

	/** The finger pulls the list down, from the empty space at its foot. */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		int y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int d = 10; d <= 300; d += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 50, y + d, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 50, y + 300, 0));
		Host.pump(0);
	}

	/** The finger scrolls the list to its end and pushes on. */
	private static void toBottom(View list) {
		list.scrollTo(0, ((ViewGroup) list).getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int d = 10; d <= 100; d += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 50, y - d, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y - 100, 0));
		Host.pump(0);
	}

	private View floatLayout() {
		return FloatWindowManager.GetInstance().mFloatLayout;
	}

	private static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	private static int screenWidth() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	/** The finger puts the float button down at (x, y) and lifts. */
	private void drag(int x, int y) {
		View logo = shown("float_id");
		long t = SystemClock.uptimeMillis();
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		Host.pump(0);
	}

	private static int colour(View v) {
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}
}
