/*
 * Shows one day's food records, with a calorie summary, a paged list, ways to register a meal and
 * deletion by long press. onResume calls initialize, which clears the list and resets totalCount
 * and datetime, then draw. draw fetches the summary only while totalCount is -1, then requests a
 * page whose start offset is the number of rows already in the list view. Its callback appends
 * rows and shows the bottom area while rows are still missing. The fields current, totalCount and
 * datetime, together with the list's child count, carry the paging state between calls;
 * isActivityResult lets one onResume after a picker result skip the reload.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.GalleryActivity;
import net.rallelor.ft.karada.base.LibraryPhotosActivity;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraMode;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.BitmapUtils;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.setting.TargetActivity;
import net.rallelor.ft.karada.user.MyPageActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 食事画面
 *
 */
public final class FoodListActivity extends Activity {

    /**
     * Loads each row's image into that row's ImageView, using the filename from the list response.
     */
    private BitmapGetter bitmapGetter;

    /**
     * Progress dialog shown while draw fetches data; onPause dismisses it and dialog2 if either is
     * set.
     */
    private Dialog dialog1;
    /**
     * Progress dialog shown while a food record is deleted.
     */
    private Dialog dialog2;

    /**
     * Date being displayed. It is set from the food_date extra, the calendar dialog or the
     * display_date of a multi-image registration result, and is formatted as yyyyMMdd for every
     * request.
     */
    Calendar current = Calendar.getInstance();

    /**
     * -1 means the list was just reset and the summary must be fetched; otherwise it holds the
     * server's total_count, which is compared with the row count to decide whether more pages
     * remain.
     */
    private int totalCount = -1;
    /**
     * Reference time from the last list response; it is sent back with every page after the first
     * and is cleared to null by initialize.
     */
    private String datetime = null;

	// アクティビティ復帰フラグ
	private boolean isActivityResult = false;

    /**
     * Tag for the debug log written when a record is deleted.
     */
    private String LOG_TAG = "[BODY] FoodListActivity";

    /**
     * Sets the layout, applies an optional start date and wires the calendar, camera and "more"
     * buttons. No data is loaded here; the first load happens in onResume.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ComUtils.setTitle(this, R.layout.food_list);

        this.bitmapGetter = new BitmapGetter();

        // (フィルター)設定
        final Bundle extras = getIntent().getExtras();
        // The food_date extra (yyyyMMdd) is applied only when it is non-empty; otherwise current
        // stays at the time the activity was created.
        if (extras != null) {
            if (ShortcutUtils.isNotEmpty(extras.getString("food_date")))
                this.current.setTime(FormatUtils.parse("yyyyMMdd", extras.getString("food_date")));
        }

        // 日付選択
        findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The dialog opens at the date currently shown; its last argument is passed as 0.
                new CalendarDialog(FoodListActivity.this,
                        new CalendarDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(final CalendarDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                                // The picked values are set directly, so the month follows the
                                // same numbering that current.get(Calendar.MONTH) supplied to the
                                // dialog.
                                current.set(year, monthOfYear, dayOfMonth);
                                // A new date needs a full reset, so the old rows, total and
                                // reference time are dropped before the first page of the new day
                                // is drawn.
                                initialize();
                            }
                        }
                        , current.get(Calendar.YEAR),current.get(Calendar.MONTH),current.get(Calendar.DAY_OF_MONTH)
                        , 0).show();
            }
        });

        // カメラ
        findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {

            /**
             * 操作記録の送信処理を作成
             *
             * @param seq
             * @return
             */
            private ThreadUtils.Callback getCallback(final String seq) {

                // Builds a background job that posts an operation log entry. An IOException is
                // only printed and execute still returns true, so a failed log never blocks the UI
                // flow; callback does nothing.
                return new ThreadUtils.Callback() {

                    @Override
                    public boolean execute() {

                        // 送信
                        final List<NameValuePair> params = ShortcutUtils.newArrayList();
                        // The function type is the fixed prefix plus seq. For example, the library
                        // button passes "3", giving "S_FOD_013".
                        params.add(new BasicNameValuePair("function_type", "S_FOD_01".concat(seq)));
                        try {
                            HttpUtils.post(FoodListActivity.this, ApiUrl.REGIST_OPERATION, params);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void callback() {
                    }
                };
            }

            // Logs the tap with seq "1", then builds a dialog with four registration choices
            // stacked vertically. Each choice sets the dialog width to 80% of the display.
            @Override
            public void onClick(final View v) {

                // 実行
                ThreadUtils.start(FoodListActivity.this, getCallback("1"));

                // 共通レイアウトパラメーター
                final LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(ComUtils.getDispWidth(FoodListActivity.this) * 0.8), LayoutParams.WRAP_CONTENT);

                // カメラから食事を登録ボタン
                final Button button1 = new Button(FoodListActivity.this);
                // All four buttons share one LayoutParams instance, so changing it affects every
                // button.
                button1.setLayoutParams(layoutParams);
                button1.setTextSize(17);
                button1.setTextColor(Color.BLACK);
                button1.setText("カメラから食事登録");

                // ライブラリから選ぶボタン
                final Button button2 = new Button(FoodListActivity.this);
                button2.setLayoutParams(layoutParams);
                button2.setTextSize(17);
                button2.setTextColor(Color.BLACK);
                button2.setText("ライブラリから選ぶ");

                // 写真なしで食事登録ボタン
                final Button button3 = new Button(FoodListActivity.this);
                button3.setLayoutParams(layoutParams);
                button3.setTextSize(17);
                button3.setTextColor(Color.BLACK);
                button3.setText("写真無しで食事登録");

                // 過去の記録から登録ボタン
                final Button button4 = new Button(FoodListActivity.this);
                button4.setLayoutParams(layoutParams);
                button4.setTextSize(17);
                button4.setTextColor(Color.BLACK);
                button4.setText("過去の記録から登録");

                // ダイアログのレイアウトに追加
                final LinearLayout layout = new LinearLayout(FoodListActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                // The order in which the buttons are added is the order shown in the dialog, from
                // top to bottom.
                layout.addView(button1);
                layout.addView(button2);
                layout.addView(button3);
                layout.addView(button4);

                // The dialog is created before the button listeners are attached so that each
                // listener can dismiss it after acting.
                final AlertDialog dialog = new AlertDialog.Builder(FoodListActivity.this)
                    .setTitle("食事を登録")
                    .setView(layout)
                    .create();

                // カメラモード遷移
                button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // 実行
                        ThreadUtils.start(FoodListActivity.this, getCallback("2"));

                        // 食事カメラ
                        final Intent i = new Intent(FoodListActivity.this, CameraActivity.class);
                        // CameraMode.FOOD tells the camera screen to register a meal.
                        i.putExtra("mode", CameraMode.FOOD);
                        startActivity(i);

                        // ダイアログを閉じる
                        dialog.dismiss();
                    }
                });

                // ライブラリから食事登録
                button2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // 実行
                        ThreadUtils.start(FoodListActivity.this, getCallback("3"));

                        // Library selection needs mounted external media. Without it, only an
                        // alert appears, but the choice dialog is still dismissed below.
                        if (!ShortcutUtils.isMediaMounted()) {
                            new AlertDialog.Builder(FoodListActivity.this)
                                .setMessage("SDカードがマウントされていない為この機能は利用できません。")
                                .create()
                                .show();
                        } else {

                            // ライブラリに遷移
                            final Intent intent = new Intent(FoodListActivity.this, LibraryPhotosActivity.class);
                            // Request code 0 is handled in onActivityResult, which expects a
                            // uri_array extra of the chosen images.
                            startActivityForResult(intent, 0);
                        }

                        // ダイアログを閉じる
                        dialog.dismiss();
                    }
                });

                // 写真なしで食事登録
                button3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // 実行
                        ThreadUtils.start(FoodListActivity.this, getCallback("4"));

                        // 食事登録
                        final Intent i = new Intent(FoodListActivity.this, FoodRegisterActivity.class);
                        // Opens the registration screen with no_image set, skipping photo capture.
                        i.putExtra("no_image", true);
                        startActivity(i);

                        // ダイアログを閉じる
                        dialog.dismiss();
                    }
                });

                // 過去の食事登録リスト取得
                button4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        // 食事履歴
                        final Intent i = new Intent(FoodListActivity.this, FoodHistoryActivity.class);
                        // This choice posts no operation log, unlike the other three.
                        startActivity(i);

                        // ダイアログを閉じる
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // 更に読み込む場合

        final Button button = (Button) findViewById(R.id.more);
        // Calls draw without initialize, so the next page is appended and its start offset equals
        // the number of rows already listed.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                draw();
            }
        });

        // Sets up the shared tab bar for this screen.
        UiUtils.setTab(this);
    }

    /**
     * Reloads the day from the first page on every resume, except the one that directly follows a
     * handled result for request codes 0 or 2.
     */
    @Override
    public void onResume() {

        super.onResume();

        // ダイアログ表示抑制(戻った時に再表示させない)
        ResUtils.isDspDialog = false;

        // The flag is consumed once and cleared, so the following resume reloads normally.
        if (this.isActivityResult) {
            this.isActivityResult = false;
            return;
        }
        initialize();
	}

    /**
     * Dismisses any progress dialog from loading or deletion when the screen is left; either field
     * may still be null if that dialog was never shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.dialog1 != null) {
            this.dialog1.dismiss();
        }
        if (this.dialog2 != null) {
            this.dialog2.dismiss();
        }
    }

    /**
     * オリジナルバックボタン処理定義
     */
    @Override
    public void onBackPressed() {

        // メニューからの遷移の場合は戻す
        final Intent i = getIntent();
        // When opened from the menu with from_menu set, back simply finishes and returns to the
        // previous screen.
        if (i != null) {
            if (i.getBooleanExtra("from_menu", false)) {
                finish();
                return;
            }
        }

        // マイページへ戻る
        UiUtils.changeAndReflectTabPosition(this, R.id.jump_tab_mypage);
        // Otherwise back selects the my-page tab, starts the my-page screen and finishes this one.
        startActivity(new Intent(this, MyPageActivity.class));
        finish();
    }

    /**
     * 描画処理
     */
    private void draw() {

        // タイトルアニメーション表示
        findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

        // 日付セット
        final TextView subTitle = (TextView) findViewById(R.id.sub_title);
        // The subtitle is rebuilt on every draw, so it follows any change to current.
        subTitle.setText(FormatUtils.format("yyyy年M月d日", this.current.getTime()).concat("の食事記録"));

        // execute performs the HTTP requests and callback updates the views. A non-null value from
        // ResUtils.check is returned as the error result; for the summary request it also skips
        // the list request.
        this.dialog1 = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {

            // Stays null when the summary was not requested in this run, which tells callback to
            // leave the summary views unchanged.
            List<NameValuePair> result1;
            List<NameValuePair> result2;
            // Number of rows already shown. It is the start offset of the request and the base of
            // the "added" toast range.
            int size = 0;

            // Keys read from the summary response.
            String[] elements1 = new String[] { "total_calorie_of_day", "ideal_intake_cal", "target_intake_cal" };
            // Keys read from the first map of the list response.
            String[] elements2 = new String[] { "total_count", "datetime" };
            // Keys read for each food row.
            String[] elements3 = new String[] { "food_id", "name", "filename", "food_time", "intake_amount", "calculate_calorie" };

            @Override
            public List<NameValuePair> execute() throws IOException {

                // 日付フォーマット
                final String ymd = FormatUtils.format("yyyyMMdd", FoodListActivity.this.current.getTime());

                // 表示済みの件数を取得
                final LinearLayout layouts = (LinearLayout) findViewById(R.id.list);
                // The offset comes from the view itself, so rows added by earlier pages decide
                // where the next page starts.
                size = layouts.getChildCount();

                // サーバへ問い合わせ
                // 食事数が-1の時だけサマリ情報を取得(無限スクロールの為)
                List<NameValuePair> result;
                // The summary is fetched only on the first page after a reset; loading more pages
                // reuses what is already displayed.
                if (FoodListActivity.this.totalCount == -1) {

                    // 送信
                    final List<NameValuePair> params = ShortcutUtils.newArrayList();
                    params.add(new BasicNameValuePair("date", ymd));
                    result1 = HttpUtils.post(FoodListActivity.this, ApiUrl.GET_FOOD_INFO, params);
                    result = ResUtils.check(result1);

                    // エラー時はエラー処理
                    if (result != null) {
                        return result;
                    }
                }

                // 送信
                final List<NameValuePair> params = ShortcutUtils.newArrayList();
                params.add(new BasicNameValuePair("date", ymd));
                // For example, with 20 rows shown the request asks for entries starting at 20.
                params.add(new BasicNameValuePair("start", String.valueOf(size)));

                // 2回目以降
                if (size != Integer.valueOf(0)) {
                    // Pages after the first send back the reference time from the previous
                    // response.
                    params.add(new BasicNameValuePair("datetime", FoodListActivity.this.datetime));
                }
                // Its result is checked for an error before callback parses it.
                result2 = HttpUtils.post(FoodListActivity.this, ApiUrl.GET_FOOD_LIST, params);

                // エラー処理
                return result = ResUtils.check(result2);
            }

            @Override
            public void callback() {

                // True only on a run that fetched the summary, so a "more" load never overwrites
                // the calorie figures.
                if (result1 != null) {

                    // リストを取得
                    final List<Map<String, String>> summary = ResUtils.make(result1, elements1);
                    // Only the first map of the summary is used.
                    final Map<String, String> map = summary.get(0);

                    // 摂取カロリー(今日)
                    String srcCal = "0";
                    // An empty or missing total falls back to "0", so the screen shows 0kcal
                    // instead of an empty value.
                    if (!ShortcutUtils.isEmpty(map.get("total_calorie_of_day"))) {
                        srcCal = map.get("total_calorie_of_day");
                    }

                    // 摂取カロリー
                    final TextView cal2 = (TextView)findViewById(R.id.calorie_today);
                    cal2.setText(new StringBuilder().append(ShortcutUtils.formatComma(srcCal)).append("kcal").toString());

                    // 目標カロリー
                    final TextView text = (TextView) findViewById(R.id.target_calorie);
                    // With a target set, the label shows the value at 17sp. Any click or touch
                    // listeners left from an earlier load without a target are removed so that the
                    // label is no longer a link.
                    if (ShortcutUtils.isNotEmpty(map.get("target_intake_cal"))) {

                        // 設定されている場合
                        text.setText(new StringBuilder().append(ShortcutUtils.formatComma(map.get("target_intake_cal"))).append("kcal").toString());
                        text.setTextSize(17);
                        text.setOnClickListener(null);
                        text.setOnTouchListener(null);
                    } else {

                        // 設定されていない場合は目標設定画面へ遷移させる
                        text.setText("目標が設定されていません");
                        // Without a target, a smaller message is shown, and tapping it opens the
                        // target screen with is_edit set.
                        text.setTextSize(12);
                        text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                final Intent intent = new Intent(FoodListActivity.this, TargetActivity.class);
                                intent.putExtra("is_edit", true);
                                FoodListActivity.this.startActivity(intent);
                            }
                        });
                        // Gives the label a touch highlight so that it reads as tappable.
                        ViewUtils.highlightMe(text, Color.WHITE, getResources().getColor(R.color.highlight));
                    }
                }

                // 結果取得
                final List<Map<String, String>> summary = ResUtils.make(result2, elements2);
                // total_count and datetime come from the first map of the list response, and are
                // stored for the bottom-area check and the next page request.
                final Map<String, String> map = summary.get(0);

                // 食事数
                FoodListActivity.this.totalCount = Integer.valueOf(map.get("total_count"));

                // 最終参照時刻
                FoodListActivity.this.datetime = map.get("datetime");

                // リストを取得
                final List<Map<String, String>> list = ResUtils.make(result2, elements3);

                // 0件メッセージ
                final TextView message = (TextView) findViewById(R.id.nothing_message);
                // The empty message depends on the server total, not on the rows in this page.
                message.setVisibility(FoodListActivity.this.totalCount == 0 ? View.VISIBLE : View.GONE);

                // 無限スクロール
                if (size != 0) {

                    // 追加した旨通知
                    final Toast toast = Toast.makeText(FoodListActivity.this
                            , new StringBuilder().append(size + 1).append("-").append((size + list.size())).append("件を追加しました。").toString()
                            , Toast.LENGTH_SHORT);
                    // The toast gives the appended range counted from 1. With 20 rows already
                    // shown and 10 received, it reads 21-30件を追加しました。.
                    toast.show();

                } else {
                    // 通常時は非表示
                    findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
                }

                // Rows are appended to the same list view whose child count set the start offset.
                final LinearLayout layout2 = (LinearLayout)findViewById(R.id.list);
                final LayoutInflater inflater = LayoutInflater.from(FoodListActivity.this);
                // Each map in the page becomes one inflated row.
                for (final Map<String, String> bean : list) {

                    // Inflated without a parent; the row is attached by addView below.
                    final LinearLayout l = (LinearLayout) inflater.inflate(R.layout.food_list_data, null);

                    // 14:00
                    final TextView foodtime = (TextView) l.findViewById(R.id.food_time);
                    final String foodTime = bean.get("food_time");
                    // food_time is expected as four digits HHmm: "1400" becomes "14:00". A value
                    // shorter than two characters would throw here.
                    foodtime.setText(foodTime.substring(0, 2).concat(":").concat(foodTime.substring(2)));

                    // 画像
                    FoodListActivity.this.bitmapGetter.execute(FoodListActivity.this, (ImageView) l.findViewById(R.id.image), bean.get("filename"));

                    // 食事名称
                    final TextView name = (TextView) l.findViewById(R.id.name);
                    // The meal name is shown as received.
                    name.setText(bean.get("name"));

                    // カロリー
                    final TextView calorie = (TextView) l.findViewById(R.id.calorie);
                    // The calorie value is passed through ShortcutUtils.formatComma and followed
                    // by kcal.
                    calorie.setText(new StringBuilder().append(ShortcutUtils.formatComma(bean.get("calculate_calorie"))).append("kcal").toString());

                    // 詳細へ
                    l.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            final Intent intent = new Intent(FoodListActivity.this, FoodRegisterActivity.class);
                            // food_id is parsed to an int, so a non-numeric value would throw when
                            // the row is tapped.
                            intent.putExtra("food_id", Integer.valueOf(bean.get("food_id")).intValue());
                            startActivity(intent);
                        }
                    });

                    // ロングクリック
                    l.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(final View v) {

                            // A long press asks for confirmation before deleting; cancel closes
                            // the dialog without any other action.
                            final AlertDialog dialog = new AlertDialog.Builder(FoodListActivity.this)
                                .setTitle("食事削除確認")
                                .setMessage("対象の食事を削除します。よろしいですか？")
                                .setPositiveButton("削除", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        // 削除
                                        FoodListActivity.this.dialog2 = ProgressHelper.show(FoodListActivity.this, "削除しています。", new ProgressHelper.Callback() {

                                            // Raw delete response, passed to ResUtils.check for
                                            // the error result.
                                            List<NameValuePair> result;

                                            @Override
                                            public List<NameValuePair> execute() throws IOException {

                                                final List<NameValuePair> params = ShortcutUtils.newArrayList();

                                                // The record id is logged only when
                                                // ComUtils.isDebugKeystore returns true.
                                                if (ComUtils.isDebugKeystore()) {
                                                    Log.d(LOG_TAG, "dell food food_id[" + bean.get("food_id") + "]");
                                                }
                                                // The captured row's food_id is sent as a string.
                                                params.add(new BasicNameValuePair("food_id", String.valueOf(bean.get("food_id"))));
                                                this.result = HttpUtils.post(FoodListActivity.this, ApiUrl.DEL_FOOD, params);

                                                // エラー時はエラー処理
                                                return ResUtils.check(this.result);
                                            }

                                            @Override
                                            public void callback() {
                                                // バイブ
                                                final Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                                                // Vibrates for 200 ms, then reloads from the first
                                                // page. Because totalCount becomes -1, the summary
                                                // calories are fetched again along with the
                                                // shortened list.
                                                vibrator.vibrate(200);
                                                initialize();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                    }
                                })
                                .create();
                            dialog.show();

                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire.
                            return true;
                        }
                    });
                    // Highlights the row's time, image and content areas while touched.
                    ViewUtils.highlight(l, Color.WHITE, getResources().getColor(R.color.highlight), R.id.food_time, R.id.image_layout, R.id.content_layout);
                    // Each added row raises the child count that the next draw uses as its offset.
                    layout2.addView(l);

                }

                // 項目全て表示している場合最下部を隠す
                final LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
                // The bottom area is hidden once the rows equal the total. For example, with a
                // total of 25 and 25 rows listed it is GONE; with 20 of 25 it stays visible for
                // loading more.
                bottom.setVisibility(FoodListActivity.this.totalCount == ((LinearLayout)findViewById(R.id.list)).getChildCount() ? View.GONE:View.VISIBLE);

                // 食事記録が0件の場合のみメッセージ表示
                final TextView message2 = (TextView) findViewById(R.id.nothing_message);
                // Repeats the empty-message check after the rows have been added.
                message2.setVisibility(FoodListActivity.this.totalCount == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 初期化
     */
    private void initialize() {

        // 今取得した食事情報、食事数などを初期化
        ((LinearLayout) findViewById(R.id.list)).removeAllViews();
        // The bottom area stays hidden until the callback decides whether pages remain. Resetting
        // totalCount to -1 forces a fresh summary, and a null datetime plus an empty list makes
        // the request start at 0.
        findViewById(R.id.bottom).setVisibility(View.GONE);
        FoodListActivity.this.totalCount = -1;
        FoodListActivity.this.datetime = null;

        // 描画
        draw();
    }

    /**
     * Handles request code 0 (library multi-select), code 2 (a single image in getData) and code 1
     * (counts returned after registering several images).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0) {
            // Set before any early return, so the next onResume keeps the current list instead of
            // reloading.
            isActivityResult = true;

            // A cancelled selection leaves the screen unchanged.
            if (resultCode == RESULT_CANCELED) {
                // 選択なし
                return;
            }

            // Stays null when no data was returned; the check below then ends handling.
            Parcelable[] uri = null;
            if (data != null) {
                // 複数選択
                uri = data.getParcelableArrayExtra("uri_array");
            }

            // Nothing is done when the extra is missing or holds no URIs.
            if (uri == null || uri.length == 0) {
                return;
            }

            // URIチェック
            for (Parcelable p : uri) {
                // Null entries are skipped and left in the array that is forwarded.
                if (p == null) continue;
                final Uri u = (Uri) p;
                // Decoding at 1x1 serves as a cheap test that each image can be read. A single
                // failure shows an alert and stops the whole batch.
                if (BitmapUtils.resize(getContentResolver(), u, 1, 1) == null) {
                    // デコードできない場合、エラーを表示し、処理を終わる
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("アップロードできない種類のファイルが含まれています。");
                    alert.create().show();
                    return;
                }
            }

            // 次画面へ遷移する.
            final Intent intent = new Intent(this, SelectAnalysisActivity.class);
            // The whole array, including any null entries skipped above, is forwarded.
            intent.putExtra("image_uri_array", uri);
            // A single image is registered without waiting. Several images use request code 1 so
            // that success and error counts come back here.
            if (uri.length == 1) {
                // 一枚の場合は結果を待たない
                startActivity(intent);
            } else {
                // 複数枚の場合は登録結果を待つ
                startActivityForResult(intent, 1);
            }

        } else if (requestCode == 2) {
            // Set before any early return, so the next onResume keeps the list.
            isActivityResult = true;

            // A null intent means nothing was selected.
            if (data == null) {
                // 選択なし
                return;
            }

            // URIチェック
            if (BitmapUtils.resize(this.getContentResolver(), data.getData(), 1, 1) == null) {
                // デコードできない場合、エラーを表示し、処理を終わる
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("選択したファイルはアップロードできません。");
                alert.create().show();
                return;
            }

            // The URI that passed the decode test is forwarded as image_uri.
            final Uri uri = data.getData();

            final Intent intent = new Intent(this, SelectAnalysisActivity.class);
            intent.putExtra("image_uri", uri);

            startActivity(intent);

        }

        // Checked separately from the branches above and never sets isActivityResult, so the next
        // onResume reloads the list for the date set here.
        if (requestCode == 1) {
            if (data == null) {
                // 選択なし
                return;
            }
            // A missing count becomes -1.
            int errorCount = data.getIntExtra("error_count", -1);
            int successCount = data.getIntExtra("success_count", -1);
            String message;
            // With no errors, only the success count is shown. Otherwise the total is success plus
            // errors: 3 successes and 2 errors give 5件中2件の登録に失敗しました.
            if (errorCount == 0) {
                // 全て成功
                message = String.format("%d件の登録に成功しました", successCount);
            } else {
                message = String.format("%d件中%d件の登録に失敗しました",
                        successCount + errorCount, errorCount);
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            // 表示日付を取得
            String displayDate = data.getStringExtra("display_date");
            // Calendarにセット
            int year = Integer.parseInt(displayDate.substring(0, 4));
            // display_date is read as yyyyMMdd; a null value would throw at substring. The month
            // is reduced by one because Calendar months start at 0, so "03" becomes 2.
            int month = Integer.parseInt(displayDate.substring(4, 6)) - 1;
            int date = Integer.parseInt(displayDate.substring(6));
            current.set(year, month, date);
        }
    }

    /**
     * オプションメニュー生成
     *
     * @param menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Inflates the food menu and adds a reload item with id 3.
        super.onCreateOptionsMenu(menu);

        // メニューインフレート
        final MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.food, menu);

        // 再読み込みを追加
        menu.add(Menu.NONE, 3, Menu.NONE, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);

        // 現画面のメニューは非表示
        MenuItem item;
        // Hides the entry that would open this same screen.
        item = menu.findItem(R.id.food_list);
        item.setVisible(false);

        return true;
    }

    /**
     * オプションメニュー処理
     *
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Stays true for every item handled here; other ids take the superclass result.
        boolean result = true;

        // 項目選択
        switch (item.getItemId()) {
        // Id 3 is the reload item added in onCreateOptionsMenu; it resets the list and fetches the
        // first page again.
        case 3:
            // 再読み込み
            initialize();
            break;
        // Opens the menu list screen.
        case R.id.faculty_list:
            // メニュー一覧へ
            startActivity(new Intent(this, MenuActivity.class));
            break;
        // Opens the food map screen.
        case R.id.food_map:
            startActivity(new Intent(this, FoodMapActivity.class));
            break;
        // Opens the gallery screen.
        case R.id.food_gallery:
            startActivity(new Intent(this, GalleryActivity.class));
            break;
        // Unhandled ids go to the default Activity handling.
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
