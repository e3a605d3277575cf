/*
 * Lists the user's record stream one page at a time. onResume calls reload, which clears the list
 * and the paging state, then draw asks for the first page. Each ProgressHelper callback reads
 * total_count and datetime, appends the rows, and keeps the "more" button visible while fewer rows
 * than the total are shown. A successful delete or post reloads from the first page. The dialog
 * field holds the latest progress dialog so that onPause can dismiss it.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraMode;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.tool.BitmapGetterForRecentRecords;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.exercise.ExerciseDetailActivity;
import net.rallelor.ft.karada.food.FoodRegisterActivity;
import net.rallelor.ft.karada.web.GraphActivity;

import org.apache.http.NameValuePair;

/**
 * [最近の記録]<br>
 * 自分の記録の流れ（GET_STREAM）を「もっと見る」で順に表示し、記録を開く・削除する（DEL_STREAM）、つぶやきを投稿する（REGIST_MUTTER）。
 */
public final class RecentRecordsActivity extends Activity {

	private String LOG_TAG = "[BODY] RecentRecordsActivity";

	/** 画像取得（再読み込みごとに activeId を変え、古い行への描画を防ぐ） */
	private final BitmapGetterForRecentRecords bitmapGetter = new BitmapGetterForRecentRecords();
	private int activeId = 0;

	/** 総件数（未取得は-1）、表示件数、取得基準の日時 */
	private int totalCount = -1;
	private int rowCount = 0;
	private String datetime;

	private Dialog dialog;

	/**
	 * [初期化]<br>
	 * ボタンを設定する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.recent_records);

		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RecentRecordsActivity.this, CameraActivity.class);
				intent.putExtra("mode", CameraMode.FOOD);
				startActivity(intent);
			}
		});
		findViewById(R.id.vital_data).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RecentRecordsActivity.this, GraphActivity.class));
			}
		});
		findViewById(R.id.mutter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMutter();
			}
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "more" calls draw and not reload, so the next page is added below the rows
				// already shown.
				draw();
			}
		});
		UiUtils.setTab(this);
	}

	/** [再開]<br>最初から読み直す。 */
	@Override
	protected void onResume() {
		super.onResume();
		// Because the list is rebuilt on every resume, coming back from the camera, a graph or a
		// record screen always shows the stream from its first page again.
		reload();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the most recent progress dialog is held here; an earlier one that was replaced is
		// not dismissed by this.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** [再読み込み] */
	private void reload() {
		// activeId is raised before the rows are removed, so images still loading under the old id
		// can be told apart from the new rows.
		activeId++;
		// -1 is what makes the next draw treat its request as the first page.
		totalCount = -1;
		rowCount = 0;
		datetime = null;
		((LinearLayout) findViewById(R.id.list)).removeAllViews();
		draw();
	}

	/**
	 * [取得]<br>
	 * 次のページを取得して行を足す。
	 */
	private void draw() {
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;
			// isFirst is fixed when the callback is built, before the request, so later changes to
			// totalCount do not alter how this response is handled.
			final boolean isFirst = totalCount == -1;

			public List<NameValuePair> execute() throws IOException {
				List<NameValuePair> params = ShortcutUtils.makeParams();
				if (!isFirst) {
					// Later pages send start = rowCount, and the datetime from the previous
					// response. After 20 rows, start is "20".
					params = ShortcutUtils.makeParams("start", String.valueOf(rowCount), "datetime", datetime);
				}
				// The raw response is kept in a field so that callback can parse it after execute
				// returns.
				result = HttpUtils.post(RecentRecordsActivity.this, ApiUrl.GET_STREAM, params);
				return ResUtils.check(result);
			}

			public void callback() {
				Map<String, String> header = ResUtils.make(result, "total_count", "datetime").get(0);
				totalCount = Integer.valueOf(header.get("total_count"));
				datetime = header.get("datetime");
				List<Map<String, String>> rows = ResUtils.make(result, XmlElement.DATA);
				LinearLayout list = (LinearLayout) findViewById(R.id.list);
				// The header row appears only on the first page, and only when it has rows; it
				// takes the nickname and image from the first record.
				if (isFirst && rows.size() != 0) {
					// 先頭に自分のアイコンとニックネーム
					View head = getLayoutInflater().inflate(R.layout.recent_records_header, null);
					((TextView) head.findViewById(R.id.nickname)).setText(rows.get(0).get("nickname"));
					// The header image is registered under the fixed id "header", separate from
					// the records' stream_id values.
					loadImage((ImageView) head.findViewById(R.id.image), "header", rows.get(0).get("filename"));
					list.addView(head);
				}
				for (Map<String, String> map : rows) {
					list.addView(createRow(map));
				}
				// Only data rows are counted; the header row does not affect the start offset.
				rowCount += rows.size();
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "rows/total[" + rowCount + "/" + totalCount + "]");
				}
				findViewById(R.id.nothing_message).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
				// With total_count 45, after one page of 20 rows the button shows; it hides once
				// rowCount reaches 45. If the server returns fewer rows than promised, the button
				// stays visible.
				findViewById(R.id.more).setVisibility(rowCount < totalCount ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** [画像読込] */
	private void loadImage(ImageView view, String id, String url) {
		// The view is tied to the current activeId before the download starts.
		bitmapGetter.remember(view, id, activeId);
		bitmapGetter.execute(this, view, url);
	}

	/**
	 * [行作成]<br>
	 * 記録1件の行。タップで記録を開き、長押しで削除する。
	 */
	private View createRow(final Map<String, String> map) {
		final LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.recent_records_item, null);
		final String id = map.get("stream_id");
		loadImage((ImageView) row.findViewById(R.id.image), id, map.get("filename"));
		// Each non-empty key, in this order, requests its image into the same food_image view.
		for (String key : new String[] { "food_filename", "beforeafter_filename", "exercise_filename" }) {
			if (ShortcutUtils.isNotEmpty(map.get(key))) {
				loadImage((ImageView) row.findViewById(R.id.food_image), id, map.get(key));
			}
		}
		((TextView) row.findViewById(R.id.nickname)).setText(map.get("nickname"));
		((TextView) row.findViewById(R.id.active_time)).setText(map.get("operation_terminal") + map.get("active_time"));
		((TextView) row.findViewById(R.id.value)).setText(map.get("value"));

		row.findViewById(R.id.value_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				// The first non-empty key in this order decides the screen: food_id, vital_id,
				// beforeafter_filename, exercise_id. food_id is parsed into an Integer extra,
				// while exercise_id is passed as a String.
				if (ShortcutUtils.isNotEmpty(map.get("food_id"))) {
					intent = new Intent(RecentRecordsActivity.this, FoodRegisterActivity.class);
					intent.putExtra("food_id", Integer.valueOf(map.get("food_id")));
				} else if (ShortcutUtils.isNotEmpty(map.get("vital_id"))) {
					intent = new Intent(RecentRecordsActivity.this, GraphActivity.class);
				} else if (ShortcutUtils.isNotEmpty(map.get("beforeafter_filename"))) {
					intent = new Intent(RecentRecordsActivity.this, BeforeAfterDetailActivity.class);
				} else if (ShortcutUtils.isNotEmpty(map.get("exercise_id"))) {
					intent = new Intent(RecentRecordsActivity.this, ExerciseDetailActivity.class);
					intent.putExtra("exercise_id", map.get("exercise_id"));
				}
				// If the record has none of these keys, a tap does nothing.
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		ViewUtils.highlightMe(row.findViewById(R.id.value_layout), Color.WHITE, getResources().getColor(R.color.highlight));

		row.findViewById(R.id.value_layout).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(RecentRecordsActivity.this).setTitle("記録削除確認")
					.setMessage("この記録を削除します。よろしいですか？")
					.setPositiveButton("削除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							// After a delete succeeds, the whole list is reloaded, because the
							// offsets of the rows already shown are no longer valid.
							dialog = ProgressHelper.show(RecentRecordsActivity.this, "削除しています。", new ProgressHelper.Callback() {
								public List<NameValuePair> execute() throws IOException {
									return ResUtils.check(HttpUtils.post(RecentRecordsActivity.this, ApiUrl.DEL_STREAM,
											ShortcutUtils.makeParams("stream_id", id)));
								}

								public void callback() {
									reload();
								}
							});
						}
					}).setNegativeButton("キャンセル", null).create().show();
				// Returning true consumes the long press, so the click listener does not also open
				// the record.
				return true;
			}
		});
		return row;
	}

	/**
	 * [つぶやき]<br>
	 * 入力したつぶやきを投稿して読み直す。
	 */
	private void showMutter() {
		final EditText edit = new EditText(this);
		new AlertDialog.Builder(this).setTitle("つぶやく").setView(edit)
			.setPositiveButton("投稿", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					final String mutter = edit.getText().toString().trim();
					// Input that is empty after trimming shows a toast and posts nothing; the
					// input dialog still closes, as AlertDialog buttons dismiss it.
					if (mutter.length() == 0) {
						Toast.makeText(RecentRecordsActivity.this, "つぶやきを入力してください。", Toast.LENGTH_SHORT).show();
						return;
					}
					dialog = ProgressHelper.show(RecentRecordsActivity.this, "投稿しています。", new ProgressHelper.Callback() {
						public List<NameValuePair> execute() throws IOException {
							return ResUtils.check(HttpUtils.post(RecentRecordsActivity.this, ApiUrl.REGIST_MUTTER,
									ShortcutUtils.makeParams("mutter", mutter)));
						}

						public void callback() {
							// Reloading from the first page brings the new post into the list.
							reload();
						}
					});
				}
			}).setNegativeButton("キャンセル", null).create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only faculty_list is handled here; any other item goes to the default handling.
		if (item.getItemId() == R.id.faculty_list) {
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
