/*
 * Relays tag intents without showing a window. It checks the stored login id and forwards to
 * MainActivity when none is stored, or to MyPageActivity with the tag when one is, then finishes
 * inside onCreate.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.user.MyPageActivity;

public final class RcvNfcIntentActivity extends Activity {

    private static String LOG_TAG = "[BODY NFC] RcvNfcIntentActivity";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is set, as Android requires; no layout is ever set because
        // the activity finishes at once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.d(LOG_TAG, "onCreate Start");

        Intent iIntent = getIntent();
        String action = iIntent.getAction();

        String iUserId = NfcComUtils.getPrefs(this).getString(NfcConst.PRE_KEY_LOGIN_ID, "");
        // A missing or empty id counts as not logged in; the tag is dropped and only MainActivity
        // opens.
        if ((iUserId == null) ||
                (iUserId.length() <= 0)) {
            Log.d(LOG_TAG, "Not Login!!");
            Intent intentr = new Intent(RcvNfcIntentActivity.this, MainActivity.class);
            intentr.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentr);
        } else {
            Log.d(LOG_TAG, "Login Intent[" + action + "]");
            // A logged-in user with a non-tag action starts nothing.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                    NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                    NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    
                    Log.d(LOG_TAG, "Start MyPageActivity[" + action + "]");

                    Tag iTag = iIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                    Intent intentr = new Intent(RcvNfcIntentActivity.this, MyPageActivity.class);
                    intentr.setAction(iIntent.getAction());
                    intentr.putExtra(NfcAdapter.EXTRA_TAG, iTag);
                    intentr.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentr);
            }
        }
            
        Log.d(LOG_TAG, "onCreate End");
        // Finishes on every path, so this activity never stays on the back stack.
        finish();
    }

}
