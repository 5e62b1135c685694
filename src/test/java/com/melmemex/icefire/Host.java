package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.floatwindow.FloatAnimationManager;
import com.dorrolin.androidClient.floatwindow.FloatGetInformation;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.floatwindow.FloatShowRedUtil;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.androidClient.floatwindow.InvokeListener;
import com.dorrolin.androidClient.fragments.FloatWindowBbsMyPage;
import com.dorrolin.androidClient.fragments.FloatWindowBbsNativePage;
import com.dorrolin.androidClient.fragments.FloatWindowMyRemindMsgPage;
import com.dorrolin.androidClient.fragments.FloatWindowNoticePage;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.PhoneAccountLogin;
import com.dorrolin.androidClient.fragments.PhonePasswordLogin;
import com.dorrolin.androidClient.fragments.PlaceholderFragment;
import com.dorrolin.androidClient.helper.DataBean;
import com.dorrolin.androidClient.helper.IdfaRecord;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.OnlyDeviceIdfaManager;
import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.manager.XmlManager;
import com.melmemex.icefire.view.DialogInvoke;
import com.tortatix.mini.dod.ldad.MyGame;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: launches MyGame as the launcher does, runs the main looper,
 * creates the activities the app starts, hands their results back, and gives the GL view its
 * surface and frames. Used by the start (GameStart) and by the tests.
 */
public final class Host {
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;

	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	private static final Map<Activity, Activity> callers = new HashMap<>();
	private static final Set<Activity> stopped = new HashSet<>();
	/** Intents for components outside this app (a browser, a market page) that the app started. */
	public static final List<Intent> external = new ArrayList<>();
	/** The services the app started and that have not stopped themselves, by class. */
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	private Host() {
	}

	/** A new process: the app's process-wide flags start from their initial values. */
	private static void newProcess() {
		// the old process's requests under way end in it: their answers reach its state, not the new one's,
		// and so do the requests those answers make
		java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; sleep(10)) {
			if (requests.getActiveCount() == 0 && requests.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (requests.getActiveCount() == 0 && requests.getQueue().isEmpty()) {
					break;
				}
			}
		}
		GameApp.m_isStart = true;
		// a resource check the old process started ends in it
		setStatic(GameApp.class, "m_isCheckVersion", false);
		GameApp.s_GameJniInited = false;
		GameApp.mView = null;
		UpdateEngineActivity.HasCopiedSo = false;
		GameRegionManager.m_regionType = GameRegionManager.m_ch;
		DialogInvoke.mAgreementdialog = null;
		// the account SDK's process-wide state
		LedoCore.RemoveInstance();
		LedoCore.isLogin_ = true;
		LedoCore.isLoginFloat_ = true;
		LedoCore.ishttpclientInited = false;
		MainActivity.RemoveInstance();
		NetTaskManager.RemoveInstance();
		XmlManager.RemoveInstance();
		XmlManager.mUsertype = null;
		XmlManager.mLoginCommonUserName = null;
		DataManager.RemoveInstance();
		DataBean.RemoveInstance();
		TempAccountManager.RemoveInstance();
		OnlyDeviceIdfaManager.RemoveInstance();
		IdfaRecord.RemoveAccountRecord();
		FloatGetInformation.removeGetInformation();
		FloatShowRedUtil.removeInstence();
		FloatWindowManager.RemoveInstance();
		FloatAnimationManager.RemoveInstance();
		InvokeListener.RemoveInstance();
		FloatService.mSpreadIsClick = true;
		FloatService.mRetractIsClick = false;
		// the float window's: no menu yet, the strip closed, no touch on the button, each list page
		// free to load its next page
		FloatGetInformation.mTabContent = null;
		setStatic(FloatWindowManager.class, "floatIsOpen", false);
		setStatic(FloatWindowManager.class, "mFloatViewStratX", 0f);
		setStatic(FloatWindowManager.class, "mFloatViewStratY", 0f);
		for (Class<?> page : new Class<?>[] {FloatWindowNoticePage.class, FloatWindowMyRemindMsgPage.class,
				FloatWindowBbsNativePage.class, FloatWindowBbsMyPage.class}) {
			setStatic(page, "isrefresh", true);
		}
		com.dorrolin.androidClient.helper.DialogInvoke.invokeCloseDialog();
		PlaceholderFragment.isOnClick = true;
		LoginCommon.mSpecifieUserName = null;
		PhoneAccountLogin.mPhoneNumber = null;
		PhonePasswordLogin.mPhoneNumber = null;
		services.clear();
		running.clear();
		callers.clear();
		stopped.clear();
		external.clear();
		// the device plays any media the app hands it: one second long, ready at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Sets a static field of the app that no code outside its class can reach. */
	private static void setStatic(Class<?> owner, String field, Object value) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts MyGame with the launcher's intent. */
	public static MyGame launch() {
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class, intent).setup();
		running.add(controller);
		pump(0);
		return controller.get();
	}

	/** A new process taken to the running game: agreement accepted, emulator warning closed, frames drawn. */
	public static MyGame startGame() {
		MyGame game = launch();
		if (DialogInvoke.mNoticedialog != null && DialogInvoke.mNoticedialog.isShowing()) {
			click("dialog_useragree_view_confirm_ok");
		}
		if (dialog() instanceof AlertDialog) {
			// the warning an emulator gets: it only informs
			((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		runUntil("the game view", () -> GameApp.mView != null, 30000);
		frames(21);
		runUntil("the game running", () -> GameApp.s_GameJniInited, 5000);
		return game;
	}

	/** Runs the host until cond holds, or fails after timeoutMs. */
	public static void runUntil(String what, BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			pump(0);
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	/** Runs the host for ms milliseconds (at least one round). */
	public static void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			startActivities();
			endActivities();
			startServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (ms > 0) {
				sleep(10);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The activity on top: the last one started that has not finished. */
	public static Activity top() {
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity a = running.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T find(Class<T> type) {
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity a = running.get(i).get();
			if (type.isInstance(a) && !a.isFinishing()) {
				return (T) a;
			}
		}
		return null;
	}

	private static void startActivities() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			Activity caller = top();
			ShadowActivity.IntentForResult forResult = caller == null ? null
					: shadowOf(caller).getNextStartedActivityForResult();
			Class<? extends Activity> type = activityClass(intent);
			if (type == null) {
				external.add(intent);
				continue;
			}
			if (caller != null) {
				running.get(indexOf(caller)).pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			running.add(controller);
			if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent)) {
				callers.put(controller.get(), caller);
			}
			if (caller != null && !caller.isFinishing()) {
				running.get(indexOf(caller)).stop();
				stopped.add(caller);
			}
		}
	}

	/** The controller of a running activity, to take it through its lifecycle as the system would. */
	public static ActivityController<? extends Activity> controller(Activity a) {
		return running.get(indexOf(a));
	}

	/** The running service of the given class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type);
		return controller == null ? null : (T) controller.get();
	}

	/** Builds each service the app starts (once while it runs) and hands it the start; ends those that stopped themselves. */
	@SuppressWarnings("unchecked")
	private static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> controller = services.get(type);
				if (controller == null) {
					controller = Robolectric.buildService(type, intent).create();
					services.put(type, controller);
				}
				controller.withIntent(intent).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		services.values().removeIf(controller -> {
			if (!shadowOf(controller.get()).isStoppedBySelf()) {
				return false;
			}
			controller.destroy();
			return true;
		});
	}

	private static void endActivities() {
		for (int i = running.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = running.get(i);
			Activity a = controller.get();
			if (!a.isFinishing() || a instanceof GameApp) {
				continue;
			}
			running.remove(i);
			controller.pause();
			Activity caller = callers.remove(a);
			if (caller != null) {
				shadowOf(caller).receiveResult(new Intent(a.getIntent()), shadowOf(a).getResultCode(),
						shadowOf(a).getResultIntent());
			}
			Activity below = top();
			if (below != null && stopped.remove(below)) {
				running.get(indexOf(below)).restart().resume();
			}
			controller.stop().destroy();
		}
	}

	private static int indexOf(Activity a) {
		for (int i = 0; i < running.size(); i++) {
			if (running.get(i).get() == a) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (intent.getComponent() == null && resolved != null) {
			// an implicit intent that one of the app's activities answers (by its manifest filter)
			intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		}
		if (intent.getComponent() == null
				|| !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Gives the game view its surface and draws frames, as the GL thread would. */
	public static void frames(int count) {
		GameApp.mView.mlordrender.onSurfaceChanged(null, WIDTH, HEIGHT);
		for (int i = 0; i < count; i++) {
			GameApp.mView.mlordrender.onDrawFrame(null);
		}
		pump(0);
	}

	/** The dialog on screen, if any. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The root of what the user sees: the showing dialog, else the top activity. */
	public static View screen() {
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** The texts shown on screen, one a line. */
	public static String texts() {
		StringBuilder out = new StringBuilder();
		collect(screen(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Clicks the view with the given id name on screen. */
	public static void click(String idName) {
		View v = view(idName);
		if (v == null) {
			throw new AssertionError("no view " + idName + " on screen");
		}
		v.performClick();
		pump(0);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(String idName) {
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		return (T) screen().findViewById(id);
	}

	/** Saves what the screen shows as target/screens/name.png. */
	public static File screenshot(String name) {
		View root = screen();
		int w = root.getWidth() > 0 ? root.getWidth() : WIDTH;
		int h = root.getHeight() > 0 ? root.getHeight() : HEIGHT;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return file;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
