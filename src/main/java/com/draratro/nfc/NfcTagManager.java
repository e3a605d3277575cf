/*
 * Abstract base for the NFC transport. Subclasses implement starting and stopping detection and
 * the Type 3 connect, select, transceive and disconnect steps. This class holds the listener,
 * timing and retry settings and the shared detector-chain logic. detect runs a tag through
 * detectors in order, letting each one replace it, and reports an unknown tag when one was
 * announced but no detector produced a final match. mTagDetectedCalled links detect, which clears
 * it, with callTagDetected, which sets it.
 */
package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagUnknownTagException;
import com.draratro.nfc.util.NfcLog;

public abstract class NfcTagManager {
    // ///////////////////////////////////////////////////////////////
    //
    // Common
    //
    // ///////////////////////////////////////////////////////////////

    // Log
    private static final String TAG = "NfcTagManager";

    // ///////////////////////////////////////////////////////////////
    //
    // Variable
    //
    // ///////////////////////////////////////////////////////////////
    protected NfcTagListener mListener;

    // Polling interval(msec).
    protected int mPollingInterval = 500;
    // Select timeout(msec).
    protected int mType3SelectTimeout = 100;
    // Command execution timeout(msec).
    protected int mType3Timeout = 400;
    // Num of retry for Select.
    protected int mType3SelectRetryCount = 0;
    // Num of retry for Read/Write.
    protected int mType3RetryCount = 2;

    /**
     * Set by callTagDetected during a detect pass. If it is still true at the end of a pass that
     * found no match, the pass raises the unknown-tag error.
     */
    protected boolean mTagDetectedCalled;

    // ///////////////////////////////////////////////////////////////
    //
    // Public Method
    //
    // ///////////////////////////////////////////////////////////////
    public void setPollingInterval(int interval) {
        mPollingInterval = interval;
    }

    /**
     * Timeout of Select.
     *
     * @param timeout
     */
    public void setType3SelectTimeout(int timeout) {
        mType3SelectTimeout = timeout;
    }

    /**
     * Timeout of commands after Select (Read/Write).
     *
     * @param timeout
     */
    public void setType3Timeout(int timeout) {
        mType3Timeout = timeout;
    }

    public void setType3SelectRetryCount(int count) {
        mType3SelectRetryCount = count;
    }

    public void setType3RetryCount(int count) {
        mType3RetryCount = count;
    }

    public abstract void startDetect(NfcTagDetector[] detectors, NfcTagListener listener) throws NfcTagException;

    public abstract void stopDetect() throws NfcTagException;

    // ///////////////////////////////////////////////////////////////
    //
    // Protected Method
    //
    // ///////////////////////////////////////////////////////////////
    protected abstract void connectType3() throws NfcTagException;

    protected abstract void disconnectType3() throws NfcTagException;

    protected abstract Type3Tag selectType3(int systemCode, int requestCode, int timeSlot) throws NfcTagException;

    protected abstract byte[] transceiveType3(byte[] command) throws NfcTagException;

    /**
     * Type3Tag.getMaxReadBlocks reads this through the manager, so a subclass can override it to
     * report a different limit than the Type3Tag constant.
     */
    protected int getType3MaxReadBlocks() {
        return Type3Tag.MAX_READ_BLOCKS;
    }

    protected int getType3MaxWriteBlocks() {
        return Type3Tag.MAX_WRITE_BLOCKS;
    }

    protected NfcTag detect(NfcTag tag, NfcTagDetector[] detectors) {
        NfcLog.d(TAG, "detect");
        // Reset on each pass so that only tagDetected calls made during this pass trigger the
        // unknown-tag error below.
        mTagDetectedCalled = false;
        // Marks detectors ruled out by an earlier failure. It is fresh for each call, so
        // exclusions never carry over to the next tag.
        boolean[] undetectable = new boolean[detectors.length];
        for (int i = 0; i < detectors.length; i++) {
            if (detectors[i] != null) {
                // A detector is tried only if its class is the tag's current class or a subclass
                // of it. A plain NfcTag therefore reaches a Type3TagDetector, but a Type3Tag never
                // reaches a detector whose class is the base NfcTag.
                if (tag.getClass().isAssignableFrom(detectors[i].getTagClass())) {
                    if(!undetectable[i]){
                        NfcTag newTag = detectors[i].detect(tag);
                        if (newTag != null) {
                            NfcLog.d(TAG, "Detect:" + newTag.getClass());
                            // The returned tag replaces the current one, so the class test above
                            // and the later detectors all work on the upgraded tag.
                            tag = newTag;
                            NfcLog.d(TAG, "REQ:" + detectors[i].getTagClass());
                            // The search ends only on an exact class match. A result of another
                            // class is kept, and the loop continues.
                            if (tag.getClass().equals(detectors[i].getTagClass())) {
                                return tag;
                            }
                        }else{
                            // Later detectors may rule themselves out after this one failed
                            for (int j = i + 1; j < detectors.length; j++) {

                                // Null entries are skipped here as in the outer loop.
                                boolean b = detectors[j] == null || detectors[j].isDetectableAfterFailed(tag, detectors[i]);
                                if(!b){
                                    undetectable[j] = true;
                                }
                            }

                        }
                    }
                }
            }
        }
        // Reached when no detector gave an exact match. The error is raised only if a tagDetected
        // callback fired during this pass; otherwise null is returned silently.
        if (mTagDetectedCalled) {
            NfcLog.d(TAG, "unknown tag");
            mListener.errorOccurred(new NfcTagUnknownTagException());
        }
        return null;
    }

    /**
     * The flag is set only when a listener exists, so without one detect never raises the
     * unknown-tag error.
     */
    protected void callTagDetected(NfcTag tag) {
        if (mListener != null) {
            mListener.tagDetected(tag);
            mTagDetectedCalled = true;
        }
    }

}
