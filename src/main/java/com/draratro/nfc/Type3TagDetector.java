/*
 * Detector that accepts a tag only if it already is a Type3Tag, returns it unchanged, and never
 * rules itself out after another detector fails.
 */
package com.draratro.nfc;

import com.draratro.nfc.util.NfcLog;

public class Type3TagDetector extends NfcTagDetector {
    private static final String TAG = "Type3TagDetector";
    @Override
    protected Class getTagClass() {
        return Type3Tag.class;
    }

    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");
        // Combined with the manager's class filter, this succeeds only for tags whose class is
        // exactly Type3Tag, which ends the search.
        if(Type3Tag.class.isAssignableFrom(tag.getClass())) {
            return tag;
        }else{
            return null;
        }
    }

    @Override
    protected boolean isDetectableAfterFailed(NfcTag tag, NfcTagDetector detector) {
        return true;
    }
}
