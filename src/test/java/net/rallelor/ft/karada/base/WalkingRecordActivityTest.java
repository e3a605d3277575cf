/*
 * Tests the day's walking record screen and the LogService that records GPS fixes, with the test
 * driving the device itself. Accelerometer samples go through Robolectric's sensor manager and
 * fixes through its location manager, and the main looper runs after each so listeners react at
 * once. Setup grants location permission, registers an accelerometer and empties the Log table, so
 * unsent() starts at zero in every test. Points reach the server either through the service as
 * fixes arrive or directly through api and walkOn, and the screen's figures are compared with what
 * those points imply. Fix times are built from t0, today at 10:00, while the fixes' device clock
 * advances a minute per fix.
 */
package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.service.LogService;
import net.rallelor.ft.karada.com.sqlite.SQLite;
import net.rallelor.ft.karada.com.util.ComUtils;
import stub.server.KaradaServer;

/**
 * [WalkingRecordActivityTest]<br>
 * The walking record of a day, and the GPS log (LogService) it turns on and off. The host's part: the
 * accelerometer and the GPS fixes, fed to the platform's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingRecordActivityTest extends Host {

	/**
	 * Toasts shown when recording resumes or pauses; several tests compare the latest toast
	 * against them.
	 */
	private static final String RESUMED = "位置情報の記録を再開しました。", PAUSED = "位置情報の記録を一時停止しました。";
	private SensorManager sensors;
	private Sensor accel;
	private LocationManager gps;
	/** the device's clock for fixes (ns) */
	private long elapsed;
	/** a fix time: today 10:00 */
	private long t0;

	@Before
	public void device() {
		// Granted before any screen or service starts, so location and phone state can be used
		// without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric has no sensors by default; the accelerometer created here is the one shake()
		// feeds.
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accel);
		gps = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// Fixes left by an earlier test would throw off the unsent counts, so the Log table is
		// emptied first.
		SQLite.get(context()).delete("Log", null, null);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		// Only the hour and minute are set; seconds and milliseconds keep the current values,
		// which is enough for fixes a minute apart on the same day.
		t0 = c.getTimeInMillis();
	}

	/** [api]<br> Calls the stand-in server as the signed-in user. */
	private static String api(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/api/" + path).openConnection();
		c.setDoOutput(true);
		// The session cookie is copied from the app's CookieManager, so these calls act as whoever
		// the app signed in, and removing the app's cookies affects them too.
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as a single token.
			return s.useDelimiter("\\A").next();
		}
	}

	/** [member]<br> A returning member (profile registered, 60 kg): the screen signing in goes on to. */
	private Intent member() throws Exception {
		signIn("aruku");
		// Registering the profile turns the new login id into a returning member, so the second
		// sign-in goes to My Page instead of profile registration.
		api("profile/regist_profile", "nickname=aruku&height=170&weight=60");
		return signIn("aruku");
	}

	/** [walkingRecord]<br> The walking record as its tab opens it, once it shows its day. */
	private WalkingRecordActivity walkingRecord(Activity from) throws Exception {
		from.findViewById(R.id.jump_tab_walking_records).performClick();
		WalkingRecordActivity walk = open(shadowOf(from).getNextStartedActivity());
		// The screen loads its day asynchronously, and the kcal unit appears only once the figures
		// are shown.
		waitFor(() -> texts(walk).contains("kcal"));
		return walk;
	}

	/** [startLog]<br> Turns recording on from the screen and starts the service as Android would. */
	private ServiceController<LogService> startLog(Activity walk) {
		walk.findViewById(R.id.log_button_).performClick();
		Intent i;
		while (!String.valueOf((i = shadowOf(walk).getNextStartedService()).getComponent()).contains("LogService"));
		// Robolectric does not run started services, so the recorded intent is used to build one,
		// then onCreate and onStartCommand run with flags 0 and start id 1.
		return Robolectric.buildService(LogService.class, i).create().startCommand(0, 1);
	}

	/** [move]<br> The phone lies still, then is jolted at second sec (sensor time). */
	private void move(long sec) {
		// Forty samples at about gravity give a still baseline, then one 25 m/s² spike on the z
		// axis counts as movement at that second.
		for (int i = 0; i < 40; i++) shake(sec, 9.8f);
		shake(sec, 25f);
	}

	/** [shake]<br> One accelerometer sample (z axis). */
	private void shake(long sec, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(new float[] { 0f, 0f, z }).setTimestamp(sec * 1000000000L).build());
		// Running the main looper delivers the event, and the toasts or UI updates it triggers,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** [fix]<br> A GPS fix of the given time and accuracy, a minute after the previous one on the device's clock. */
	private void fix(double lat, long time, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(139.767);
		l.setAccuracy(accuracy);
		l.setTime(time);
		// elapsed is advanced before it is set, so the first fix is at one minute and each later
		// one a minute after the previous, whatever time value the fix carries.
		l.setElapsedRealtimeNanos(elapsed += 60000000000L);
		shadowOf(gps).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fixes waiting in the app's database. */
	private static long unsent() {
		// In these tests a fix leaves the Log table once the server takes it, so zero means
		// everything was sent.
		return DatabaseUtils.queryNumEntries(SQLite.get(context()), "Log");
	}

	/** The resource shown by the walking tab. */
	private static int tabIcon(Activity a) {
		// The drawable's resource id tells which state of the tab icon is shown.
		return shadowOf(((ImageView) a.findViewById(R.id.jump_tab_walking_records)).getDrawable()).getCreatedFromResId();
	}

	/** The text of a view. */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Recording on from the walking record: the fixes of a walk go to the server; recording off again. */
	@Test
	public void recordsAWalk() throws Exception {
		Activity myPage = open(member());
		WalkingRecordActivity walk = walkingRecord(myPage);
		// Before recording, the tab shows the plain walking icon; it switches to the recording
		// icon while the service runs and back once it stops.
		assertEquals(R.drawable.icon_walking_on, tabIcon(walk));
		ServiceController<LogService> log = startLog(walk);
		// Runs the main looper so the service's start reaches the screen, which relabels its
		// button and tab icon.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("記録を停止する", text(walk, R.id.log_button_));
		assertEquals(R.drawable.icon_walking_recording_on, tabIcon(walk));
		assertEquals("位置情報の記録を開始しました。", ShadowToast.getTextOfLatestToast());
		move(1);
		// The jolt from move(1) makes the service resume recording, so the fixes after it are
		// logged.
		assertEquals(RESUMED, ShadowToast.getTextOfLatestToast());
		// Three fixes a minute apart, each 0.009° further north; the 0.018° span is about 2.0 km,
		// reported as total_distance, and the two minutes from first to last fix as step_time.
		for (int i = 0; i < 3; i++) fix(35.681 + i * 0.009, t0 + i * 60000, 10f);
		// All three fixes reached the server as they came, leaving nothing queued.
		assertEquals(0, unsent());
		String day = api("location/get_location_list_in_date", "");
		assertTrue(day, day.contains("<total_distance>2.0</total_distance>") && day.contains("<step_time>2</step_time>"));
		walk.findViewById(R.id.log_button_).performClick();
		// Clicking again only asks Android to stop the service, and Robolectric merely records the
		// request, so destroy() below runs onDestroy by hand.
		assertEquals(LogService.class.getName(), shadowOf(walk).getNextStoppedService().getComponent().getClassName());
		log.destroy();
		// After onDestroy, both the accelerometer and the location listeners must be unregistered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty() && shadowOf(gps).getLocationUpdateListeners().isEmpty());
		assertEquals("記録を開始する", text(walk, R.id.log_button_));
		assertEquals(R.drawable.icon_walking_on, tabIcon(walk));
	}

	/** [screen]<br> The walking record of a signed-in user, once it shows its day. */
	private WalkingRecordActivity screen() throws Exception {
		signIn("aruku");
		// Built straight from its class rather than through a tab, so these tests need only a
		// signed-in user, not a member with a profile.
		WalkingRecordActivity walk = Robolectric.buildActivity(WalkingRecordActivity.class).setup().get();
		waitFor(() -> texts(walk).contains("kcal"));
		return walk;
	}

	/** [walkOn]<br> Stores GPS points through the server's API: one every 5 minutes, north by the given degrees each. */
	private static void walkOn(Calendar day, int points, double step) throws Exception {
		// Each point adds one value to each of the three array parameters, all at 10 o'clock on
		// the given day; with i = 2 the time part is 10:10:0.
		StringBuilder form = new StringBuilder("udid=x");
		for (int i = 0; i < points; i++) {
			form.append("&location_datetime[]=").append(new SimpleDateFormat("y-M-d 10:").format(day.getTime())).append(i * 5).append(":0")
					.append("&address_latitude[]=").append(35.681 + i * step).append("&address_longitude[]=139.767");
		}
		api("location/regist_location", form.toString());
	}

	/** The day's distance, steps, walking time and calories from the stored points; editing the steps; the calendar. */
	@Test
	public void showsADayEditsStepsAndPicksAnother() throws Exception {
		Intent myPage = member();
		Calendar yesterday = Calendar.getInstance(), before = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		before.add(Calendar.DATE, -2);
		// Seven points 0.003° apart span 0.018°, about 2.0 km, over 30 minutes; three points
		// 0.00225° apart span 0.0045°, about 0.5 km, over 10 minutes. These are the figures
		// checked below.
		walkOn(yesterday, 7, 0.003);
		walkOn(before, 3, 0.00225);
		WalkingRecordActivity walk = walkingRecord(open(myPage));
		// The screen opens on the latest day with points, yesterday, not today.
		assertEquals(new SimpleDateFormat("yyyy年M月d日").format(yesterday.getTime()), text(walk, R.id.date));
		assertEquals("2.0km 2859歩 30分 120kcal", text(walk, R.id.total_distance) + " " + text(walk, R.id.step) + " "
				+ text(walk, R.id.step_time) + " " + text(walk, R.id.cal));

		walk.findViewById(R.id.measure_3).performClick();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText steps = (EditText) shadowOf(edit).getView();
		assertEquals("2859", steps.getText().toString());
		// An empty count is tried first; the check below requires only that no new dialog has
		// replaced this one.
		steps.setText("");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit, ShadowDialog.getLatestDialog());
		walk.findViewById(R.id.measure_3).performClick();
		edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(edit).getView()).setText("3500");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(walk, R.id.step).equals("3500歩"));
		// Editing the steps leaves the distance unchanged, since the distance comes from the
		// points.
		assertEquals("2.0km", text(walk, R.id.total_distance));

		// The first options-menu item opens the calendar dialog.
		shadowOf(walk).clickMenuItem(android.view.Menu.FIRST);
		Dialog calendar = ShadowDialog.getLatestDialog();
		// When yesterday and the day before fall in different months, which happens when today is
		// the 2nd, the calendar shows yesterday's month, so it steps back one month.
		if (before.get(Calendar.MONTH) != yesterday.get(Calendar.MONTH)) calendar.findViewById(R.id.prev).performClick();
		View day = dayCell(calendar.findViewById(R.id.info), before.get(Calendar.DATE));
		// The wait ends once the cell's second child is visible, and only then is the day clicked.
		waitFor(() -> ((ViewGroup) day).getChildAt(1).getVisibility() == View.VISIBLE);
		day.performClick();
		waitFor(() -> text(walk, R.id.total_distance).equals("0.5km"));
		assertEquals("715歩 10分 30kcal", text(walk, R.id.step) + " " + text(walk, R.id.step_time) + " " + text(walk, R.id.cal));
	}

	/** [dayCell]<br> The calendar cell of a day of the month. */
	private static View dayCell(View v, int day) {
		// Returns the parent of the text that shows the day number, which the test treats as the
		// cell; the result is null when no text under v matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(String.valueOf(day))) return (View) v.getParent();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View cell = dayCell(((ViewGroup) v).getChildAt(i), day);
				if (cell != null) return cell;
			}
		}
		return null;
	}

	/** Fixes the server did not take stay in the database and go with the next one; a fix within the period is dropped. */
	@Test
	public void unsentFixesGoLater() throws Exception {
		// Recording starts on the screen and the jolt resumes it, so the next fix is logged.
		startLog(screen());
		move(1);
		fix(35.681, t0, 10f);
		String base = ComUtils.getBaseUrl(), cookie = CookieManager.getInstance().getCookie(base);
		// Without the cookie the server refuses the next upload, so that fix stays in the Log
		// table.
		CookieManager.getInstance().removeAllCookie();
		fix(35.690, t0 + 60000, 10f);
		// Only ten seconds after the previous fix's time, this fix is dropped instead of queued,
		// leaving a single unsent fix.
		fix(35.691, t0 + 70000, 10f);
		assertEquals(1, unsent());
		CookieManager.getInstance().setCookie(base, cookie);
		// With the cookie back, this fix's upload carries the queued one too and empties the
		// table; the points from 35.681 to 35.699 span 0.018°, about 2.0 km.
		fix(35.699, t0 + 120000, 10f);
		assertEquals(0, unsent());
		assertTrue(api("location/get_location_list_in_date", "").contains("<total_distance>2.0</total_distance>"));
	}

	/** Recording pauses and resumes as the service decides, and the screen tells the user. */
	@Test
	public void pausesAndResumes() throws Exception {
		WalkingRecordActivity walk = screen();
		ServiceController<LogService> log = startLog(walk);
		move(1);
		assertEquals(RESUMED, ShadowToast.getTextOfLatestToast());
		// Fixes with 60 m accuracy make the service stop location updates and store nothing.
		for (int i = 0; i < 3; i++) fix(35.681 + i * 0.001, t0 + i * 60000, 60f);
		assertEquals("GPSの精度が悪いため位置情報の記録を停止しました。", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
		assertEquals(0, unsent());
		move(10);
		assertEquals(RESUMED, ShadowToast.getTextOfLatestToast());
		// A still sample 181 seconds after the last jolt, counted in sensor time, makes the
		// service pause.
		shake(191, 9.8f);
		assertEquals(PAUSED, ShadowToast.getTextOfLatestToast());
		move(200);
		// After a jolt at 200 s and a fix timed five minutes ago, the still sample one second
		// later must still pause; the reset ensures that the toast checked is a new one.
		fix(35.681, System.currentTimeMillis() - 300000, 10f);
		ShadowToast.reset();
		shake(201, 9.8f);
		assertEquals(PAUSED, ShadowToast.getTextOfLatestToast());
		// Recording is switched off from the screen, so later jolts must show no toast at all.
		walk.findViewById(R.id.log_button_).performClick();
		ShadowToast.reset();
		move(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Recording is switched on again; once haid is removed, the next fix makes the service
		// pause and stop itself.
		walk.findViewById(R.id.log_button_).performClick();
		move(400);
		PreferenceManager.getDefaultSharedPreferences(context()).edit().remove("haid").commit();
		fix(35.690, System.currentTimeMillis(), 10f);
		assertEquals(PAUSED, ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(log.get()).isStoppedBySelf());
	}

	/** Code 104 sends the user back to sign in; a server that does not answer gives the maintenance dialog. */
	@Test
	public void sessionEndAndMaintenance() throws Exception {
		signIn("aruku");
		CookieManager.getInstance().removeAllCookie();
		WalkingRecordActivity walk = Robolectric.buildActivity(WalkingRecordActivity.class).setup().get();
		waitFor(() -> "ログインしてください。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
		// The regular server is stopped so that one answering every request with 503 and no body
		// can take its port.
		server.stop();
		int port = URI.create(ComUtils.getBaseUrl()).getPort();
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		down.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		Robolectric.buildActivity(WalkingRecordActivity.class).setup();
		// ProgressDialog is itself an AlertDialog, so the wait skips the loading dialog and ends
		// only on the message dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		down.stop(0);
		assertEquals("サーバーがメンテナンス中です。しばらくしてからご利用ください。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.getLatestDialog().dismiss();
		// Reassigns the shared server field to a new server on the same port, so later tests find
		// it running.
		server = KaradaServer.start(port);
	}
}
