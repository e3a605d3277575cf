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

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.rallelor.ft.karada.com.service.ConciergeService;

/**
 * [ConciergeJobsTest]<br>
 * The concierge: the alarm and its notifications, the message list, the look-back of a day and the recipes of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ConciergeJobsTest extends JobsHost {

	private static final String[] TIMES = { "wakeup_time", "breakfast_time", "lunch_time", "dinner_time", "sleep_time", "target_notify_time" };

	/** [alarm]<br> Delivers an alarm to ConciergeReceiver, runs the service it starts, and returns each notification's screen by message. */
	private static Map<String, Intent> alarm(Intent broadcast) {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearStartedServices();
		new ConciergeReceiver().onReceive(context(), broadcast);
		Intent start = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ConciergeService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(nm).size() > 0);
		Map<String, Intent> screens = new TreeMap<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) screens.put(n.tickerText.toString(), shadowOf(n.contentIntent).getSavedIntent());
		return screens;
	}

	/** [screens]<br> The screens the notifications open, by class name, each opened as Android would. */
	private static String screens(Map<String, Intent> notes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Intent i : notes.values()) {
			sb.append(i.getComponent().getShortClassName()).append(' ');
			open(i);
			settle();
		}
		return sb.toString();
	}

	/** At a notification time the due messages become notifications opening their screens; the next alarm fetches the next day's. */
	@Test
	public void alarmNotifiesAndSetsTheNext() throws Exception {
		member();
		for (String t : TIMES) api("profile/edit_setting", t, "0000");
		api("target/user_edit_target", "target_increase_weight", "-3", "period", "90");
		api("food/regist_food", "calorie_id", "1");
		api("exercise/regist_exercise", "exercise_id", "3");
		api("user/regist_rival", "rival_haid", me.substring(4));
		call(other("rival"), "user/regist_rival", "rival_haid", me.substring(4));
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		Map<String, Intent> today = alarm(new Intent(context(), ConciergeReceiver.class).putExtra("date", at.getTime()));
		assertEquals(9, today.size());
		assertTrue(today.toString(), today.containsKey("今日の体重55.0kgは記録済みです。最近の記録を振り返りましょう。"));
		assertTrue(today.containsKey("昼食の時間です。目標まであと1270kcal、おにぎり(鮭)（180kcal）はいかがですか。"));
		assertTrue(today.containsKey("まだ行っていないテーマ「はじめてのストレッチ」を始めてみませんか。"));
		assertTrue(today.containsKey("1人があなたをライバルにしています。"));
		assertEquals(".user.RivalListActivity .exercise.ExerciseListActivity .user.RecentRecordsActivity .concierge.RecipeConciergeActivity "
				+ ".concierge.ResultsActivity .food.FoodDetailActivity .food.FoodDetailActivity .food.FoodDetailActivity .user.MyPageActivity ",
				screens(today));

		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		at.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(at.getTimeInMillis() / 60000, shadowOf(am).getScheduledAlarms().get(0).triggerAtTime / 60000);
		api("exercise/regist_exercise", "exercise_id", "1");
		Intent next = shadowOf(shadowOf(am).getScheduledAlarms().get(0).operation).getSavedIntent();
		Map<String, Intent> tomorrow = alarm(next);
		assertTrue(tomorrow.toString(), tomorrow.containsKey("今日は「太もものストレッチ」をやってみませんか。約11kcal消費します。"));
		String opened = screens(tomorrow);
		assertTrue(opened, opened.contains(".web.GraphActivity") && opened.contains(".food.FoodListActivity") && opened.contains(".exercise.ExerciseDetailActivity"));
	}
}
