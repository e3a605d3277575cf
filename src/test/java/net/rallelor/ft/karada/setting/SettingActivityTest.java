package net.rallelor.ft.karada.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Calendar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.base.Member;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.user.MyPageActivity;

/**
 * [SettingActivityTest]<br>
 * Settings: reading and saving them, the notification times, the goal edited again, signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Member {

	/** The settings screen of a member, opened from My Page through the menu tab. */
	private SettingActivity settings() throws Exception {
		MyPageActivity myPage = open(member("taro"));
		myPage.findViewById(R.id.jump_tab_menu).performClick();
		MenuActivity menu = next(myPage);
		menu.findViewById(R.id.setting).performClick();
		SettingActivity setting = next(menu);
		settle();
		return setting;
	}

	/** One setting as the server holds it. */
	private static String stored(String name) throws Exception {
		return ResUtils.make(api(ApiUrl.GET_SETTING), name).get(0).get(name);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
	}

	/** Read and saved: photo EXIF, GPS interval, step, concierge kinds and on/off; the login id shown. */
	@Test
	public void settingsReadAndSaved() throws Exception {
		SettingActivity setting = settings();
		String shown = texts(setting);
		assertTrue(shown, shown.contains("70cm") && shown.contains("30秒") && shown.contains("ログインしているID ： taro"));

		setting.findViewById(R.id.exif_layout).performClick();
		settle();
		assertFalse(((CheckBox) setting.findViewById(R.id.exif)).isChecked());
		assertEquals("0", stored("exif_flg"));

		setting.findViewById(R.id.record_gps_period_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("1分", ((TextView) setting.findViewById(R.id.record_gps_period)).getText().toString());
		String haid = PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", "");
		assertEquals(60000, setting.getSharedPreferences("record_gps_period", Context.MODE_PRIVATE).getInt(haid, 0));

		setting.findViewById(R.id.step_length_layout).performClick();
		SignUpTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("65");
		press(YES);
		assertEquals("65cm", ((TextView) setting.findViewById(R.id.step_length)).getText().toString());

		setting.findViewById(R.id.concierFlgsLayout).performClick();
		settle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		press(YES);
		assertEquals("体重, エクササイズ, 振り返り, 進捗プッシュ", ((TextView) setting.findViewById(R.id.concierFlgs)).getText().toString());
		assertEquals("0", stored("food_concier_flg"));
		assertEquals("1", stored("recipe_concier_flg"));
		assertEquals("65", stored("step"));

		setting.findViewById(R.id.uses_concierge_layout).performClick();
		settle();
		assertEquals("0", stored("concier_flg"));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	/** A step the server refuses shows its message and keeps the step. */
	@Test
	public void refusedStepShowsServerMessage() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.step_length_layout).performClick();
		SignUpTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("0");
		press(YES);
		assertEquals("歩幅を入力してください。", message());
		assertEquals("70", stored("step"));
	}

	/** A new wake-up time is saved, shown, and the concierge alarm is set for the next run time. */
	@Test
	public void notificationTimeSetsNextAlarm() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.times_layout).performClick();
		SettingTimeActivity times = next(setting);
		times.findViewById(R.id.wakeupTimeLayout).performClick();
		AlertDialog drum = (AlertDialog) ShadowDialog.getLatestDialog();
		DrumPicker picker = SignUpTest.find(drum.getWindow().getDecorView(), DrumPicker.class);
		picker.setInitialIndices(new int[] { 6, 2 });
		picker.requestLayout();
		waitFor(() -> picker.getResultIndex()[0] == 6 && picker.getResultIndex()[1] == 2);
		press(YES);
		assertEquals("6:30", ((TextView) times.findViewById(R.id.wakeupTime)).getText().toString());
		assertEquals("0630", stored("wakeup_time"));
		assertEquals("1", stored("recipe_concier_flg"));

		Calendar now = Calendar.getInstance(), next = null;
		for (String t : new String[] { "0630", "0800", "1200", "1900", "2100", "2300", "0630" }) {
			next = (Calendar) now.clone();
			next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.substring(0, 2)));
			next.set(Calendar.MINUTE, Integer.parseInt(t.substring(2)));
			next.set(Calendar.SECOND, 0);
			if (next.after(now)) {
				break;
			}
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(next.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
	}

	/** The goal edited again (is_edit, with tabs): course 3 % over the first period, back to the settings. */
	@Test
	public void targetEditedAgain() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.target_layout).performClick();
		TargetActivity target = next(setting);
		assertTrue(target.getIntent().getBooleanExtra("is_edit", false));
		((RadioGroup) target.findViewById(R.id.course_radio)).check(3);
		target.findViewById(R.id.next).performClick();
		settle();
		RadioGroup periods = (RadioGroup) target.findViewById(R.id.period_radio);
		periods.check(periods.getChildAt(0).getId());
		target.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("目標を設定しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(SettingActivity.class.getName(), shadowOf(target).getNextStartedActivity().getComponent().getClassName());
		assertEquals("70.3", ResUtils.make(api(ApiUrl.GET_TARGET_INFO), "target_weight").get(0).get("target_weight"));
	}

	/** Signing out forgets the user and the cookie, stops the alarm and goes back to the main screen. */
	@Test
	public void signOutFromSettings() throws Exception {
		SettingActivity setting = settings();
		setting.findViewById(R.id.logout_layout).performClick();
		assertEquals("完全ログアウトをしますか？", message());
		press(YES);
		assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertNull(PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null));
		assertNull(CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	/**
	 * Without a session (code 104) the screen goes back to sign in; without the server it tells of a connection
	 * error, and when the server fails, of maintenance.
	 */
	@Test
	public void noSessionOrNoServer() throws Exception {
		settings();
		CookieManager.getInstance().removeAllCookie();
		Activity again = open(new Intent(context(), SettingActivity.class));
		settle();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ログインしてください。", ShadowToast.getTextOfLatestToast());
		server.stop();
		open(new Intent(context(), SettingActivity.class));
		settle();
		assertEquals("接続に失敗しました。もう一度行ってください。", message());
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
			failing.stop(0);
		}
	}
}
