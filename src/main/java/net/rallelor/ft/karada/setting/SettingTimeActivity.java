/*
 * Lets the user change six daily notification times (wake-up, breakfast, lunch, dinner, sleep and
 * the target notice) and saves them to the server. The current settings arrive as intent extras,
 * are kept in fields, and each time is shown as H:mm in its row. Tapping a row records which row
 * was tapped, preloads a shared hour/minute drum picker and opens its dialog. On OK, the picked
 * time is written to the matching field, every field is posted to the edit-setting API, the
 * settings are fetched again, and the tapped row is redrawn from that fetch.
 */
package net.rallelor.ft.karada.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.concierge.ConciergeManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通知時刻設定画面で使用するActivityクラス
 */
public final class SettingTimeActivity extends Activity {

    /**
     * Like step, the concierge flags and the other pass-through fields, this comes from the intent
     * extras and is sent back unchanged in every edit request, because postEditSetting always
     * posts the full set.
     */
    private String exifFlg;

    private String step;

    private String concierFlg;

    /**
     * Kept in HHmm form, for example "0730". It is null if the extra is missing, and setFieldValue
     * overwrites it when this row is edited.
     */
    private String wakeupTime;

    private String breakfastTime;

    private String lunchTime;

    private String dinnerTime;

    private String sleepTime;

    private String targetNotifyTime;

    private String foodConcierFlg;

    private String recipeConcierFlg;

    private String weightConcierFlg;

    private String exerciseConcierFlg;

    private String lookbackConcierFlg;

    private String targetConcierFlg;

    /**
     * Layout ID of the last tapped row. The click listener sets it, and the dialog's execute and
     * callback read it later. Being volatile, the write is seen by any other thread that reads it.
     */
    private volatile int clickedLayoutId;

    private AlertDialog timePickerDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_time);
        UiUtils.setTab(this);

        final DrumPicker drum = new DrumPicker(this);
        // Hour values run 0 to 23 in steps of 1, so a selected index equals the hour.
        final DrumPicker.Column hour = drum.new Column(DrumPicker.createNumericStrings(0, 23, 1, null, null, 2), 70, 0);
        final DrumPicker.Column minute = drum.new Column(DrumPicker.createNumericStrings(0, 59, 15, null, null, 2), 70, 0);
        drum.addColumn(hour);
        drum.addColumn(minute);
        // One dialog is built and reused for all six rows. Only the OK button has a handler.
        this.timePickerDialog = new AlertDialog.Builder(this).setTitle("タイムピッカー").setView(drum)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressHelper.show(SettingTimeActivity.this, "設定しています。",
                                new ProgressHelper.Callback() {

                                    // Holds the settings-fetch response so that callback can
                                    // redraw the row from it.
                                    List<NameValuePair> result2;

                                    // Holds the edit response, which callback passes to
                                    // ConciergeManager.
                                    List<NameValuePair> result;

                                    @Override
                                    public List<NameValuePair> execute() throws IOException {
                                        final int[] data = drum.getResultIndex();
                                        final int hour = data[0];
                                        // Turns the minute index back into minutes. For example,
                                        // index 2 gives 30.
                                        final int minute = data[1] * 15;
                                        // This must run before postEditSetting, because the
                                        // request is built from the fields.
                                        setFieldValue(clickedLayoutId, hour, minute);
                                        result = postEditSetting();
                                        // If checking the edit response gives a non-null value,
                                        // that response is returned and the settings fetch is
                                        // skipped. In that case result2 stays null.
                                        if (ResUtils.check(result) != null) {
                                            return result;
                                        }
                                        // Fetches the settings again so the row shows the value
                                        // the server stored, not just the local pick.
                                        result2 = HttpUtils.post(SettingTimeActivity.this, ApiUrl.GET_SETTING,
                                                ShortcutUtils.makeParams());
                                        return ResUtils.check(result2);
                                    }

                                    @Override
                                    public void callback() {
                                        Toast.makeText(SettingTimeActivity.this, "設定しました。", 1000).show();
                                        // 更新した時刻を表示
                                        setCheckbox(clickedLayoutId, result2);
                                        ConciergeManager.setNext(SettingTimeActivity.this, result);
                                    }
                                });
                    }
                }).create();

        // Fields whose extra is absent stay null. Their rows keep the layout's own text, and they
        // are posted as null values.
        final Bundle bundle = getIntent().getExtras();
        this.exifFlg = bundle.getString("exif_flg");
        this.step = bundle.getString("step");
        this.concierFlg = bundle.getString("concier_flg");
        this.wakeupTime = bundle.getString("wakeup_time");
        this.breakfastTime = bundle.getString("breakfast_time");
        this.lunchTime = bundle.getString("lunch_time");
        this.dinnerTime = bundle.getString("dinner_time");
        this.sleepTime = bundle.getString("sleep_time");
        this.targetNotifyTime = bundle.getString("target_notify_time");
        this.foodConcierFlg = bundle.getString("food_concier_flg");
        this.recipeConcierFlg = bundle.getString("recipe_concier_flg");
        this.weightConcierFlg = bundle.getString("weight_concier_flg");
        this.exerciseConcierFlg = bundle.getString("exercise_concier_flg");
        this.lookbackConcierFlg = bundle.getString("lookback_concier_flg");
        this.targetConcierFlg = bundle.getString("target_concier_flg");
        // Each stored HHmm time is shown as H:mm. For example, "0730" is shown as "7:30".
        if (this.wakeupTime != null) {
            ((TextView) this.findViewById(R.id.wakeupTime)).setText(FormatUtils.change("HHmm", "H:mm", this.wakeupTime));
        }
        if (this.breakfastTime != null) {
            ((TextView) this.findViewById(R.id.breakfastTime)).setText(FormatUtils.change("HHmm", "H:mm",
                    this.breakfastTime));
        }
        if (this.lunchTime != null) {
            ((TextView) this.findViewById(R.id.lunchTime)).setText(FormatUtils.change("HHmm", "H:mm", this.lunchTime));
        }
        if (this.dinnerTime != null) {
            ((TextView) this.findViewById(R.id.dinnerTime)).setText(FormatUtils.change("HHmm", "H:mm", this.dinnerTime));
        }
        if (this.sleepTime != null) {
            ((TextView) this.findViewById(R.id.sleepTime)).setText(FormatUtils.change("HHmm", "H:mm", this.sleepTime));
        }
        if (this.targetNotifyTime != null) {
            ((TextView) this.findViewById(R.id.targetNotifyTime)).setText(FormatUtils.change("HHmm", "H:mm",
                    this.targetNotifyTime));
        }

        // 通知時刻の各行（目標の進み具合を知らせる時間を含む）にクリックとハイライトを付ける
        final int[] ids = new int[6];
        ids[0] = R.id.wakeupTimeLayout;
        ids[1] = R.id.breakfastTimeLayout;
        ids[2] = R.id.lunchTimeLayout;
        ids[3] = R.id.dinnerTimeLayout;
        ids[4] = R.id.sleepTimeLayout;
        ids[5] = R.id.targetNotifyTimeLayout;
        // Each listener captures its own id, so one handler serves all six rows.
        for (final int id : ids) {
            this.findViewById(id).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final TextView text = getTextViewById(id);
                    final String[] price;
                    // The row text is in H:mm form, so "7:30" splits into "7" and "30". An empty
                    // row falls back to 0:00.
                    if (ShortcutUtils.isNotEmpty(text.getText().toString())) {
                        price = text.getText().toString().split(":");
                    } else {
                        price = new String[2];
                        price[0] = "0";
                        price[1] = "00";
                    }
                    // Sets the picker to the shown time. Hour 7 becomes index 7 and 30 minutes
                    // becomes 30/15 = 2. A minute that is not a multiple of 15 rounds down, so 20
                    // gives index 1, which is 15 minutes.
                    drum.setInitialIndices(new int[] {Integer.parseInt(price[0]), Integer.parseInt(price[1]) / 15});
                    SettingTimeActivity.this.clickedLayoutId = id;
                    SettingTimeActivity.this.timePickerDialog.show();
                }
            });
            // Gives each row a highlight colour on top of its white base.
            ViewUtils.highlightMe(this.findViewById(id), Color.WHITE, this.getResources().getColor(R.color.highlight));
        }
    }

    /**
     * 通知時刻変更の各レイアウトIDから対応するTextViewを取得し返す
     * 
     * @param id
     * @return
     */
    private TextView getTextViewById(final int id) throws BodyAssistException {
        final TextView text;
        // Maps a row layout ID to the TextView that shows its time. Any other ID throws
        // BodyAssistException.
        switch (id) {
        case R.id.wakeupTimeLayout:
            text = (TextView) this.findViewById(R.id.wakeupTime);
            break;
        case R.id.breakfastTimeLayout:
            text = (TextView) this.findViewById(R.id.breakfastTime);
            break;
        case R.id.lunchTimeLayout:
            text = (TextView) this.findViewById(R.id.lunchTime);
            break;
        case R.id.dinnerTimeLayout:
            text = (TextView) this.findViewById(R.id.dinnerTime);
            break;
        case R.id.sleepTimeLayout:
            text = (TextView) this.findViewById(R.id.sleepTime);
            break;
        case R.id.targetNotifyTimeLayout:
            text = (TextView) this.findViewById(R.id.targetNotifyTime);
            break;
        default:
            throw new BodyAssistException();
        }
        return text;
    }

    /**
     * 設定取得APIの結果から対応する時刻を取り出し、TextViewに表示する
     * 
     * @param id
     * @param result
     */
    private void setCheckbox(final int id, List<NameValuePair> result) throws BodyAssistException {
        final TextView text = getTextViewById(id);
        final String title;
        // Picks the response key for the row. The keys are the same names used for the intent
        // extras and the edit parameters.
        switch (id) {
        case R.id.wakeupTimeLayout:
            title = "wakeup_time";
            break;
        case R.id.breakfastTimeLayout:
            title = "breakfast_time";
            break;
        case R.id.lunchTimeLayout:
            title = "lunch_time";
            break;
        case R.id.dinnerTimeLayout:
            title = "dinner_time";
            break;
        case R.id.sleepTimeLayout:
            title = "sleep_time";
            break;
        case R.id.targetNotifyTimeLayout:
            title = "target_notify_time";
            break;
        default:
            throw new BodyAssistException();
        }
        // Takes the first map that ResUtils.make returns for the key, reads the HHmm string stored
        // under that key, and shows it as H:mm. For example, "2200" is shown as "22:00".
        text.setText(FormatUtils.change("HHmm", "H:mm",
                (String) ((Map<?, ?>) ResUtils.make(result, title).get(0)).get(title)));
    }

    /**
     * 通知時刻の各レイアウトIDから対応する時刻フィールドにダイアログで選択した時刻をセットする
     * 
     * @param id
     */
    private void setFieldValue(final int id, final int hour, final int minute) throws BodyAssistException {
        // Writes the picked time to the row's field as zero-padded HHmm. For example, hour 7 and
        // minute 30 give "0730", and 0 and 0 give "0000". An unknown ID throws before any field
        // changes.
        switch (id) {
        case R.id.wakeupTimeLayout:
            this.wakeupTime = String.format("%02d%02d", hour, minute);
            break;
        case R.id.breakfastTimeLayout:
            this.breakfastTime = String.format("%02d%02d", hour, minute);
            break;
        case R.id.lunchTimeLayout:
            this.lunchTime = String.format("%02d%02d", hour, minute);
            break;
        case R.id.dinnerTimeLayout:
            this.dinnerTime = String.format("%02d%02d", hour, minute);
            break;
        case R.id.sleepTimeLayout:
            this.sleepTime = String.format("%02d%02d", hour, minute);
            break;
        case R.id.targetNotifyTimeLayout:
            this.targetNotifyTime = String.format("%02d%02d", hour, minute);
            break;
        default:
            throw new BodyAssistException();
        }
    }

    /**
     * 設定編集APIをコールする
     * 
     * @return APIの実行結果
     * @throws IOException
     */
    private List<NameValuePair> postEditSetting() throws IOException {
        // Every field is sent, not just the edited time, so the other settings are sent with the
        // values received from the intent extras.
        final List<NameValuePair> param = ShortcutUtils.newArrayList();
        param.add(new BasicNameValuePair("exif_flg", this.exifFlg));
        param.add(new BasicNameValuePair("step", this.step));
        param.add(new BasicNameValuePair("concier_flg", this.concierFlg));
        param.add(new BasicNameValuePair("wakeup_time", this.wakeupTime));
        param.add(new BasicNameValuePair("breakfast_time", this.breakfastTime));
        param.add(new BasicNameValuePair("lunch_time", this.lunchTime));
        param.add(new BasicNameValuePair("dinner_time", this.dinnerTime));
        param.add(new BasicNameValuePair("sleep_time", this.sleepTime));
        param.add(new BasicNameValuePair("target_notify_time", this.targetNotifyTime));
        param.add(new BasicNameValuePair("food_concier_flg", this.foodConcierFlg));
        param.add(new BasicNameValuePair("recipe_concier_flg", this.recipeConcierFlg));
        param.add(new BasicNameValuePair("weight_concier_flg", this.weightConcierFlg));
        param.add(new BasicNameValuePair("exercise_concier_flg", this.exerciseConcierFlg));
        param.add(new BasicNameValuePair("lookback_concier_flg", this.lookbackConcierFlg));
        param.add(new BasicNameValuePair("target_concier_flg", this.targetConcierFlg));
        // Returns the raw response. The caller checks it with ResUtils.check before fetching the
        // settings again.
        return HttpUtils.post(this, ApiUrl.EDIT_SETTING, param);
    }
}
