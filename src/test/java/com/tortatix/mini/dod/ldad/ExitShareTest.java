/*
 * Robolectric tests of the channel platform that runs inside the game. They build on SdkFlow,
 * whose SdkServer field and OnScreen helpers drive the login screens and the ad against a local
 * server. exitScreen logs in by mail, then opens the exit screen twice: once from the back key, to
 * check the ad, its page and "keep playing", and once through JniProxy, to check "exit".
 * platformAnswers reads the fixed values that JniProxy gives the engine. shares calls LedoCore's
 * share methods and inspects the requests recorded in the static lists of the share SDK classes,
 * using install and noise to set up the device and the picture.
 */
package com.tortatix.mini.dod.ldad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.SdkFlow;
import com.dorrolin.androidClient.fragments.AdvertisementWebVIew;
import com.dorrolin.androidClient.helper.DataBean;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Random;

import stubs.server.SdkServer;

import static com.dorrolin.androidClient.OnScreen.await;
import static com.dorrolin.androidClient.OnScreen.click;
import static com.dorrolin.androidClient.OnScreen.loginByMail;
import static com.dorrolin.androidClient.OnScreen.shown;
import static com.dorrolin.androidClient.OnScreen.toLoginHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's platform: the channel's exit screen, its answers to the engine, and sharing to
 * WeChat, QQ and Weibo through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitShareTest extends SdkFlow {
	/**
	 * Job 3: the back key in the game opens the exit screen with the server's ad; the ad opens its
	 * page, "keep playing" closes the screen, "exit" releases the channel and ends the game (the
	 * test refuses the process exit the game then asks for).
	 */
	@Test
	public void exitScreen() {
		// Set before the login so that the server's ad reaches DataBean; the wait below depends on
		// it.
		server.logoutAd = true;
		server.addAccount("bob@example.com", "secret2", SdkServer.MAIL).realName(25);
		toLoginHome();
		loginByMail("bob@example.com", "secret2");
		// The login is done only when the SDK activity is gone (GetMainActivity returns null) and
		// JniProxy reports the login.
		await("the game told of the login", () -> MainActivity.GetMainActivity() == null && JniProxy.isLogined());
		await("the ad's image", () -> DataBean.GetDataBean().getmAdvertisementImage() != null);

		GameApp.getApp().onBackPressed();
		// Pumping the main looper runs the tasks that the back press posted, so the exit screen
		// exists before it is looked up.
		Host.pump(0);
		ImageView ad = shown("image_ad");
		Bitmap image = ((BitmapDrawable) ad.getDrawable()).getBitmap();
		// Comparing the bitmap's size with the server's constants shows that the screen shows the
		// image the server sent.
		assertEquals(SdkServer.AD_WIDTH + "x" + SdkServer.AD_HEIGHT, image.getWidth() + "x" + image.getHeight());
		click("image_ad");
		AdvertisementWebVIew page = (AdvertisementWebVIew) MainActivity.GetMainActivity().getFragmentManager()
				.findFragmentByTag("AdvertisementWebVIew");
		assertEquals(SdkServer.BASE + "/ad_page", shadowOf((WebView) page.mGuideWebView).getLastLoadedUrl());
		click("ImageView_pageStop_ledo_advertisement_webview");
		// Closing the ad page closes the SDK activity too, so the next step works on the exit
		// screen alone.
		assertNull(MainActivity.GetMainActivity());

		click("button_cancel");
		assertNull(shown("image_ad"));
		assertFalse(GameApp.getApp().isFinishing());
		// Cancelling only hides the screen: the game is not finishing and the login still holds.
		assertTrue(JniProxy.isLogined());

		// The second opening comes through the engine's call rather than the back key.
		JniProxy.showExitScreen();
		Host.pump(0);
		SecurityManager before = System.getSecurityManager();
		// Installed for the exit click only. Both checkPermission overrides are empty, so the
		// tested code and the restore in the finally block are allowed everything. Only checkExit
		// throws, which turns System.exit into a SecurityException carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click("button_exit");
			// Reached only if the click returns normally, which means no exit was requested.
			fail("the game did not ask to exit");
		} catch (SecurityException e) {
			// "exit 0" shows the game asked to end with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// These checks run after the refused exit, so they see the state the game had set up just
		// before calling System.exit: the LedoCore instance is released and the activity is
		// finishing.
		assertNull(LedoCore.GetInstance());
		assertTrue(GameApp.getApp().isFinishing());
	}

	/** Job 4: what the platform tells the engine. */
	@Test
	public void platformAnswers() {
		MyGame game = Host.find(MyGame.class);
		assertEquals("ldad", JniProxy.getPlatformID());
		assertEquals("ldad", game.m_platform.getChannelID());
		assertEquals(0, JniProxy.getPlatformName());
		assertEquals("3.3.4", JniProxy.getSDKVersion());
		assertTrue(JniProxy.supportFeature(1));
		assertFalse(JniProxy.supportFeature(2));
		assertFalse(JniProxy.hasPlatformCenter() || JniProxy.hasPlatformForum() || JniProxy.hasFeedback());
		assertEquals("用户中心|论坛|问题反馈", JniProxy.getPlatformCenterName() + "|" + JniProxy.getPlatformForumName()
				+ "|" + JniProxy.getPlatformFeedbackName());
	}

	/**
	 * Job 5: text, picture and web-page shares reach WeChat, QQ and Weibo with the messages built
	 * from them; a missing app and a picture too large are told to the user.
	 */
	@Test
	public void shares() {
		Activity game = Host.find(MyGame.class);
		LedoCore core = LedoCore.GetInstance();
		// The recorded requests are static and survive earlier tests, so they are cleared before
		// the counts below are checked.
		WXAPIFactory.sent.clear();
		Tencent.sharedToQQ.clear();
		WeiboShareSDK.sent.clear();
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);

		// The fourth argument picks the message kind: 1 gives a text object from the description,
		// 2 an image object and 3 a web page object. Before install, the package manager lacks the
		// app, so only a toast comes out.
		core.Share(game, "wx-app", 1, 1, "Join me", "Come and play", "http://example.com/game", picture);
		assertEquals("Install WeChat to share", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		core.Share(game, "wx-app", 1, 1, "Join me", "Come and play", "http://example.com/game", picture);
		core.Share(game, "wx-app", 1, 2, "Join me", "Come and play", "http://example.com/game", picture);
		core.Share(game, "wx-app", 1, 3, "Join me", "Come and play", "http://example.com/game", picture);
		assertEquals(3, WXAPIFactory.sent.size());
		SendMessageToWX.Req text = WXAPIFactory.sent.get(0);
		// The third argument of 1 results in a request with scene 0.
		assertEquals(0, text.scene);
		assertEquals("Come and play", ((WXTextObject) text.message.mediaObject).text);
		assertTrue(WXAPIFactory.sent.get(1).message.mediaObject instanceof WXImageObject);
		SendMessageToWX.Req web = WXAPIFactory.sent.get(2);
		assertEquals("http://example.com/game", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
		assertEquals("Join me|Come and play", web.message.title + "|" + web.message.description);
		// A noise picture is refused before sending: a toast appears and the count stays at 3.
		core.Share(game, "wx-app", 1, 2, "Join me", "Come and play", "http://example.com/game", noise());
		assertEquals("The picture is too large to share", ShadowToast.getTextOfLatestToast());
		assertEquals(3, WXAPIFactory.sent.size());

		core.ShareQQ(game, "qq-app", 1, 3, "Join me", "Come and play", "http://example.com/game", "http://example.com/logo.png");
		Bundle qq = Tencent.sharedToQQ.get(0);
		assertEquals("Join me|Come and play|http://example.com/game|http://example.com/logo.png", qq.getString("title")
				+ "|" + qq.getString("summary") + "|" + qq.getString("targetUrl") + "|" + qq.getString("imageUrl"));

		core.ShareSina(game, "wb-key", 3, "Join me", "Come and play", "http://example.com/game", picture);
		// With the app absent, ShareSina only toasts and nothing is recorded.
		assertEquals("请安装微博客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboShareSDK.sent.isEmpty());
		install("com.sina.weibo");
		core.ShareSina(game, "wb-key", 3, "Join me", "Come and play", "http://example.com/game", picture);
		WebpageObject page = (WebpageObject) WeiboShareSDK.sent.get(0).multiMessage.mediaObject;
		assertEquals("Come and play", WeiboShareSDK.sent.get(0).multiMessage.textObject.text);
		assertEquals("Join me|http://example.com/game", page.title + "|" + page.actionUrl);
	}

	// ---------------------------------------------------------------- the device's part

	/** The device has the app of this package installed. */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Registering the package with Robolectric's package manager shadow makes the share code
		// find the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** A picture of noise, which does not compress: its 100 x 100 thumbnail is about 40 KB. */
	private static Bitmap noise() {
		int[] pixels = new int[100 * 100];
		// The fixed seed gives the same noise on every run. Random ints fill all four channels, so
		// compression cannot shrink the picture.
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = random.nextInt();
		}
		return Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888);
	}
}
