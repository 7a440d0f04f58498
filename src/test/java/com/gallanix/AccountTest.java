/*
 * Runs the account flows end to end against the test server object "server": registering, logging
 * in, resetting and changing the password, editing the profile, account status, session timeout,
 * logout and the avatar upload. Most tests create their own user with newUser and then walk
 * through the screens using the helpers inherited from AppTest. Each one checks the dialog texts
 * shown along the way as well as the records the server keeps. Names and mobile numbers are built
 * from nanoTime so that repeated runs do not collide.
 */
package com.gallanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.ui.AtyAddress;
import com.gallanix.ui.AtyCenter;
import com.gallanix.ui.AtyCenterInfo;
import com.gallanix.ui.AtyCenterInfoPass;
import com.gallanix.ui.AtyCenterInfoStutus;
import com.gallanix.ui.AtyForget;
import com.gallanix.ui.AtyLogin;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyRegister;
import com.gallanix.ui.AtySetting;
import com.gallanix.util.Common;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AccountTest extends AppTest {

	// Register with a picked region and an SMS code; the form refuses differing passwords and a bad phone.
	@Test
	public void register() throws Exception {
		AtyMain main = startApp();
		click(main, R.id.iv_user);
		AtyLogin login = next(main, AtyLogin.class);
		click(login, R.id.btn_register);
		AtyRegister reg = next(login, AtyRegister.class);
		// The training-type spinner is expected to offer exactly three entries.
		assertEquals(3, ((Spinner) reg.findViewById(R.id.sp_peixun)).getCount());
		click(reg, R.id.et_address);
		AtyAddress addr = next(reg, AtyAddress.class);
		pick(addr, R.id.sp_province, 1);
		pick(addr, R.id.sp_city, 1);
		click(addr, R.id.btn_ok);
		back(addr, reg);
		// Picking index 1 in both spinners gives this province and city text.
		assertEquals("广东深圳", text(reg, R.id.et_address));
		// The mobile is "137" plus eight zero-padded digits, eleven in all, for example
		// 13700012345, which passes the form's phone check.
		String name = "reg" + System.nanoTime() % 100000000, mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
		type(reg, R.id.et_name, name);
		type(reg, R.id.et_pass, "a1");
		type(reg, R.id.et_pass_confirm, "a2");
		type(reg, R.id.et_mail, "r@b.cn");
		type(reg, R.id.et_phone, "123");
		// The passwords and the phone are both wrong here, and the password message comes first,
		// showing that it is checked before the phone.
		click(reg, R.id.btn_register);
		assertEquals("两次密码输入不一致", dialog());
		type(reg, R.id.et_pass_confirm, "a1");
		click(reg, R.id.btn_register);
		assertEquals("请输入正确的手机号码", dialog());
		type(reg, R.id.et_phone, mobile);
		click(reg, R.id.btn_send);
		assertEquals("短信请求成功，请注意查收短信", dialog());
		// The code is whatever the server recorded as sent to this mobile.
		type(reg, R.id.et_code, server.smsCode(mobile));
		click(reg, R.id.btn_register);
		assertEquals("注册成功", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());
		JSONObject u = server.user(name);
		// The server stores the picked region as ids, 3 for the province and 5 for the city.
		assertEquals("a1 3 5", u.getString("Password") + " " + u.getString("Province") + " " + u.getString("City"));
	}

	// Log in from the main menu: empty name, wrong password, then the right one.
	@Test
	public void logIn() throws Exception {
		String name = newUser("0");
		AtyMain main = startApp();
		click(main, R.id.iv_user);
		AtyLogin login = next(main, AtyLogin.class);
		click(login, R.id.btn_login);
		assertEquals("请输入用户名", dialog());
		type(login, R.id.et_name, name);
		type(login, R.id.et_pass, "bad");
		click(login, R.id.btn_login);
		assertEquals("用户名或密码错误", dialog());
		// With an HTML error body in place of a normal reply, the app must show its generic
		// server-error prompt; clearing it afterwards lets the next login through.
		server.errorPage = "<html>502 Bad Gateway</html>";
		click(login, R.id.btn_login);
		assertEquals("服务器错误，请重新尝试操作", dialog());
		server.errorPage = null;
		type(login, R.id.et_pass, "pw");
		click(login, R.id.btn_login);
		// The login finishes asynchronously, so the test waits for the screen to close.
		waitFor(login::isFinishing);
		back(login, main);
		assertEquals(name, text(main, R.id.tv_user));
		assertEquals(7, UserInfo.status2.CourseId);
		// After login the second status is held in memory and the first is saved in the "status1"
		// preferences, with different course ids.
		assertEquals(6, main.getSharedPreferences("status1", 0).getInt("CourseId", 0));
	}

	// Set a new password with an SMS code, then log in with it.
	@Test
	public void forgottenPassword() throws Exception {
		String name = newUser("0");
		startApp();
		AtyLogin login = open(AtyLogin.class);
		click(login, R.id.tv_forget);
		AtyForget forget = next(login, AtyForget.class);
		type(forget, R.id.et_name, name);
		click(forget, R.id.btn_send);
		assertEquals("获取验证码成功，请查收短信", dialog());
		// The code is looked up by the mobile saved for this user on the server.
		type(forget, R.id.et_code, server.smsCode(server.user(name).getString("Mobile")));
		type(forget, R.id.et_pass, "np");
		type(forget, R.id.et_pass_confirm, "np");
		click(forget, R.id.btn_ok);
		assertEquals("新密码修改成功", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		back(forget, login);
		type(login, R.id.et_name, name);
		type(login, R.id.et_pass, "np");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
	}

	// Edit the e-mail with an SMS code; reopening shows it.
	@Test
	public void editProfile() throws Exception {
		String name = newUser("0");
		AtyCenter center = center(name);
		click(center, R.id.btn_info);
		AtyCenterInfo info = next(center, AtyCenterInfo.class);
		assertEquals(name, text(info, R.id.et_name));
		// The first tap switches to edit mode, shown by the button reading 保存.
		click(info, R.id.title_right_button);
		assertEquals("保存", text(info, R.id.title_right_button));
		type(info, R.id.et_mail, "new@b.cn");
		click(info, R.id.title_right_button);
		assertEquals("请输入验证码", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		// A save without a code is refused and the screen stays in edit mode.
		assertEquals("保存", text(info, R.id.title_right_button));
		click(info, R.id.btn_send);
		assertEquals("短信请求成功，请注意查收短信", dialog());
		type(info, R.id.et_code, server.smsCode(server.user(name).getString("Mobile")));
		click(info, R.id.title_right_button);
		assertEquals("保存成功", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		back(info, center);
		click(center, R.id.btn_info);
		assertEquals("new@b.cn", text(next(center, AtyCenterInfo.class), R.id.et_mail));
		JSONObject u = server.user(name);
		// The other fields keep their values, with CapacityId empty, so the edit changed only the
		// e-mail.
		assertEquals("new@b.cn 1 0 ", u.getString("Email") + " " + u.getString("Type") + " " + u.getString("Capacity") + " " + u.getString("CapacityId"));
	}

	// Change the password: a wrong old one is refused, the right one takes.
	@Test
	public void changePassword() throws Exception {
		String name = newUser("0");
		AtyCenter center = center(name);
		click(center, R.id.btn_change);
		AtyCenterInfoPass pass = next(center, AtyCenterInfoPass.class);
		type(pass, R.id.et_old_pass, "bad");
		type(pass, R.id.et_new_pass, "n2");
		type(pass, R.id.et_check_pass, "n2");
		click(pass, R.id.btn_save);
		// "pw" is the new user's password, so "bad" must fail.
		assertEquals("原密码错误", dialog());
		type(pass, R.id.et_old_pass, "pw");
		click(pass, R.id.btn_save);
		assertEquals("修改成功", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pass.isFinishing());
		assertEquals("n2", server.user(name).getString("Password"));
	}

	// The account status lists each course's entitlements.
	@Test
	public void accountStatus() throws Exception {
		AtyCenter center = center(newUser("0"));
		click(center, R.id.btn_status);
		String shown = texts(next(center, AtyCenterInfoStutus.class));
		// Each expected line must appear somewhere in the screen's collected text.
		for (String s : new String[] { "初级会计实务 已激活 未激活 未激活 未激活 400", "会计基础 已激活" })
			assertTrue(shown, shown.contains(s));
	}

	// The session alarm closes the screen in front after a prompt, and passes quietly when none is.
	@Test
	public void sessionTimeout() throws Exception {
		AtyMain main = login(newUser("0"));
		click(main, R.id.title_left_button);
		AtySetting setting = next(main, AtySetting.class);
		ShadowAlarmManager alarms = shadowOf(setting.getSystemService(AlarmManager.class));
		// Opening a session schedules an alarm, which the test fires at once instead of waiting.
		Common.sessionHelper.openSessionTime(32, System.currentTimeMillis());
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		settle();
		assertEquals("链接已超时请重新登录!", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(setting.isFinishing());
		// The closed screen reports result code 14 to its caller.
		assertEquals(14, shadowOf(setting).getResultCode());
		// With no screen in front, the second alarm must pass without a dialog or an exception.
		EApplication.currentActivity = null;
		Common.sessionHelper.openSessionTime(32, System.currentTimeMillis());
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		settle();
	}

	// Log out from the settings: the main menu shows the guest again.
	@Test
	public void logout() throws Exception {
		AtyMain main = login(newUser("0"));
		click(main, R.id.title_left_button);
		AtySetting setting = next(main, AtySetting.class);
		click(setting, R.id.btn_logout);
		back(setting, main);
		assertEquals("游客", text(main, R.id.tv_user));
		assertTrue(!main.isFinishing() && !UserInfo.isLogin());
	}

	// Pick a new avatar: it is uploaded, shown, and downloaded again at the next login.
	@Test
	public void changeAvatar() throws Exception {
		String name = newUser("0"), id = server.user(name).getString("UserNameId");
		AtyMain main = login(name);
		click(main, R.id.iv_user);
		// The avatar popup's file button asks for an image through ACTION_GET_CONTENT.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_file).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap b = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		// The picked image comes back as a 60 × 50 bitmap in the "data" extra.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", b));
		waitFor(() -> "头像上传成功".equals(dialog()));
		assertEquals(60, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_user)).getDrawable()).getBitmap().getWidth());
		byte[] icon = server.icons.get(id);
		File cached = main.getFileStreamPath(id + "_exam_user_icon.png");
		// The server must hold the upload. The local copy is deleted so that the next login has to
		// download it again.
		assertTrue(icon != null && cached.delete());
		click(main, R.id.title_left_button);
		AtySetting setting = next(main, AtySetting.class);
		click(setting, R.id.btn_logout);
		back(setting, main);
		login(name);
		waitFor(cached::exists);
		// The downloaded copy must match the uploaded bytes exactly.
		assertArrayEquals(icon, Files.readAllBytes(cached.toPath()));
	}

	private static AtyCenter center(String name) throws Exception {
		AtyMain main = login(name);
		GridView menu = (GridView) main.findViewById(R.id.gv_menu);
		// Position 4 of the main menu grid opens the personal center.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		return next(main, AtyCenter.class);
	}

	private static void pick(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// Waits for pending work after the selection so that the next step sees its effect.
		settle();
	}

}
