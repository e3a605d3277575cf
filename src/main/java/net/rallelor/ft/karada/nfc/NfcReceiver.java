/*
 * Forwards NFC tag broadcasts to RcvNfcIntentActivity when NfcComUtils.chkPref allows it, copying
 * the action and the tag extra; other actions are ignored.
 */
package net.rallelor.ft.karada.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.util.Log;

public class NfcReceiver extends BroadcastReceiver {

    private static String LOG_TAG = "[BODY NFC] NfcReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(LOG_TAG, "onReceive Action[" + intent.getAction() + "]");

        // When chkPref is false, every broadcast is dropped and only logged.
        if (NfcComUtils.chkPref(context)) {

            String action = intent.getAction();

            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                    NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                    NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

                Tag iTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                            
                Intent intentr = new Intent(context, RcvNfcIntentActivity.class);
                intentr.setAction(intent.getAction());
                intentr.putExtra(NfcAdapter.EXTRA_TAG, iTag);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity; SINGLE_TOP reuses an instance already on top rather than stacking
                // another.
                intentr.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intentr);
            }
        } else {
            Log.d(LOG_TAG, "(Bluetooth)onReceive Not Started!!");
        }
    }
}
