/*
 * Shows one exercise's details fetched from the API and lets the user record that they performed
 * it. onCreate reads exercise_id and theme_id from the launching intent, wires the register button
 * and the social checkboxes, then calls draw. draw posts GET_EXERCISE under a progress dialog,
 * fills the text views from the first parsed result row, hides rows whose values are empty, starts
 * a background thumbnail download and makes the image open VideoActivity. A successful
 * registration calls draw again, so the counts shown are refreshed. dialog1 and dialog2 hold the
 * latest progress dialogs so that onPause can dismiss them.
 */
package net.rallelor.ft.karada.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * エクササイズ詳細画面
 */
public final class ExerciseDetailActivity extends Activity {

	/**
	 * Progress dialog of the latest registration request; every tap replaces it.
	 */
	private Dialog dialog1;
	/**
	 * Progress dialog of the latest detail fetch; every draw call replaces it.
	 */
	private Dialog dialog2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.exercise_detail);
		// The title spinner stays visible until the thumbnail callback in draw sets it to
		// INVISIBLE.
		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		UiUtils.setTab(this); // タブレイアウトの初期化
		
		// 前画面から渡ってきた値を変数に格納
		Bundle bundle = getIntent().getExtras();
		// Both ids are final because the anonymous listeners below capture them.
		final String exerciseId = bundle.getString("exercise_id");
		final String themeId = bundle.getString("theme_id");

		// エクササイズIDがnullのときはエラーとしてアプリケーションを終了
		if (exerciseId == null) {
			// Only exercise_id is checked; themeId is passed on to the registration request
			// without a check.
			throw new BodyAssistException("EXERCISE ID is NULL. Logical Contradiction Occured.");
		}

		// 「実行した」ボタン
		findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 実施登録のリクエストを作成し、httpアクセス開始
				dialog1 = ProgressHelper.show(ExerciseDetailActivity.this, "登録しています。", new ProgressHelper.Callback() {
					@Override
					public List<NameValuePair> execute() throws IOException {
						List<NameValuePair> params = ShortcutUtils.makeParams();
						params.add(new BasicNameValuePair("exercise_id", exerciseId));
						params.add(new BasicNameValuePair("theme_id", themeId));
						// The Twitter and Facebook flags are read when the request runs, so
						// checkbox changes made after onCreate are included.
						params.add(new BasicNameValuePair("tw_flg", UiUtils.getTwitterSetting(ExerciseDetailActivity.this)));
						params.add(new BasicNameValuePair("fb_flg", UiUtils.getFacebookSetting(ExerciseDetailActivity.this)));
						return ResUtils.check(HttpUtils.post(ExerciseDetailActivity.this, ApiUrl.REGIST_EXERCISE, params));
					}

					@Override
					public void callback() {
						// 完了を通知し、エクササイズ詳細画面を再読み込み
						Toast.makeText(ExerciseDetailActivity.this, "実施しました。", Toast.LENGTH_SHORT).show();
						// Re-running draw fetches the exercise again, so total_play_count and
						// today_play_count reflect the new record.
						draw();
					}
				});
			}
		});

		// Twitter・Facebookチェックボックスのイベントリスナを登録
		View.OnClickListener listener = UiUtils.createSocialCheckboxListener(this);
		// Both checkboxes share one listener instance.
		findViewById(R.id.check_twitter).setOnClickListener(listener);
		findViewById(R.id.check_facebook).setOnClickListener(listener);

		// ソーシャルインジケータの初期化
		UiUtils.reflectSocialSetting(this);
		
		// 描画
		draw();
	}
		
	/**
	 * 描画<br>
	 */
	private void draw() {
		// 前画面から渡ってきた値を変数に格納
		final Bundle bundle = getIntent().getExtras();

		// APIにアクセス開始
		dialog2 = ProgressHelper.show(this, "データを取得しています。",
				new ProgressHelper.Callback() {
			// The raw response is kept in a field so that callback can parse it after execute has
			// returned it.
			List<NameValuePair> result;
			// Keys passed to ResUtils.make; callback reads values from the resulting map by these
			// same names.
			String[] elements = { 
					"title", 
					"explanation", 
					"consump_calorie", 
					"thumbnail_filename", 
					"movie_filename",
					"mets", 
					"operation_time", 
					"operation", 
					"point", 
					"japan_name", 
					"play_count", 
					"set_count", 
					"site", 
					"total_play_count", 
					"today_play_count", 
					"theme_id" };

			@Override
			public List<NameValuePair> execute() throws IOException {
				// exercise_id is read from the intent extras again rather than from the value
				// captured in onCreate.
				result = HttpUtils.post(ExerciseDetailActivity.this,
						/* URL */ApiUrl.GET_EXERCISE,
						/* パラメータ */
						ShortcutUtils.makeParams("exercise_id", bundle.getString("exercise_id")));
				return ResUtils.check(result);
			}

			@Override
			public void callback() {
				// Only the first parsed row is used; the response is treated as a single exercise.
				final Map<String, String> resultMap = ResUtils.make(result, elements).get(0);

				// サムネイル画像をダウンロードして表示
				ThreadUtils.start(ExerciseDetailActivity.this, new ThreadUtils.Callback() {
					Bitmap bitmap;

					@Override
					public boolean execute() {
						try {
							// The second image variant is requested, e.g. "abc_1.jpg" becomes
							// "abc_2.jpg"; a name without "_1.jpg" is used unchanged.
							bitmap = HttpUtils.getBitmap(ExerciseDetailActivity.this, resultMap.get("thumbnail_filename").replace("_1.jpg", "_2.jpg"));
							return true;
						} catch (IOException e) {
							e.printStackTrace();
							// On IOException false is returned and bitmap stays null.
							return false;
						}
					}
					
					@Override
					public void callback() {
						((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
						// The title spinner is hidden only here, after the thumbnail step
						// completes.
						findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
					}
				});
				
				// データの格納
				((TextView) findViewById(R.id.title)).setText(resultMap.get("japan_name")); // 見出し
				((TextView) findViewById(R.id.explanation)).setText(resultMap
						.get("explanation")); // 説明文
				((TextView) findViewById(R.id.consump_calorie)).setText(resultMap
						.get("consump_calorie").concat(" kcal")); // カロリー消費量
				((TextView) findViewById(R.id.mets)).setText(resultMap.get("mets")); // METs
				// With total_play_count 12 and today_play_count 2 this builds "12回（今日：2回）".
				StringBuilder sb = new StringBuilder();
				sb.append(resultMap.get("total_play_count"));
				sb.append("回（今日：");
				sb.append(resultMap.get("today_play_count"));
				sb.append("回）");
				((TextView) findViewById(R.id.today_play_count)).setText(sb.toString()); // 今日の回数
				// Clears the builder so it can be reused for the second text.
				sb.setLength(0);
				// With play_count 10 and set_count 3 this builds "10×3セット"; it is shown in the
				// operation_time view, whose visibility depends on operation_time.
				sb.append(resultMap.get("play_count"));
				sb.append("×");
				sb.append(resultMap.get("set_count"));
				sb.append("セット");
				((TextView) findViewById(R.id.operation_time)).setText(sb.toString()); // おすすめ回数（セット数）
				((TextView) findViewById(R.id.site)).setText(resultMap.get("site")); // 部位
				((TextView) findViewById(R.id.operation)).setText(resultMap
						.get("operation")); // 実行方法
				((TextView) findViewById(R.id.point)).setText(resultMap
						.get("point")); // ポイント
				
				// 値が空の項目を非表示にする
				if (ShortcutUtils.isEmpty(resultMap.get("consump_calorie")) || "0".equals(resultMap.get("consump_calorie"))) {
					// The calorie row is hidden when the value is empty or exactly the string "0";
					// a value such as "0.0" is still shown.
					findViewById(R.id.consump_calorie_row).setVisibility(View.GONE); // カロリー消費量を消す
					// Only the top padding is changed, using 1 dip converted by ComUtils.fromDip.
					findViewById(R.id.mets_row).setPadding(0, ComUtils.fromDip(getWindowManager(), 1), 0, 0); // METsの余白を多めに取る
				}
				// Checked separately from the calorie row, so when both values are empty both rows
				// are gone.
				if (ShortcutUtils.isEmpty(resultMap.get("mets"))) {
					findViewById(R.id.mets_row).setVisibility(View.GONE); // METs
				}
				// Visibility depends on operation_time even though the row's text is built from
				// play_count and set_count.
				if (ShortcutUtils.isEmpty(resultMap.get("operation_time"))) {
					findViewById(R.id.operation_time_row).setVisibility(View.GONE); // おすすめ回数（セット数）
				}
				if (ShortcutUtils.isEmpty(resultMap.get("operation"))) {
					// The label and the body text are hidden together.
					findViewById(R.id.operation_str).setVisibility(View.GONE); // 実行方法
					findViewById(R.id.operation).setVisibility(View.GONE); // 実行方法
				}
				if (ShortcutUtils.isEmpty(resultMap.get("point"))) {
					findViewById(R.id.point_str).setVisibility(View.GONE); // ポイント
					findViewById(R.id.point).setVisibility(View.GONE); // ポイント
				}
				
				// サムネイル画像をタッチしたときのイベントリスナ
				findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 動画を再生するアクティビティに遷移
						final String site = resultMap.get("site");
						// Counts are read when the image is tapped, from the map parsed in this
						// draw call.
						final String playCount = resultMap.get("play_count");
						final String setCount = resultMap.get("set_count");
						
						final Intent intent = new Intent(ExerciseDetailActivity.this, VideoActivity.class);
						intent.putExtra("url", resultMap.get("movie_filename"));
						// With site "腕", 10 and 3 the info text is "エクササイズ部位:腕\nおすすめ回数:10×3セット".
						intent.putExtra("info", "エクササイズ部位:" + site  + "\n" + "おすすめ回数:" + playCount + "×" + setCount + "セット");
						startActivity(intent);
					}
				});
				
				// サムネイル画像をタッチしたときのイベントリスナ
				findViewById(R.id.image).setOnTouchListener(new View.OnTouchListener() {
					// Darkens the image while it is pressed; this works alongside the click
					// listener set above.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView imageView = (ImageView) v;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							imageView.setColorFilter(getResources().getColor(R.color.highlight_image), PorterDuff.Mode.DARKEN);
							break;
						case MotionEvent.ACTION_UP:
							// DARKEN keeps the darker of each pixel and white, which leaves the
							// image as it was, so this removes the press highlight.
							imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
							break;
						case MotionEvent.ACTION_CANCEL:
							imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
							break;
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// receives the tap.
						return false;
					}
					
				});
				
			}
		});
	}
		
	/**
	 * ポーズのイベント<br>
	 * ダイアログ表示中に、別画面に飛んだとき用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Null checks are needed because neither dialog exists until its request has been started.
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
	}

	//////////////////////
	// オプションメニュー
	//////////////////////
	
	/**
	 * オプションメニュー作成時のイベント<br>
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.base, menu);
		return true;
	}

	/**
	 * オプションメニュー選択時のイベント<br>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.faculty_list: // 科目一覧へ戻る
			Intent intent1 = new Intent(this, MenuActivity.class);
			startActivity(intent1);
			result = true;
			break;
		default:
			// Items other than faculty_list get the framework's default handling.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
