package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melmemex.icefire.Host;
import com.melmemex.icefire.JniProxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part in the SDK's tests: what every window shows, and clicks and typing into it.
 */
public final class OnScreen {
	/** the float tab strip's account tab: tabs are views 30, 31, ... in the server's menu order (notice, forum, guide, account) */
	private static final int ACCOUNT_TAB = 33;

	private OnScreen() {
	}

	public static void await(String what, BooleanSupplier cond) {
		Host.runUntil(what, cond, 15000);
	}

	/** Lets the device's clock run on. */
	public static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
		Host.pump(0);
	}

	public static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	public static <T extends View> T shown(String idName) {
		return shownById(id(idName));
	}

	/**
	 * The view with this id shown in any window, the newest window first, and in the SDK's screen
	 * the page on top first; null if none.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T shownById(int id) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			ViewGroup pages = roots.get(i).findViewById(id("container_main"));
			for (int j = pages == null ? -1 : pages.getChildCount() - 1; j >= 0; j--) {
				View v = pages.getChildAt(j).findViewById(id);
				if (v != null && v.isShown()) {
					return (T) v;
				}
			}
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return (T) v;
			}
		}
		return null;
	}

	/** The view showing this text, the newest window first. */
	public static View withText(String text) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = withText(roots.get(i), text);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	private static View withText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts shown in every window. */
	public static String texts() {
		StringBuilder out = new StringBuilder();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			texts(root, out);
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	public static void click(String idName) {
		View v = shown(idName);
		if (v == null) {
			throw new AssertionError("no view " + idName + " on screen");
		}
		v.performClick();
		Host.pump(0);
	}

	public static void type(String idName, String text) {
		EditText field = shown(idName);
		if (field == null) {
			throw new AssertionError("no field " + idName + " on screen");
		}
		field.setText(text);
	}

	public static void dialogButton(int which) {
		Dialog dialog = Host.dialog();
		if (!(dialog instanceof AlertDialog)) {
			throw new AssertionError("no dialog on screen");
		}
		((AlertDialog) dialog).getButton(which).performClick();
		Host.pump(0);
	}

	/** The game asks for a login; the login home comes up. */
	public static void toLoginHome() {
		JniProxy.login();
		await("the login home", () -> shown("button_phone_login_fragment_main") != null);
	}

	/** From the login home: mail login with this mail and password. */
	public static void loginByMail(String mail, String password) {
		click("TextView_mail_login_ledo_fragment_main");
		type("EditText_username_ledo_mail_login", mail);
		type("EditText_password_ledo_mail_login", password);
		click("Button_login_ledo_mail_login");
	}

	/** The game reports a role; the float button comes up; its account tab opens the account centre. */
	public static void openAccountCentre(SdkServer server) {
		JniProxy.submitExtendDataToSDK(1, "hero", 7, 3, "zone3");
		await("the float button", () -> shown("float_id") != null);
		openStrip(server);
		shownById(ACCOUNT_TAB).performClick();
		await("the account centre", () -> shown("RelativeLayout_account_safety_ledo_float_window_account") != null);
	}

	/** Clicks the float button and waits for the tab strip to open. */
	public static void openStrip(SdkServer server) {
		click("float_id");
		await("the token check", () -> server.requests("/float_verify_token_url").size() > 0);
		Host.pump(100);
		idle(Duration.ofSeconds(2));
		await("the tab strip", () -> shownById(ACCOUNT_TAB) != null);
	}

	/** The browser's part: it asks for the page and reports the address the page redirects to. */
	public static void browse(WebView page, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		shadowOf(page).getWebViewClient().onPageStarted(page, location, null);
		Host.pump(0);
	}

	/** The network's part: the next answers from this path are a text that is not JSON (a proxy's error page); later ones are the server's. */
	public static void unreadable(SdkServer server, String path, int times) {
		Map<String, SdkServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
		SdkServer.Endpoint real = endpoints.get(path);
		AtomicInteger left = new AtomicInteger(times);
		server.on(path, r -> left.getAndDecrement() > 0 ? "busy" : real.serve(r));
	}
}
