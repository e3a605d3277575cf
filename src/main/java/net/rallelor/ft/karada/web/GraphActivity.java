/*
 * Shows a weight chart for a selected date and lets the user record a weight through a drum-picker
 * dialog. onCreate builds the dialog (weight columns plus a 31-entry date column), wires the
 * buttons, and reads an optional "date" extra into current. A graph load happens on resume, after
 * a weight is registered, and after a date is picked from the calendar menu. Each load calls
 * preGetGraphData to show the progress view, then starts a ThreadUtils2 with a fresh
 * getWeghtCallBack callback and the yyyyMMdd of current, or of today. That callback's
 * execute(String) fetches the data and keeps the response, and its callback() either draws a
 * DayChart into graf_weigt or shows no_data_grph. onPause cancels the running fetch and drops the
 * dataset and the chart.
 */
package net.rallelor.ft.karada.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.GraphUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils2;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.user.DayChart;
import net.rallelor.ft.karada.user.MyPageActivity;
import net.rallelor.ft.karada.user.WeightHistoryActivity;

import org.afree.data.xy.XYDataset;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class GraphActivity extends Activity {
	/** ログ出力用TAG */
	private String LOG_TAG = "[BODY] GraphActivity";
	
	/**
	 * Set to this in onCreate; used by the fetch and by the DayChart constructor.
	 */
	private Context mContext = null;
	
    /**
     * Dataset built from the latest successful response; cleared in onPause.
     */
    private XYDataset mDataset = null;
    
    private DayChart mWeightGrf = null;
    
    /**
     * Fetch started by the latest graph load; onPause cancels it and sets it to null.
     */
    private ThreadUtils2 mThWeight = null;
	
	/**
	 * Date whose graph is shown; null means today. It is set from the "date" extra or from the
	 * calendar dialog, and the title is only changed while it is non-null.
	 */
	private Calendar current = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (ComUtils.isDebugKeystore()) {
			Log.d(LOG_TAG, "onCreate start");
		}
		// タイトルバー作成
		ComUtils.setTitle(this, R.layout.weight_records);
		
		// タブメニュー作成
		UiUtils.setTab(this);
		if (ComUtils.isDebugKeystore()) {
			Log.d(LOG_TAG, "UiUtils.setTab end");
		}
		
		this.mContext = this;
			
		// Inflated first because the register button, the social icons and reflectSocialSetting
		// all look up views inside this layout.
		this.dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.weight_drum_dialog, null);

        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // The picker's first two columns hold the weight, and the date column added below becomes
        // index 2.
        final DrumPicker weightPicker = UiUtils.createWeightPicker(this, 1);
        
        List<String> dateString = new ArrayList<String>();
        // The date labels run from 30 days ago up to yesterday: one roll back by 31 days, then
        // thirty single-day steps forward.
        Calendar cal = Calendar.getInstance();
        cal.roll(Calendar.DAY_OF_YEAR, -31);
        for(int i = 0; i < 30; i++) {
        	cal.roll(Calendar.DAY_OF_YEAR, 1);
        	dateString.add(DateFormat.format("MM/dd", cal.getTime()).toString());
        }
        // "今日" (today) is entry 30, so 31 labels in total; index 30 is today and index 0 is 30
        // days ago.
        dateString.add("今日");
        LinearLayout drumLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.drum_wrapper, null, false);
        LinearLayout l_drm = (LinearLayout) drumLayout.findViewById(R.id.l_drm);
        weightPicker.addColumn(weightPicker.new Column(dateString, 110, 30));
        dialogLayout.addView(weightPicker, 0);
        // The picker sits in dialogLayout, which goes into l_drm of the drum_wrapper layout, and
        // drumLayout becomes the dialog's view.
        l_drm.addView(dialogLayout);
        
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("体重・日付の入力");
        builder.setView(drumLayout);

		this.drumDialog = builder.create();
		
		Button registButton = (Button)dialogLayout.findViewById(R.id.weight_drum_regist);
		registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] weightStrings = weightPicker.getResults();

				// The two weight column results are joined and any "kg" is removed, so only the
				// number is sent as value.
				weightResult = weightStrings[0] + weightStrings[1];
				weightResult = weightResult.replace("kg", "");
				
	            Calendar cal = Calendar.getInstance();
	            // Converts the date column index back to a day offset to match the labels: index
	            // 30 gives +0 (today), index 28 gives two days ago, index 0 gives 30 days ago.
	            cal.add(Calendar.DATE, weightPicker.getResultIndex()[2] - 30);
	            Date resultDate = cal.getTime();
				// Request body: vital_id "1", the date as yyyyMMdd, the value, and the two social
				// flags from the user's settings.
				final List<NameValuePair> param = ShortcutUtils.makeParams();
				param.add(new BasicNameValuePair("vital_id","1"));
				param.add(new BasicNameValuePair("regist_date",DateFormat.format("yyyyMMdd", resultDate).toString()));
				param.add(new BasicNameValuePair("value",String.format("%s", weightResult)));
				param.add(new BasicNameValuePair("tw_flg",UiUtils.getTwitterSetting(GraphActivity.this)));
				param.add(new BasicNameValuePair("fb_flg",UiUtils.getFacebookSetting(GraphActivity.this)));
				// The picker dialog is closed before the progress dialog appears.
				drumDialog.dismiss();
				ProgressHelper.show(GraphActivity.this, "体重を登録しています", new ProgressHelper.Callback() {

					@Override
					public List<NameValuePair> execute() throws IOException {
						List<NameValuePair> result = HttpUtils.postHttps(GraphActivity.this, ApiUrl.REGIST_VITAL, param);
						return ResUtils.check(result);
					}

					@Override
					public void callback() {
						
						String currentYmd;
						if (current != null) {
							currentYmd = FormatUtils.format("yyyyMMdd", current.getTime());
						} else {
							currentYmd = FormatUtils.format("yyyyMMdd", Calendar.getInstance().getTime());
						}

						// グラフ取得準備
						preGetGraphData();
				
						// グラフ取得（体重）
						mThWeight = new ThreadUtils2(GraphActivity.this, getWeghtCallBack(), currentYmd);
						mThWeight.start();

						UiUtils.checkUserData(GraphActivity.this);
						Toast.makeText(GraphActivity.this, "体重を記録しました", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		ImageView twitterIcon = (ImageView) dialogLayout.findViewById(R.id.check_twitter);
		ImageView facebookIcon = (ImageView) dialogLayout.findViewById(R.id.check_facebook);

		View.OnClickListener checkbox_listener = UiUtils.createSocialCheckboxListener(this);

		twitterIcon.setOnClickListener(checkbox_listener);
		facebookIcon.setOnClickListener(checkbox_listener);

		// execute applies the saved social settings to the dialog icons, and only then does
		// callback wire the weight button, so the dialog cannot be opened before the icons reflect
		// the settings.
		ThreadUtils.start(this, new ThreadUtils.Callback() {

			@Override
			public boolean execute() {
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "UiUtils.reflectSocialSetting start");
				}

				UiUtils.reflectSocialSetting(GraphActivity.this, dialogLayout);
				
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "UiUtils.reflectSocialSetting end");
				}
				return true;
			}

			@Override
			public void callback() {
				final Button weightButton = (Button)findViewById(R.id.weight_records_weightbutton);
				weightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Pre-selects the last recorded weight: "62.5kg" becomes 62.5, giving
						// indices {62, 5, 30}, and 30 selects "今日".
						String s = ((TextView)findViewById(R.id.databar_lastweight)).getText().toString();
						try {
							float weight = Float.valueOf(s.replace("kg", ""));
							weightPicker.setInitialIndices(new int[]{(int)weight, (int)((weight - (int)weight) * 10), 30});
						} catch (NumberFormatException e) {
							// 前回体重が数値でない場合は初期位置を設定しない
						} 

						drumDialog.show();
					}
				});
			}
		});

		findViewById(R.id.weight_records_weighthistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GraphActivity.this, WeightHistoryActivity.class));
			}
		});

    	// setDateFromExtra also sets the title when an extra date is found.
    	setDateFromExtra();
		setTitleForDate();

		if (ComUtils.isDebugKeystore()) {
			Log.d(LOG_TAG, "onCreate end");
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "onResume start");

		// ロード画面表示
        ResUtils.isDspDialog = false;

        // Hides the chart and shows the progress view before the load, the same as preGetGraphData
        // does.
        findViewById(R.id.graf_weigt).setVisibility(View.GONE);
		findViewById(R.id.pro_grf_weight).setVisibility(View.VISIBLE);

		// ユーザー情報の取得
		UiUtils.checkUserData(this);

		// Date key sent to the server: the selected date if there is one, otherwise today.
		String currentYmd;
		if (current != null) {
			currentYmd = FormatUtils.format("yyyyMMdd", current.getTime());
		} else {
			currentYmd = FormatUtils.format("yyyyMMdd", Calendar.getInstance().getTime());
		}

		// グラフ取得準備
		preGetGraphData();

		// グラフ取得（体重）
		mThWeight = new ThreadUtils2(this, getWeghtCallBack(), currentYmd);
		mThWeight.start();

		if (ComUtils.isDebugKeystore()) {
			Log.d(LOG_TAG, "onResume end");
		}
	}

	/**
	 * Copies a Date stored under "date" into current, creating the Calendar if needed; if there
	 * are no extras or no such entry, current is left unchanged.
	 */
	private void setDateFromExtra() {
		Bundle extras = getIntent().getExtras();
    	if (extras == null) return;
    	if (extras.get("date") == null) return;
    	if (current == null) {
    		current = Calendar.getInstance();
    	}
		current.setTime((Date)extras.get("date"));
		setTitleForDate();
	}
	
	@Override
	protected void onPause() {
    	super.onPause();
    	
    	if (ComUtils.isDebugKeystore()) {
    		Log.d(LOG_TAG, "onPause");
    	}
    	
    	if (mThWeight != null) {
    		mThWeight.doCancel();
    		mThWeight = null;
    	}
    	
    	mDataset = null;
    	mWeightGrf = null;
    	mThWeight = null;
    }
	
	private void setTitleForDate() {
		// Calendar.MONTH is zero-based, hence the +1: a month index of 2 shows as 3月.
		if (current != null) {
			int year = current.get(Calendar.YEAR);
			int month = current.get(Calendar.MONTH);
			int day = current.get(Calendar.DAY_OF_MONTH);
			((TextView)findViewById(R.id.title_title)).setText(year + "年" + (month + 1) + "月" + day + "日の体重");
		}
	}
	
	@Override
	public void onBackPressed() {
		final Intent i = getIntent();
		// Unless the intent has from_menu set to true, switches to the my-page tab and opens
		// MyPageActivity; the activity finishes in every case.
		if (i == null || !i.getBooleanExtra("from_menu", false)) {
			UiUtils.changeAndReflectTabPosition(this, R.id.jump_tab_mypage);
			startActivity(new Intent(this, MyPageActivity.class));
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// メニューアイテムの設定
		getMenuInflater().inflate(R.menu.base, menu);
		
    	// Item id 1 is the calendar entry handled as case 1 in onOptionsItemSelected.
    	menu.add(0, 1, 0, "カレンダー").setIcon(android.R.drawable.ic_menu_month);
		// オプションメニューを表示する場合、true が返される。
		return true;
	}
	
	private LinearLayout dialogLayout = null;

	/**
	 * Dialog built once in onCreate; shown by the weight button and dismissed by the register
	 * button.
	 */
	AlertDialog drumDialog = null;
	/**
	 * Weight string from the last press of the register button, with "kg" removed.
	 */
	String weightResult;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		// Opens the calendar at current or today; a picked date is stored in current, the title is
		// updated and the graph is reloaded.
		case 1:
			Calendar now = current == null ? Calendar.getInstance() : current;
			CalendarDialog dialog = new CalendarDialog(this, new CalendarDialog.OnDateSetListener() {
				@Override
				public void onDateSet(CalendarDialog dialog, int year, int month, int day) {
					// 日付の設定
					if (current == null) {
						current = Calendar.getInstance();
					}
					current.set(year, month, day);
					setTitleForDate();

					String currentYmd;
					if (current != null) {
						currentYmd = FormatUtils.format("yyyyMMdd", current.getTime());
					} else {
						currentYmd = FormatUtils.format("yyyyMMdd", Calendar.getInstance().getTime());
					}

					// グラフ取得準備
					preGetGraphData();
			
					// グラフ取得（体重）
					mThWeight = new ThreadUtils2(GraphActivity.this, getWeghtCallBack(), currentYmd);
					mThWeight.start();
				}
			}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 1);
			dialog.show();
		// Case 1 has no return, so after showing the dialog it falls into this branch and returns
		// the superclass result.
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Resets the graph area to its loading state: chart hidden, progress shown, no-data message
	 * hidden.
	 */
	private void preGetGraphData() {
		// ロード画面表示
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPreExecute");
		 
		findViewById(R.id.graf_weigt).setVisibility(View.GONE);
		findViewById(R.id.pro_grf_weight).setVisibility(View.VISIBLE);
		findViewById(R.id.no_data_grph).setVisibility(View.GONE);
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPreExecute end");
	}
	
	private ThreadUtils2.Callback getWeghtCallBack() {

		return new ThreadUtils2.Callback() {

		        // Response kept per callback instance: written by execute(String) and read by
		        // callback(). Each load creates a new instance, so responses from different loads
		        // stay separate.
		        List<NameValuePair> result = null;
		        
		        @Override
				public boolean execute(String strPrm) {
					
					boolean blReturn = false;
					try{
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask doInBackground start prmDate[" + strPrm + "]");
						
						// リクエストパラメータ
						List<NameValuePair> param = ShortcutUtils.newArrayList();
						
						// グラフデータ取得
						param.add(new BasicNameValuePair(ComUtils.VITAL_ID, ComUtils.VITAL_ID_WEIGHT));
						param.add(new BasicNameValuePair(ComUtils.DATE, strPrm));
						// Posts the weight vital id and the date; a null result from
						// ResUtils.check is taken as success.
						result = (ArrayList<NameValuePair>) HttpUtils.post(mContext, ApiUrl.GET_VITAL_GRAPH_DATA, param);
						
						if(ResUtils.check(result) == null) {
							if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask doInBackground cal responce is success");
							blReturn = true;
						}else{
							if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask doInBackground cal responce is error");
						}
						
					} catch (IllegalStateException e) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "getWeghtCallBack IllegalStateException");
						// An IllegalStateException still returns true; callback() then works from
						// whatever result holds, which may be null and then shows no data.
						blReturn = true;
					} catch (IOException e) {
						e.printStackTrace();
					} 
					return blReturn;
				}

		        @Override
		        public boolean execute() {
		                return false;
		        }
		        @Override
				public void callback() {
					String[] elements = {ComUtils.VALUE, ComUtils.DATE};
					String[] tarElements = {ComUtils.TARGET_VALUE};
					String[] tarStaElements = {"min_date"};
					String[] tarEndElements = {"max_date"};
					// Extra height added to the chart container on top of the chart height.
					final int grfHeightMargin = ComUtils.fromDip((WindowManager)getSystemService(WINDOW_SERVICE), 30);
					
					if (ComUtils.isDebugKeystore()) {
						Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute start");
						
					}

					// Chart width is the display width minus fromDip(30), and chart height is half
					// the display height minus fromDip(60). For example, a height of 1920 with
					// fromDip(60) at 180 gives 960 − 180 = 780.
					int grfWeight = ComUtils.getDispWidth(GraphActivity.this) - ComUtils.fromDip((WindowManager)getSystemService(WINDOW_SERVICE), 30);
					int i = ComUtils.getDispHeight(GraphActivity.this) / 2;
					int fromDip = ComUtils.fromDip((WindowManager)getSystemService(WINDOW_SERVICE), 60);
					try {
						int grfHeight = i - fromDip;
						
						try{
							// Each failed check shows no_data_grph at half the display height
							// minus 100 and returns early; the finally block still hides the
							// progress view.
							if (result == null || result.size() == 0) {
								
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute result is null");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.getDispHeight(GraphActivity.this) / 2 - 100));
								
								return;
							}
							
							double dTarget = GraphUtils.getVal(result, tarElements);
							// A negative target value or target date marks a bad response.
							if(dTarget < 0){
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight error");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.getDispHeight(GraphActivity.this) / 2 - 100));
								return;
							}
							
							double dTarStart = GraphUtils.getDate(result, tarStaElements, ComUtils.TARGET_MIN_DATE);
							if(dTarStart < 0){
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight start error");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.getDispHeight(GraphActivity.this) / 2 - 100));
								return;
							}
							
							double dTarEnd = GraphUtils.getDate(result, tarEndElements, ComUtils.TARGET_MAX_DATE);
							if(dTarEnd < 0){
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight end error");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.getDispHeight(GraphActivity.this) / 2 - 100));
								return;
							}
							
							// Rows of value and date; the graph is skipped only when there are no
							// rows and the target is 0, so a target with no records is still
							// drawn.
							List<Map<String, String>> resultList = ResUtils.make(result, elements);
							
							if(resultList.size() == 0  && dTarget == 0){
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask NoVal NoTarget!!");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ComUtils.getDispHeight(GraphActivity.this) / 2 - 100));
								
								return;
							}
							
							mDataset = GraphUtils.crGrfData(GraphActivity.this, resultList, dTarget, 0);
					        if(mDataset != null){
					        		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask Weight Data Hit");
									// Y-axis values and limits are read from GraphUtils fields
									// right after crGrfData; the target date range and target
									// value shape the chart.
									mWeightGrf = new DayChart(mContext, 
															  mDataset, 
															  "MM/dd", 
															  "##0.0", 
															  dTarStart,
															  dTarEnd,
															  new double[]{GraphUtils.mSmallVal, GraphUtils.mLargeVal},
															  new double[]{GraphUtils.mSmallLimit, GraphUtils.mLargeLimit},
															  dTarget,
															  grfWeight,
															  grfHeight);
									
									LinearLayout layGrf = (LinearLayout) findViewById(R.id.graf_weigt);
									// Removing old views keeps repeated loads from stacking charts
									// in the container.
									layGrf.removeAllViews();
					
									layGrf.addView(mWeightGrf);
									
									if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask weight data cnt[" + mDataset.getSeriesCount() + "]");
					        		
									layGrf.setVisibility(View.VISIBLE);
									
									layGrf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, grfHeight + grfHeightMargin));
							}else{
								if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask weight data 0");
								
								findViewById(R.id.no_data_grph).setVisibility(View.VISIBLE);
								findViewById(R.id.no_data_grph).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, grfHeight + grfHeightMargin));
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					} finally {
					
						// Runs on every exit path, including the early returns and a caught
						// NullPointerException, so the progress view never stays on screen.
						findViewById(R.id.pro_grf_weight).setVisibility(View.GONE);
					
					}

					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute end");
				}
		};
	}
}
