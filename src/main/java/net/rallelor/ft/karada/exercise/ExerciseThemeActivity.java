/*
 * Shows a list of exercise themes in two sections. The first load fetches a titled featured list
 * plus the first page of other themes, and each press of the more button fetches the next page of
 * other themes and appends it. draw() passes ProgressHelper a callback: its execute() makes the
 * HTTP posts and keeps the responses in fields, and its callback() builds the rows from those
 * fields. Whether a load is the first one is decided from the row count of the other list, so that
 * count also serves as the paging offset. Tapping any row opens ExerciseListActivity with that
 * row's theme_id.
 */
package net.rallelor.ft.karada.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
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
 * 運動テーマ一覧画面
 *
 */
public final class ExerciseThemeActivity extends Activity {



	/**
	 * コンストラクタ
	 */
	public ExerciseThemeActivity() {
	}

	/**
	 * Progress dialog from the latest draw() call, kept so onPause can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * One image loader shared by every row's thumbnail across all pages and both sections.
	 */
	BitmapGetter bitmapGetter = new BitmapGetter();

	/**
	 * 初期化処理
	 */
	@Override
	protected void onCreate(Bundle s) {
		super.onCreate(s);
		ComUtils.setTitle(this,R.layout.exercise_theme);
		UiUtils.setTab(this);
		// 表示処理
		draw();
		// 「さらに表示」ボタンのイベント登録
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				draw();
			}
		});
	}

	/**
	 * Activity非開放時処理
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed so the progress dialog is not left showing once the activity leaves the
		// foreground.
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * 表示処理
	 *
	 * ただし、初回時のみ以下を追加実行
	 * ・テーマタイトル表示処理
	 * ・詳細表示イベント登録処理
	 */
	private void draw() {
		dialog = ProgressHelper.show(this,"データを取得しています。",
				new ProgressHelper.Callback() {
			private List<NameValuePair> result1, result2;
			// Set in execute() and read again in callback(), so both steps agree on whether the
			// featured section is built.
			boolean isFirst = false;
			public List<NameValuePair> execute() throws IOException {
				// 判定
				isFirst = ((LinearLayout)findViewById(R.id.other_list)).getChildCount() == 0;
				// 処理
				if(isFirst){
					result1 =HttpUtils.post(
							ExerciseThemeActivity.this,
							 ApiUrl.GET_THEME_LIST,
							ShortcutUtils.newArrayList(NameValuePair.class));
					// A non-null check result returns the first response at once, without
					// requesting the other list.
					if (ResUtils.check(result1)!=null) return result1;
				}
				List<NameValuePair> req = ShortcutUtils.makeParams();
				// The paging offset is the number of rows already shown. For example, with 10 rows
				// it sends start=10 to ask for the rows after them. The first load sends no start.
				if(!isFirst) req.add(new BasicNameValuePair("start", String.valueOf(((LinearLayout)findViewById(R.id.other_list)).getChildCount())));
				result2 = HttpUtils.post(
						ExerciseThemeActivity.this,
						ApiUrl.GET_THEME_LIST_OTHER,
						req);
				return ResUtils.check(result2);
			}

			public void callback() {
				// 判定
				if(isFirst){
					// Only the first row's theme_title is used, as the header text.
					Map<String, String> totalCountNum = ResUtils.make(result1, "theme_title").get(0);
					List<Map<String, String>> themeList = ResUtils.make(result1, "theme_id","theme_type","theme_name","theme_explanation","filename","theme_total_calorie");
					((TextView)findViewById(R.id.theme_header)).setText(totalCountNum.get("theme_title"));
					findViewById(R.id.theme_header).setVisibility(View.VISIBLE);

					LinearLayout baseLayout = (LinearLayout)findViewById(R.id.list);
					LinearLayout item;
					for (final Map<String, String> map:themeList){
						item = (LinearLayout)getLayoutInflater().inflate(R.layout.exercise_theme_item, null);
						// 各エレメントの設定
						((TextView)item.findViewById(R.id.name)).setText(map.get("theme_name"));
						// A total of exactly "0" hides the calorie label with INVISIBLE, which
						// unlike GONE keeps its layout space.
						if("0".equals(map.get("theme_total_calorie"))){
							item.findViewById(R.id.total_calorie).setVisibility(View.INVISIBLE);
						}else{
							((TextView)item.findViewById(R.id.total_calorie)).setText("総消費カロリー  "+map.get("theme_total_calorie")+"kcal");
						}
						bitmapGetter.execute(ExerciseThemeActivity.this, (ImageView)item.findViewById(R.id.image), map.get("filename"));
						// イベントリスナー（OnClick）                                                    theme_id
						item.setOnClickListener(new View.OnClickListener() {
							// Each listener captures its own row's map, so each row passes its own
							// theme_id.
							public void onClick(View v) {// 運動リスト一覧画面へ遷移
								Intent intent = new Intent(ExerciseThemeActivity.this, ExerciseListActivity.class);
								intent.putExtra("theme_id", map.get("theme_id"));
								startActivity(intent);
							}
						});

						ViewUtils.highlightMe(item,-1,getResources().getColor(R.color.highlight));
						// リストに追加
						baseLayout.addView(item);
					}
				}

				///共通部分
					int totalCount = Integer.parseInt(ResUtils.make(result2, "total_count").get(0).get("total_count"));
					findViewById(R.id.other_header).setVisibility(View.VISIBLE);
					// New rows are appended after the existing ones, so the child count grows with
					// each page and becomes the next start value. The more button stays visible
					// while total_count exceeds that count. For example, total_count 25 with 10
					// rows shown keeps it visible, and it becomes GONE once 25 rows are shown.
					LinearLayout otherLayout = (LinearLayout)findViewById(R.id.other_list);
					LinearLayout otherItem;
					for(final Map<String, String> mapOther:ResUtils.make(result2, "theme_id","theme_type","theme_name","theme_explanation","filename","theme_total_calorie")){
						otherItem = (LinearLayout)getLayoutInflater().inflate(R.layout.exercise_theme_item, null);
						// 各エレメントの設定
						((TextView)otherItem.findViewById(R.id.name)).setText(mapOther.get("theme_name"));
						if("0".equals(mapOther.get("theme_total_calorie"))){
							otherItem.findViewById(R.id.total_calorie).setVisibility(View.INVISIBLE);
						}else{
							((TextView)otherItem.findViewById(R.id.total_calorie)).setText("総消費カロリー "+mapOther.get("theme_total_calorie")+"kcal");
						}
						bitmapGetter.execute(ExerciseThemeActivity.this, (ImageView)otherItem.findViewById(R.id.image), mapOther.get("filename"));
						// イベントリスナー（OnClick）                                                    theme_id
						otherItem.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {// 運動リスト一覧画面へ遷移
								Intent intent = new Intent(ExerciseThemeActivity.this, ExerciseListActivity.class);
								intent.putExtra("theme_id", mapOther.get("theme_id"));
								startActivity(intent);
							}
						});

						ViewUtils.highlightMe(otherItem,-1,getResources().getColor(R.color.highlight));
						// リストに追加
						otherLayout.addView(otherItem);
					}
					// 「さらに表示」ボタンの表示（非表示）判定
					findViewById(R.id.bottom).setVisibility((totalCount>otherLayout.getChildCount())?View.VISIBLE:View.GONE);

			}
		});
	}
}
