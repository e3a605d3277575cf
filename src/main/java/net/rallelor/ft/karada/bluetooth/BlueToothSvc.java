/*
 * Holds one shared controller and one DB manager for the healthcarelib service in static fields,
 * so every caller works on the same pair. conBltSvc builds the controller, starts the service if
 * it is not running or connects to it if it is, then creates and connects the DB manager. getBltDB
 * hands out the DB manager and rebuilds whatever looks disconnected first, and disConBltSvc
 * disconnects both.
 */
package net.rallelor.ft.karada.bluetooth;

import android.app.Activity;
import android.util.Log;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;
import jp.co.welrirel.android.healthcarelib.HealthcareLibServiceConnectedListener;
import jp.co.welrirel.android.healthcarelib.HealthcareLibServiceController;

public class BlueToothSvc {
	
	private static String LOG_TAG 
	= "[BODY NFC] BlueToothSvc";
  
	/**
	 * Replaced by each conBltSvc call; disConBltSvc disconnects it but keeps the reference, so
	 * getBltDB relies on isServiceStarted to notice it is down.
	 */
	private static HealthcareLibServiceController mSvcCtl = null;
	/**
	 * Cleared by disConBltSvc, which makes the next getBltDB call build a fresh manager.
	 */
	private static HealthcareLibDBManager mSvcDB = null;
	
	/**
	 * 通信サービスに接続
	 * 
	 * @param act
	 * @return true：接続に成功、false：接続に失敗
	 */
	public static boolean conBltSvc(Activity act){
		
		// Stays false on both early returns and becomes true only when the DB manager connects.
		boolean blResult = false;
		
		//通信サービスのインスタンス作成
		mSvcCtl = new HealthcareLibServiceController(act,
				new HealthcareLibServiceConnectedListener() {
					@Override
					public void connected() {
						Log.d(LOG_TAG, "(Bluetooth)HealthcareLibServiceConnectedListener ConnectLitener1 connected");
					}
				});
		
		//通信サービス接続してない場合
		if (!HealthcareLibServiceController.isServiceStarted(act)) {
			
			// 通信サービス起動
			Log.d(LOG_TAG, "(Bluetooth)Start Service");
			boolean ctlStart = mSvcCtl.startService(act);
			if (!ctlStart) {
				// 通信処理サービス起動失敗
				Log.d(LOG_TAG, "(Bluetooth)Start Service Failed");
				// Returning here leaves mSvcCtl pointing at the new controller while mSvcDB keeps
				// whatever it held before.
				return blResult;
			}
			Log.d(LOG_TAG, "(Bluetooth)Start Service Success");
		} else {
			// 通信サービス接続
			Log.d(LOG_TAG,"(Bluetooth)HealthcareLibServiceController.isServiceStarted True");
			boolean ctlSts = mSvcCtl.connectService(act,
					new HealthcareLibServiceConnectedListener() {

						@Override
						public void connected() {
							Log.d(LOG_TAG, "(Bluetooth)HealthcareLibServiceConnectedListener ConnectLitener2 connected");
						}
					});
			if (!ctlSts) {
				// 通信サービス接続失敗
				Log.d(LOG_TAG, "(Bluetooth)Connect Service Failed");
				return blResult;
			}
			Log.d(LOG_TAG, "(Bluetooth)Connect Service Success");
		}
		
		// Reached from either branch once the controller step succeeded; a new manager replaces
		// any earlier one without disconnecting it.
		mSvcDB = new HealthcareLibDBManager(act);
		boolean blDb = mSvcDB
				.connectService(act, new HealthcareLibServiceConnectedListener() {

					@Override
					public void connected() {
						Log.d(LOG_TAG,
								"(Bluetooth)HealthcareLibDBManager ConnectLitener connected");

					}
				});
		// The result reflects only connectService's return value; the connected() callbacks just
		// log, so callers cannot wait on them.
		if (blDb) {
			Log.d(LOG_TAG, "(Bluetooth)HealthcareLibDBManager Connect Success");
			blResult = true;
		}else{
			Log.d(LOG_TAG, "(Bluetooth)HealthcareLibDBManager Connect Failed");
		}
		
		return blResult;
	}
	
	/**
	 * 通信サービス切断
	 * 
	 * @param act
	 */
	public static void disConBltSvc(Activity act){
		// One try covers both disconnects: if the DB disconnect throws, the controller is left
		// connected and mSvcDB keeps its value, and the exception is printed and swallowed.
		try {
			Log.d(LOG_TAG, "(Bluetooth)disConBltSvc");
			if (mSvcDB != null) {
				Log.d(LOG_TAG, "(Bluetooth)mSvcDB dissCon");
				mSvcDB.disconnectService(act);
				mSvcDB = null;
			}

			if (mSvcCtl != null) {
				Log.d(LOG_TAG, "(Bluetooth)mSvcCtl dissCon");
				mSvcCtl.disconnectService(act);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通信DBインスタンスを取得
	 * 
	 * @param act
	 * @return 通信DBインスタンス
	 */
	public static HealthcareLibDBManager getBltDB(Activity act) {

		// mSvcCtlチェック
		if ((mSvcCtl == null)
				|| (!HealthcareLibServiceController.isServiceStarted(act))) {

			Log.d(LOG_TAG, "(Bluetooth)getBltDB mSvcCtl disconnect!!");
			
			// 通信サービス再接続
			BlueToothSvc.conBltSvc(act);
			
			try {
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager Before Sleep");
				Thread.sleep(3000);
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager After Sleep");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// mSvcDBチェック
		if ((mSvcDB == null)
				|| (!HealthcareLibDBManager.isServiceStarted(act))) {

			// A missing manager or a stopped DB service both lead to a new manager and a new
			// connection attempt.
			Log.d(LOG_TAG, "(Bluetooth)getBltDB mSvcDB disconnect!!");
			
			// mSvcDBインスタンス再作成
			mSvcDB = new HealthcareLibDBManager(act);
			boolean blDb = mSvcDB.connectService(act,
					new HealthcareLibServiceConnectedListener() {

						@Override
						public void connected() {
							Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager ConnectLitener connected");
						}
					});
			if (blDb) {
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager Connect Success");
			}else{
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager Connect Failed");
				// On a failed connect the new, unconnected manager is still returned rather than
				// null.
				return mSvcDB;
			}
		}
		
		
		if(mSvcDB == null){
			try {
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager Before Sleep");
				Thread.sleep(3000);
				Log.d(LOG_TAG, "(Bluetooth)getBltDB HealthcareLibDBManager After Sleep");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Log.d(LOG_TAG, 
		 "(Bluetooth)getBltDB End mSvcDB[" + mSvcDB + "]");
		
		// Every path returns a non-null manager, though it may not be connected.
		return mSvcDB;
	}
}
