package com.selnolin.muzhi_seller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.selnolin.model.RegM;
import com.selnolin.muzhi.share.HttpIp;
import com.selnolin.utils.MD5Utils;
import com.selnolin.utils.NetUtils;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server, the main looper and the real login. */
public class Stub {

	public static final int PORT = URI.create(System.getProperty("muzhi.server")).getPort();

	static {
		StubServer.start(PORT);
	}

	/** Runs the main looper until cond holds (the screens answer from worker threads). */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent the app starts next, waiting for it. */
	public static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Opens the screen that an intent names, as the system would. */
	public static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result that picker set back to caller, which started it with request. */
	public static void back(Activity caller, Intent request, Activity picker) {
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Opens the list picker that caller started, picks its row once loaded, and returns it. */
	public static void pickRow(Activity caller, int listId, int row) {
		Intent request = awaitStarted();
		Activity picker = open(request);
		ListView list = (ListView) picker.findViewById(listId);
		await(() -> list.getAdapter() != null && list.getCount() > row);
		list.performItemClick(null, row, row);
		back(caller, request, picker);
	}

	/** A finger's touch on a view: down, then up. */
	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A private field of a screen, such as the verify code the SMS would bring. */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The stand-in server's services by name. */
	@SuppressWarnings("unchecked")
	public static Map<String, StubServer.Service> services() {
		try {
			Field f = StubServer.class.getDeclaredField("SERVICES");
			f.setAccessible(true);
			return (Map<String, StubServer.Service>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs body while the stand-in server answers service through stand instead, as another backend would. */
	public static void serving(String service, StubServer.Service stand, Runnable body) {
		StubServer.Service real = services().put(service, stand);
		try {
			body.run();
		} finally {
			services().put(service, real);
		}
	}

	/** Runs body while the stand-in server answers service with ret 500, as a failing backend would. */
	public static void failing(String service, Runnable body) {
		serving(service, r -> {
			throw new IllegalStateException("backend down");
		}, body);
	}

	/** A phone number that no account has yet. */
	public static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** A new account (password 123456), made on the server as registration makes it; its id. */
	public static String register(String phone) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("password", MD5Utils.md5Password("123456"));
		return new Gson().fromJson(NetUtils.sendByClientPost(HttpIp.ZhuCe, params), RegM.class)
				.getData().getInfo().getId();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Logs in through LoginActivity; returns it after its reply is handled. */
	public static LoginActivity login(String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_login_name, phone);
		type(a, R.id.et_login_pwd, password);
		click(a, R.id.btn_login_denglu);
		return a;
	}

	/** Logs an approved shop in through LoginActivity, which saves its prefs "info". */
	public static void loginShop(String phone) {
		login(phone, "123456");
		awaitStarted();
	}
}
