package com.dorrolin.androidClient;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;
import com.dorrolin.androidClient.fragments.IDcardCertification;
import com.dorrolin.androidClient.fragments.PayCheckoutCounter;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.manager.DataManager;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkplugin.framework.protocol.PluginAgent;
import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.dialogButton;
import static com.dorrolin.androidClient.OnScreen.id;
import static com.dorrolin.androidClient.OnScreen.idle;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.texts;
import static com.dorrolin.androidClient.OnScreen.type;
import static com.dorrolin.androidClient.OnScreen.unreadable;
import static com.dorrolin.androidClient.OnScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's purchase, from JniProxy.purchase() through the checkout counter, its coupons and
 * every payment option to the result bundle the pay listener gets, against the SDK server
 * stand-in. Billing answers unpaid unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkFlow {
	private SdkServer.Account bob;
	/** the bundles handed to the SDK's pay listener (PluginAgent's) */
	private final List<Bundle> results = new ArrayList<>();

	@Before
	public void login() throws Exception {
		bob = server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		JniProxy.login();
		await("the login home", () -> shown("TextView_mail_login_ledo_fragment_main") != null);
		loginByMail("bob@example.com", "secret2");
		await("the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		LedoOnPayListener agent = ReflectionHelpers.getStaticField(LedoCore.class, "payListener_");
		assertTrue(agent.getClass().getEnclosingClass() == PluginAgent.class);
		ReflectionHelpers.setStaticField(LedoCore.class, "payListener_", (LedoOnPayListener) bundle -> {
			results.add(bundle);
			agent.onPayResult(bundle);
		});
	}

	@After
	public void unpaid() {
		PayTask.testResultStatus = null;
	}

	/** Job 1: the counter shows the item, its price and the usable coupons; back asks, then cancels. */
	@Test
	public void checkoutCounterShowsItemAndCouponsAndBackCancels() throws Exception {
		server.addVoucher(bob, 500, 1000, "5 yuan off");
		server.addVoucher(bob, 300, 5000, "3 yuan off");
		buy("Gem pack", 16.8f);
		await("the coupon count", () -> texts().contains("1 coupons to use"));
		assertTrue(texts().contains("Item: Gem pack\nPrice: 16.8 yuan"));
		assertEquals("1680", last("/query_pay_voucher_info").get("amount"));
		click("button_return_ledo_checkout_counter");
		assertTrue(texts().contains("Leave without paying?"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertResult("-1");
		assertTrue(server.orders.isEmpty());
	}

	/** Job 2: the coupon page lists, selects and clears coupons, refreshes on a pull, opens its help. */
	@Test
	public void couponPageSelectsClearsRefreshesAndHelps() throws Exception {
		server.addVoucher(bob, 500, 1000, "5 yuan off");
		server.addVoucher(bob, 300, 5000, "3 yuan off");
		buy("Gem pack", 12.5f);
		await("the coupon count", () -> texts().contains("1 coupons to use"));
		click("Relativelayout_cash_coupon_bg_ledo_checkout_counter");
		await("the coupons", () -> texts().contains("5 yuan off"));
		assertTrue(texts().contains("Coupons you cannot use here"));
		assertTrue(texts().contains("The purchase is under 50.0 yuan"));
		row("3 yuan off").performClick();
		Host.pump(0);
		assertNotNull("an unusable coupon cannot be picked", shown("TextView_help_pay_ledo_cash_coupon_page"));
		row("5 yuan off").performClick();
		Host.pump(0);
		assertTrue(texts().contains("- 5.0 yuan") && texts().contains("To pay: 7.5 yuan"));

		click("Relativelayout_cash_coupon_bg_ledo_checkout_counter");
		await("the coupons", () -> texts().contains("5 yuan off"));
		assertTrue(row("5 yuan off").findViewById(id("ImageView_selected_pay_ledo_cash_coupon")).isShown());
		server.addVoucher(bob, 200, 0, "2 yuan off");
		pullDown(shown("linear_layout_view"));
		await("the refreshed coupons", () -> texts().contains("2 yuan off"));
		assertEquals(2, server.requests("/query_pay_voucher_info").size());
		((ViewGroup) OnScreen.<ViewGroup>shown("linear_layout_view").getChildAt(0)).getChildAt(0).performClick();
		Host.pump(0);
		assertTrue(texts().contains("1 coupons to use") && texts().contains("To pay: 12.5 yuan"));

		click("Relativelayout_cash_coupon_bg_ledo_checkout_counter");
		click("TextView_help_pay_ledo_cash_coupon_page");
		WebView help = shown("webView");
		assertEquals(SdkServer.BASE + "/get_coupon_page_help_url", shadowOf(help).getLastLoadedUrl());
	}

	/** Job 2: a coupon that covers the price hides the channels and pays by coupon alone. */
	@Test
	public void couponCoveringThePricePaysByVoucher() throws Exception {
		SdkServer.Voucher voucher = server.addVoucher(bob, 2000, 0, "20 yuan off");
		buy("Gem pack", 12.5f);
		await("the coupon count", () -> texts().contains("1 coupons to use"));
		click("Relativelayout_cash_coupon_bg_ledo_checkout_counter");
		await("the coupons", () -> texts().contains("20 yuan off"));
		row("20 yuan off").performClick();
		Host.pump(0);
		assertEquals("The coupon is worth more than the item", ShadowToast.getTextOfLatestToast());
		assertTrue(texts().contains("To pay: 0.0 yuan"));
		assertNull(shown("RelativeLayout_alipay_pay_checkout_counter_payment_options"));
		server.paid = true;
		click("RelativeLayout_cash_pay_checkout_counter_payment_options");
		assertResult("0");
		assertEquals(voucher.voucherId, last("/query_voucher_pay_order").get("voucher"));
		assertTrue(server.lastOrder().paid && voucher.used);
	}

	/**
	 * Job 3: Alipay gets the order signed by the server and handed to the pay SDK, which answers
	 * cancelled; on the next purchase Alipay is marked as the channel last used.
	 */
	@Test
	public void alipayAndLastChannelMarked() throws Exception {
		buy("Gem pack", 12.5f);
		click("RelativeLayout_alipay_pay_checkout_counter_payment_options");
		assertResult("6001");
		String order = server.lastOrder().platorder;
		assertTrue(last("/pay_Alipay_Sign_url").body.contains("out_trade_no%5C%22%3A%5C%22" + order));
		assertEquals("1250", last("/Pay_url").get("amount"));
		await("the last channel", () -> "alipay".equals(DataBean.GetDataBean().getmUserPayChannel()));
		buy("Gem pack", 12.5f);
		assertNotNull(shown("ImageView_alipay_pay_lasttag_checkout_counter_payment_options"));
		assertNull(shown("ImageView_wechat_pay_lasttag_checkout_counter_payment_options"));
	}

	/** Job 3: YeePay opens its pay page with the order's data and key from the server. */
	@Test
	public void yeePayOpensItsPage() throws Exception {
		buy("Gem pack", 12.5f);
		click("RelativeLayout_yeepay_pay_checkout_counter_payment_options");
		await("the YeePay page", () -> shown("PayYeePayWebView") != null);
		String url = shadowOf(OnScreen.<WebView>shown("PayYeePayWebView")).getLastLoadedUrl();
		String order = server.lastOrder().platorder;
		assertTrue(url.startsWith(SdkServer.BASE + "/pay_YeePay_main_url?merchantaccount="));
		assertTrue(url.endsWith("&encryptkey=" + SdkServer.md5(order + "yeepay")));
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Order " + order + ": 12.5 yuan, not paid."));
		}
	}

	/** Job 3: card pay: the card types from ledo_paycardname, an empty number refused, the card sent. */
	@Test
	public void cardPay() throws Exception {
		buy("Gem pack", 12.5f);
		click("RelativeLayout_not_bank_pay_pay_checkout_counter_payment_options");
		await("the card page", () -> shown("Button_confirm_pay_not_bank_card_pay") != null);
		assertEquals("China Mobile card", OnScreen.<TextView>shown("EditText_card_list_pay_not_bank_pay").getText().toString());
		click("ImageView_card_list_pay_not_bank_pay");
		ListView list = shown("list");
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list).findViewById(id("linearlayout_item_option_pay_card_item")).performClick();
		Host.pump(0);
		assertEquals("China Telecom card", OnScreen.<TextView>shown("EditText_card_list_pay_not_bank_pay").getText().toString());
		type("EditText_card_amount_pay_not_bank_card_pay", "50");
		type("EditText_card_password_pay_not_bank_card_pay", "123456");
		click("Button_confirm_pay_not_bank_card_pay");
		assertEquals("Enter the card amount, number and password", ShadowToast.getTextOfLatestToast());
		type("EditText_card_number_pay_not_bank_card_pay", "1234567890");
		click("Button_confirm_pay_not_bank_card_pay");
		assertResult("-1");
		SdkServer.Request card = last("/pay_notbackcardpay_url");
		assertEquals("TELECOM", card.get("pd_FrpId"));
		assertEquals(server.lastOrder().platorder, card.get("p2_Order"));
		assertFalse(server.lastOrder().paid);
	}

	/** Job 3: WeChat goes through the ipaynow plugin with the server's signature; it answers cancelled. */
	@Test
	public void wechatPay() throws Exception {
		buy("Gem pack", 12.5f);
		click("RelativeLayout_wechat_pay_checkout_counter_payment_options");
		assertResult("交易状态:取消");
		assertTrue(last("/pay_wechar_encrypt_url").get("paydata").contains("mhtOrderNo%3D" + server.lastOrder().platorder));
		assertEquals("nowpay", server.lastOrder().channel);
	}

	/**
	 * Job 3: the QR-code page shows the code and its countdown, polls the state, and shows when
	 * paid; after an answer that could not be read, a tap on the code asks again.
	 */
	@Test
	public void qrCodePay() throws Exception {
		buy("Gem pack", 12.5f);
		unreadable(server, "/pay_get_two_dimension_code_ali", 1);
		click("RelativeLayout_alipay_pay_two_checkout_counter_payment_options");
		await("the unreadable answer", () -> server.requests("/pay_get_two_dimension_code_ali").size() == 1);
		Host.pump(100);
		click("ImageView_two_dimension_code_two_dimension_code");
		await("the QR code", () -> shown("ImageView_two_dimension_code_two_dimension_code") != null
				&& OnScreen.<ImageView>shown("ImageView_two_dimension_code_two_dimension_code").getDrawable() instanceof BitmapDrawable);
		assertTrue(texts().contains("Scan the code with Alipay to pay"));
		idle(Duration.ofSeconds(1));
		assertTrue(texts().contains("Valid for 59:5"));
		await("a state query", () -> { idle(Duration.ofSeconds(1)); return !server.requests("/pay_get_two_dimension_state").isEmpty(); });
		Host.pump(100);
		assertNull(shown("button_confirm_pay_twodimensioncode_to"));
		server.paid = true;
		await("the paid page", () -> { idle(Duration.ofSeconds(1)); return shown("button_confirm_pay_twodimensioncode_to") != null; });
		assertTrue(texts().contains("Gem pack\n12.5"));
		click("button_confirm_pay_twodimensioncode_to");
		assertResult("TwoDimensionCode_payOK");
		assertEquals("alipay_scancode", server.lastOrder().channel);
	}

	/** Job 3: the screen made again over the paid page closes it, and the game gets "-1" as from any restored pay screen. */
	@Test
	public void paidPageMadeAgain() throws Exception {
		buy("Gem pack", 12.5f);
		click("RelativeLayout_alipay_pay_two_checkout_counter_payment_options");
		server.paid = true;
		await("the paid page", () -> { idle(Duration.ofSeconds(1)); return shown("button_confirm_pay_twodimensioncode_to") != null; });
		remake();
		assertResult("-1");
	}

	/** Job 4: paid by Alipay (a test sets the SDK to paid): binding is offered, then the result goes to the game. */
	@Test
	public void paidOffersBindingThenResultReachesTheGame() throws Exception {
		PayTask.testResultStatus = "9000";
		buy("Gem pack", 12.5f);
		click("RelativeLayout_alipay_pay_checkout_counter_payment_options");
		await("the bind offer", () -> texts().contains("Bind your account"));
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertResult("9000");
	}

	/** Job 4: an account whose real name is not verified is sent to the ID card page instead. */
	@Test
	public void unverifiedAccountIsSentToIdCardFirst() throws Exception {
		DataManager.GetDataManager().PutUserInfo(bob.userid, bob.token, bob.name, SdkServer.MAIL, "0", "0");
		JniProxy.purchase("G1001", 1, "Gem pack", 1, 12.5f, 1, "", "hero", "r1", "1");
		await("the pay page", () -> MainActivity.GetMainActivity() != null && Host.top() == MainActivity.GetMainActivity());
		Host.pump(300);
		assertTrue(MainActivity.GetMainActivity().getFragmentManager().findFragmentById(id("container_main")) instanceof IDcardCertification);
		assertNull(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("PayCheckoutCounter"));
	}

	/** The server's minors' limits: its code shows the matching message, and nothing is paid. */
	@Test
	public void minorsLimitShowsItsMessage() throws Exception {
		bob.realName(12);
		buy("Gem pack", 60f);
		click("RelativeLayout_alipay_pay_checkout_counter_payment_options");
		await("the refusal", () -> "Players aged 8 to 16 may pay at most 50 yuan at a time".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.orders.isEmpty());
		assertTrue(server.requests("/pay_Alipay_Sign_url").isEmpty());
	}

	// ---------------------------------------------------------------- the engine's, user's and host's part

	/** The engine's purchase of one item at a price in yuan; the checkout counter opens. */
	private void buy(String item, float price) {
		JniProxy.purchase("G" + SystemClock.uptimeMillis(), 1, item, 1, price, 1, "", "hero", "r1", "1");
		await("the checkout counter", () -> shown("RelativeLayout_alipay_pay_checkout_counter_payment_options") != null);
		assertTrue(MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("PayCheckoutCounter") instanceof PayCheckoutCounter);
	}

	/** The pay page closed and the pay listener got this PayResult, IsBind false. */
	private void assertResult(String payResult) {
		await("the pay result", () -> MainActivity.GetMainActivity() == null && !results.isEmpty());
		assertEquals(1, results.size());
		assertEquals(payResult, results.get(0).getString("PayResult"));
		assertFalse(results.get(0).getBoolean("IsBind", true));
	}

	/** The user drags the list down and lets go. */
	private static void pullDown(View list) {
		idle(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float[] ys = {100, 130, 300, 400, 500, 600, 600};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		Host.pump(0);
	}

	/** The coupon row showing this name. */
	private View row(String name) {
		View v = withText(name);
		while (((View) v.getParent()).getParent() != shown("linear_layout_view")) {
			v = (View) v.getParent();
		}
		return v;
	}
}
