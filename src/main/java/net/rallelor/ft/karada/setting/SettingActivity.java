/*
 * Runs the settings screen, which keeps the server-side account settings and the on-screen rows in
 * step. On each resume, unless the screen has just returned from the health-link screen, a
 * GET_SETTING request fills the checkboxes, the step label and the concierge label. The same fetch
 * stores the notification times and the recipe flag in fields, because no row shows them. Each
 * row's click handler sends the whole settings set through edit(), which takes every value from
 * the widgets except the one being changed, and updates the widget only in the ProgressHelper
 * callback. Progress dialogs are collected in dialogSet so that onPause can dismiss them.
 */
package net.rallelor.ft.karada.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.service.LogService;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.concierge.ConciergeManager;
import net.rallelor.ft.karada.nfc.NfcComUtils;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.nfc.SettingHealthLinkActivity;
import net.rallelor.ft.karada.user.MyPageActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 設定画面。
 */
public final class SettingActivity extends Activity {

  /** ダイアログの入れ物。 */
  private Set<Dialog> dialogSet = new HashSet<Dialog>();

  /** 時刻の入れ物。 */
  private final String[] times = new String[6];

  /** レシピコンシェルジュの利用(画面に項目がないため取得した値を保つ)。 */
  private String recipeConcierFlg;

  /**
   * Set by onActivityResult and cleared by the next onResume, so exactly one refetch is skipped
   * after the health-link screen returns.
   */
  private boolean isBackFromHealthLink = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme is set before setContentView so the layout is inflated with it.
    setTheme(R.style.BodyAssistThemeBlack);

    setContentView(R.layout.setting);
    UiUtils.setTab(this);

    Bundle bundle = getIntent().getExtras();
    // Any non-null "is_first" extra switches to first-run mode: the target rows and the tab jump
    // are hidden, and a submit button moves on to MyPageActivity.
    if (bundle != null && bundle.get("is_first") != null) {
      findViewById(R.id.target_header).setVisibility(View.GONE);
      findViewById(R.id.target_layout).setVisibility(View.GONE);
      findViewById(R.id.jump_tab).setVisibility(View.GONE);

      findViewById(R.id.submit).setVisibility(View.VISIBLE);
      findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startActivity(new Intent(SettingActivity.this, MyPageActivity.class));
          // finish() removes this screen, so pressing back from the user page does not return to
          // first-run settings.
          finish();
        }
      });
    }

    final CheckBox exif = (CheckBox) findViewById(R.id.exif);
    final TextView recordGpsPeriod = (TextView) findViewById(R.id.record_gps_period);
    final TextView stepLength = (TextView) findViewById(R.id.step_length);
    final CheckBox usesConcierge = (CheckBox) findViewById(R.id.uses_concierge);
    final TextView concierFlgs = (TextView) findViewById(R.id.concierFlgs);

    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
    // 位置情報の記録
    final SharedPreferences recordsGpsPref = getSharedPreferences("records_gps", MODE_PRIVATE);
    // 位置情報記録間隔設定
    final SharedPreferences recordGpsPeriodPref = getSharedPreferences("record_gps_period", MODE_PRIVATE);
    // haid is the key into both per-account GPS preference files, with "DUMMY" when none is
    // stored. An interval key of 30000 is assumed whenever nothing has been saved for that
    // account.
    final String haid = preference.getString("haid", "DUMMY");

    // 初期表示
    recordGpsPeriod.setText(ComConsts.RECORD_GPS_PERIODS.get(recordGpsPeriodPref.getInt(haid,
        30000)));

    // 目標の設定
    findViewById(R.id.target_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, TargetActivity.class);
        intent.putExtra("is_edit", true);
        intent.putExtra("contains_tab", true);
        startActivity(intent);
      }
    });

    // EXIFの有効・無効
    findViewById(R.id.exif_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The value sent is the inverse of the current box: checked sends "0", unchecked sends
        // "1". The box itself is flipped only in callback, after the request.
        dialogSet.add(ProgressHelper.show(SettingActivity.this, "設定しています。", new ProgressHelper.Callback() {
          @Override
          public List<NameValuePair> execute() throws IOException {
            // The edit response goes through ResUtils.check, and that result is returned to
            // ProgressHelper.
            return ResUtils.check(edit(R.id.exif_layout, exif.isChecked() ? "0" : "1"));
          }

          @Override
          public void callback() {
            Toast.makeText(SettingActivity.this, "設定しました。", 1000).show();

            exif.setChecked(!exif.isChecked());
          }
        }));
      }
    });

    // 位置情報記録間隔設定
    findViewById(R.id.record_gps_period_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new AlertDialog.Builder(SettingActivity.this)
            .setTitle("位置情報記録間隔")
            .setItems(ComConsts.RECORD_GPS_PERIODS.values().toArray(new String[0]),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    ComConsts.RECORD_GPS_PERIODS.keySet().toArray(new Integer[0]);
                    // The tapped position is mapped to a key by taking the key at the same index
                    // as the displayed value. This relies on keySet() and values() of the same map
                    // iterating in the same order.
                    recordGpsPeriodPref.edit()
                        .putInt(haid, ((Integer[]) ComConsts.RECORD_GPS_PERIODS.keySet().toArray(new Integer[0]))[which])
                        .commit();
                    // The label is reread from the preference that was just committed, so it shows
                    // what was actually stored.
                    recordGpsPeriod.setText(ComConsts.RECORD_GPS_PERIODS.get(recordGpsPeriodPref.getInt(
                        haid, 30000)));

                    // LogService is restarted only when GPS recording is enabled for this account,
                    // so the running service picks up the new interval. When recording is off, no
                    // service is started.
                    if (recordsGpsPref.getBoolean(haid, false)) {
                      stopService(new Intent(SettingActivity.this, LogService.class));
                      startService(new Intent(SettingActivity.this, LogService.class));
                    }
                  }
                }).create().show();
      }
    });

    // 歩幅の設定
    findViewById(R.id.step_length_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final EditText view = (EditText) getLayoutInflater().inflate(R.layout.setting_step, null);
        // The label has the form "<n>cm", so the suffix is removed to put only the number in the
        // edit box. For example, "70cm" becomes "70".
        view.setText(stepLength.getText().toString().replace("cm", ""));
        new AlertDialog.Builder(SettingActivity.this)
            .setTitle("歩幅")
            .setView(view)
            .setPositiveButton("登録", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // result is an instance field so that callback can read whichever response execute
                // kept.
                dialogSet.add(ProgressHelper.show(SettingActivity.this, "設定しています。", new ProgressHelper.Callback() {
                  List<NameValuePair> result;

                  @Override
                  public List<NameValuePair> execute() throws IOException {
                    result = edit(R.id.step_length_layout, view.getText().toString());
                    // A non-null check result is taken as a successful edit.
                    if (ResUtils.check(result) != null) {
                      return result;
                    }
                    // 変更結果が得られなければ設定を取得し直す。
                    result = HttpUtils.post(SettingActivity.this, ApiUrl.GET_SETTING, ShortcutUtils
                        .newArrayList(NameValuePair.class));
                    return ResUtils.check(result);
                  }

                  @Override
                  public void callback() {
                    Toast.makeText(SettingActivity.this, "設定しました。", 1000).show();

                    // ResUtils.make returns one map per record, and only the first is used. Both
                    // exif and step are refreshed, because the fallback fetch can change either.
                    List<Map<String, String>> resultList = ResUtils.make(result, "exif_flg", "step");
                    exif.setChecked("1".equals(resultList.get(0).get("exif_flg")));
                    stepLength.setText(resultList.get(0).get("step").concat("cm"));
                  }
                }));
              }
            })
            .setNegativeButton("キャンセル", null).create().show();
      }
    });

    // コンシェルジュの利用
    findViewById(R.id.uses_concierge_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogSet.add(ProgressHelper.show(SettingActivity.this, "設定しています。", new ProgressHelper.Callback() {
          List<NameValuePair> result;

          @Override
          public List<NameValuePair> execute() throws IOException {
            // The value is inverted in the same way as exif. The response is kept so the concierge
            // schedule can be built from it.
            result = edit(R.id.uses_concierge_layout, usesConcierge.isChecked() ? "0" : "1");
            return ResUtils.check(result);
          }

          @Override
          public void callback() {
            Toast.makeText(SettingActivity.this, "設定しました。", 1000).show();
            usesConcierge.setChecked(!usesConcierge.isChecked());

            // By this point the box has been flipped, so isChecked() is the new state. Enabling
            // schedules the next concierge run from the edit response, and disabling cancels it.
            if (usesConcierge.isChecked()) {
              ConciergeManager.setNext(SettingActivity.this, result);
            } else {
              ConciergeManager.cancel(SettingActivity.this);
            }
          }
        }));
      }
    });

    // 利用するコンシェル機能の選択
    findViewById(R.id.concierFlgsLayout).setOnClickListener(new View.OnClickListener() {
      // Belongs to the listener, so it persists across clicks. It is rebuilt from the label on
      // each click, in the order food, weight, exercise, lookback, target, which must match
      // getConcierFlgsStr and the dialog items.
      final boolean[] flgs = new boolean[5];

      @Override
      public void onClick(View v) {
        String concierFlgsStr = concierFlgs.getText().toString();
        // The flags are parsed back from the label by substring tests against the same words
        // getConcierFlgsStr writes.
        flgs[0] = concierFlgsStr.contains("食事");
        flgs[1] = concierFlgsStr.contains("体重");
        flgs[2] = concierFlgsStr.contains("エクササイズ");
        flgs[3] = concierFlgsStr.contains("振り返り");
        flgs[4] = concierFlgsStr.contains("進捗プッシュ");

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("利用するコンシェル機能");
        builder.setMultiChoiceItems(
            new String[] { "食事記録の催促", "体重記録の催促", "エクササイズの提案", "記録の振り返り", "進捗状況の通知" },
            flgs,
            new DialogInterface.OnMultiChoiceClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The array is mutated in place as boxes change. Cancelling leaves the label
                // untouched, and the next click rebuilds the array from the label anyway.
                flgs[which] = isChecked;
              }
            });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialogSet.add(ProgressHelper.show(SettingActivity.this, "設定しています。", new ProgressHelper.Callback() {
              List<NameValuePair> result;

              @Override
              public List<NameValuePair> execute() throws IOException {
                // The flags are turned into label text, which edit() turns back into flags. For
                // example, {true,false,true,false,false} becomes "食事, エクササイズ", which sends food=1
                // and exercise=1.
                result = edit(R.id.concierFlgsLayout, getConcierFlgsStr(flgs));
                // As with step, a failed edit falls back to a fresh GET_SETTING so the label
                // reflects the server.
                if (ResUtils.check(result) != null) {
                  return result;
                }
                // 変更結果が得られなければ設定を取得し直す。
                result = HttpUtils.post(SettingActivity.this, ApiUrl.GET_SETTING, ShortcutUtils
                    .newArrayList(NameValuePair.class));
                return ResUtils.check(result);
              }

              @Override
              public void callback() {
                Toast.makeText(SettingActivity.this, "設定しました。", 1000).show();

                // The label is rebuilt from five of the returned flags, in the same order as the
                // dialog items.
                Map<String, String> resultMap = ResUtils.make(result, new String[] {
                    "food_concier_flg",
                    "recipe_concier_flg",
                    "weight_concier_flg",
                    "exercise_concier_flg",
                    "lookback_concier_flg",
                    "target_concier_flg" }).get(0);
                concierFlgs.setText(getConcierFlgsStr(new boolean[] {
                    "1".equals(resultMap.get("food_concier_flg")),
                    "1".equals(resultMap.get("weight_concier_flg")),
                    "1".equals(resultMap.get("exercise_concier_flg")),
                    "1".equals(resultMap.get("lookback_concier_flg")),
                    "1".equals(resultMap.get("target_concier_flg")) }));
              }
            }));
          }
        });
        builder.setNegativeButton("キャンセル", null);
        builder.create().show();
      }
    });

    // 通知時間
    findViewById(R.id.times_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, SettingTimeActivity.class);
        // Every current value is handed on, so the time screen can submit a full settings set. The
        // times and the recipe flag come from the last fetch and are null if the onResume callback
        // has not yet run.
        intent.putExtra("exif_flg", ((CheckBox) findViewById(R.id.exif)).isChecked() ? "1" : "0");
        intent.putExtra("step", ((TextView) findViewById(R.id.step_length)).getText().toString().replace("cm", ""));
        intent.putExtra("concier_flg", ((CheckBox) findViewById(R.id.uses_concierge)).isChecked() ? "1" : "0");
        intent.putExtra("wakeup_time", times[0]);
        intent.putExtra("breakfast_time", times[1]);
        intent.putExtra("lunch_time", times[2]);
        intent.putExtra("dinner_time", times[3]);
        intent.putExtra("sleep_time", times[4]);
        intent.putExtra("target_notify_time", times[5]);
        String concierFlgsStrForIntent = concierFlgs.getText().toString();
        intent.putExtra("food_concier_flg", concierFlgsStrForIntent.contains("食事") ? "1" : "0");
        intent.putExtra("recipe_concier_flg", recipeConcierFlg);
        intent.putExtra("weight_concier_flg", concierFlgsStrForIntent.contains("体重") ? "1" : "0");
        intent.putExtra("exercise_concier_flg", concierFlgsStrForIntent.contains("エクササイズ") ? "1" : "0");
        intent.putExtra("lookback_concier_flg", concierFlgsStrForIntent.contains("振り返り") ? "1" : "0");
        intent.putExtra("target_concier_flg", concierFlgsStrForIntent.contains("進捗プッシュ") ? "1" : "0");
        startActivity(intent);
      }
    });

    // ログインIDの表示
    String oid = preference.getString("oid_kind", "");
    // Shows the stored oid_kind, or an empty ID when none is stored.
    TextView tv = (TextView) findViewById(R.id.txt_login_id);
    tv.setText("ログインしているID ： " + oid);

    // ログアウト機能
    findViewById(R.id.logout_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("完全ログアウト");
        builder.setMessage("完全ログアウトをしますか？");
        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Logout clears NFC preferences, cookies and the stored haid. It then stops location
            // logging and concierge notifications before opening MainActivity. This screen is not
            // finished here.
            NfcComUtils.initPref(SettingActivity.this);
            // Cookie情報の削除
            CookieSyncManager.createInstance(SettingActivity.this).startSync();
            CookieManager.getInstance().removeAllCookie();
            // sharedPreferenceに 保存されているhaidを削除
            PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).edit().remove("haid").commit();

            // 位置情報のロギングを停止
            stopService(new Intent(SettingActivity.this, LogService.class));

            // コンシェ通知の停止
            ConciergeManager.cancel(SettingActivity.this);

            Toast.makeText(SettingActivity.this, "ログアウトしました。", 1000).show();

            startActivity(new Intent(SettingActivity.this, MainActivity.class));
          }
        });
        builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        AlertDialog dialog = builder.create();
        // Backing out of the dialog dismisses it in the same way as "いいえ".
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
    });

    // health連携設定
    findViewById(R.id.healthlink_layout).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingActivity.this, SettingHealthLinkActivity.class);
        // The request code is passed on to NfcComUtils in onActivityResult.
        startActivityForResult(intent, NfcConst.ACT_REQ_CODE_SETTING_HEALTH_LINK);
      }
    });

    // highlight
    for (int id : new int[] { R.id.target_layout, R.id.exif_layout, R.id.record_gps_period_layout,
        R.id.step_length_layout, R.id.uses_concierge_layout, R.id.concierFlgsLayout, R.id.times_layout,
        R.id.logout_layout }) {
      // Applies the highlight colour to each tappable row in the list above.
      ViewUtils.highlightMe(findViewById(id), -1, getResources().getColor(R.color.highlight));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Returning from the health-link screen skips the fetch once, so a reload does not overwrite
    // the screen right after NfcComUtils has handled the result.
    if (isBackFromHealthLink) { // health連携設定から戻った直後は設定を取得し直さない
      isBackFromHealthLink = false;
    } else {
      // The flag is reset before each fetch.
      ResUtils.isDspDialog = false;

      // The dialog is added to dialogSet so onPause can dismiss it if the user leaves during the
      // fetch.
      dialogSet.add(ProgressHelper.show(this, "設定を取得しています。", new ProgressHelper.Callback() {
        List<NameValuePair> result;

        @Override
        public List<NameValuePair> execute() throws IOException {
          result = HttpUtils.post(SettingActivity.this, ApiUrl.GET_SETTING, ShortcutUtils
              .newArrayList(NameValuePair.class));
          return ResUtils.check(result);
        }

        @Override
        public void callback() {
          // Only the first record is used. A missing "step" would make concat fail, so the
          // response is expected to carry it.
          Map<String, String> resultMap = ResUtils.make(result, new String[] {
              "exif_flg",
              "step",
              "concier_flg",
              "wakeup_time",
              "breakfast_time",
              "lunch_time",
              "dinner_time",
              "sleep_time",
              "target_notify_time",
              "food_concier_flg",
              "recipe_concier_flg",
              "weight_concier_flg",
              "exercise_concier_flg",
              "lookback_concier_flg",
              "target_concier_flg" }).get(0);

          ((CheckBox) findViewById(R.id.exif)).setChecked("1".equals(resultMap.get("exif_flg")));
          ((TextView) findViewById(R.id.step_length)).setText(resultMap.get("step").concat("cm"));
          ((CheckBox) findViewById(R.id.uses_concierge)).setChecked("1".equals(resultMap.get("concier_flg")));
          ((TextView) findViewById(R.id.concierFlgs)).setText(getConcierFlgsStr(new boolean[] {
              "1".equals(resultMap.get("food_concier_flg")),
              "1".equals(resultMap.get("weight_concier_flg")),
              "1".equals(resultMap.get("exercise_concier_flg")),
              "1".equals(resultMap.get("lookback_concier_flg")),
              "1".equals(resultMap.get("target_concier_flg")) }));
          // Index order is wakeup, breakfast, lunch, dinner, sleep, target notify. edit() and the
          // time-screen intent read the times in the same order.
          times[0] = resultMap.get("wakeup_time");
          times[1] = resultMap.get("breakfast_time");
          times[2] = resultMap.get("lunch_time");
          times[3] = resultMap.get("dinner_time");
          times[4] = resultMap.get("sleep_time");
          times[5] = resultMap.get("target_notify_time");
          // No row shows the recipe flag, so it is kept as read and sent back unchanged by edit().
          recipeConcierFlg = resultMap.get("recipe_concier_flg");
        }
      }));
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Each tracked progress dialog is dismissed on pause so none outlives the window. The set is
    // then cleared so it does not keep growing across resumes.
    for (Dialog dialog : dialogSet) {
      dialog.dismiss();
    }
    dialogSet.clear();
  }

  /**
   * 設定値を変更する。
   * 
   * @param id
   *          ID。
   * @param value
   *          値。
   */
  private List<NameValuePair> edit(int id, String value) throws IOException {
    // Builds the complete parameter list, because EDIT_SETTING is sent every field. For the row
    // matching id, value is used; every other field comes from the widgets or stored fields. For
    // example, edit(R.id.exif_layout, "0") sends exif_flg=0, with the step and concierge values as
    // shown on screen.
    List<NameValuePair> param = ShortcutUtils.newArrayList();

    if (id == R.id.exif_layout) {
      param.add(new BasicNameValuePair("exif_flg", value));
    } else {
      // The exif box is mapped so that checked sends "1" and unchecked sends "0", the reverse of
      // the toggle value the exif handler passes.
      param.add(new BasicNameValuePair("exif_flg", ((CheckBox) findViewById(R.id.exif)).isChecked() ? "1" : "0"));
    }

    if (id == R.id.step_length_layout) {
      param.add(new BasicNameValuePair("step", value));
    } else {
      param.add(new BasicNameValuePair("step", ((TextView) findViewById(R.id.step_length))
          .getText().toString().replace("cm", "")));
    }

    if (id == R.id.uses_concierge_layout) {
      param.add(new BasicNameValuePair("concier_flg", value));
    } else {
      param.add(new BasicNameValuePair("concier_flg", ((CheckBox) findViewById(R.id.uses_concierge)).isChecked() ? "1"
          : "0"));
    }

    // The times are whatever the last fetch stored, and are null before that fetch completes.
    param.add(new BasicNameValuePair("wakeup_time", times[0]));
    param.add(new BasicNameValuePair("breakfast_time", times[1]));
    param.add(new BasicNameValuePair("lunch_time", times[2]));
    param.add(new BasicNameValuePair("dinner_time", times[3]));
    param.add(new BasicNameValuePair("sleep_time", times[4]));
    param.add(new BasicNameValuePair("target_notify_time", times[5]));

    // The concierge selection travels as its display text and is turned back into flags by
    // substring tests; the recipe flag, which has no label, is sent as it was read.
    String concierFlgsStr;
    if (id == R.id.concierFlgsLayout) {
      concierFlgsStr = value;
    } else {
      concierFlgsStr = ((TextView) findViewById(R.id.concierFlgs)).getText().toString();
    }
    // An empty label sends all five concierge flags as "0".
    param.add(new BasicNameValuePair("food_concier_flg", concierFlgsStr.contains("食事") ? "1" : "0"));
    param.add(new BasicNameValuePair("recipe_concier_flg", recipeConcierFlg));
    param.add(new BasicNameValuePair("weight_concier_flg", concierFlgsStr.contains("体重") ? "1" : "0"));
    param.add(new BasicNameValuePair("exercise_concier_flg", concierFlgsStr.contains("エクササイズ") ? "1" : "0"));
    param.add(new BasicNameValuePair("lookback_concier_flg", concierFlgsStr.contains("振り返り") ? "1" : "0"));
    param.add(new BasicNameValuePair("target_concier_flg", concierFlgsStr.contains("進捗プッシュ") ? "1" : "0"));

    // Returns the raw response. Callers decide success through ResUtils.check.
    return HttpUtils.post(this, ApiUrl.EDIT_SETTING, param);
  }

  /**
   * Joins the labels of the true flags with ", ", in a fixed order. All false gives "". An array
   * whose length is not five throws BodyAssistException.
   */
  private String getConcierFlgsStr(boolean[] flgs) {
    String[] flgStrs = new String[] { "食事", "体重", "エクササイズ", "振り返り", "進捗プッシュ" };
    if (flgs.length != flgStrs.length) {
      throw new BodyAssistException();
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < flgStrs.length; i++) {
      if (flgs[i]) {
        // A separator is added only before the second and later labels, so the result never starts
        // with ", ".
        if (sb.length() != 0) {
          sb.append(", ");
        }
        sb.append(flgStrs[i]);
      }
    }
    return sb.toString();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The flag is set for every result, whatever the request code, before the data is handed to
    // NfcComUtils. onResume, which follows, then skips its refetch.
    isBackFromHealthLink = true;
    NfcComUtils.onActivityResultFromHealthLink(this, requestCode, resultCode, data);
  }
}
