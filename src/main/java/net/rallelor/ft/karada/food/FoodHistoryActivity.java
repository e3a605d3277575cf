/*
 * Shows the user's past meals in pages, loaded from the past-food-list API. The first request
 * sends no paging parameters, and its response supplies a datetime snapshot and a total count.
 * Later requests send that snapshot, the current row count as the start offset, and a page size.
 * Each record becomes a row inserted after the rows already shown. rowList mirrors those rows
 * inside foodList, so its size is both the next insert index and the next offset. Tapping a row
 * opens the register screen for that food and closes this one. A long press confirms and deletes
 * the record through the API before removing the row, and the reload menu item clears everything
 * and starts again from the first request.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.GalleryActivity;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 食事記録画面
 */
public class FoodHistoryActivity extends Activity {

    /**
     * Rows occupy indices 0 to rowList.size()-1 of this container, so any views it already holds
     * stay after them.
     */
    LinearLayout foodList;

    List<LinearLayout> rowList;

    /**
     * Page size passed to each addRows call.
     */
    int getCount = 10;

    /**
     * Null until the first response arrives; it selects between the first request and the paged
     * requests, and initialize resets it.
     */
    String dateTime = null;

    /**
     * One getter is shared by every row's image load.
     */
    BitmapGetter bitmapGetter;

    Dialog deleteDialog;

    /**
     * 生成イベント
     */
    @Override
    public void onCreate(Bundle b){
        super.onCreate(b);
        ComUtils.setTitle(this, R.layout.food_history);
        UiUtils.setTab(this);

        foodList = (LinearLayout) findViewById(R.id.food_history_foodlist);
        rowList = new ArrayList<LinearLayout>();
        bitmapGetter = new BitmapGetter();
        
        // The first load runs while dateTime is null, so no paging parameters are sent.
        addRows(getCount);
        

        findViewById(R.id.food_history_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addRows(getCount);
            }
        });
    }

    /**
     * The parameter shadows the field, and it is this argument that is sent as get_count.
     */
    public void addRows(int getCount) {
        
        ProgressHelper.show(FoodHistoryActivity.this, "データを取得しています", new ProgressHelper.Callback() {

            List<NameValuePair> result;
            
            final String[] elements = { "food_id", "date", "food_time", "filename", "name", "intake_calorie" };

            @Override
            public List<NameValuePair> execute() throws IOException {
                List<NameValuePair> params = ShortcutUtils.makeParams();
                if (dateTime != null) {
                    // start is the number of rows currently shown: after one full page of 10 it is
                    // "10", and after one deletion from those 10 it is "9".
                    params.add(new BasicNameValuePair("start", "" + rowList.size()));
                    params.add(new BasicNameValuePair("datetime", dateTime));
                    params.add(new BasicNameValuePair("get_count", "" + getCount));
                }
                result = HttpUtils.post(FoodHistoryActivity.this, ApiUrl.GET_PAST_FOOD_LIST, params);
                return ResUtils.check(result);
            }

            @Override
            public void callback() {

                String totalCountString;

                if (dateTime == null) {
                    // Only the first response is read for datetime; later pages keep using the
                    // snapshot stored here.
                    List<Map<String, String>> resultList = ResUtils.make(result, "datetime", "total_count");
                    dateTime = resultList.get(0).get("datetime");
                    totalCountString = resultList.get(0).get("total_count");
                } else {
                    List<Map<String, String>> resultList = ResUtils.make(result, "total_count");
                    totalCountString = resultList.get(0).get("total_count");
                }

                int totalCount;

                try {
                    // Integer.valueOf throws NumberFormatException for both a null and a
                    // non-numeric count, so both cases use the fallback below.
                    totalCount = Integer.valueOf(totalCountString);
                } catch (NumberFormatException e) {
                    // 件数が取得できない場合は現在の行数とする
                    totalCount = rowList.size();
                }

                for (Map<String, String> m : ResUtils.make(result, elements)) {
                    LinearLayout row = createRow(m);
                    // Inserting at rowList.size() and then appending to rowList keeps the two
                    // aligned; swapping these steps would put each row one position too far.
                    foodList.addView(row, rowList.size());
                    rowList.add(row);
                }

                View moreButton = findViewById(R.id.food_history_more);
                // With a total of 25 and pages of 10, the button shows after 10 and 20 rows and
                // hides at 25.
                if (totalCount > rowList.size()) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
            }
        });
    }


    public LinearLayout createRow(Map<String, String> map) {

        LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.food_list_data, null);
        
        final String foodId = map.get("food_id");
        
        String foodDate = map.get("date");
        String foodTime = map.get("food_time");
        StringBuilder builder = new StringBuilder(foodDate);
        
        // 日付と時刻を「yyyy/MM/dd 改行 HH:mm」の形に整形する
        builder.insert(4, '/')
            .insert(7, '/')
            .append("\n");
        builder.append(foodTime);
        // The fixed indices assume an 8-digit date and a 4-digit time: "YYYYMMDD" becomes
        // "YYYY/MM/DD\n", the time starts at index 11, and inserting at 13 puts the colon after
        // the hour digits ("hh:mm").
        builder.insert(13, ':');
        
        // 画像設定
        bitmapGetter.execute(this, (ImageView)row.findViewById(R.id.image), map.get("filename"));

        ((TextView) row.findViewById(R.id.food_time)).setText(builder.toString());
        ((TextView) row.findViewById(R.id.name)).setText(map.get("name"));
        ((TextView) row.findViewById(R.id.calorie)).setText(ShortcutUtils.formatComma(map.get("intake_calorie")) + "kcal");

        // クリックイベント
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodHistoryActivity.this, FoodRegisterActivity.class);
                // food_id must be numeric, because it is sent as an int extra; the history screen
                // finishes after launching the register screen.
                intent.putExtra("food_id", Integer.valueOf(foodId).intValue());
                intent.putExtra("is_register", "true");
                startActivity(intent);
                finish();
            }
        });

        // 長押しで削除
        row.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(FoodHistoryActivity.this)
                .setTitle("食事削除確認")
                .setMessage("対象の食事を削除します。よろしいですか？")
                .setPositiveButton("削除", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        deleteDialog = ProgressHelper.show(FoodHistoryActivity.this, "削除しています。" , new ProgressHelper.Callback() {
                            
                            List<NameValuePair> result;
                            
                            
                            @Override
                            public List<NameValuePair> execute() throws IOException {
                                
                                List<NameValuePair> param = ShortcutUtils.newArrayList();
                                // foodId is captured from the row's record when the row is built.
                                param.add(new BasicNameValuePair("food_id" , String.valueOf(foodId)));
                                
                                result = HttpUtils.post(FoodHistoryActivity.this, ApiUrl.DEL_FOOD, param);
                                
                                return ResUtils.check(result);
                            }
                            
                            @Override
                            public void callback() {
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                // Vibrator.vibrate takes milliseconds, so the device buzzes for
                                // 200 ms after the server confirms the delete.
                                vibrator.vibrate(200);
                                // The row is removed only after the delete request succeeds.
                                removeRow(row);
                                Toast.makeText(FoodHistoryActivity.this, "食事記録を削除しました", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .create().show();
                
                // Returning true consumes the long press, so the row's click listener does not
                // also open the register screen.
                return true;
            }
        });

        // 押下時に色が変わるようにする
        ViewUtils.highlight(row, -1, getResources().getColor(R.color.highlight),
                R.id.food_time, R.id.image_layout, R.id.content_layout);

        return row;
    }

    public void removeRow(LinearLayout row) {
        // Removing the row from both structures keeps rowList.size() equal to the number of rows,
        // which the paging offset and insert index rely on.
        rowList.remove(row);
        foodList.removeView(row);
    }

    /**
     * Resets paging to the first-request state and reloads the first page.
     */
    private void initialize() {

        findViewById(R.id.food_history_more).setVisibility(View.GONE);
        dateTime = null;
        // Only the first rowList.size() children are removed, because those are exactly the rows
        // and anything after them is kept.
        foodList.removeViews(0, rowList.size());
        rowList.clear();
        addRows(getCount);
    }

    /**
     * メニュー生成イベント
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.food, menu);
        // Item id 3 is added on top of the shared food menu and is handled by case 3 below.
        menu.add(0, 3, 0, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);
        return true;
    }

    /**
     * オプションメニュー選択イベント
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // メニュー設定
        switch (item.getItemId()) {

            // 共通イベント定義
            case 3:
                initialize();
                return true;
            case R.id.food_list:
                startActivity(new Intent(this, FoodListActivity.class));
                // Unlike the other entries, opening the food list also finishes this screen.
                finish();
                return true;
            case R.id.faculty_list:
                startActivity(new Intent(this, MenuActivity.class));
                return true;
            case R.id.food_gallery:
                startActivity(new Intent(this, GalleryActivity.class));
                return true;
            case R.id.food_map:
                startActivity(new Intent(this, FoodMapActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
