/*
 * Builds a two-page "my page" screen: a weight line chart and a calorie bar chart side by side in
 * a horizontal scroll view, plus the newest information message. onCreate sizes both charts from
 * the display, installs a touch listener that passes touches on a chart to that chart and snaps
 * the scroll to the left or right page, and creates the Handler that forwards NFC messages.
 * onResume copies the oid cookie into preferences and then either starts NFC polling at once or
 * fetches the profile first, letting that callback start polling. Unless the resume follows
 * onActivityResult, it then shows loading views and starts three ThreadUtils2 workers, each
 * pairing a request in execute with view updates in callback. onPause cancels the workers, drops
 * the chart references and stops polling; finish only asks for confirmation, and appEnd does the
 * real finish.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.NewsActivity;
import net.rallelor.ft.karada.bluetooth.BlueToothSvc;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.service.LogService;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.GraphUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils2;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.nfc.NfcComUtils;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.nfc.NfcPolling;

import org.afree.data.xy.XYDataset;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * マイページ
 * 
 */
public final class MyPageActivity extends Activity {


	// ************************************************************
	// Definition Constant
	// ************************************************************
	/** ログのカテゴリ */
	@SuppressWarnings("unused")
	private String LOG_TAG = "[BODY] MyPageActivity";

	// ************************************************************
	// Definition Member valiable
	// ************************************************************
	/** APLのコンテキスト */
	private Context mContext = null;

	/** 折れ線グラフデータ格納 */
	private XYDataset    mDataset	    = null;
	/** 体重グラフ */
	private DayChart mWeightGrf = null;
	/** 消費カロリーグラフ */
	private DayChartBar mCalGrf = null;

	/** グラフ表示用 */
	// グラフ 体重の高さ
	private int mGrfWeiHeight = 0;
	// グラフ 体重の幅
	private int mGrfWeiWidth  = 0;
	// グラフ 消費カロリーの高さ
	private int mGrfCalHeight = 0;
	// グラフ 消費カロリーの幅
	private int mGrfCalWidth  = 0;

	/** スレッド 体重用*/
	private ThreadUtils2 mThWeight	= null;
	/** スレッド 消費カロリー用*/
	private ThreadUtils2 mThCalory	= null;
	/** スレッド インフォメーション用*/
	private ThreadUtils2 mThInf		= null;
	/** スレッド プロファイル用*/
	private ThreadUtils2 mThProfile	= null;

	/** NFC */
	private NfcPolling mNfcPoll = null;
	
	/** ハンドラー */
	private Handler mMsgHandler = null;


	/** NFC登録画面から戻ったときに再読み込みをしないため */
	private boolean isBackFromRegNfc = false;

	// ************************************************************
	// Method
	// ************************************************************

	// ************************************************************
	// Activity Override Method
	// ************************************************************

	/**
	 * onCreate
	 * 画面の初期設定（グラフサイズ、スクロール、タブ、ハンドラー）を行う。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトル設定
		ComUtils.setTitle(this,R.layout.mypage);

		// コンテキストの設定
		mContext = this;
		
		// 起動中のサービスを取得
		List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
		// 起動中のサービス名をList格納
		List<String> serviceNames = new ArrayList<String>();

		// List内のデータ数分ループ処理
		for (ActivityManager.RunningServiceInfo info : services) {
			// Each running service's class name is collected so that, after the loop, the list can
			// be checked for LogService's canonical name to set the walk-recording flag.
			serviceNames.add(info.service.getClassName());
		}

		// ログ取得実行中フラグの設定（※ループ処理を抜けた後に行う）
		UiUtils.mIsWalkRec = serviceNames.contains(LogService.class.getCanonicalName());

		// 体重・消費カロリーグラフ用変数設定
		int intMagQt = 15;
		// Vertical chart margin in dip, chosen by display height: above 1000 gives 120, up to 800
		// gives 140, 801 to 864 gives 130, 865 to 960 gives 100, and 961 to 1000 falls to the else
		// branch with 140. For example a height of 854 takes the 130 branch.
		int GrfHeightMargin;
		// 画面の高さに応じて余白を切り替え
		if (ComUtils.getDispHeight(this) > 1000) {
			GrfHeightMargin = 120;
		} else if (ComUtils.getDispHeight(this) <= 800) {
			GrfHeightMargin = 140;
		} else if (ComUtils.getDispHeight(this) <= 864) {
			GrfHeightMargin = 130;
		} else if (ComUtils.getDispHeight(this) <= 960) {
			GrfHeightMargin = 100;
		} else {
			GrfHeightMargin = 140;
		}
		// Both chart widths are display width minus fromDip(15), and both heights are half the
		// display height minus fromDip(margin), so the two charts always get the same size. For a
		// height of 1280 the margin is 120, giving 640 minus fromDip(120).
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		// 体重グラフの幅 画面幅-余白
		mGrfWeiWidth  = ComUtils.getDispWidth(this)-ComUtils.fromDip(wm,intMagQt);
		// 消費カロリーグラフの幅 画面幅-余白
		mGrfCalWidth  = ComUtils.getDispWidth(this)-ComUtils.fromDip(wm,intMagQt);
		// 体重グラフの高さ 画面高さの1/2-余白 dip->px
		mGrfWeiHeight = ( ComUtils.getDispHeight(this) /2 )
				        - ( ComUtils.fromDip(wm,GrfHeightMargin) );

		// 消費カロリーグラフの高さ 画面高さの1/2-余白 dip->px
		mGrfCalHeight = ( ComUtils.getDispHeight(this) /2 )
				        - ( ComUtils.fromDip(wm,GrfHeightMargin) );

		// スクロール用
		int intScrollSize = getResources().getDisplayMetrics().widthPixels;
		// Each page gets the full screen pixel width, so the scroll content is about two screens
		// wide and the snap logic below can split it at half its scrollable range.
		LinearLayout layWeight = (LinearLayout)findViewById(R.id.mypage_weightview);
		layWeight.setLayoutParams(new LinearLayout.LayoutParams(intScrollSize, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout layCalory = (LinearLayout)findViewById(R.id.mypage_calorieview);
		layCalory.setLayoutParams(new LinearLayout.LayoutParams(intScrollSize, LinearLayout.LayoutParams.WRAP_CONTENT));

		final ImageView page_indicater = (ImageView)findViewById(R.id.mypage_page_indicater);

		HorizontalScrollView scrollview = (HorizontalScrollView)findViewById(R.id.mypage_scrollview);
		scrollview.setSmoothScrollingEnabled(true); // スクロールをスムーズに
		scrollview.setPersistentDrawingCache(3); // 描画をメモリに保持(高速化)
		scrollview.setDrawingCacheEnabled(true); //描画キャッシュを有効化
		scrollview.setDrawingCacheQuality(1048576 * 1); //描画キャッシュのクオリティ設定

		// The listener chooses one of three paths per event: weight chart, calorie chart, or plain
		// scrolling. Returning true consumes the event so the scroll view does not scroll it by
		// itself.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

            // Kept across events: time and x of the last down or move outside the charts, and a
            // signed, squared swipe speed used to bias the snap target.
            private long lastTime;
            private float lastX;
            private float velocity;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
            	boolean rc=false;
            	// The weight branch applies when that chart exists, y lies between 10 and the
            	// weight chart height, and scrollX is still less than one screen width, meaning
            	// the left page is showing. The calorie branch needs scrollX of at least one
            	// screen width.
            	int action = event.getAction();

            	// グラフの上をタッチしたか
            	if((null!=mWeightGrf) && (10<event.getY()) && (event.getY()<mGrfWeiHeight) && view.getScrollX() < ComUtils.getDispWidth(MyPageActivity.this)) {
            		// The chart gets every event, but only a move also re-snaps the page, so a
            		// sideways drag on a chart keeps the page where it is instead of scrolling
            		// freely.
            		if(ComUtils.isDebugKeystore()){
    	            	Log.d(LOG_TAG,"setOnTouchListener Weight scrollX[" + view.getScrollX() + "/" + ComUtils.getDispWidth(MyPageActivity.this) + "]");
            		}
            		// タッチイベントを取得
                	mWeightGrf.onTouchEvent(event);

                	// グラフ上で指が横にスライドしているときは
                	if(action == MotionEvent.ACTION_MOVE) {
                		if(ComUtils.isDebugKeystore()){
                			Log.d(LOG_TAG,"setOnTouchListener mWeightGrf return false");
                		}
                		// The target is scrollX minus the truncated velocity, compared with half
                		// the scrollable width. With content 1440 and viewport 720, scrollWidth is
                		// 720; at scrollX 300 and velocity 50, x is 250, below 360, so it snaps to
                		// 0 and shows the left indicator. Velocity is only updated in the
                		// plain-scroll branch, so here it still holds the last value from outside
                		// the charts.
                		HorizontalScrollView sv = (HorizontalScrollView)view;
                		View child = view.findViewById(R.id.mypage_scrollcontent);

                		float x = view.getScrollX() - (int) velocity;
                        int scrollWidth = (child.getWidth() - view.getWidth());
                        if (x < (scrollWidth / 2)) {
                        	if(ComUtils.isDebugKeystore()){
                        	Log.d(LOG_TAG,"destX < (scrollableX/2)");
                        	}
                        	page_indicater.setImageResource(R.drawable.page_left);
                            sv.smoothScrollTo(0, 0);
                        } else {
                        	page_indicater.setImageResource(R.drawable.page_right);
                            sv.smoothScrollTo(scrollWidth, 0);
                        }
                    }
                    // イベントは消費
                    rc = true;

            	// 消費カロリーのグラフ上をタッチしたか
            	} else if((null!=mCalGrf) && (10<event.getY()) && (event.getY()<mGrfCalHeight) && view.getScrollX() >= ComUtils.getDispWidth(MyPageActivity.this)) {
                	if(ComUtils.isDebugKeystore()){
                		Log.d(LOG_TAG,"setOnTouchListener Cal scrollX[" + view.getScrollX() + "/" + ComUtils.getDispWidth(MyPageActivity.this) + "]");
                	}
                	// タッチイベントを取得
                	mCalGrf.onTouchEvent(event);

                	// グラフ上で指が横にスライドしているときは
                	if(action == MotionEvent.ACTION_MOVE) {
                		if(ComUtils.isDebugKeystore()){
                			Log.d(LOG_TAG,"setOnTouchListener mCalGrf return false");
                		}
                		// Same snapping as the weight branch, but for the calorie chart on the
                		// right page; its y bound uses mGrfCalHeight.
                		HorizontalScrollView sv = (HorizontalScrollView)view;
                		View child = view.findViewById(R.id.mypage_scrollcontent);

                		float x = view.getScrollX() - (int) velocity;
                        int scrollWidth = (child.getWidth() - view.getWidth());
                        if (x < (scrollWidth / 2)) {
                        	if(ComUtils.isDebugKeystore()){
                        	Log.d(LOG_TAG,"destX < (scrollableX/2)");
                        	}
                        	page_indicater.setImageResource(R.drawable.page_left);
                            sv.smoothScrollTo(0, 0);
                        } else {
                        	page_indicater.setImageResource(R.drawable.page_right);
                            sv.smoothScrollTo(scrollWidth, 0);
                        }
                    }
                    // イベントは消費
                    rc = true;
            	}else{
            	// スクロール処理
	            	if(ComUtils.isDebugKeystore()){
	            		// Outside the charts the scroll view's own handling runs for down and
	            		// move, because rc stays false there; only the lift is consumed.
	            		Log.d(LOG_TAG,"setOnTouchListener display");
	            	}

	            	// On release the page snaps to whichever side the speed-biased position is
	            	// closer to, and the indicator image follows the chosen side.
	            	if(action == MotionEvent.ACTION_UP) {
	            		if(ComUtils.isDebugKeystore()){
	            			Log.d(LOG_TAG,"ACTION_UP");
	            		}
	            		// イベントを消費
	            		rc = true;

	            		HorizontalScrollView sv = (HorizontalScrollView)view;
	            		View child = view.findViewById(R.id.mypage_scrollcontent);

	                	float x = view.getScrollX() - (int) velocity;
	                    int scrollWidth = (child.getWidth() - view.getWidth());
	                    if (x < (scrollWidth / 2)) {
	                    	if(ComUtils.isDebugKeystore()){
	                    		Log.d(LOG_TAG,"destX < (scrollableX/2)");
	                    	}
	                    	page_indicater.setImageResource(R.drawable.page_left);
	                        sv.smoothScrollTo(0, 0);
	                    } else {
	                    	page_indicater.setImageResource(R.drawable.page_right);
	                        sv.smoothScrollTo(scrollWidth, 0);
	                    }
	                }

	                // Down starts a new measurement so the first move computes speed from the
	                // touch-down point.
	                if (action == MotionEvent.ACTION_DOWN) {
	                	if(ComUtils.isDebugKeystore()){
	                		Log.d(LOG_TAG,"ACTION_DOWN");
	                	}
	                    lastTime = event.getEventTime();
	                    lastX = event.getX();
	                }

	                if (action == MotionEvent.ACTION_MOVE) {
	                	if(ComUtils.isDebugKeystore()){
	                		Log.d(LOG_TAG,"ACTION_MOVE");
	                	}
	                    // lastTime += dt makes lastTime equal to this event's time. Speed is dx
	                    // times 10 over dt, then squared with its sign kept: dx of -20 px over 10
	                    // ms gives -20, then -400. On release x becomes scrollX plus 400, which
	                    // pushes the snap toward the right page for a leftward finger swipe.
	                    long dt = event.getEventTime() - lastTime;
	                    lastTime += dt;

	                    velocity = (event.getX() - lastX) * 10 / dt;
	                    if (0 < velocity) velocity *= velocity;
	                    else if (0 > velocity) velocity *= -velocity;
	                    lastX = event.getX();
	                }
            	}

                // False only for down and move in the plain-scroll path, letting the scroll view
                // track the finger itself.
                return rc;
            }
        });


		// タブ設定
		UiUtils.setTabListener(this);

		// Handlerのメッセージを受け取る
		mMsgHandler = new Handler(){
			// Every message, whatever its what value, goes to NfcComUtils.nfcPollMsg with the
			// current mNfcPoll. The handler must exist before onResume, since initNfc receives it
			// there and in the profile callback.
			public void handleMessage(Message msg) {
				// NFC関連のメッセージ処理
				Log.d(LOG_TAG,"handleMessage Receive Message what[" + msg.what + "]");

				NfcComUtils.nfcPollMsg(MyPageActivity.this,msg,mNfcPoll,mMsgHandler);
			}
		};

	}

	/**
	 * onNewIntent
	 * 受け取ったIntentを保持する。
	 *
	 * @param intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
	    // Replacing the stored intent makes the getIntent call in onResume see the intent that
	    // just arrived, so resolveIntent can test it for a tag.
	    super.onNewIntent(intent);
	    setIntent(intent);

	    Log.d(LOG_TAG,"onNewIntent intent actinon["+intent.getAction()+"]");
	}

	/**
	 * onResume
	 * スレッドを起動する。
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"onResume start");

		// COOKIEからoidを取り出す
		CookieSyncManager.createInstance(this).startSync();
		// When the cookie for the base URL contains an oid entry, its value is stored as the login
		// id in the NFC preferences, overwriting any earlier one.
		CookieManager cookieManager = CookieManager.getInstance();
		String setCookies = cookieManager.getCookie(ComUtils.getBaseUrl());
		if((null != setCookies) && (setCookies.contains("oid="))){
			String strOid = NfcComUtils.setCookieValue(setCookies, "oid");

			// ログインIDを設定
			NfcComUtils.getPrefs(this)
				.edit()
				.putString(NfcConst.PRE_KEY_LOGIN_ID, strOid)
				.commit();

			if(ComUtils.isDebugKeystore()){
				Log.d(LOG_TAG,"Set LoginID oid[" + strOid + "]");
			}

		}

		//NFC機能チェック
		if(NfcComUtils.chkPref(this)){

			if(ComUtils.isDebugKeystore()){
				Log.d(LOG_TAG,"onResume NfcComUtils.chkPref is True");
			}

			// NFC初期化
			mNfcPoll = new NfcPolling();
			// A new NfcPolling is created on every resume that passes chkPref; onPause only stops
			// the previous one.
			mNfcPoll.initNfc(MyPageActivity.this,MyPageActivity.this,mMsgHandler);

			// When the current intent carries a tag, polling starts and onResume ends here, so the
			// graphs, tabs, information and Bluetooth steps below are skipped and isBackFromRegNfc
			// is left as it is.
			if(mNfcPoll.resolveIntent(getIntent())){

				// 拾ったら終了
				if(ComUtils.isDebugKeystore()){
					Log.d(LOG_TAG,"onResume NfcTag Detected!!");
				}

				//NFCポーリング開始
				mNfcPoll.startDetect();

				return;
			}

			// No tag in the intent: polling starts, then the common NFC resume handling runs
			// before the screen reload below.
			mNfcPoll.startDetect();

			// NFC検知処理
			NfcComUtils.startOnResume(this);

		} else {

			if(ComUtils.isDebugKeystore()){
				Log.d(LOG_TAG,"onResume NfcComUtils.chkPref is False");
			}

			// プロファイルを取得
			mThProfile = new ThreadUtils2(this,getProfileCallBack(),null);
			mThProfile.start();
		}

		// NFC登録画面から戻ってきたときは再読み込み無し
		if (isBackFromRegNfc) {
			// The flag is set in onActivityResult and cleared here, so exactly one resume skips
			// the reload. Views built earlier stay in their layouts, but onPause set mWeightGrf
			// and mCalGrf to null, so touches on them take the plain-scroll path until the next
			// full reload.
			isBackFromRegNfc = false;
			return;
		}

		// チェックをリセット
		ResUtils.isDspDialog = false;

		// UI設定（画面ごとに固有）の処理をコール
		UiUtils.checkTargetAndCalorie(this);

		// タブのアイコンを非選択状態にする
		UiUtils.clearTabIcon(this);

		// タブの現在値設定
		UiUtils.changeAndReflectTabPosition(this, R.id.jump_tab_mypage);

		// グラフ読み込み中の表示
		preGetGraphData();

		// 体重用スレッド起動
		mThWeight = new ThreadUtils2(this,getWeghtCallBack(),null);
		// The three workers run independently and in no fixed order. Weight and calorie both write
		// the shared mDataset, but each reads it back right after assigning it.
		mThWeight.start();

		// 消費カロリー用スレッド起動
		mThCalory = new ThreadUtils2(this,getCalCallback(),null);
		mThCalory.start();

		// インフォメーション用スレッド起動
		mThInf = new ThreadUtils2(this,getInfoCallBack(),null);
		// The information worker only fills the text area and lay_info, which preGetGraphData hid.
		mThInf.start();

		// Bluetooth接続
		BlueToothSvc.conBltSvc(this);

		// Bluetooth is connected on each full reload and disconnected in onDestroy and appEnd.
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"onResume end");
	}

	/**
	 * onLowMemory
	 */
	@Override
	public void onLowMemory() {
		// Only logs; no memory is released here.
		if(ComUtils.isDebugKeystore()){
			Log.d(LOG_TAG,"onLowMemory");
		}
	}


	/**
	 * onPause
	 * スレッドの停止を行う。
	 */
	@Override
	public void onPause(){
		// Each worker is cancelled and nulled so the next onResume starts fresh ones and no old
		// callback is reused.
		super.onPause();

		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"onPause");

		if(null!=mThWeight) {
			mThWeight.doCancel();
			mThWeight = null;

		}

		if(null!=mThCalory) {
			mThCalory.doCancel();
			mThCalory = null;

		}

		if(null!=mThInf) {
			mThInf.doCancel();
			mThInf = null;

		}

		if(null!=mThProfile) {
			mThProfile.doCancel();
			mThProfile = null;

		}

		// With the chart references null, the touch listener's chart branches never match, so
		// touches fall through to plain scrolling until new charts are built.
		mDataset  = null;
		mWeightGrf = null;
		mCalGrf = null;
		mThProfile  = null;

		// NFCポーリング停止
		if (null != mNfcPoll) {
			// Polling is stopped but the object is kept; onResume or the profile callback replaces
			// it with a new one.
			mNfcPoll.stopDetect();
		}



	}

	/**
	 * finish
	 * 終了確認ダイアログを表示する。
	 */
	@Override
	public void finish() {
		// Every finish call, including the default back-key handling, shows this dialog instead of
		// closing. Only the positive button ends the activity, through appEnd.
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"finish start");

		// 確認ダイアログを表示
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		alertDialogBuilder.setMessage(getString(R.string.app_name)+getString(R.string.mypage_mess_finish));
		// Yes logs out, closes the dialog, then calls appEnd, which uses super.finish so the
		// dialog is not shown again.
		alertDialogBuilder.setPositiveButton(getString(R.string.btn_mess_yes),
		  new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"APL Finish OK ");

				// ログアウト
				ComUtils.logout(MyPageActivity.this);

		        dialog.dismiss();
		        appEnd();

		    }
		  });

		// No and cancel only close the dialog; the activity stays open.
		alertDialogBuilder.setNegativeButton(getString(R.string.btn_mess_no),	new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"APL Finish NO ");

		    	dialog.dismiss();
		    }
		  });

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"APL Finish Cancel ");

				dialog.dismiss();
			}
		}
		);
		alertDialog.show();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
	    // On the Yes path Bluetooth disconnect is requested twice: first in appEnd, then here when
	    // the activity is destroyed.
	    super.onDestroy();
	    Log.d(LOG_TAG,"onDestroyt");

		// Bluetooth切断
		BlueToothSvc.disConBltSvc(this);
	}

	/**
	 * appEnd
	 * アプリを終了する。
	 */
	public void appEnd() {
		// super.finish skips the confirmation override above; this is the only path in the class
		// that actually closes the activity.
		super.finish();

		// Bluetooth切断
		BlueToothSvc.disConBltSvc(this);
	}

	// ************************************************************
	// Definition Private Method
	// ************************************************************

	/**
	 * グラフ読み込み中の表示に切り替える
	 */
	private void preGetGraphData(){

		// Puts both chart areas into the loading state: charts and no-data views are GONE, and
		// progress views are shown at getDispHeightMenu height. lay_info is INVISIBLE rather than
		// GONE, so its space stays reserved. Each callback later hides its own progress view.
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPreExecute");

		findViewById(R.id.graf_weigt).setVisibility(View.GONE);
		findViewById(R.id.graf_cal).setVisibility(View.GONE);

		findViewById(R.id.no_data_grf_weight).setVisibility(View.GONE);
		findViewById(R.id.no_data_grf_cal).setVisibility(View.GONE);

		findViewById(R.id.pro_grf_weight).setVisibility(View.VISIBLE);
		findViewById(R.id.pro_grf_cal).setVisibility(View.VISIBLE);

		findViewById(R.id.pro_grf_weight).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ComUtils.getDispHeightMenu(this)));

		findViewById(R.id.pro_grf_cal).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ComUtils.getDispHeightMenu(this)));

		findViewById(R.id.lay_info).setVisibility(View.INVISIBLE);

		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPreExecute end");
	}

	/**
	 * プロファイルコールバック取得
	 *
	 * @return コールバック
	 */
	private ThreadUtils2.Callback getProfileCallBack(){
		// Profile worker, started only when chkPref is false; on success it takes over the NFC
		// setup that onResume skipped.
		ThreadUtils2.Callback runnable = new ThreadUtils2.Callback() {
			List<NameValuePair> result  = null;
			JSONObject          jObj	= null;

			@Override
			public boolean execute() {
				try{
					// The request is sent with an empty parameter list. An IllegalStateException
					// returns true like success, but result stays null, so callback takes the
					// error branch; an IOException returns false.
					result = HttpUtils.postHttps(MyPageActivity.this,ApiUrl.GET_PROFILE,ShortcutUtils.newArrayList(NameValuePair.class));

				} catch (IllegalStateException ex) {
					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"getProfileCallBack IllegalStateException");
					return true;
				} catch (IOException e) {
					return false;
				}
				return true;
			}

			@Override
			public void callback() {

				// ResUtils.check returning null is treated as no error here and in every other
				// callback of this class; a null result also goes to the error branch.
				if ( null!=result && null==ResUtils.check(result) ) {

					// Pref ログインID/ニックネーム打ち込みチェック 設定
					NfcComUtils.setLoginInf(MyPageActivity.this,result);

					mNfcPoll = new NfcPolling();
					mNfcPoll.initNfc(MyPageActivity.this,MyPageActivity.this,mMsgHandler);
					//NFCポーリング開始
					mNfcPoll.startDetect();

					// An empty string is passed to chkUserInfo when no login id has been stored
					// yet.
					String strUserId = NfcComUtils.getPrefs(MyPageActivity.this).getString(NfcConst.PRE_KEY_LOGIN_ID, "");

					// UserID変更確認処理
					NfcComUtils.chkUserInfo(MyPageActivity.this, strUserId);

					// NFC検知処理
					NfcComUtils.startOnResume(MyPageActivity.this);

				} else {

					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"getProfileCallBack Error");

					// The error handler receives result even when it is null.
					ResUtils.error(MyPageActivity.this,result);
				}
			}

			@Override
			public boolean execute(String strPrm) {
				// The string variant is not used by this class and always returns false.
				return false;
			}
		};
		return runnable;
	}

	/**
	 * インフォメーションコールバック取得
	 *
	 * @return コールバック
	 */
	private ThreadUtils2.Callback getInfoCallBack(){
		ThreadUtils2.Callback runnable = new ThreadUtils2.Callback() {
			List<NameValuePair> result  = null;

			@Override
			public boolean execute() {

				try {
					// Same return convention as the profile request: an IllegalStateException
					// counts as done with result left null, and an IOException returns false.
					result = HttpUtils.post(MyPageActivity.this,ApiUrl.GET_NEW_INFORMATION,ShortcutUtils.makeParams());

				} catch (IllegalStateException ex) {
					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"getInfoCallBack IllegalStateException");
					return true;
				} catch (IOException e) {
					return false;
				}
				return true;
			}

			@Override
			public void callback() {
				if ( null!=result && null==ResUtils.check(result) ) {

					// データを格納
					List<Map<String,String>> resultList = ResUtils.make(result,"message");

					// Only the first entry is shown. It counts as data only when its message is
					// non-empty; otherwise a fixed "no notices" text is shown and the view gets no
					// click action.
					boolean isData = false;
					if (0 != resultList.size() &&
					    ShortcutUtils.isNotEmpty(resultList.get(0).get("message"))) {
						isData = true;
					}

					// lay_info is made visible after a successful response, with or without a
					// message. After an error it stays hidden from preGetGraphData.
					TextView txtInfo = (TextView)findViewById(R.id.mypage_information);
					txtInfo.setText(!isData ? "お知らせはありません。":resultList.get(0).get("message"));

					if (isData) {
						// Only a real message becomes clickable, opening the news screen, and it
						// gets highlight colours from white to the highlight resource.
						findViewById(R.id.mypage_information).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyPageActivity.this,NewsActivity.class);
					            startActivity(intent);
							}
						});

						ViewUtils.highlightMe(findViewById(R.id.mypage_information),
							Color.WHITE,
							MyPageActivity.this.getResources().getColor(R.color.highlight));
					}

					// インフォメーション表示
					findViewById(R.id.lay_info).setVisibility(View.VISIBLE);

				} else {
					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetInfo Error");

					ResUtils.error(MyPageActivity.this,result);
				}
			}

			@Override
			public boolean execute(String strPrm) {
				return false;
			}
		};
		return runnable;
	}

	/**
	 * 体重コールバック取得
	 *
	 * @return コールバック
	 */
	private ThreadUtils2.Callback getWeghtCallBack(){
		// Weight worker: execute fetches today's vital graph data, and callback turns it into a
		// line chart or the no-data view.
		ThreadUtils2.Callback runnable = new ThreadUtils2.Callback() {
			List<NameValuePair> result  = null;

			/**
			 * サーバから値を取得
			 *
			 * @return 取得結果 <br> true 成功 / false 失敗
			 */
			@Override
			public boolean execute() {

				// 現在日付をyyyyMMdd形式で取得
				String strstayymd = FormatUtils.format("yyyyMMdd",Calendar.getInstance().getTime());

				// Returns true only when the response passes ResUtils.check. An error response or
				// IOException gives false, and an IllegalStateException gives true, leaving result
				// null if it came from the request.
				try {
					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground start");

					// リクエストパラメータ設定
					List<NameValuePair> param = ShortcutUtils.newArrayList();
					// Parameters are the weight vital id and today's date as eight yyyyMMdd
					// digits; the calorie worker sends the same date with its own id.
					param.add(new BasicNameValuePair(ComUtils.VITAL_ID,ComUtils.VITAL_ID_WEIGHT));
					param.add(new BasicNameValuePair("date",strstayymd));
					result = (ArrayList<NameValuePair>)HttpUtils.post(mContext,ApiUrl.GET_VITAL_GRAPH_DATA,param);

					// レスポンスが正常な場合
					if (ResUtils.check(result)==null) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground weight responce is success");

						// データ取得を終了する
						return true;

					} else {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground weight responce is error");
					}

				} catch (IllegalStateException ex) {
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}

			/**
			 * 値を取得した際の処理
			 */
			@Override
			public void callback() {
				if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute start");

				// 取得した体重値を表示
				setWeight();

				if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute end");
			}

			// Every exit path leaves either the chart or the no-data view showing. The finally
			// block hides the progress view even after the early returns.
			private void setWeight(){

				String[] elements       = new String[]{ComUtils.VALUE, ComUtils.DATE};
				String[] tarElements    = new String[]{ComUtils.TARGET_VALUE};
				String[] tarStaElements = new String[]{"min_date"};
				String[] tarEndElements = new String[]{"max_date"};
				double dTarStart = 0;
				double dTarEnd   = 0;
				double dTarget   = 0;

				// Checks in order: empty or null result, then negative target, then no values
				// together with a zero target; each shows no data. A negative start or end date is
				// only logged and still passed to the chart.
				try{
					// データの格納を行う
					// 値はない場合
					if(null == result || 0 == result.size()) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute results id null");

						// データなしを表示
						dspNoWeight();

						return;
					}

					// 目標データを取得
					dTarget = GraphUtils.getVal(result, tarElements);

					// 目標データが取得できない場合
					if ( 0>dTarget ) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target weight error");

						// データなしを表示
						dspNoWeight();

						return;
					}

					// 目標の日付データを取得
					dTarStart = GraphUtils.getDate(result, tarStaElements, ComUtils.TARGET_MIN_DATE);
					// A negative date is kept as is; the chart receives it unchanged.
					if(0>dTarStart) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target weight start error");
					}
					dTarEnd = GraphUtils.getDate(result, tarEndElements, ComUtils.TARGET_MAX_DATE);
					if(0>dTarEnd) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target weight end error");
					}

					// 取得データを文字列型に変換
					List<Map<String,String>> resultList = ResUtils.make(result,elements);

					// データ・目標データがない場合
					if( 0 == resultList.size() &&
					    0 == dTarget) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask Weight NoVal NoTarget");

						// データなしを表示
						dspNoWeight();

						return ;
					}

					// Series type 0 is passed for weight, and 1 is used in the calorie worker. A
					// null dataset leads to the no-data view below.
					mDataset = GraphUtils.crGrfData(MyPageActivity.this, resultList, dTarget, 0);

					// データセットがある場合のみグラフを読み込む
					if (null != mDataset) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask Weight Data Hit");

						// グラフ形状
						mWeightGrf = new DayChart(mContext, mDataset,
								            "MM/dd","##0.0",
								            dTarStart,dTarEnd,
								            new double[]{GraphUtils.mSmallVal,GraphUtils.mLargeVal},
								            new double[]{GraphUtils.mSmallLimit,GraphUtils.mLargeLimit},
								            dTarget,
								            mGrfWeiWidth,mGrfWeiHeight);

						// グラフ表示領域に図を設定
						LinearLayout layGrf = (LinearLayout)findViewById(R.id.graf_weigt);
						// Clearing first makes a reload replace the old chart instead of adding a
						// second one.
						layGrf.removeAllViews();
						layGrf.addView(mWeightGrf);

						// The layout height is mGrfWeiHeight, the same value the touch listener
						// uses as the lower y bound of the weight chart.
						layGrf.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mGrfWeiHeight));

						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask weight data cnt["+mDataset.getSeriesCount()+"]");

						findViewById(R.id.graf_weigt).setVisibility(View.VISIBLE);
					// データが0の場合
					} else {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask weight data 0");

						// データ無しを表示
						dspNoWeight();
					}

				}catch(NullPointerException e) {
					// A NullPointerException anywhere in the build falls back to the no-data view.
					e.printStackTrace();

					// データ無しを表示
					dspNoWeight();
				} finally {
					// Runs on every exit, including the early returns, so the loading view never
					// stays on screen after callback.
					findViewById(R.id.pro_grf_weight).setVisibility(View.GONE);
				}
			}

			// Gives the no-data view the chart height so the page keeps its size when there is no
			// chart.
			private void dspNoWeight(){
				// データが0の場合もあるのでNoDataを表示
				findViewById(R.id.no_data_grf_weight).setVisibility(View.VISIBLE);
				findViewById(R.id.no_data_grf_weight).setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mGrfWeiHeight));
			}

			@Override
			public boolean execute(String strPrm) {
				return false;
			}
		};
		return runnable;
	}

	/**
	 * カロリーコールバック取得
	 *
	 * @return コールバック
	 */
	private ThreadUtils2.Callback getCalCallback(){
		// Calorie worker; it matches the weight worker except for its vital id, series type 1 and
		// bar chart.
		ThreadUtils2.Callback runnable = new ThreadUtils2.Callback() {
			List<NameValuePair> result  = null;

			/**
			 * サーバから値を取得
			 *
			 * @return 取得結果 <br> true 成功 / false 失敗
			 */
			@Override
			public boolean execute() {

				// 現在日付をyyyyMMdd形式で取得
				String strstayymd = FormatUtils.format("yyyyMMdd",Calendar.getInstance().getTime());

				try {
					if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground start");

					// リクエストパラメータ設定
					List<NameValuePair> param = ShortcutUtils.newArrayList();
					// The key is the literal "vital_id", where the weight request uses
					// ComUtils.VITAL_ID.
					param.add(new BasicNameValuePair("vital_id",ComUtils.VITAL_ID_CAL));
					param.add(new BasicNameValuePair("date",strstayymd));
					result = (ArrayList<NameValuePair>) HttpUtils.post(mContext,ApiUrl.GET_VITAL_GRAPH_DATA,param);


					// レスポンスが正常な場合
					if (ResUtils.check(result)==null) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground cal responce is success");

						// データ取得を終了する
						return true;

					} else {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask doInBackground cal responce is error");
					}

				} catch (IllegalStateException ex) {
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}

			/**
			 * 値を取得した際の処理
			 */
			@Override
			public void callback() {
				if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute start");

				// 取得した消費カロリー値を表示
				setCal();

				if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute end");
			}

			private void setCal(){


				String[] elements       = new String[]{ComUtils.VALUE, ComUtils.DATE};
				String[] tarElements    = new String[]{ComUtils.TARGET_VALUE};
				String[] tarStaElements = new String[]{"min_date"};
				String[] tarEndElements = new String[]{"max_date"};
				double dTarStart = 0;
				double dTarEnd   = 0;
				double dTarget   = 0;

				try{

					// データの格納を行う
					// 値はない場合
					if(null == result || 0 == result.size()) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute results id null");

						// データなしを表示
						dspNoCal();

						return;
					}

					// 目標データを取得
					dTarget = GraphUtils.getVal(result, tarElements);

					// 目標データが取得できない場合
					if ( 0>dTarget ) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target cal error");

						// データなしを表示
						dspNoCal();

						return;
					}

					// 目標の日付データを取得
					dTarStart = GraphUtils.getDate(result, tarStaElements,ComUtils.TARGET_MIN_DATE);
					if(0>dTarStart) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target cal start error");
					}
					dTarEnd = GraphUtils.getDate(result, tarEndElements,ComUtils.TARGET_MAX_DATE);
					if(0>dTarEnd) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask onPostExecute target cal end error");
					}


					// 取得データを文字列型に変換
					List<Map<String,String>> resultList = ResUtils.make(result,elements);

					// データ・目標データがない場合
					if( 0 == resultList.size() &&
					    0 == dTarget) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask Cal NoVal NoTarget!!");

						// データなしを表示
						dspNoCal();

						return ;
					}

					// Type 1 tells crGrfData this is the calorie series. The result replaces
					// whatever the weight callback left in the shared mDataset.
					mDataset = GraphUtils.crGrfData(MyPageActivity.this, resultList, dTarget, 1);

					// データセットがある場合のみグラフを読み込む
					if (null != mDataset) {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask Cal Data Hit");

						// グラフ形状
						mCalGrf = new DayChartBar(mContext, mDataset,
								                   "MM/dd", "#,##0",
								                   dTarStart,dTarEnd,
								                   new double[]{GraphUtils.mSmallVal,GraphUtils.mLargeVal},
								                   new double[]{GraphUtils.mSmallLimit,GraphUtils.mLargeLimit},
								                   dTarget,
									               mGrfCalWidth,mGrfCalHeight);

						// グラフ表示領域に図を設定
						LinearLayout layGrf = (LinearLayout)findViewById(R.id.graf_cal);
						layGrf.removeAllViews();
						layGrf.addView(mCalGrf);

						layGrf.setLayoutParams(
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mGrfCalHeight));


						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask cal data cnt["+mDataset.getSeriesCount()+"]");

						findViewById(R.id.graf_cal).setVisibility(View.VISIBLE);
						// On success the progress view is hidden here as well as in finally below.
						findViewById(R.id.pro_grf_cal).setVisibility(View.GONE);

					// データが0の場合
					} else {
						if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"GetDataFromSVTask cal data 0");

						// データ無しを表示
						dspNoCal();
					}

				}catch(NullPointerException e) {
					e.printStackTrace();

					// データ無しを表示
					dspNoCal();
				} finally {
					// Runs on every exit, so the calorie loading view is always removed once
					// callback ends.
					findViewById(R.id.pro_grf_cal).setVisibility(View.GONE);
				}
			}

			// Sized with mGrfWeiHeight, which onCreate computes the same way as mGrfCalHeight, so
			// both heights are equal.
			private void dspNoCal(){
				// データが0の場合もあるのでNoDataを表示
				findViewById(R.id.no_data_grf_cal).setVisibility(View.VISIBLE);
				findViewById(R.id.no_data_grf_cal).setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mGrfWeiHeight));
			}

			@Override
			public boolean execute(String strPrm) {
				return false;
			}
		};
		return runnable;
	}


	/**
	 * Only logs and returns false; touches on the pages are handled by the scroll view's listener
	 * set in onCreate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(ComUtils.isDebugKeystore()) Log.d(LOG_TAG,"onTouchEvent x/y["+event.getX()+"/"+event.getY()+"]");

		return false;
	}

	/**
	 * Every returning result sets the flag, whatever its request or result code. Android calls
	 * this before onResume, so the next resume skips the data reload while NfcComUtils handles the
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(ComUtils.isDebugKeystore()){
			Log.d(LOG_TAG,"onActivityResult requestCode" + requestCode + "]");
		}

		isBackFromRegNfc = true;

		NfcComUtils.onActivityResultFromRegNfc(this, requestCode, resultCode, data);
	}
}
