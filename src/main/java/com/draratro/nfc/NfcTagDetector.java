/*
 * Base detector that takes any NfcTag and returns it unchanged. getTagClass names the class the
 * detector yields, and detect returns null on failure. isDetectableAfterFailed lets it stay in use
 * after an earlier detector fails, and callTagDetected forwards to the tag.
 */
package com.draratro.nfc;

import com.draratro.nfc.util.NfcLog;

public class NfcTagDetector {
    // ///////////////////////////////////////////////////////////////
    //
    // Common
    //
    // ///////////////////////////////////////////////////////////////

    // Log
    private static final String TAG = "NfcTagDetector";

    // ///////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // ///////////////////////////////////////////////////////////////
    protected NfcTagDetector() {
    }

    // ///////////////////////////////////////////////////////////////
    //
    // Protected Method
    //
    // ///////////////////////////////////////////////////////////////

    protected Class getTagClass() {
        return NfcTag.class;
    }

    /**
     * Returning a tag counts as success. NfcTagManager ends its search only if the returned tag's
     * class equals getTagClass().
     */
    protected NfcTag detect(NfcTag tag){
        NfcLog.d(TAG, "detect");
        return tag;
    }

    /**
     * Returning false makes NfcTagManager skip this detector for the rest of the pass once the
     * given earlier detector has returned null.
     */
    protected boolean isDetectableAfterFailed(NfcTag tag, NfcTagDetector detector){
        return true;
    }
    protected void callTagDetected(NfcTag tag){
        tag.callTagDetected();
    }

}
