package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gallanix.application.EApplication;
import com.gallanix.constants.Constants;
import com.gallanix.info.UserInfo;
import com.gallanix.net.RequestManager;
import com.gallanix.server.StubServer;
import com.gallanix.ui.AtyLogin;
import com.gallanix.ui.AtyLogo;
import com.gallanix.ui.AtyMain;
import com.gallanix.util.Common;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric against the server stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;
	private static int users;

	@Before
	public void resetApp() {
		server = StubServer.start();
		server.errorPage = null;
		// The app keeps its state in statics, which outlive Robolectric's fresh application.
		EApplication.db = null;
		EApplication.list = null;
		EApplication.cList = null;
		UserInfo.identity = null;
		UserInfo.status1 = UserInfo.status2 = UserInfo.status3 = null;
		UserInfo.USERID = "-1";
		Common.dialogLoading = null;
		RequestManager.getInstance().currentTask = null;
	}

	/** Idles the main looper, letting background work run, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app's server calls are answered. */
	protected static void settle() {
		waitFor(() -> {
			AsyncTask t = RequestManager.getInstance().currentTask;
			return t == null || t.getStatus() == AsyncTask.Status.FINISHED;
		});
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Opens the screen that from started, which must be of class c. */
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(c.getName(), i[0].getComponent().getClassName());
		return open(c, i[0]);
	}

	/** Hands the result of a finished child back to its parent. */
	protected static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Taps row or cell position of the list or grid id. */
	protected static void item(Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
		settle();
	}

	/** Ticks option i of the single-choice or true/false question on show. */
	protected static void choose(Activity a, int i) {
		ViewGroup q = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_body)).getChildAt(0);
		((CompoundButton) ((ViewGroup) q.getChildAt(1)).getChildAt(i)).setChecked(true);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog now showing, or null. */
	protected static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? "" + shadowOf(d).getMessage() : null;
	}

	protected static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	/** Every text the screen shows, in order. */
	protected static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	protected static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The first start: AtyLogo copies the question bank, then leaves for the guide or the menu. */
	protected static AtyMain startApp() {
		AtyLogo logo = open(AtyLogo.class);
		waitFor(logo::isFinishing);
		while (shadowOf(logo).getNextStartedActivity() != null)
			;
		return open(AtyMain.class);
	}

	/** Posts a request to the server stand-in as the app does. */
	protected static JSONObject post(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL_NOSESSION).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(json.getBytes("UTF-8"));
		}
		try (InputStream is = c.getInputStream()) {
			return new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** A new account made through the server's own register service; returns its login name. */
	protected static String newUser(String capacity) throws Exception {
		String name = "user" + System.nanoTime() % 100000000 + (users++);
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
		post("{ServiceId:'S0104',PhoneNumber:'" + mobile + "'}");
		JSONObject r = post("{ServiceId:'S0102',UserName:'" + name + "',Password:'pw',Email:'a@b.cn',Mobile:'" + mobile
				+ "',Province:'1',City:'2',X:'0',Y:'0',TjNo:[''],Train:'1',Capacity:'" + capacity
				+ "',CapacityId:'',Yzm:'" + server.smsCode(mobile) + "',Type:'1'}");
		assertEquals(r.toString(), 1, r.getInt("Status"));
		return name;
	}

	/** Logs in through the login screen and returns the main menu that receives the result. */
	protected static AtyMain login(String name) throws Exception {
		AtyMain main = startApp();
		click(main, R.id.iv_user);
		AtyLogin login = next(main, AtyLogin.class);
		type(login, R.id.et_name, name);
		type(login, R.id.et_pass, "pw");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		back(login, main);
		return main;
	}
}
