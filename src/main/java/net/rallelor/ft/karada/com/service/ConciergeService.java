/*
 * Started with a Date extra, it asks the server for the concierge notifications due at that time,
 * trying up to three times five minutes apart. It then posts one system notification per usable
 * entry and has ConciergeManager schedule the next alarm. The work is split between execute and
 * callback on one ThreadUtils.Callback object, whose result and isSuccess fields carry the outcome
 * from the first to the second. If every attempt fails, the next alarm is rebuilt from the
 * comma-separated values saved in the concier_exec_time preference.
 */
package net.rallelor.ft.karada.com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.concierge.ConciergeManager;
import net.rallelor.ft.karada.concierge.RecipeConciergeActivity;
import net.rallelor.ft.karada.concierge.ResultsActivity;
import net.rallelor.ft.karada.exercise.ExerciseDetailActivity;
import net.rallelor.ft.karada.exercise.ExerciseListActivity;
import net.rallelor.ft.karada.food.FoodDetailActivity;
import net.rallelor.ft.karada.food.FoodListActivity;
import net.rallelor.ft.karada.user.MyPageActivity;
import net.rallelor.ft.karada.user.RecentRecordsActivity;
import net.rallelor.ft.karada.user.RivalListActivity;
import net.rallelor.ft.karada.web.GraphActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ConciergeService extends Service {

	/**
	 * Last notification id used. It is pre-incremented per notification, so ids start at 1 and
	 * earlier notifications are not replaced while this instance lives.
	 */
	private int id = 0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Without a date there is nothing to query, so the start is ignored and no alarm is
		// rescheduled.
		if (intent.getExtras() == null || intent.getExtras().get("date") == null) {
			return;
		}
		final Date date = (Date) intent.getExtras().get("date");
		ThreadUtils.start(ConciergeService.this, new ThreadUtils.Callback() {

			List<NameValuePair> result;

			boolean isSuccess = false;

			@Override
			public boolean execute() {

				//５分間隔で最大３回取得を試みる。
				int maxcount = 3;
				// Sleeps 300000 ms only between attempts, so three failures cost two waits, ten
				// minutes in all. An IOException counts as a used attempt.
				for (int i = 0; i < maxcount; i++) {

					try {
						List<NameValuePair> params = ShortcutUtils.newArrayList();
						params.add(new BasicNameValuePair("concier_time", FormatUtils.format("HHmm", date)));
						params.add(new BasicNameValuePair("date", FormatUtils.format("yyyyMMdd", date)));
						this.result = HttpUtils.post(ConciergeService.this, ApiUrl.GET_NOTIFICATION, params);
						// A null from ResUtils.check is taken as success; result still holds the
						// last response, good or not.
						if (ResUtils.check(this.result) == null) {
							this.isSuccess = true;
							break;
						} // if
					} catch (IOException e) {
						e.printStackTrace();
					} // try

					if (i != maxcount - 1) {
						try {
							Thread.sleep(300000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} // if

				} // for

				// Always true, so the outcome reaches callback only through isSuccess.
				return true;

			}

			@Override
			public void callback() {
				if (this.isSuccess) {
					//コンシェルジュ通知用のNotification表示
					List<Map<String, String>> resultList = ResUtils.make(this.result, XmlElement.DATA);
					NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					int count = resultList.size();
					for (int i = 0; i < count; i++) {
						Map<String, String> map = resultList.get(i);
						Intent localIntent = null;

						// コンシェルジュの種類に従って画面遷移を設定する
						if (ShortcutUtils.isNotEmpty(map.get("look_back_date"))) {
							localIntent = new Intent(ConciergeService.this, ResultsActivity.class);
							localIntent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("look_back_date")));
						} else if (ShortcutUtils.isNotEmpty(map.get("exercise_id"))) {
							localIntent = new Intent(ConciergeService.this, ExerciseDetailActivity.class);
							localIntent.putExtra("exercise_id", map.get("exercise_id"));
						} else if (ShortcutUtils.isNotEmpty(map.get("theme_id"))) {
							localIntent = new Intent(ConciergeService.this, ExerciseListActivity.class);
							localIntent.putExtra("theme_id", map.get("theme_id"));
						} else if (ShortcutUtils.isNotEmpty(map.get("recipe_date"))) {
							localIntent = new Intent(ConciergeService.this, RecipeConciergeActivity.class);
							localIntent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("recipe_date")));
							localIntent.putExtra("concier_type", map.get("concier_type"));
						} else if (ShortcutUtils.isNotEmpty(map.get("vital_id"))) {
							// This branch is chosen by vital_id but passes vital_date, after
							// switching the saved tab to the graph tab.
							UiUtils.changeTabPostion(ConciergeService.this, R.id.jump_tab_graph);
							localIntent = new Intent(ConciergeService.this, GraphActivity.class);
							localIntent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("vital_date")));
						} else if (ShortcutUtils.isNotEmpty(map.get("food_date"))) {
							localIntent = new Intent(ConciergeService.this, FoodListActivity.class);
							localIntent.putExtra("food_date", map.get("food_date"));
						} else if (ShortcutUtils.isNotEmpty(map.get("calorie_id"))) {
							localIntent = new Intent(ConciergeService.this, FoodDetailActivity.class);
							localIntent.putExtra("calorie_id", map.get("calorie_id"));
						} else if (ShortcutUtils.isNotEmpty(map.get("rival"))) {
							localIntent = new Intent(ConciergeService.this, RivalListActivity.class);
							localIntent.putExtra("is_shita", false);
						} else if (ShortcutUtils.isNotEmpty(map.get("concier_type")) && map.get("concier_type").equals("16")) {
							localIntent = new Intent(ConciergeService.this, MyPageActivity.class);
						} else if (ShortcutUtils.isNotEmpty(map.get("message"))) {
							localIntent = new Intent(ConciergeService.this, RecentRecordsActivity.class);
						} else {
							continue;
						} // if
						localIntent.setAction(Intent.ACTION_MAIN);
						localIntent.addCategory(Intent.CATEGORY_LAUNCHER);

						// 通知基本情報
						String message = map.get("message");
						// Request code i keeps the PendingIntents of one batch distinct.
						// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
						// with the same code and target.
						PendingIntent intent = PendingIntent.getActivity(ConciergeService.this, i, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification n = new Notification(R.drawable.icon, message, System.currentTimeMillis());

						// 通知設定
						n.flags = Notification.FLAG_AUTO_CANCEL;
						// Vibration pattern: wait 0 ms, then three 150 ms pulses separated by 250
						// ms pauses.
						n.vibrate = new long[] { 0, 150, 250, 150, 250, 150 };

						// 通知する
						n.setLatestEventInfo(ConciergeService.this, "健康増進アシストサービス", message, intent);
						nm.notify(++ConciergeService.this.id, n);

					} // for
					// アラームを再セットする
					ConciergeManager.setNext(ConciergeService.this, this.result);

				} else {
					// 通信に失敗した場合は保存済みの実行時刻でアラームを再セットする
					String[] prefConciTimes = PreferenceManager.getDefaultSharedPreferences(ConciergeService.this).getString("concier_exec_time", "FAILURE")
						.split(",");
					// "FAILURE" is the default when nothing was saved, and then no alarm is set.
					// Otherwise each saved value becomes a concier_exec_time pair shaped like a
					// server response, so "0800,1230" yields two pairs.
					if (!"FAILURE".equals(prefConciTimes[0])) {
						List<NameValuePair> lstBackupConciTimes = ShortcutUtils.makeParams();
						for (String s : prefConciTimes) {
							lstBackupConciTimes.add(new BasicNameValuePair("concier_exec_time", s));
						} // for
						ConciergeManager.setNext(ConciergeService.this, lstBackupConciTimes);
						Log.d("SERVICE", "SET SARETA.");
						return;
					}
				}

			}
		});

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

}
