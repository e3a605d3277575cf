/*
 * Shows a review of one day's records. onCreate reads the required "date" extra into current, and
 * each onResume or calendar pick calls draw. draw runs a progress-dialog task whose execute posts
 * the date to the looking-back API and downloads every listed gallery image on its own thread. Its
 * callback then fills the intake, steps, weight and remaining-day views, builds the food gallery
 * from the downloaded bitmaps, and rebuilds the exercise table. Several labels open the food,
 * walking, graph and exercise screens, passing the current date or an id. The dialog field is
 * shared so that onPause can dismiss it.
 */
package net.rallelor.ft.karada.concierge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.base.WalkingRecordActivity;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.exercise.ExerciseDetailActivity;
import net.rallelor.ft.karada.food.FoodListActivity;
import net.rallelor.ft.karada.food.FoodRegisterActivity;
import net.rallelor.ft.karada.web.GraphActivity;

import org.apache.http.NameValuePair;

/**
 * 振り返りActivity
 */
@SuppressWarnings("deprecation")
public final class ResultsActivity extends Activity {
	/**
	 * Holds the progress dialog from the latest draw so onPause can dismiss it. Each draw
	 * overwrites it.
	 */
	private Dialog dialog;
	
	/**
	 * The day under review. onCreate sets it from the intent and the calendar dialog changes it;
	 * draw reads it for the request, the title and the extras passed to other screens.
	 */
	private Calendar current = Calendar.getInstance();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // View初期化
        ComUtils.setTitle(this, R.layout.results);
        
        UiUtils.setTab(this);
        
        // 渡された日付をセット
        Bundle b = this.getIntent().getExtras();
        // The date extra is required; without it the activity throws instead of falling back to
        // the current time.
        if (b == null || b.get("date") == null) {
        	throw new BodyAssistException();
        }
        // The extra must be a Date, or the cast fails.
        current.setTime((Date) b.get("date"));
        
        // もっと見るクリック
        this.findViewById(R.id.showAllExercise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first three exercise rows stay visible after draw, so rows from index 3
				// on are the hidden ones. The button hides itself once it has revealed them.
				TableLayout base = (TableLayout) findViewById(R.id.exerciseTable);
				int exerciseCount = base.getChildCount();
				for (int i = 3; i < exerciseCount; i++) {
					base.getChildAt(i).setVisibility(View.VISIBLE);
				}
				v.setVisibility(View.GONE);
			}
		});
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // 表示
        draw();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (dialog != null) {
			dialog.dismiss();
		}
    }
    
    /**
     * 表示
     */
    private void draw() {
    	// もっと見るボタンを消す
    	this.findViewById(R.id.showAllExercise).setVisibility(View.GONE);
    	
    	// プログレス表示
		this.findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		
		// ProgressHelper.show is given execute for the network work and callback for the view
		// updates. The fields below carry the state from one to the other.
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {

			// The raw response, kept so the callback can extract each record group from it with
			// ResUtils.make.
			List<NameValuePair> result;
			// Download threads put into this map at the same time, so it is synchronized. It is
			// keyed by filename and read later by the gallery adapter.
			Map<String, Bitmap> galleryMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
			// volatile so the wait loop sees writes made by the download threads. It stays 0 until
			// every download succeeds or any one fails.
			volatile int flag = 0; // 1 -> 正常終了 / -1 -> 異常終了
			// Only changed while holding the lock on the activity.
			int count = 0;
			
			@Override
			public List<NameValuePair> execute() throws IOException {
				// The date is sent as four-digit year, month and day with no separators.
				result = HttpUtils.post(ResultsActivity.this, ApiUrl.GET_LOOKING_BACK,
						ShortcutUtils.makeParams("date", FormatUtils.format("yyyyMMdd", current.getTime())));
				// When ResUtils.check returns something for the response, the raw result is
				// returned at once and no images are fetched.
				if (ResUtils.check(result) != null) {
					return result;
				}
				// ギャラリーの画像取得
				final List<Map<String, String>> resultList = ResUtils.make(result, "filename");
				// With no filenames there is nothing to wait for, so this returns null early, as
				// the success path does.
				if (resultList.size() == 0) return null;
				for (final Map<String, String> map : resultList) {
					// One thread per filename, so five images start five threads.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								galleryMap.put(map.get("filename"), HttpUtils.getBitmap(ResultsActivity.this, map.get("filename")));
							} catch (IOException e) {
								e.printStackTrace();
								// A single failure sets -1 right away, so the wait loop ends
								// without waiting for the other downloads.
								flag = -1;
								return;
							}
							// The increment is done under the lock so that two threads finishing
							// together do not lose a count. flag becomes 1 only when, for example,
							// the third of three downloads finishes.
							synchronized (ResultsActivity.this) {
								count++;
								if (count == resultList.size()) flag = 1;
							}
						}
					});
					t.start();
				}
				// Polls every 100 ms until some thread sets flag.
				while (flag == 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Success returns null; a failed download returns an empty parameter list instead.
				if (flag == 1) {
					return null;
				}
				return ShortcutUtils.makeParams();
			}

			@Override
			public void callback() {
				// Reads result, which execute filled. firstRecord below uses get(0), so it needs
				// at least one record.
				ResultsActivity.this.findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
				((TextView) ResultsActivity.this.findViewById(R.id.title_title)).setText(FormatUtils.format("M月d日", current.getTime()) + "の振り返り");
				
				// 表示
				Map<String, String> firstRecord = ResUtils.make(result,
						"intake_calorie", "ideal_intake_cal", "target_intake_diff",
						"total_consump_calorie", "pedometer", "distance",
						"consump_calorie", "exercise_consump_calorie",
						"vital_id", "today_weight", "target_weight", "target_weight_diff",
						"day_remaining", "elapsed_days", "attainment_level").get(0);

				// 摂取カロリー
				StringBuilder intakeCalorieBr = new StringBuilder();
				// The line shows comma-formatted intake with kcal, plus an overeating note only
				// when target_intake_diff is non-empty.
				intakeCalorieBr.append(ShortcutUtils.formatComma(firstRecord.get("intake_calorie")));
				intakeCalorieBr.append("kcal");
				if (ShortcutUtils.isNotEmpty(firstRecord.get("target_intake_diff"))) {
					intakeCalorieBr.append(" (");
					intakeCalorieBr.append(ShortcutUtils.formatComma(firstRecord.get("target_intake_diff")));
					intakeCalorieBr.append("kcal食べ過ぎです)");
				}
				TextView intakeCalorie = (TextView) ResultsActivity.this.findViewById(R.id.intakeCalorie);
				intakeCalorie.setText(intakeCalorieBr.toString());
				intakeCalorie.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ResultsActivity.this, FoodListActivity.class);
						// This link passes the day as a yyyyMMdd string; the walking and graph
						// links pass the Date itself.
						intent.putExtra("food_date", FormatUtils.format("yyyyMMdd", current.getTime()));
						startActivity(intent);
					}
				});
				ViewUtils.highlightMe(intakeCalorie, Color.WHITE, ResultsActivity.this.getResources().getColor(R.color.highlight));
				
				// ギャラリービュー
				final List<Map<String, String>> foodList = ResUtils.make(result,
						"food_id", "food_name",
						"calculate_calorie", "filename" 
				);
				// Both views are set visible or gone on every draw, because an earlier draw for
				// another day may have hidden them.
				if (foodList.size() == 0) {
					ResultsActivity.this.findViewById(R.id.foodGallery).setVisibility(View.GONE);
					ResultsActivity.this.findViewById(R.id.foodName).setVisibility(View.GONE);
				} else {
					
					Gallery g = (Gallery) ResultsActivity.this.findViewById(R.id.foodGallery);
					g.setVisibility(View.VISIBLE);
					ResultsActivity.this.findViewById(R.id.foodName).setVisibility(View.VISIBLE);
					// The resource id is 0 because getView builds the ImageView itself and never
					// inflates a layout.
					g.setAdapter(new ArrayAdapter<Map<String, String>>(ResultsActivity.this, 0, foodList) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							ImageView iv;
							// Recycled views are reused as they are. A new view gets a 60dp square
							// size through ComUtils.fromDip.
							if (convertView != null) {
								iv = (ImageView) convertView;
							} else {
								iv = new ImageView(ResultsActivity.this);
								Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
								layoutParams.width = ComUtils.fromDip(ResultsActivity.this.getWindowManager(), 60);
								layoutParams.height = ComUtils.fromDip(ResultsActivity.this.getWindowManager(), 60);
								iv.setLayoutParams(layoutParams);
							}
							// The bitmap is looked up by filename in galleryMap; a missing entry
							// sets a null bitmap and leaves the cell empty.
							iv.setImageBitmap(galleryMap.get(getItem(position).get("filename")));
							return iv;
						}
					});
					
					g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// 食品名の表示
							StringBuilder br = new StringBuilder(foodList.get(arg2).get("food_name"));
							br.append(" ");
							br.append(ShortcutUtils.formatComma(foodList.get(arg2).get("calculate_calorie")));
							br.append("kcal");
							((TextView) ResultsActivity.this.findViewById(R.id.foodName)).setText(br.toString());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					
					g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							Intent intent = new Intent(ResultsActivity.this, FoodRegisterActivity.class);
							// food_id is parsed to an int, so a non-numeric value would throw
							// here.
							intent.putExtra("food_id", Integer.parseInt(foodList.get(arg2).get("food_id")));
							startActivity(intent);
						}
					});
				}

				// 総消費カロリー
				((TextView) ResultsActivity.this.findViewById(R.id.totalConsumpCalorie)).setText(ShortcutUtils.formatComma(firstRecord.get("total_consump_calorie")) + "kcal");

				// 歩数
				StringBuilder pedometerBr = new StringBuilder();
				// Steps, distance in metres and walking calories are joined with slashes.
				pedometerBr.append(ShortcutUtils.formatComma(firstRecord.get("pedometer")));
				pedometerBr.append("歩 / ");
				pedometerBr.append(ShortcutUtils.formatComma(firstRecord.get("distance")));
				pedometerBr.append("m / ");
				pedometerBr.append(ShortcutUtils.formatComma(firstRecord.get("consump_calorie")));
				pedometerBr.append("kcal");
				TextView pedometer = (TextView) ResultsActivity.this.findViewById(R.id.pedometer);
				pedometer.setText(pedometerBr.toString());
				pedometer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ResultsActivity.this, WalkingRecordActivity.class);
						intent.putExtra("date", current.getTime());
						startActivity(intent);
					}
				});
				ViewUtils.highlightMe(pedometer, Color.WHITE, ResultsActivity.this.getResources().getColor(R.color.highlight));
				
				// 運動消費カロリー
				((TextView) ResultsActivity.this.findViewById(R.id.exerciseConsumpCalorie)).setText(ShortcutUtils.formatComma(firstRecord.get("exercise_consump_calorie")) + "kcal");

				// 今日の体重
				StringBuilder todayWeightBr = new StringBuilder();
				TextView todayWeight = (TextView) ResultsActivity.this.findViewById(R.id.todayWeight);
				// An empty weight shows "- kg". The text is only set at the end, after the target
				// difference is appended.
				if (ShortcutUtils.isEmpty(firstRecord.get("today_weight"))) {
					todayWeightBr.append("- kg");
				} else {
					todayWeightBr.append(firstRecord.get("today_weight") + "kg");
				}
				todayWeight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ResultsActivity.this, GraphActivity.class);
						intent.putExtra("date", current.getTime());
						startActivity(intent);
					}				
				});
				ViewUtils.highlightMe(todayWeight, Color.WHITE, ResultsActivity.this.getResources().getColor(R.color.highlight));
				// This must run before setText further down, or the target note would not appear.
				if (ShortcutUtils.isNotEmpty(firstRecord.get("target_weight_diff"))) {
					todayWeightBr.append(" (目標まであと" + firstRecord.get("target_weight_diff") + "kg)");
				}
				// The remaining-days row is hidden when the value is empty. Otherwise it shows the
				// remaining days and the elapsed days.
				if (ShortcutUtils.isEmpty(firstRecord.get("day_remaining"))) {
					// 残り日数がない場合は消す
					ResultsActivity.this.findViewById(R.id.dayRemainingRow).setVisibility(View.GONE);
					
				} else {
					ResultsActivity.this.findViewById(R.id.dayRemainingRow).setVisibility(View.VISIBLE);
					((TextView) ResultsActivity.this.findViewById(R.id.dayRemaining)).
						setText(firstRecord.get("day_remaining") + "（" + firstRecord.get("elapsed_days") + "経過）");
				}
				todayWeight.setText(todayWeightBr.toString());

				// プレイした運動の表示
				final TableLayout baseLayout = (TableLayout)ResultsActivity.this.findViewById(R.id.exerciseTable);
				// Clearing first keeps a redraw for another day from adding rows after the old
				// ones.
				baseLayout.removeAllViews();
				int imageCount = 0;
				List<Map<String, String>> exerciseList = ResUtils.make(result,
						"exercise_id", "theme_id",
						"name", "today_play_count",
						"today_play_consump_calorie", "thumbnail_filename"
				);
				if (exerciseList.size() != 0) {
					// One BitmapGetter loads the thumbnail for every row.
					BitmapGetter bitmapGetter = new BitmapGetter();
					for (final Map<String, String> map : exerciseList) {
						// 運動を表すViewの生成
						TableRow tableRow = (TableRow) ResultsActivity.this.getLayoutInflater().inflate(R.layout.results_item, null);
						
						bitmapGetter.execute(ResultsActivity.this, (ImageView) tableRow.findViewById(R.id.image), map.get("thumbnail_filename"));

						// 運動名をクリック
						TextView name = (TextView) tableRow.findViewById(R.id.name);
						name.setText(map.get("name"));
						name.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ResultsActivity.this, ExerciseDetailActivity.class);
								intent.putExtra("exercise_id", map.get("exercise_id"));
								startActivity(intent);
							}
						});
						ViewUtils.highlightMe(name, Color.WHITE, ResultsActivity.this.getResources().getColor(R.color.highlight));

						// 回数とカロリー
						((TextView) tableRow.findViewById(R.id.count)).setText(map.get("today_play_count") + "回");
						((TextView) tableRow.findViewById(R.id.calorie)).setText(ShortcutUtils.formatComma(map.get("today_play_consump_calorie")) + "kcal");

						// 3つまでしか表示しない
						imageCount++;
						// Rows after the third are added but hidden. The show-all button appears
						// once, at the fourth row, so with five exercises rows four and five are
						// hidden.
						if (imageCount > 3) {
							tableRow.setVisibility(View.GONE);
							if (imageCount == 4) {
								ResultsActivity.this.findViewById(R.id.showAllExercise).setVisibility(View.VISIBLE);
							}
						}

						baseLayout.addView(tableRow);
					}
				}
			}
		});
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	this.getMenuInflater().inflate(R.menu.base, menu);
    	// Item id 1 is the calendar entry handled in onOptionsItemSelected.
    	menu.add(0, 1, 0, "カレンダー").setIcon(android.R.drawable.ic_menu_month);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The calendar case has no return, so after showing the dialog it falls through to the
    	// super call.
    	switch (item.getItemId()) {
    	case R.id.faculty_list:
    		startActivity(new Intent(this, MenuActivity.class));
    		return true;
    	case 1:
    		// カレンダーで日付を選び直す
    		new CalendarDialog(this, new CalendarDialog.OnDateSetListener() {
				@Override
				public void onDateSet(CalendarDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					// Only the date fields change and the time of day stays. draw then fetches the
					// chosen day again.
					current.set(year, monthOfYear, dayOfMonth);
					draw();
				}
			}, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 3).show();
    	}
    	return super.onOptionsItemSelected(item);
    }

}
