/*
 * Tests the concierge end to end against the HTTP server: the alarm delivered to
 * ConciergeReceiver, the ConciergeService it starts, the notifications that result and the alarm
 * scheduled next. It also covers the screens reached from the message list. Robolectric records
 * started services and scheduled alarms instead of running them, so ring and alarm run the service
 * by hand and read notifications and pending intents back from the shadows. Data is set up with
 * api calls before each screen is opened through fromMenu or fromList.
 */
package net.rallelor.ft.karada.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.service.ConciergeService;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.web.WebActivity;

/**
 * [ConciergeJobsTest]<br>
 * The concierge: the alarm and its notifications, the message list, the look-back of a day and the recipes of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ConciergeJobsTest extends JobsHost {

	/**
	 * Preference names of the notification times; alarmNotifiesAndSetsTheNext sets each to 0000 so
	 * every one is due at the midnight alarm.
	 */
	private static final String[] TIMES = { "wakeup_time", "breakfast_time", "lunch_time", "dinner_time", "sleep_time", "target_notify_time" };

	/** [ring]<br> Delivers an alarm to ConciergeReceiver and runs the service it starts. */
	private static void ring(Intent alarm) {
		// Earlier recorded starts are cleared so the next started service read below is the one
		// this receiver starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		new ConciergeReceiver().onReceive(context(), alarm);
		// Robolectric only records the start, so the service is built from that intent and then
		// created and started by hand.
		Robolectric.buildService(ConciergeService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
	}

	/** [midnight]<br> 0:00 of today plus days. */
	private static Calendar midnight(int days) {
		Calendar at = Calendar.getInstance();
		// Seconds and milliseconds keep the current values, which is why alarm times are compared
		// to the minute by dividing by 60000.
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		at.add(Calendar.DAY_OF_MONTH, days);
		return at;
	}

	/** [alarm]<br> Rings the alarm and returns each notification's screen by message. */
	private static Map<String, Intent> alarm(Intent alarm) {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Earlier notifications are cancelled so the map holds only those from this ring.
		nm.cancelAll();
		ring(alarm);
		waitFor(() -> shadowOf(nm).size() > 0);
		Map<String, Intent> screens = new TreeMap<>();
		// The TreeMap is keyed by ticker text, so notifications come out in text order and
		// screens() opens them in a fixed order whatever the posting order.
		for (Notification n : shadowOf(nm).getAllNotifications()) screens.put(n.tickerText.toString(), shadowOf(n.contentIntent).getSavedIntent());
		return screens;
	}

	/** [screens]<br> The screens the notifications open, by class name, each opened as Android would. */
	private static String screens(Map<String, Intent> notes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Intent i : notes.values()) {
			sb.append(i.getComponent().getShortClassName()).append(' ');
			// Each saved intent is opened to show that its screen starts with the extras it
			// carries.
			open(i);
			settle();
		}
		return sb.toString();
	}

	/** At a notification time the due messages become notifications opening their screens; the next alarm fetches the next day's. */
	@Test
	public void alarmNotifiesAndSetsTheNext() throws Exception {
		member();
		// Every notification time is set to midnight, so the 0:00 alarm below makes all of them
		// due.
		for (String t : TIMES) api(me, "profile/edit_setting", t, "0000");
		api(me, "target/user_edit_target", "target_increase_weight", "-3", "period", "90");
		api(me, "food/regist_food", "calorie_id", "1");
		api(me, "exercise/regist_exercise", "exercise_id", "3");
		// A second member registers the first as its rival, which yields the rival-count message
		// checked below.
		api(member("rival", "ライバル", "1", "19800101", "1", "170", "70"), "user/regist_rival", "rival_haid", me.substring(4));
		Map<String, Intent> today = alarm(new Intent(context(), ConciergeReceiver.class).putExtra("date", midnight(0).getTime()));
		assertEquals(9, today.size());
		assertTrue(today.toString(), today.containsKey("今日の体重55.0kgは記録済みです。最近の記録を振り返りましょう。"));
		assertTrue(today.containsKey("昼食の時間です。目標まであと1270kcal、おにぎり(鮭)（180kcal）はいかがですか。"));
		assertTrue(today.containsKey("まだ行っていないテーマ「はじめてのストレッチ」を始めてみませんか。"));
		assertTrue(today.containsKey("1人があなたをライバルにしています。"));
		// The expected class list follows the TreeMap's ordering by message text, not the order of
		// posting.
		assertEquals(".user.RivalListActivity .exercise.ExerciseListActivity .user.RecentRecordsActivity .concierge.RecipeConciergeActivity "
				+ ".concierge.ResultsActivity .food.FoodDetailActivity .food.FoodDetailActivity .food.FoodDetailActivity .user.MyPageActivity ",
				screens(today));

		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// After the run, the service schedules the next alarm for the following midnight; minutes
		// are compared because midnight() keeps the seconds.
		assertEquals(midnight(1).getTimeInMillis() / 60000, shadowOf(am).getScheduledAlarms().get(0).triggerAtTime / 60000);
		// This is registered after the first run, so only the next alarm's messages can reflect
		// it.
		api(me, "exercise/regist_exercise", "exercise_id", "1");
		// The scheduled alarm's pending intent is rung as is, as Android would deliver it.
		Intent next = shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent();
		Map<String, Intent> tomorrow = alarm(next);
		assertTrue(tomorrow.toString(), tomorrow.containsKey("今日は「太もものストレッチ」をやってみませんか。約11kcal消費します。"));
		String opened = screens(tomorrow);
		assertTrue(opened, opened.contains(".web.GraphActivity") && opened.contains(".food.FoodListActivity") && opened.contains(".exercise.ExerciseDetailActivity"));
	}

	/** When the server fails three times (five minutes apart) no message shows and the next alarm comes from the saved times. */
	@Test
	public void failedFetchFallsBackToSavedTimes() throws Exception {
		member();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("concier_exec_time", "0000").commit();
		// With the server down, every fetch fails and the service waits between retries.
		server.stop();
		ring(new Intent(context(), ConciergeReceiver.class).putExtra("date", new Date()));
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> {
			// Each ConciergeService thread in a timed wait is interrupted, cutting short the
			// pauses between retries so the test need not sit them out.
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
				if (java.util.Arrays.toString(t.getValue()).contains("ConciergeService") && t.getKey().getState() == Thread.State.TIMED_WAITING) t.getKey().interrupt();
			return !shadowOf(am).getScheduledAlarms().isEmpty();
		});
		// The fallback alarm is the next midnight, taken from the saved 0000 execution time.
		assertEquals(midnight(1).getTimeInMillis() / 60000, shadowOf(am).getScheduledAlarms().get(0).triggerAtTime / 60000);
		// No notification is posted when every fetch fails.
		assertEquals(0, shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// Brings the server back for later tests.
		restart();
	}

	/** The messages come 20 a page, newest first; each opens its screen, the survey its web page. */
	@Test
	public void listPagesAndOpensEachScreen() throws Exception {
		member();
		api(me, "profile/regist_member");
		for (int i = 0; i < 3; i++) api(me, "concier/get_notification", "concier_time", "2300");
		for (int i = 0; i < 7; i++) api(me, "concier/get_notification", "concier_time", "1200");
		ConciergeActivity list = fromMenu(R.id.activity);
		// A page holds 20 rows; more loads the rest, here one row, after which the button is
		// hidden.
		assertEquals(20, ((ViewGroup) list.findViewById(R.id.list)).getChildCount());
		String first = FormatUtils.format("yyyy年M月d日", new Date());
		// Newest first: the 12:00 messages were requested last, so they lead the list even though
		// 23:00 is later in the day.
		assertTrue(texts(list).startsWith("からだアシスト\n" + first + "  12:00\n今日の夕食におすすめのレシピです。\n" + first + "  12:00\n昼食の時間です。"));
		list.findViewById(R.id.more).performClick();
		settle();
		assertEquals(21, ((ViewGroup) list.findViewById(R.id.list)).getChildCount());
		assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
		String[] opens = { "RecipeConciergeActivity", "FoodListActivity" };
		for (int i = 0; i < 2; i++) {
			// The first two rows open the recipe screen and the food list, in that order.
			row(list, R.id.list, i).performClick();
			assertTrue(next(list).getClass().getName().endsWith(opens[i]));
		}
		row(list, R.id.list, 14).performClick();
		assertTrue(next(list) instanceof ResultsActivity);
		row(list, R.id.list, 15).performClick();
		assertTrue(next(list) instanceof net.rallelor.ft.karada.exercise.ExerciseListActivity);
		row(list, R.id.list, 20).performClick();
		WebActivity web = next(list);
		// The survey row opens a web screen whose WebView loads the vote page under the server's
		// base URL.
		assertEquals(ComUtils.getBaseUrl() + "/enquete/vote/1", shadowOf((WebView) web.findViewById(R.id.weight_history_webview)).getLastLoadedUrl());
	}

	/** [fromList]<br> Opens the screen of the newest message of the concierge list. */
	private static <T extends android.app.Activity> T fromList() throws Exception {
		ConciergeActivity list = fromMenu(R.id.activity);
		row(list, R.id.list, 0).performClick();
		return next(list);
	}

	/** [pick]<br> Picks a day of the shown month in the calendar (from the menu item) once its marks have come. */
	private static void pick(android.app.Activity a, int day) {
		// Menu item 1 opens the calendar dialog.
		shadowOf(a).clickMenuItem(1);
		View cal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The wait ends once the calendar's view with sunday_flag exists, and only then is a day
		// text clicked.
		waitFor(() -> cal.findViewById(R.id.sunday_flag) != null);
		click(cal, String.valueOf(day));
		settle();
	}

	/** The day's intake over the target, burned kcal, steps, weight against the goal, meals and exercises (three shown, then all), each opening; another day from the calendar. */
	@Test
	public void lookBackOfADay() throws Exception {
		member();
		api(me, "target/user_edit_target", "target_increase_weight", "-3", "period", "90");
		// A single 1500 kcal meal, shown in the look-back as intake over the target.
		api(me, "food/regist_food", "name", "カツカレー", "intake_calorie", "1500");
		for (String e : new String[] { "1", "2", "3", "5" }) api(me, "exercise/regist_exercise", "exercise_id", e);
		api(me, "concier/get_notification", "concier_time", "2300");
		ResultsActivity r = fromList();
		String t = texts(r);
		assertTrue(t, t.contains(FormatUtils.format("M月d日", new Date()) + "の振り返り\n体重\n今日の体重\n55.0kg (目標まであと3.0kg)\n残り日数\n90（0経過）"));
		assertTrue(t, t.contains("1,500kcal ( 50kcal食べ過ぎです)") && t.contains("総消費カロリー\n170kcal\n歩数\n  0歩 /   0m /   0kcal\n運動消費カロリー\n170kcal"));
		// Only three exercises show at first, so スクワット stays hidden until showAllExercise is
		// pressed.
		assertTrue(t, t.contains("早歩き\n1回\n124kcal") && !t.contains("スクワット"));
		r.findViewById(R.id.showAllExercise).performClick();
		assertTrue(texts(r).contains("スクワット\n1回\n 24kcal"));
		String today = FormatUtils.format("yyyyMMdd", new Date());
		r.findViewById(R.id.intakeCalorie).performClick();
		assertEquals(today, shadowOf(r).getNextStartedActivity().getStringExtra("food_date"));
		android.widget.Gallery g = r.findViewById(R.id.foodGallery);
		g.performItemClick(g.getChildAt(0), 0, 0);
		// The third line of the opened food screen's texts is the meal's name.
		assertEquals("カツカレー", texts(next(r)).split("\n")[2]);
		int[] links = { R.id.pedometer, R.id.todayWeight };
		for (int id : links) {
			r.findViewById(id).performClick();
			assertEquals(today, FormatUtils.format("yyyyMMdd", (Date) shadowOf(r).getNextStartedActivity().getSerializableExtra("date")));
		}
		click(r.getWindow().getDecorView(), "早歩き");
		assertEquals("3", shadowOf(r).getNextStartedActivity().getStringExtra("exercise_id"));
		// Picks the 1st, or the 2nd when today is the 1st, so the chosen day has no records; on
		// the 15th, for example, it picks the 1st.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		pick(r, day);
		t = texts(r);
		// The other day shows 0 kcal and none of today's exercises.
		assertTrue(t, t.contains("月" + day + "日の振り返り") && t.contains("0kcal") && !t.contains("早歩き"));
	}

	/** Recipes that fit what is left of the day's target, each opening its detail; another day from the calendar, kept on resume. */
	@Test
	public void recipesOfADay() throws Exception {
		member();
		api(me, "concier/get_notification", "concier_time", "1200");
		RecipeConciergeActivity r = fromList();
		String t = texts(r);
		assertTrue(t, t.contains(FormatUtils.format("M月d日", new Date()) + "のお勧めレシピ\nお勧めレシピの合計カロリー　820kcal\n日付を選ぶ\n夕食のおすすめ1\nさばの味噌煮\n320kcal（1人分）"));
		click(r.getWindow().getDecorView(), "さばの味噌煮");
		assertEquals("6", shadowOf(r).getNextStartedActivity().getStringExtra("calorie_id"));
		Calendar other = Calendar.getInstance();
		// Same rule as in lookBackOfADay: a day of this month other than today.
		other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		// A 1500 kcal meal on the other day leaves less room, so that day's recipes total 110 kcal
		// against today's 820.
		api(me, "food/regist_food", "name", "カツカレー", "intake_calorie", "1500", "date", FormatUtils.format("yyyyMMdd", other.getTime()));
		pick(r, other.get(Calendar.DAY_OF_MONTH));
		// Pausing and resuming must keep the picked day rather than reload today.
		new android.app.Instrumentation().callActivityOnPause(r);
		new android.app.Instrumentation().callActivityOnResume(r);
		settle();
		t = texts(r);
		assertTrue(t, t.contains(FormatUtils.format("M月d日", other.getTime()) + "のお勧めレシピ\nお勧めレシピの合計カロリー　110kcal\n日付を選ぶ\n夕食のおすすめ1\n野菜たっぷり味噌汁"));
	}
}
