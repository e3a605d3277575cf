/*
 * Shows a paged, date-grouped history of past meals fetched from the server, and gives entry
 * points for registering a new meal. Each fetch runs through draw, whose progress callback posts
 * paging parameters and then appends a gray date header whenever the date changes, followed by a
 * row per meal, into foodList. Those rows are mirrored in rowList so that initialize can strip
 * them before the trailing "more" controls and restart from the first page. The shared fields
 * dateTime, mOldDate and mDateRowCnt carry paging and grouping state between pages and must be
 * reset together. A photo picked from the library is checked through onActivityResult and then
 * passed to the analysis screen.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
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
import net.rallelor.ft.karada.user.MyPageActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class FoodAllListActivity extends Activity {

	private String LOG_TAG = "[BODY] FoodAllListActivity";

	/** 取得日付 */
	Calendar current = Calendar.getInstance();

	/** 画像取得 */
	private BitmapGetter bitmapGetter;
	
	/** データ取得時のダイアログ */
	private Dialog dialog1;
	
	/** データ削除時のダイアログ */
	private Dialog dialog2;
	
	/** リスト */
	LinearLayout foodList;
	/**
	 * Assigned nowhere in this class; deletions use dialog2 instead.
	 */
	Dialog deleteDialog;
	/**
	 * Every date header and meal row added to foodList, in display order; its size is also the
	 * insert index for the next row, so new rows stay ahead of the trailing views.
	 */
	List<LinearLayout> rowList;

	/** 総件数 */
	private int totalCount = -1;

	/** アクティビティリザルトを受け取ったか */
	private boolean isActivityResult = false;

	/** 取得基準の日時 */
	String dateTime = null;
	
	/** 取得件数 */
	int getCount = 10;
	
	/** ひとつ前の食事の取得日付 */
	private String mOldDate = "";
	
	/** 日付行の数 */
	private int mDateRowCnt = 0;
	
	/**
	 * 初期化.
	 * 
	 * @param savedInstanceState
	 *            保存された前回の状態を含むBundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.food_all_list);

		// 画像取得オブジェクト
		bitmapGetter = new BitmapGetter();

		// リスト
		foodList = (LinearLayout) findViewById(R.id.food_history_foodlist);
		// Rows must always be added to foodList and rowList together, because initialize removes
		// exactly rowList.size() leading children.
		rowList = new ArrayList<LinearLayout>();

		// 前回からの食事日付
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra is expected in yyyyMMdd form and becomes the date sent on the first fetch.
			if (ShortcutUtils.isNotEmpty(bundle.getString("food_date"))) {
				String food_date = bundle.getString("food_date");
				current.setTime(FormatUtils.parse("yyyyMMdd", food_date));
			}
		}

		// カレンダーを使った日付指定
		findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CalendarDialog(FoodAllListActivity.this, new CalendarDialog.OnDateSetListener() {
					@Override
					public void onDateSet(CalendarDialog view, int year, int month, int day) {
						// 選択した日付を画面に反映
						current.set(year, month, day);

						// 食事リストに遷移
						Intent intent = new Intent(FoodAllListActivity.this, FoodListActivity.class);
						// The date is passed on in the same yyyyMMdd form that onCreate reads back
						// from "food_date".
						intent.putExtra("food_date", FormatUtils.format("yyyyMMdd", current.getTime()));
						startActivity(intent);
					}

				}, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 0).show();
			}
		});

		// 写真リストメニューの表示
		findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View view) {
				// Logs use of the menu itself with code "1"; the camera, library and no-photo
				// buttons send "2", "3" and "4", and the past-record button sends none.
				ThreadUtils.start(FoodAllListActivity.this, getCallback("1"));
				
				// メニューのサイズ設定
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (ComUtils.getDispWidth(FoodAllListActivity.this) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);

				// カメラ起動
				final Button camera = new Button(FoodAllListActivity.this);
				camera.setLayoutParams(layoutParams);
				camera.setTextSize(17.0F);
				camera.setTextColor(Color.BLACK);
				camera.setText("カメラから食事登録");

				// ライブラリから選択
				final Button library = new Button(FoodAllListActivity.this);
				library.setLayoutParams(layoutParams);
				library.setTextSize(17.0F);
				library.setTextColor(Color.BLACK);
				library.setText("ライブラリから選ぶ");

				// 写真なし登録
				final Button noPicture = new Button(FoodAllListActivity.this);
				noPicture.setLayoutParams(layoutParams);
				noPicture.setTextSize(17.0F);
				noPicture.setTextColor(Color.BLACK);
				noPicture.setText("写真無しで食事登録");
				
				// 過去の記録から登録
				final Button record = new Button(FoodAllListActivity.this);
				record.setLayoutParams(layoutParams);
				record.setTextSize(17.0F);
				record.setTextColor(Color.BLACK);
				record.setText("過去の記録から登録");

				// メニュー
				LinearLayout layout = new LinearLayout(FoodAllListActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(camera);
				layout.addView(library);
				layout.addView(noPicture);
				layout.addView(record);

				final AlertDialog dialog = new AlertDialog.Builder(FoodAllListActivity.this)
					.setTitle("食事を登録")
					.setView(layout)
					.create();

				camera.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ThreadUtils.start(FoodAllListActivity.this, getCallback("2"));
						// カメラ起動（写真選択＆詳細入力）
						Intent intent = new Intent(FoodAllListActivity.this, CameraActivity.class);
						intent.putExtra("mode", CameraMode.FOOD);
						startActivity(intent);
						dialog.dismiss();
					}
				});

				library.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ThreadUtils.start(FoodAllListActivity.this, getCallback("3"));
						if (!ShortcutUtils.isMediaMounted()) {
							// SDカードがマウントされていない
							new AlertDialog.Builder(FoodAllListActivity.this)
								.setMessage("SDカードがマウントされていない為この機能は利用できません。")
								.create().show();
						} else {
							// ライブラリから写真選択
							Intent intent = new Intent(FoodAllListActivity.this, LibraryPhotosActivity.class);
							// Request code 0 routes the picked photos to the first branch of
							// onActivityResult.
							startActivityForResult(intent, 0);
						}
						dialog.dismiss();
					}
				});

				// 写真なしで食事登録
				noPicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						ThreadUtils.start(FoodAllListActivity.this, getCallback("4"));
				        // 食事登録
						Intent intent = new Intent(FoodAllListActivity.this, FoodRegisterActivity.class);
						intent.putExtra("no_image", true);
						startActivity(intent);
						
						dialog.dismiss();
					}
				});

				// 過去の記録から登録
				record.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
				        // 食事登録
						Intent intent = new Intent(FoodAllListActivity.this, FoodHistoryActivity.class);
						startActivity(intent);
						
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
			
			// Builds a fire-and-forget callback that posts "S_FOD_01" plus the given code to
			// REGIST_OPERATION from a worker thread; an IOException is only printed, execute
			// always reports true, and there is nothing to do afterwards.
			private ThreadUtils.Callback getCallback(final String functionNumber) {
				return new ThreadUtils.Callback() {
					
					@Override
					public boolean execute() {
						List<NameValuePair> params = ShortcutUtils.newArrayList();
						params.add(new BasicNameValuePair("function_type", "S_FOD_01" + functionNumber));
						try {
							HttpUtils.post(FoodAllListActivity.this, ApiUrl.REGIST_OPERATION, params);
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
		});

		// もっと見るボタン設定
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw(getCount);
			}
		});
		// 過去食事料理履歴もっと見るボタン設定
		findViewById(R.id.food_history_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw(getCount);
			}
		});

		UiUtils.setTab(this);
	}

	/**
	 * 再開.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared on every return to this screen.
		ResUtils.isDspDialog = false;

		// Returning from the library picker must not reload the list; the flag is consumed here so
		// only the next resume after it is skipped.
		if (isActivityResult) {
			isActivityResult = false;
		} else {
			// 描画
			initialize();
		}
	}

	/**
	 * 一時停止.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Progress dialogs are dismissed so none outlives the paused screen.
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
	}

	/**
	 * バックボタン押下.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		// Unless this screen was opened with "from_menu" set, going back lands on My Page with its
		// tab selected instead of simply closing.
		if (intent == null || !intent.getBooleanExtra("from_menu", false)) {
			UiUtils.changeAndReflectTabPosition(this, R.id.jump_tab_mypage);
			startActivity(new Intent(this, MyPageActivity.class));
		}
		finish();
	}

	/**
	 * 描画.
	 * 
	 * @param getCount 取得件数
	 */
	private void draw(final int getCount) {
		dialog1 = ProgressHelper.show(this, "データを取得しています", new ProgressHelper.Callback() {
			List<NameValuePair> result;
			// Columns read for each meal; createRow expects these keys in each map.
			final String[] elements = { "food_id", "date", "food_time", "filename", "name", "intake_calorie" };
			String[] elements1 = { "total_calorie_of_day", "ideal_intake_cal", "target_intake_cal" };

			int size = 0;
			
			@Override
			public List<NameValuePair> execute() throws IOException {
				// 食事情報取得日付
				String ymd = FormatUtils.format("yyyyMMdd", current.getTime());

				// 追加された食事件数を取得
				size = foodList.getChildCount() - 1 - mDateRowCnt; // 「もっと見るボタン」を除くので-1

				// Post用のパラメータを生成
				List<NameValuePair> params = ShortcutUtils.makeParams();
				if (totalCount == -1) {
					// 最初の取得
					params.add(new BasicNameValuePair("date", ymd));
				}

				// 共通パラメータを生成
				// Paging parameters are sent only once the base datetime from the first response
				// is known, so every later page is anchored to that same moment.
				if (dateTime != null) {
					// The offset counts meals only, leaving out date headers: 13 rows with 3
					// headers give a start of 10.
					params.add(new BasicNameValuePair("start", "" + (rowList.size() - mDateRowCnt)));
					params.add(new BasicNameValuePair("datetime", dateTime));
					params.add(new BasicNameValuePair("get_count", "" + getCount));
				}

				// The response is kept in the field so callback can parse it after execute
				// returns.
				result = HttpUtils.post(FoodAllListActivity.this, ApiUrl.GET_PAST_FOOD_LIST, params);
				
				return ResUtils.check(result);
			}

			@Override
			public void callback() {
				List<Map<String, String>> resultList;

				String tmpDateTime;
				// Only the first page's response is read for the base datetime; every later page
				// reuses it.
				if (dateTime == null) {
					// 初回取得時は日時も取得します。
					resultList = ResUtils.make(result, new String[] { "datetime", "total_count" });
					// 基準日時
					dateTime = resultList.get(0).get("datetime");
					// 総件数
					tmpDateTime = resultList.get(0).get("total_count");
				} else {
					// 2回目以降は総件数のみ取得
					resultList = ResUtils.make(result, "total_count");
					tmpDateTime = resultList.get(0).get("total_count");
				}
				
				// This local shadows the totalCount field, so the parsed value is used only within
				// this callback.
				int totalCount;
				try {
					totalCount = Integer.valueOf(tmpDateTime);
				} catch (NumberFormatException e) {
					// An unparsable count falls back to the number of rows shown before this page,
					// including date headers.
					totalCount = rowList.size();
				}
				
				// 過去料理情報取得
				resultList = ResUtils.make(result, elements);
				// リスト
				for (Map<String, String> map : resultList) {
					// mOldDate survives across pages, so a day that continues onto the next page
					// gets no second header.
					if (!mOldDate.equals(map.get("date"))) {
						// 日付を表示する列を出力
						LinearLayout dateLayout = new LinearLayout(FoodAllListActivity.this);				
						dateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.fromDip((WindowManager) getSystemService(Context.WINDOW_SERVICE), 20)));
						dateLayout.setBackgroundColor(Color.LTGRAY);
						dateLayout.setPadding(6, 1, 0, 0);
						
						final TextView txt = new TextView(FoodAllListActivity.this);
						// An eight-character yyyyMMdd value is split 4/2/2 and shown with 年, 月 and
						// 日; any other length is shown unchanged.
						if (map.get("date").length() == 8) {
							StringBuilder sb = new StringBuilder(map.get("date").substring(0, 4)).append("年");
							sb.append(map.get("date").substring(4, 6));
							sb.append("月").append(map.get("date").substring(6, 8)).append("日");
							txt.setText(sb.toString());
						} else {
							txt.setText(map.get("date"));
						}
						dateLayout.addView(txt, 0);
						// Inserting at rowList.size() places the header after existing rows but
						// before the trailing buttons.
						foodList.addView(dateLayout, rowList.size());
						rowList.add(dateLayout);
						
						mDateRowCnt++;
						mOldDate = map.get("date");
					}
					LinearLayout linearLayout = createRow(map);
					foodList.addView(linearLayout, rowList.size());
					rowList.add(linearLayout);
				}
				
				// totalCountを使って「もっと見る」ボタンの表示非表示切替
				View moreButton = findViewById(R.id.food_history_more);
				// 食事履歴のリストの数とtotal_countを比べて表示/非表示を決める
				if (totalCount > rowList.size() - mDateRowCnt) {
					moreButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.GONE);
				}

				// 一つも食事履歴が無い場合、食事履歴がないことを表すテキストを表示
				TextView txt = (TextView)findViewById(R.id.nothing_message);
				// The empty message and the R.id.more button appear only when the server reports
				// zero meals.
				txt.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
				// 食事履歴が存在しない場合のみボタンを表示する
				findViewById(R.id.more).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);

				// 追加読み込み時は追加件数を通知
				if (size != 0) {
					// After a later page the toast states the range just added: size 10 with 10
					// new meals gives "11-20".
					Toast.makeText(FoodAllListActivity.this, (size + 1) + "-" + (size + resultList.size()) + "件を追加しました。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 1件分をリストに追加.
	 * 
	 * @param map 1件分の食事情報
	 */
	public LinearLayout createRow(Map<String, String> map) {
		// 1件分読込
		final LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.food_list_data, null);
		
		// データの割当
		final String foodId = map.get("food_id");
		// Used only in the debug log below.
		String foodDate = map.get("date");
		String foodTime = map.get("food_time");
		
		if(ComUtils.isDebugKeystore()){
			Log.d(LOG_TAG, "createRow food_id/foodDate[" + foodId + "/" + foodDate + "]");
		}
			
		// food_time is expected as four digits with no separator, so "0730" becomes "07:30"; a
		// value shorter than two characters makes insert throw.
		StringBuilder sb = new StringBuilder(foodTime);
		sb.insert(2, ':');
		
		// 画像
		ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image);
		// The meal's image file name is passed to bitmapGetter along with the row's image view.
		bitmapGetter.execute(FoodAllListActivity.this, imageView, map.get("filename"));
		((TextView) linearLayout.findViewById(R.id.food_time)).setText(sb.toString());
		
		// 料理名称
		((TextView) linearLayout.findViewById(R.id.name)).setText(map.get("name"));
		// 摂取カロリー
		((TextView) linearLayout.findViewById(R.id.calorie)).setText(ShortcutUtils.formatComma(map.get("intake_calorie")) + "kcal");
		
		// リスト項目タップ
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View view) {
				// 食事登録
				Intent intent = new Intent(FoodAllListActivity.this, FoodRegisterActivity.class);
				if(ComUtils.isDebugKeystore()){
					Log.d(LOG_TAG, "update food_id[" + foodId + "]");
				}
				// food_id must be numeric here, or Integer.valueOf throws when the row is tapped.
				intent.putExtra("food_id", Integer.valueOf(foodId));
				startActivity(intent);
			}
		});
		
		// リスト項目長押し
		linearLayout.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v){
				new AlertDialog.Builder(FoodAllListActivity.this)
					.setTitle("食事削除確認")
					.setMessage("対象の食事を削除します。よろしいですか？")
					.setPositiveButton("削除", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							// The server delete runs behind a progress dialog; afterward the
							// device vibrates for 200 ms and initialize reloads the list from the
							// first page, rather than removing this one row.
							dialog2 = ProgressHelper.show(FoodAllListActivity.this, "削除しています。", new ProgressHelper.Callback(){
								List<NameValuePair> result;

								@Override
								public List<NameValuePair> execute() throws IOException{
									List<NameValuePair> params = ShortcutUtils.newArrayList();
									params.add(new BasicNameValuePair("food_id", foodId));
									
									result = HttpUtils.post(FoodAllListActivity.this, ApiUrl.DEL_FOOD, params);
									return ResUtils.check(result);
								}

								@Override
								public void callback(){
									// バイブレーションの起動
									Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
									vibrator.vibrate(200L);
									
									initialize();
								}
							});
						}
					})
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							// 何もしない
						}
					})
					.create().show();
				// Returning true consumes the long press so the row's tap handler does not also
				// open the edit screen.
				return true;
			}
		});

		// タッチ時に背景色を変更
		ViewUtils.highlight(linearLayout, Color.WHITE, getResources().getColor(R.color.highlight), R.id.food_time, R.id.image_layout, R.id.content_layout);

		return linearLayout;
	}
	
	/**
	 * Removes a row from both the list and the layout; mDateRowCnt is left unchanged.
	 */
	public void removeRow(LinearLayout linearLayout) {
		rowList.remove(linearLayout);
		foodList.removeView(linearLayout);
	}

	private void initialize(){
		// All paging and grouping state is reset together; keeping any old value would make the
		// next draw offset wrong or skip a date header.
		findViewById(R.id.food_history_more).setVisibility(View.GONE);
		dateTime = null;
		mOldDate = "";
		mDateRowCnt = 0;
		
		// Only the leading rowList.size() children are removed, so the trailing "more" controls
		// stay in place.
		foodList.removeViews(0, rowList.size());
		rowList.clear();

		draw(getCount);
	}
	
	/**
	 * ActivityResult時のイベント.
	 * 
	 * @param requestCode リクエストコード
	 * @param resultCode 結果ステータス
	 * @param data 結果データ
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// Tells onResume to skip its next reload, so returning from the picker does not
			// refresh the list.
			isActivityResult = true;

			if (resultCode != RESULT_CANCELED) {
				// 写真が選択された場合

				Parcelable[] array = null;
				if (data != null) {
					// 選択された写真を元にしてintentからURIの一覧を取得
					array = data.getParcelableArrayExtra("uri_array");
				}

				if (array == null || array.length == 0) {
					// 写真の選択が無かった場合
					return;
				}

				// 選択された写真の情報を読み込み、内容を確認
				for (Parcelable parcelable : array) {
					if(parcelable != null) {
						Uri uri = (Uri) parcelable;
						// Each Uri is test-decoded at a tiny size only to check that it can be
						// read; a single failure stops the whole selection.
						Bitmap bitmap = BitmapUtils.resize(getContentResolver(), uri, 1, 1);
						if (bitmap == null) {
							// 読み込めなかった
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("アップロードできない種類のファイルが含まれています。");
							builder.create().show();
							return;
						}
					}
				}

				// 選択された写真から画像を1枚選び解析画面へ遷移
				Intent intent = new Intent(this, SelectAnalysisActivity.class);
				intent.putExtra("image_uri_array", array);
				// One photo goes straight to analysis; several are started for result with code 1
				// so their success counts come back here.
				if (array.length == 1) {
					startActivity(intent);
				}
				else {
					startActivityForResult(intent, 1);
				}
			}
		}
	
		if (requestCode == 2) {
			isActivityResult = true;

			if (data != null) {
				// The returned data Uri is test-decoded the same way before it is passed on as
				// "image_uri".
				Bitmap bitmap = BitmapUtils.resize(getContentResolver(), data.getData(), 1, 1);
				if (bitmap == null) {
					// 読み込めなかった
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("選択したファイルはアップロードできません。");
					builder.create().show();
					return;
				}

				// ファイルが選択された写真から画像を1枚選び解析画面へ遷移
				Uri imageUri = data.getData();
				Intent intent = new Intent(this, SelectAnalysisActivity.class);
				intent.putExtra("image_uri", imageUri);
				startActivity(intent);
			}
		}
		
		// isActivityResult is not set in this branch, so the following onResume reloads the list
		// using the date set below.
		if (requestCode == 1 && data != null) {
			// 結果を取得
			int error = data.getIntExtra("error_count", -1);
			int success = data.getIntExtra("success_count", -1);

			// 成否件数に基づいたメッセージを作成
			String message;
			if (error == 0) {
				message = String.format("%d件の登録に成功しました", success);
			}
			else {
				// The first number is the total attempted: 3 successes and 2 errors give "5件中2件".
				message = String.format("%d件中%d件の登録に失敗しました", success + error, error);
			}

			// メッセージを表示
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			// display_date is expected as yyyyMMdd; a null or shorter value would throw here.
			String date = data.getStringExtra("display_date");
			int year = Integer.parseInt(date.substring(0, 4));
			// One is subtracted because Calendar months start at zero.
			int month = Integer.parseInt(date.substring(4, 6)) - 1;
			int day = Integer.parseInt(date.substring(6));
			current.set(year, month, day);
		}
	}

	/**
	 * オプションメニュー作成.
	 * 
	 * @param menu 作成対象のメニュー
	 * @return 常にtrue
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The shared food menu is reused, and a reload item is added under ID_RELOAD.
		getMenuInflater().inflate(R.menu.food, menu);
		// 再読み込み
		MenuItem item = menu.add(0, ID_RELOAD, Menu.NONE, "再読み込み");
		item.setIcon(android.R.drawable.ic_menu_rotate);

		// 食事リスト/日別グラフ（自分自身のメニュー）を非表示にする
		menu.findItem(R.id.food_list).setVisible(false);
		return true;
	}

	/** 再読込表示ID */
	private static final int ID_RELOAD = 3;

	/**
	 * オプションメニューのクリック.
	 * 
	 * @param item クリックメニュー
	 * @return 正常に処理された場合はtrue、処理されなかった場合はfalse
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			break;
		case R.id.food_gallery:
			startActivity(new Intent(this, GalleryActivity.class));
			break;
		case R.id.food_map:
			startActivity(new Intent(this, FoodMapActivity.class));
			break;
		case ID_RELOAD:
			// 初期化して表示しなおし
			initialize();
			break;
		default:
			// IDs not handled here fall back to the platform handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
