/*
 * Relays a received broadcast to RegisterBluetoothActivity, carrying over its action and extras,
 * but only when NfcComUtils.chkPref(context) returns true; otherwise it only logs and starts
 * nothing.
 */
package net.rallelor.ft.karada.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.rallelor.ft.karada.nfc.NfcComUtils;

/**
 * Bluetooth関係のアクティビティ呼出しする場合はこのIntentReceiverを通して、
 * アクティビティを呼び出す必要があります。（初めてインテントを取得した場合はBluetooth機器の登録画面に遷移）
 * 
 */
public class BloodGlucoseIntentReceiver extends BroadcastReceiver {

	
	private static String LOG_TAG 
	= "[BODY NFC] BloodGlucoseIntentReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, 
				"(Bluetooth)onReceive Action[" + intent.getAction() + "]");
		
		// SharedPreferenceからセッティング停止/解除の状態をチェック
		if(NfcComUtils.chkPref(context)) {
			Log.d(LOG_TAG, 
					"(Bluetooth)onReceive Started!!");
			
			// Bluetooth機器の登録画面へ遷移
			Intent i = new Intent(context, RegisterBluetoothActivity.class);
			// The started activity sees the same action string this receiver got.
			i.setAction(intent.getAction());
			i.putExtras(intent.getExtras());
			//Activityの遷移を設定
			i.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// NEW_TASK is required because a receiver's context is not an activity; SINGLE_TOP
			// hands the intent to an instance already on top instead of stacking a second one.
			context.startActivity(i);
		}else{
			Log.d(LOG_TAG, 
					"(Bluetooth)onReceive Not Started!!");
		}
	}
	

}
