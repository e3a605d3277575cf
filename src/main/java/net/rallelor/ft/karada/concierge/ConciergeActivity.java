/*
 * Shows the concierge messages fetched from the server as a paged list, and turns each message
 * into a row that can open a related screen. draw() runs a ProgressHelper task: execute() posts to
 * ApiUrl.GET_CONCIER_LIST, and callback() appends rows to R.id.list. The number of rows already on
 * screen is the paging offset, and the datetime from the latest response is sent back with each
 * later page. totalCount and datetime are the state shared between pages. The more button calls
 * draw() again, the reload menu item clears the list and both fields before redrawing, and onPause
 * dismisses the progress dialog.
 */
package net.rallelor.ft.karada.concierge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.exercise.ExerciseDetailActivity;
import net.rallelor.ft.karada.exercise.ExerciseListActivity;
import net.rallelor.ft.karada.food.FoodDetailActivity;
import net.rallelor.ft.karada.food.FoodListActivity;
import net.rallelor.ft.karada.web.GraphActivity;
import net.rallelor.ft.karada.web.WebActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * コンシェルジュメッセージを表示するActivity.
 *
 */
public final class ConciergeActivity extends Activity {
  /** ダイアログ. */
  private Dialog dialog;
  /** 取得対象の合計件数. */
  private int totalCount = 0;
  /** 日時. */
  private String datetime = null;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.news);
    UiUtils.setTab(this);

    // 画面描画
    draw();
    // The more button runs draw() again, which appends the next page instead of replacing the
    // list, because execute() takes its offset from the rows already shown.
    Button show = (Button) findViewById(R.id.more);
    show.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View view) {
        draw();
      }
    });
  }

  /** 画面を描画する. */
  private void draw() {
    // The dialog is kept in a field so onPause can dismiss it; each call to draw() overwrites the
    // reference with the newest dialog.
    dialog = ProgressHelper.show(this, "データを表示しています。",
        new ProgressHelper.Callback() {
          /** 取得結果を保持 */
          List<NameValuePair> result;
          /** 取得結果の合計件数と日時を参照するための要素名. */
          String[] element1 = {"total_count", "datetime"};

          // Keeps the raw response in result for callback() and hands ProgressHelper whatever
          // ResUtils.check returns for it.
          public List<NameValuePair> execute() throws IOException {
            List<NameValuePair> param = ShortcutUtils.newArrayList();
            // For the first page (an empty list) no parameters are sent. Otherwise start is the
            // row count, e.g. 20 rows already shown send start=20, together with the datetime kept
            // from the previous response.
            if (((LinearLayout) findViewById(R.id.list)).getChildCount() != 0) {
              param.add(new BasicNameValuePair("start",
                    String.valueOf(((LinearLayout) findViewById(R.id.list)).getChildCount())));
              param.add(new BasicNameValuePair("datetime", datetime));
            }
            this.result = HttpUtils.post(ConciergeActivity.this, ApiUrl.GET_CONCIER_LIST, param);
            return ResUtils.check(this.result);
          }

          public void callback() {
            // 取得結果の合計件数、日時を取得
            Map<String, String> resultMap = ResUtils.make(this.result, element1).get(0);
            // Assumes the response has at least one total_count/datetime element and a numeric
            // total_count; otherwise get(0) or Integer.valueOf throws.
            totalCount = Integer.valueOf(resultMap.get("total_count"));
            // Stored so the next page request can send it back.
            datetime = resultMap.get("datetime");
            // メッセージ一覧を取得
            List<Map<String, String>> resultList = ResUtils.make(this.result, XmlElement.DATA);
            // Rows are appended after the existing ones, so earlier pages stay on screen.
            LinearLayout base = (LinearLayout) findViewById(R.id.list);
            for (final Map<String, String> map : resultList) {
              LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                  R.layout.concierge_item, null);
              // The date and time values are joined into one yyyyMMddHHmm string and reformatted
              // with year, month and day, with no zero padding on month, day or hour.
              String date = FormatUtils.change("yyyyMMddHHmm", "yyyy年M月d日  H:mm", map.get("date") + map.get("time"));
              ((TextView) layout.findViewById(R.id.info_time)).setText(date);
              ((TextView) layout.findViewById(R.id.value)).setText(map.get("message"));
              ImageView imageView = (ImageView) layout.findViewById(R.id.image);
              // The link keys are checked in a fixed order: look back, exercise or theme, recipe,
              // vital, food, calorie, enquete. Each matching block replaces the click listener, so
              // when several keys are present the last match decides where the row goes. The icon
              // comes from the last block that sets one. A row with none of these keys gets no
              // listener and keeps the layout's defaults.
              if (ShortcutUtils.isNotEmpty(map.get("look_back_date"))) {
                // 振り返り
                imageView.setImageResource(R.drawable.concier_lookback);
                layout.setOnClickListener(new View.OnClickListener() {
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, ResultsActivity.class);
                    // look_back_date is parsed with the yyyyMMdd pattern and passed to
                    // ResultsActivity as the date extra.
                    intent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("look_back_date")));
                    startActivity(intent);
                  }
                });
                // Every linked row gets the same highlight on R.id.layout and theme-colored
                // message text. Unlinked rows keep the default look.
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              // exercise_id takes precedence over theme_id because of the else-if. Both use the
              // exercise icon but open different screens.
              if (ShortcutUtils.isNotEmpty(map.get("exercise_id"))) {
               // 運動詳細
                imageView.setImageResource(R.drawable.concier_exercise);
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, ExerciseDetailActivity.class);
                    intent.putExtra("exercise_id", map.get("exercise_id"));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              } else if (ShortcutUtils.isNotEmpty(map.get("theme_id"))) {
              // 運動トップ
                imageView.setImageResource(R.drawable.concier_exercise);
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, ExerciseListActivity.class);
                    intent.putExtra("theme_id", map.get("theme_id"));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              // The recipe screen gets the parsed recipe_date together with the raw concier_type
              // value.
              if (ShortcutUtils.isNotEmpty(map.get("recipe_date"))) {
                // 料理画面へ
                imageView.setImageResource(R.drawable.concier_recipe);
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, RecipeConciergeActivity.class);
                    intent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("recipe_date")));
                    intent.putExtra("concier_type", map.get("concier_type"));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              // vital_id only decides whether the row links to the graph. The date sent comes from
              // vital_date, and this block sets no icon.
              if (ShortcutUtils.isNotEmpty(map.get("vital_id"))) {
               // グラフ画面へ
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, GraphActivity.class);
                    intent.putExtra("date", FormatUtils.parse("yyyyMMdd", map.get("vital_date")));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              // Unlike the other dates, food_date is passed through as the raw string, without
              // parsing.
              if (ShortcutUtils.isNotEmpty(map.get("food_date"))) {
                // 食事リストへ
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, FoodListActivity.class);
                    intent.putExtra("food_date", map.get("food_date"));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              // The calorie_id value is forwarded unchanged as the extra that FoodDetailActivity
              // reads.
              if (ShortcutUtils.isNotEmpty(map.get("calorie_id"))) {
                // 食事詳細
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, FoodDetailActivity.class);
                    intent.putExtra("calorie_id", map.get("calorie_id"));
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              if (ShortcutUtils.isNotEmpty(map.get("enquete_id"))) {
                // アンケート
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                    Intent intent = new Intent(ConciergeActivity.this, WebActivity.class);
                    // The page address is the base URL followed by /enquete/vote/ and the enquete
                    // id, shown under the fixed title.
                    intent.putExtra("url", ComUtils.getBaseUrl() + "/enquete/vote/" + map.get("enquete_id"));
                    intent.putExtra("title", "アンケート");
                    startActivity(intent);
                  }
                });
                ViewUtils.highlight(layout, -1, getResources().getColor(R.color.highlight), R.id.layout);
                ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
              }
              base.addView(layout);
            }
            // The more button is hidden once the rows on screen equal totalCount. For example,
            // with a total of 25 it stays visible after 20 rows and is hidden after 25.
            findViewById(R.id.more).setVisibility(
                totalCount == base.getChildCount() ? View.GONE : View.VISIBLE);

            // The empty message is shown only when the server reports a total of zero, whatever
            // rows are on screen.
            findViewById(R.id.nothing_message).setVisibility(
                totalCount == 0 ? View.VISIBLE : View.GONE);
          }
        });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The dialog is null until draw() has run for the first time.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
    menu.add(0, 0, 0, "メニュー").setIcon(android.R.drawable.ic_menu_agenda);
    menu.add(0, 1, 0, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // メニュー画面
      case 0:
        startActivity(new Intent(this, MenuActivity.class));
        // Returns the superclass result after launching the menu screen, rather than consuming the
        // event.
        return super.onOptionsItemSelected(item);
      // 再読み込み
      case 1:
        ((LinearLayout) findViewById(R.id.list)).removeAllViews();
        // Both fields are reset, and the list is emptied, so the next execute() sends no start or
        // datetime and loads the first page again.
        this.totalCount = 0;
        this.datetime = null;
        draw();
        // Hides the more button for now; callback() sets its visibility again from the new totals.
        findViewById(R.id.more).setVisibility(View.GONE);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
