/*
 * Schedules the next concierge fetch as a one-shot wake-up alarm, using the HHmm exec times in a
 * server response. setNext picks the first listed time later than now and stores all times,
 * comma-joined, under concier_exec_time in the default preferences. If no time remains today, it
 * falls back to the first listed time on the next day. set() registers an RTC_WAKEUP alarm that
 * broadcasts to ConciergeReceiver with the target Date. cancel() builds a matching broadcast
 * PendingIntent (same receiver, request code 0) so the alarm manager removes the scheduled alarm.
 */
package net.rallelor.ft.karada.concierge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;

/**
 * コンシェルジュの取得スケジュールを管理するクラス.
 *
 */
public final class ConciergeManager {

  /**
   * コンシェルジュの取得スケジュールを表すXMLからメイン処理を実行する時間の特定.
   * 取得スケジュールをセットする.
   * @param context コンテキスト.
   * @param result レスポンス
   */
  public static void setNext(final Context context, final List<NameValuePair> result) {
    // An empty schedule returns early: no preference is written and any existing alarm is left as
    // it was.
    List<Map<String, String>> resultList = ResUtils.make(result, "concier_exec_time");
    if (resultList.size() == 0) {
      return;
    }
    boolean tomorrow = false;
    String nextTime = null;
    // target keeps today's date with seconds and milliseconds zeroed. Each entry is HHmm, e.g.
    // "0730" sets hour 07 and minute 30.
    Calendar target = Calendar.getInstance();
    target.set(Calendar.SECOND, 0);
    target.set(Calendar.MILLISECOND, 0);
    Calendar current = Calendar.getInstance();
    // Entries are scanned in list order and the first one later than now wins, so the list must be
    // ascending for the earliest upcoming time to be picked.
    for (Map<String, String> map : resultList) {
      target.set(Calendar.HOUR_OF_DAY, Integer.parseInt(map.get("concier_exec_time").substring(0, 2)));
      target.set(Calendar.MINUTE, Integer.parseInt(map.get("concier_exec_time").substring(2)));
      // A time in the current minute is not after now, e.g. 07:30:00 against 07:30:15, so it is
      // skipped and the next entry is tried.
      if (target.after(current)) {
        nextTime = map.get("concier_exec_time");
        Log.d("Current", FormatUtils.format("yyyyMMddHHmmss.SSS", current.getTime()));
        Log.d("Target", FormatUtils.format("yyyyMMddHHmmss.SSS", target.getTime()));
        break;
      }
    }
    StringBuilder sb = new StringBuilder();
    for (Map<String, String> map : resultList) {
      if (sb.length() != 0) {
        sb.append(",");
      }
      sb.append(map.get("concier_exec_time"));
    }
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putString("concier_exec_time", sb.toString()).commit();
    // 設定可能な時間がなかったら、次の日の最初の時間
    if (ShortcutUtils.isEmpty(nextTime)) {
      // With nothing left today, the first entry in the list is used and moved to tomorrow.
      nextTime = resultList.get(0).get("concier_exec_time");
      tomorrow = true;
    }
    set(context, nextTime, tomorrow);
  }

  /**
   * コンシェルジュの取得をキャンセルする.
   * @param activity アクティビティ.
   */
  public static void cancel(final Activity activity) {
    Intent intent = new Intent(activity, ConciergeReceiver.class);
    PendingIntent pIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager manager =(AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
    manager.cancel(pIntent);
  }

  /**
   * コンシェルジュの取得スケジュールをセットする.
   * @param context コンテキスト.
   * @param time 設定時間.
   * @param tomorrow 明日にするかどうか.
   */
  private static void set(final Context context, final String time, final boolean tomorrow) {
    AlarmManager manager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
    calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2)));
    calendar.set(Calendar.SECOND, 0);
    if (tomorrow) {
      // Adding to DAY_OF_MONTH rolls over month and year ends, e.g. from the last day of a month
      // to the first of the next.
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    Intent intent = new Intent(context, ConciergeReceiver.class);
    intent.putExtra("date", calendar.getTime());
    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and setting
    // an alarm with that PendingIntent replaces any earlier alarm. Only one fetch is scheduled at
    // a time.
    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
    Log.d("ConcierManager#set", FormatUtils.format("HH:mm", calendar.getTime()) + "に取得予定セット."
        + context.getClass().getSimpleName());
  }
}
