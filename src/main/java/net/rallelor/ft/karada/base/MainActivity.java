/*
 * Start screen that installs a crash-report handler for uncaught exceptions, shows any "message"
 * extra as a toast, opens LoginActivity from the login button and prepares shared state. finish is
 * overridden to ask for confirmation, so back presses and any other finish call close the screen
 * only through appEnd after the user answers yes. ThreadUtils.calcel is cleared on create and set
 * on a confirmed exit.
 */
package net.rallelor.ft.karada.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.exception.BugReportExceptionHandler;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.web.LoginActivity;

/**
 * [MainActivity]<br>
 * <br>
 * アプリ開始画面です。<br>
 * <br>
 *
 */
public final class MainActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] MainActivity";

	/** コンテキストの保持 */
	private Context mContext = null;

	boolean isTaskCan = false;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Logs only when ComUtils.isDebugKeystore returns true.
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "onCreate start");}

    	//キャッチ出来ない例外
    	Thread.setDefaultUncaughtExceptionHandler(
    			new BugReportExceptionHandler(getApplicationContext()));

    	// コンテキスト保持
    	mContext = this;

    	// ********************************
    	// インテントの処理
    	// ********************************

    	final Bundle extras = getIntent().getExtras();
    	// A plain launch carries no extras.
    	if (extras != null) {
    		// メッセージがあればトースト表示
    		if (extras.getString("message") != null) {
	            Toast.makeText(this, extras.getString("message"), Toast.LENGTH_LONG).show();
    		}
    	}

    	// ***************************************************************************************
    	// ログインボタン押下処理
    	// ***************************************************************************************

        final Button buttonLogin = (Button) findViewById(R.id.login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });

        // Cleared on each creation so a true value left by an earlier confirmed exit doesn't carry
        // into this run.
        ThreadUtils.calcel = false;

        // 画面幅を取得(画像サイズ変更用)
        ComUtils.initDspSize(this);

        // メインスレッドでの処理をすべて許可する
        if(NfcConst.STRIKT_FLAG){
        	// Only when NfcConst.STRIKT_FLAG is set, every StrictMode thread check is lifted,
        	// allowing for example disk or network access on the UI thread.
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {

		super.onResume();

		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "onResume start");}
		// Reset every time the screen comes back to the foreground.
		ResUtils.isDspDialog = false;

	}

	/**
	 * [戻るキー]<br>
	 * 戻るキーでも終了を確認します(タスクの最初の画面は戻るキーで finish されないため)。<br>
	 */
	@Override
	public void onBackPressed() {
		// Goes through the overridden finish, so the user is asked before the screen closes.
		finish();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#finish()
	 */
	public void finish(){
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "finish start");}
		// mContext is this activity, which the dialog needs as its window context.
		AlertDialog.Builder alt = new AlertDialog.Builder(mContext);
		alt.setTitle(getString(R.string.app_name));
		alt.setMessage(getString(R.string.app_name) + getString(R.string.login_mess_finish));
		alt.setPositiveButton(getString(R.string.btn_mess_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "APL Finish OK ");}
				dialog.dismiss();
				//「はい」が押された時の処理
				ThreadUtils.calcel = true;
				// The only path here that actually closes the screen.
				appEnd();
			}
		});
		alt.setNegativeButton(getString(R.string.btn_mess_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "APL Finish NO ");}
				//「いいえ」が押された時の処理
				dialog.dismiss();
			}
		});
		AlertDialog ad = alt.create();
		// Cancelling the dialog, for example with back, keeps the screen open like answering no.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "APL Finish Cancel ");}
				dialog.dismiss();
			}
		});
		ad.show();
	}

	/**
	 * [アプリケーションエンド]<br />
	 */
	public void appEnd() {
		// Calls Activity.finish directly, skipping the confirmation in the override.
		super.finish();
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "appEnd");}
	}

}
