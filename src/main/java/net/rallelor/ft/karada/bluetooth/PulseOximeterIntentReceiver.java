/*
 * Forwards a Bluetooth broadcast to RegisterBluetoothActivity, copying its action and extras, but
 * only when NfcComUtils.chkPref returns true for this context.
 */
package net.rallelor.ft.karada.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.rallelor.ft.karada.nfc.NfcComUtils;

public class PulseOximeterIntentReceiver extends BroadcastReceiver {

	static private String LOG_TAG = "[BODY NFC] PulseOximeterIntentReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(LOG_TAG, "(Bluetooth)onReceive Action[" + intent.getAction() + "]");
		if(NfcComUtils.chkPref(context)){
			Log.d(LOG_TAG, "(Bluetooth)onReceive Started!!");
			// アクティビティ起動
			Intent i = new Intent(context, RegisterBluetoothActivity.class);
			i.setAction(intent.getAction());
			i.putExtras(intent.getExtras());
			// NEW_TASK is needed to start an activity from a receiver's non-activity context, and
			// SINGLE_TOP reuses an instance already on top instead of stacking another.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(i);
		}else{
			Log.d(LOG_TAG, "(Bluetooth)onReceive Not Started!!");
		}
	}

}
