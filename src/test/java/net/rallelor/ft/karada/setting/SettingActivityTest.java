/*
 * Tests the settings and profile screens for a signed-in member. Each test opens a screen from the
 * menu, drives its views and dialogs, then reads the server's copy back through the API with
 * stored or ResUtils.make. It also checks prefs, alarms and toasts. noSessionOrNoServer stops the
 * shared test server and listens on its port with one that always answers 503, stopped again in
 * finally. profileIconFromCamera registers ShadowSceneCamera for itself and takes the icon through
 * CameraActivity.
 */
package net.rallelor.ft.karada.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import android.app.AlarmManager;
import android.hardware.Camera;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraView;
import net.rallelor.ft.karada.base.Member;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import stub.host.ShadowSceneCamera;

/**
 * [SettingActivityTest]<br>
 * Settings (read and saved, notification times, the goal edited again, signing out) and the profile (its icon from
 * the camera).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Member {

	/** One setting as the server holds it. */
	private static String stored(String name) throws Exception {
		// Reads the named field from the first row of the GET_SETTING response, so each check sees
		// the server's value, not the screen's.
		return ResUtils.make(api(ApiUrl.GET_SETTING), name).get(0).get(name);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
	}

	private static String text(SettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** Read and saved: photo EXIF, GPS interval, step, concierge kinds and on/off; the login id shown. */
	@Test
	public void settingsReadAndSaved() throws Exception {
		SettingActivity setting = fromMenu(R.id.setting);
		String shown = texts(setting);
		// The whole page text doubles as the assertion message, so a failure shows what was
		// actually displayed.
		assertTrue(shown, shown.contains("70cm") && shown.contains("30秒") && shown.contains("ログインしているID ： taro"));

		// The row is clicked, not the CheckBox itself. One click leaves the box unchecked and the
		// server's exif_flg at "0".
		setting.findViewById(R.id.exif_layout).performClick();
		settle();
		assertFalse(((CheckBox) setting.findViewById(R.id.exif)).isChecked());
		assertEquals("0", stored("exif_flg"));

		setting.findViewById(R.id.record_gps_period_layout).performClick();
		// Choosing item index 2 shows one minute and keeps 60000 ms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("1分", text(setting, R.id.record_gps_period));
		String haid = PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", "");
		// The period is kept in the record_gps_period prefs under the user's haid as key; 0 would
		// mean nothing was saved.
		assertEquals(60000, setting.getSharedPreferences("record_gps_period", Context.MODE_PRIVATE).getInt(haid, 0));

		setting.findViewById(R.id.step_length_layout).performClick();
		// The step length is typed into the dialog's EditText and confirmed.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("65");
		press(YES);
		assertEquals("65cm", text(setting, R.id.step_length));

		setting.findViewById(R.id.concierFlgsLayout).performClick();
		settle();
		// After the list dialog opens, item 0 is toggled and confirmed. That leaves
		// food_concier_flg at "0" while recipe_concier_flg stays "1".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		press(YES);
		assertEquals("体重, エクササイズ, 振り返り, 進捗プッシュ", text(setting, R.id.concierFlgs));
		assertEquals("0", stored("food_concier_flg"));
		assertEquals("1", stored("recipe_concier_flg"));
		assertEquals("65", stored("step"));

		// Turning the concierge off saves concier_flg as "0" and leaves no alarm scheduled.
		setting.findViewById(R.id.uses_concierge_layout).performClick();
		settle();
		assertEquals("0", stored("concier_flg"));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());

		setting.findViewById(R.id.step_length_layout).performClick();
		// A step of 0 is refused with a message, and the server keeps 65.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("0");
		press(YES);
		assertEquals("歩幅を入力してください。", message());
		assertEquals("65", stored("step"));
	}

	/** A new wake-up time is saved, shown, and the concierge alarm is set for the next run time; the target-progress time too. */
	@Test
	public void notificationTimeSetsNextAlarm() throws Exception {
		SettingActivity setting = fromMenu(R.id.setting);
		setting.findViewById(R.id.times_layout).performClick();
		SettingTimeActivity times = next(setting);
		times.findViewById(R.id.wakeupTimeLayout).performClick();
		DrumPicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DrumPicker.class);
		// The indices give hour and minute: [6, 2] shows 6:30 and saves "0630", and [22, 1] shows
		// 22:15. So index 2 means 30 minutes and index 1 means 15.
		picker.setInitialIndices(new int[] { 6, 2 });
		// A layout pass is requested, and the test waits until the picker's result indices match
		// before confirming.
		picker.requestLayout();
		waitFor(() -> picker.getResultIndex()[0] == 6 && picker.getResultIndex()[1] == 2);
		press(YES);
		assertEquals("6:30", ((TextView) times.findViewById(R.id.wakeupTime)).getText().toString());
		assertEquals("0630", stored("wakeup_time"));
		assertEquals("1", stored("recipe_concier_flg"));

		// The wake-up time becomes the first of the concierge run times kept in prefs.
		assertEquals("0630,0800,1200,1900,2100,2300", PreferenceManager.getDefaultSharedPreferences(context()).getString("concier_exec_time", ""));
		// The next alarm must lie ahead and at most one day away: 0 < in <= 86,400,000 ms.
		long in = shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(in > 0 && in <= 86400000);

		times.findViewById(R.id.targetNotifyTimeLayout).performClick();
		picker.setInitialIndices(new int[] { 22, 1 });
		picker.requestLayout();
		waitFor(() -> picker.getResultIndex()[0] == 22 && picker.getResultIndex()[1] == 1);
		press(YES);
		assertEquals("22:15", ((TextView) times.findViewById(R.id.targetNotifyTime)).getText().toString());
		assertEquals("2215", stored("target_notify_time"));
	}

	/** The goal edited again (is_edit): course 3 % over the first period, back to the settings. */
	@Test
	public void targetEditedAgain() throws Exception {
		SettingActivity setting = fromMenu(R.id.setting);
		setting.findViewById(R.id.target_layout).performClick();
		TargetActivity target = next(setting);
		// Coming from Settings, the goal screen is opened with is_edit set.
		assertTrue(target.getIntent().getBooleanExtra("is_edit", false));
		((RadioGroup) target.findViewById(R.id.course_radio)).check(3);
		target.findViewById(R.id.next).performClick();
		settle();
		RadioGroup periods = (RadioGroup) target.findViewById(R.id.period_radio);
		// The first period is chosen by the id of the group's first child, not by a fixed id.
		periods.check(periods.getChildAt(0).getId());
		target.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("目標を設定しました。", ShadowToast.getTextOfLatestToast());
		// After the goal is saved, the screen returns to Settings, and the server holds the new
		// target weight.
		assertEquals(SettingActivity.class.getName(), shadowOf(target).getNextStartedActivity().getComponent().getClassName());
		assertEquals("70.3", ResUtils.make(api(ApiUrl.GET_TARGET_INFO), "target_weight").get(0).get("target_weight"));
	}

	/** Signing out forgets the user and the cookie, stops the alarm and goes back to the main screen. */
	@Test
	public void signOutFromSettings() throws Exception {
		SettingActivity setting = fromMenu(R.id.setting);
		// Sign-out first asks for confirmation; YES then clears the user.
		setting.findViewById(R.id.logout_layout).performClick();
		assertEquals("完全ログアウトをしますか？", message());
		press(YES);
		assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// The haid pref, the cookie and the scheduled alarm are all gone after signing out.
		assertNull(PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null));
		assertNull(CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	/** Code 104 goes back to sign in; a failing server tells of maintenance. */
	@Test
	public void noSessionOrNoServer() throws Exception {
		menu();
		// With the cookie removed, the server no longer knows the session. The settings screen
		// then sends the user to the main screen with a sign-in toast.
		CookieManager.getInstance().removeAllCookie();
		SettingActivity again = open(new Intent(context(), SettingActivity.class));
		settle();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ログインしてください。", ShadowToast.getTextOfLatestToast());
		// The shared server is stopped so its port can be taken by one that answers every path
		// with 503 and no body.
		server.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ComUtils.getBaseUrl()).getPort()), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		failing.start();
		try {
			open(new Intent(context(), SettingActivity.class));
			settle();
			assertEquals("サーバーがメンテナンス中です。しばらくしてからご利用ください。", message());
		} finally {
			// Stopped in finally, so the port is released even if the assertion fails.
			failing.stop(0);
		}
	}

	/** The profile from the menu shows the stored one (no terms for a member); edits are saved. */
	@Test
	public void profileViewEditSave() throws Exception {
		ProfileActivity p = fromMenu(R.id.profile);
		String shown = texts(p);
		assertTrue(shown, shown.contains("たろう") && shown.contains("1980年5月5日") && shown.contains("170.0") && shown.contains("更新"));
		// A member's profile hides the agreement row.
		assertEquals(View.GONE, p.findViewById(R.id.agreement_row).getVisibility());
		((EditText) p.findViewById(R.id.mail_address)).setText("taro@example.com");
		((EditText) p.findViewById(R.id.height)).setText("171.5");
		((Spinner) p.findViewById(R.id.blood_type)).setSelection(2);
		// The mail address, height and blood type are edited before submitting; blood type
		// selection 2 is stored as "2".
		p.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("プロフィールを更新しました。", ShadowToast.getTextOfLatestToast());
		Map<String, String> stored = ResUtils.make(api(ApiUrl.GET_PROFILE), "mail_address", "blood_type", "height").get(0);
		assertEquals("taro@example.com", stored.get("mail_address"));
		assertEquals("2", stored.get("blood_type"));
		assertEquals("171.5", stored.get("height"));
	}

	/** The icon taken with the camera is uploaded and shown. */
	@Test
	@Config(shadows = ShadowSceneCamera.class)
	public void profileIconFromCamera() throws Exception {
		ProfileActivity p = fromMenu(R.id.profile);
		// The current icon file name is read first, so the upload can be shown to have changed it.
		String before = ResUtils.make(api(ApiUrl.GET_PROFILE), "filename").get(0).get("filename");
		p.findViewById(R.id.edit_icon).performClick();
		// Tapping the icon finishes the profile and starts the camera screen.
		assertTrue(p.isFinishing());
		CameraActivity camera = next(p);
		SurfaceView view = (SurfaceView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		// Each surface callback is told the surface exists, since the fake surface never reports
		// it by itself.
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(view.getHolder());
		}
		BufferedImage scene = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(scene, "jpg", jpeg);
		// The camera's scene is set after the surface callbacks and before the touch that takes
		// the shot.
		ShadowSceneCamera.scene = jpeg.toByteArray();
		// The touch goes through dispatchTouchEvent at (10, 10), so the screen's normal touch
		// handling starts the shot.
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Camera lens = ((CameraView) view).getCamera();
		// Autofocus success lets the shot go ahead, and the camera screen then starts the profile
		// again.
		shadowOf(lens).invokeAutoFocusCallback(true, lens);
		ProfileActivity shown = next(camera);
		String after = ResUtils.make(api(ApiUrl.GET_PROFILE), "filename").get(0).get("filename");
		// The new file name differs from the old one and contains "/img/p".
		assertTrue(after, !after.equals(before) && after.contains("/img/p"));
		// The icon is loaded into its ImageView after the screen opens, so the test waits for a
		// drawable.
		waitFor(() -> ((ImageView) shown.findViewById(R.id.icon)).getDrawable() != null);
	}
}
