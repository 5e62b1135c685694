package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.melmemex.icefire.Host;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part in the account deletion, exit, share and bookkeeping tests: what every window
 * shows, and clicks and typing into it.
 */
public final class OnScreen {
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

	/** The view with this id shown in any window, the newest window first; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T shown(String idName) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id(idName));
			if (v != null && v.isShown()) {
				return (T) v;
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
}
