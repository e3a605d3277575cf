/*
 * Loads and shows the detail of one food item or recipe, identified by the calorie_id string extra
 * of the launching intent. onCreate opens a progress dialog whose background step posts that id to
 * the item/recipe API and whose callback fills the layout from the response. The response has one
 * root record and three lists: nutrients, materials and cooking steps. The picture loads in a
 * second background task, which also hides the title-bar progress indicator. Recipe-only sections
 * appear only when item_recipe_type is not "1". The dialog is kept in a field so onPause can
 * dismiss it, and the options menu opens the other food screens.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.GalleryActivity;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * レシピ詳細画面
 * レシピの詳細を表示します。
 */
public final class FoodDetailActivity extends Activity {

    /**
     * おかずバランス表示文字列マップ
     */
    private static final Map<String, String> SV_NAME;
    static {
        // The LinkedHashMap keeps insertion order, so the balance table rows always appear in this
        // order; the keys must match the sv_ names requested from the response root.
        LinkedHashMap<String, String> tmp = ShortcutUtils.newLinkedHashMap();
        tmp.put("sv_grain", "主食");
        tmp.put("sv_vegetable", "副菜");
        tmp.put("sv_meat_beans", "主菜");
        tmp.put("sv_dairy", "牛乳・乳製品");
        tmp.put("sv_fruit", "果物");
        SV_NAME = Collections.unmodifiableMap(tmp);
    }

    /**
     * Progress dialog returned by ProgressHelper.show in onCreate; it stays null until onCreate
     * runs, which is why onPause checks it.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        ComUtils.setTitle(this, R.layout.food_detail);
        // Only the image task's callback sets this indicator back to invisible.
        findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
        UiUtils.setTab(this);

        dialog = ProgressHelper.show(FoodDetailActivity.this, "データを読み込んでいます。", new ProgressHelper.Callback() {

            // Element names read from the root record of the response; the callback looks up every
            // one of them by key.
            String[] entities = { "name", "text", "filename", "amount", "amount_unit", "calorie",
                    "calorie_convert_amount", "jan_code", "sv_grain", "sv_vegetable",
                    "sv_meat_beans", "sv_dairy", "sv_fruit", "item_recipe_type", "tips",
                    "eat_count", "difficulty", "cooking_time" };

            // Written by execute on the background side and read by callback, so callback depends
            // on execute having stored the response first.
            List<NameValuePair> result;

            @Override
            public List<NameValuePair> execute() throws IOException {

                List<NameValuePair> param = ShortcutUtils.newArrayList();
                // The launching intent must carry a calorie_id string extra, because getExtras()
                // is dereferenced directly.
                param.add(new BasicNameValuePair("calorie_id", getIntent().getExtras().getString(
                        "calorie_id")));
                result = HttpUtils.post(FoodDetailActivity.this, ApiUrl.GET_ITEMRECIPE, param);

                return ResUtils.check(result);
            }

            @SuppressWarnings("null")
            @Override
            public void callback() {

                // Only the first root record is used, so the response must contain at least one.
                Map<String, String> map = ResUtils.make(result, XmlElement.ROOT, entities).get(0);
                List<Map<String, String>> nutrientList = ResUtils.make(result, XmlElement.LIST_1,
                        "name", "measure", "amount");
                List<Map<String, String>> materialList = ResUtils.make(result, XmlElement.LIST_2,
                        "disp_order", "name", "amount");
                List<Map<String, String>> howToMakeList = ResUtils.make(result, XmlElement.LIST_3,
                        "explanation");

                // Only the exact string "1" marks an item; any other value, including a missing
                // one, takes the recipe path.
                boolean isItem = "1".equals(map.get("item_recipe_type"));

                // タイトル設定
                ((TextView)findViewById(R.id.title_title)).setText(isItem ? "品目詳細" : "レシピ詳細");

                //  名前設定
                ((TextView)findViewById(R.id.name)).setText(map.get("name"));

                // 画像設定
                ThreadUtils.start(FoodDetailActivity.this, new ThreadUtils.Callback() {

                    boolean state;
                    Bitmap bitmap;

                    @Override
                    public boolean execute() {
                        try {

                            // map is the root record captured from the enclosing callback;
                            // filename names the picture to fetch.
                            bitmap = (HttpUtils.getBitmap(FoodDetailActivity.this, map.get("filename")));
                            state = true;

                        } catch (IOException e) {
                            e.printStackTrace();
                            // On failure bitmap stays null, so the callback sets an empty image
                            // but still hides the progress indicator.
                            state = false;
                        }

                        return state;
                    }

                    @Override
                    public void callback() {
                        ((ImageView)findViewById(R.id.image)).setImageBitmap(bitmap);
                        findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
                    }
                });


                // 説明文設定
                ((TextView)findViewById(R.id.text)).setText(map.get("text"));

                // 食事回数設定
                ((TextView)findViewById(R.id.eat_count)).setText(map.get("eat_count").concat("回"));

                // 熱量文字列生成・設定
                StringBuilder b = new StringBuilder(ShortcutUtils.formatComma(map.get("calorie")));
                // The label has the form "<formatted calorie>kcal (<calorie_convert_amount>)", and
                // that same convert amount is reused in the nutrient heading.
                b.append("kcal (").append(map.get("calorie_convert_amount")).append(")");
                ((TextView)findViewById(R.id.calorie)).setText(b.toString());

                // JANコードが空なら行を消す
                if (ShortcutUtils.isEmpty(map.get("jan_code"))) {
                    // An empty JAN code hides the whole row rather than showing a blank value.
                    findViewById(R.id.jan_code_row).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.jan_code)).setText(map.get("jan_code"));
                }

                // 栄養素
                if (nutrientList.size() != 0) {

                    // 栄養成分欄見出しを設定
                    ((TextView)findViewById(R.id.nutrient_str)).setText("栄養素 (".concat(
                            map.get("calorie_convert_amount")).concat(")"));

                    TableLayout nutrient = ((TableLayout)findViewById(R.id.nutrient));
                    // row outlives each loop pass so an even-numbered nutrient can fill the second
                    // column of the row created on the previous odd count.
                    TableRow row = null;
                    // i counts only nutrients that are actually shown, because zero amounts skip
                    // the increment.
                    int i = 0;

                    for (Map<String, String> m : nutrientList) {

                        // 正規表現で数値のみを抜き出す
                        Matcher matcher = Pattern.compile("^[0-9\\.]*").matcher(m.get("amount"));
                        // The pattern can match the empty string, so find() succeeds for any
                        // amount string that does not start with a digit or dot.
                        matcher.find();
                        // Only a leading number of exactly "0" is skipped: "0" is hidden, but
                        // "0.0" or "12.5mg" (group "12.5") is shown.
                        if ("0".equals(matcher.group())) {
                            // 数値が0なら表示しない
                            continue;
                        }

                        i++;

                        // Odd counts start a new two-column row and even counts fill column 2;
                        // with 5 shown nutrients the rows hold (1,2), (3,4) and (5, empty second
                        // column).
                        if (i % 2 == 1) {

                            // 1列目の場合は行要素を追加する
                            row = (TableRow)getLayoutInflater().inflate(R.layout.food_detail_item_3,
                                    null);
                            nutrient.addView(row);

                            // 1列目に値を設定
                            ((TextView)row.findViewById(R.id.title1)).setText(m.get("name"));
                            ((TextView)row.findViewById(R.id.value1)).setText(m.get("amount")
                                    .concat(m.get("measure") == null ? "" : m.get("measure")));

                            // Rows hold counts 1–2, 3–4 and 5–6, so i > 6 first hits on the fourth
                            // row; a hidden row's second column is filled later but stays hidden
                            // with it.
                            if (i > 6) {

                                // 4行目以降は初めに表示しない
                                row.setVisibility(View.GONE);
                                findViewById(R.id.nutrient_more).setVisibility(View.VISIBLE);
                            }

                        } else {
                            // 2列目の場合はすでに追加した行に追加する
                            ((TextView)row.findViewById(R.id.title2)).setText(m.get("name"));
                            ((TextView)row.findViewById(R.id.value2)).setText(m.get("amount")
                                    .concat(m.get("measure") == null ? "" : m.get("measure")));
                        }
                    }

                    // The listener is attached whenever the list is non-empty, but the button
                    // becomes visible only if some row was hidden above.
                    findViewById(R.id.nutrient_more).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            TableLayout l = ((TableLayout)findViewById(R.id.nutrient));
                            int size = l.getChildCount();

                            // 表示されていなかったすべての栄養素を表示する
                            for (int i = 0; i < size; i++) {
                                // Every row is made visible, including those that were never
                                // hidden, which leaves them unchanged.
                                l.getChildAt(i).setVisibility(View.VISIBLE);
                            }

                            // このボタン自体を非表示にする
                            v.setVisibility(View.GONE);
                        }
                    });

                } else {
                    // 栄養成分欄が空の場合はヘッダ、ボディともに表示しない
                    findViewById(R.id.nutrient_str).setVisibility(View.GONE);
                    findViewById(R.id.nutrient).setVisibility(View.GONE);
                }

                // おかずバランス
                boolean exists = false;
                TableLayout sv = (TableLayout)findViewById(R.id.sv);
                for (Map.Entry<String, String> entry : SV_NAME.entrySet()) {

                    // exists becomes true if any of the five values is non-empty; rows are still
                    // added for all five keys, empty ones included.
                    exists |= ShortcutUtils.isNotEmpty(map.get(entry.getKey()));
                    TableRow row = (TableRow)getLayoutInflater().inflate(R.layout.food_detail_item,
                            null);
                    ((TextView)row.findViewById(R.id.title)).setText(entry.getValue());
                    ((TextView)row.findViewById(R.id.value)).setText(map.get(entry.getKey()));
                    sv.addView(row);
                }

                // すべてが空ならおかずバランス欄を非表示にする
                if (!exists) {
                    // If all five are empty, the whole balance section is hidden instead of
                    // showing five blank rows.
                    findViewById(R.id.sv_row).setVisibility(View.GONE);
                }

                // 以下、レシピ固有の情報
                if (!isItem) {

                    // The recipe block is shown only here; for items it stays as laid out in the
                    // XML.
                    findViewById(R.id.recipe).setVisibility(View.VISIBLE);

                    // 材料
                    if (materialList.size() == 0) {

                        findViewById(R.id.material_str).setVisibility(View.GONE);
                        findViewById(R.id.material).setVisibility(View.GONE);

                    } else {

                        // 材料欄見出しを設定
                        String s = map.get("amount");
                        // amount_unit is a 1-based index into recipe_amount_unit: "2" selects
                        // element [1], and the heading becomes "材料 (" + amount + that unit + "分)".
                        // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                        // value.
                        String unit = getResources().getStringArray(R.array.recipe_amount_unit)[Integer.valueOf(map.get("amount_unit")) - 1];
                        ((TextView)findViewById(R.id.material_str)).setText("材料 ("
                                + s
                                + unit
                                + "分)");

                        TableLayout material = (TableLayout)findViewById(R.id.material);
                        for (Map<String, String> m : materialList) {
                            TableRow row = (TableRow)getLayoutInflater().inflate(
                                    R.layout.food_detail_item, null);
                            ((TextView)row.findViewById(R.id.title)).setText(m.get("name"));
                            ((TextView)row.findViewById(R.id.value)).setText(m.get("amount"));
                            material.addView(row);
                        }
                    }

                    // 難易度・所要時間
                    if (ShortcutUtils.isEmpty(map.get("difficulty"))){
                        // 難易度データが登録されていない場合は行自体を表示しない
                        findViewById(R.id.difficulty_row).setVisibility(View.GONE);
                    } else {
                        // 難易度データが登録されていれば所要時間とともに表示する
                        final StringBuilder difficulty = new StringBuilder();
                        // difficulty and cooking_time are both 1-based indices into their string
                        // arrays; cooking_time is read only when difficulty is present, so a
                        // recipe with a difficulty must also have a cooking time.
                        difficulty.append(getResources().getStringArray(R.array.difficulty)[Integer.valueOf(map
                                .get("difficulty")) - 1]);
                        difficulty.append(" (");
                        difficulty.append(getResources().getStringArray(R.array.cooking_time)[Integer
                                .valueOf(map.get("cooking_time")) - 1]);
                        difficulty.append(")");
                        ((TextView)findViewById(R.id.difficulty)).setText(difficulty.toString());

                    }

                    if (howToMakeList.size() == 0) {
                        findViewById(R.id.how_to_make_str).setVisibility(View.GONE);
                        findViewById(R.id.how_to_make).setVisibility(View.GONE);

                    } else {
                        TableLayout howToMake = ((TableLayout)findViewById(R.id.how_to_make));
                        for (Map<String, String> m : howToMakeList) {
                            // Each step becomes one row, in the order the response lists them.
                            TableRow row = (TableRow)getLayoutInflater().inflate(
                                    R.layout.food_detail_item_2, null);
                            ((TextView)row.findViewById(R.id.explanation))
                                    .setText(m.get("explanation"));
                            howToMake.addView(row);
                        }
                    }

                    // ワンポイントアドバイス
                    if (ShortcutUtils.isEmpty(map.get("tips"))) {
                        // アドバイスがない場合は見出し、内容ともに表示しない
                        findViewById(R.id.tips_str).setVisibility(View.GONE);
                        findViewById(R.id.tips).setVisibility(View.GONE);
                    } else {
                        ((TextView)findViewById(R.id.tips)).setText(map.get("tips"));
                    }
                }

                // The content layout becomes visible only after every section has been filled, so
                // the user never sees a half-built screen.
                findViewById(R.id.layout).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 一時停止イベント
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            // Closes the loading dialog when the screen leaves the foreground.
            dialog.dismiss();
        }
    }

    /**
     * メニュー生成イベント
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Uses the same food menu resource as the history screen.
        getMenuInflater().inflate(R.menu.food, menu);
        return true;
    }

    /**
     * メニュー選択イベント
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each menu entry starts the target screen on top of this one without finishing it;
        // unknown ids go to the superclass.
        switch (item.getItemId()) {

            // 機能メニュー設定
            case R.id.food_list:
                Intent intent = new Intent(this, FoodListActivity.class);
                startActivity(intent);
                return true;
            case R.id.faculty_list:
                intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                return true;
            case R.id.food_gallery:
                intent = new Intent(this, GalleryActivity.class);
                startActivity(intent);
                return true;
            case R.id.food_map:
                startActivity(new Intent(this, FoodMapActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
