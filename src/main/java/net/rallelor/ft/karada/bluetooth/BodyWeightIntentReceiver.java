/*
 * Starts RegisterBluetoothActivity for the received broadcast, handing over its action and extras,
 * when NfcComUtils.chkPref(context) is true; otherwise the broadcast is merely logged and dropped.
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
public class BodyWeightIntentReceiver extends BroadcastReceiver {

	
	private static String LOG_TAG 
	= "[BODY NFC] BodyWeightIntentReceiver";
	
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
			// The original action is kept so the activity sees which broadcast arrived.
			i.setAction(intent.getAction());
			// Extrasデータをセット
			i.putExtras(intent.getExtras());
			//Activityの遷移を設定
			i.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Starting an activity from a receiver needs NEW_TASK; SINGLE_TOP routes the intent to
			// an existing top instance instead of creating a new one.
			context.startActivity(i);
		}else{
			Log.d(LOG_TAG, 
					"(Bluetooth)onReceive Not Started!!");
		}
	}
	

}
