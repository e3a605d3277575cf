/*
 * Connects NFC and FeliCa tag reading to a UI Handler. localInitNfc builds the detector list from
 * stored preferences and picks a tag manager. startDetect and stopDetect drive polling, and
 * resolveIntent reads a tag delivered by an intent on a worker thread. Every read path reports
 * through the shared nfcTagListener, which turns detection, data and error callbacks into Handler
 * messages. initNfc or startNfcDelMem must run before startDetect or resolveIntent, because those
 * use mNfcTagManager and mTagDetectors, and the listener sends to mHandler. The static
 * NfcComUtils.isDelSlot flag, set by delSlotInf, turns the next WScaleUc411Nfc data read into a
 * memory-slot clear.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draratro.nfc.AndroidNfcTagManager;
import com.draratro.nfc.MfcNfcTagManager;
import com.draratro.nfc.NdefType3TagDetector;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.NfcTagDetector;
import com.draratro.nfc.NfcTagDetectorUtil;
import com.draratro.nfc.NfcTagListener;
import com.draratro.nfc.NfcTagManager;
import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcDetector;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.pedometer.PedometerEx950;
import com.draratro.nfc.pedometer.PedometerEx950Detector;
import com.draratro.nfc.pedometer.PedometerFs500A;
import com.draratro.nfc.pedometer.PedometerFs500ADetector;
import com.draratro.nfc.pedometer.PedometerFs700;
import com.draratro.nfc.pedometer.PedometerFs700Detector;
import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.pedometer.PedometerUw101Nfc;
import com.draratro.nfc.pedometer.PedometerUw101NfcDetector;
import com.draratro.nfc.pedometer.PedometerUw201Nfc;
import com.draratro.nfc.pedometer.PedometerUw201NfcDetector;
import com.draratro.nfc.thermometer.ThermometerW520;
import com.draratro.nfc.thermometer.ThermometerW520Detector;
import com.draratro.nfc.wscale.WScaleUc324Nfc;
import com.draratro.nfc.wscale.WScaleUc324NfcDetector;
import com.draratro.nfc.wscale.WScaleUc411Nfc;
import com.draratro.nfc.wscale.WScaleUc411NfcDetector;

public class NfcPolling {

    private final String LOG_TAG = "[BODY NFC] NfcDataPolling";

    private NfcTagManager mNfcTagManager = null;
    /**
     * True once startDetect has passed the detectors to the manager; it blocks a second start and
     * lets stopDetect skip a manager that was never started.
     */
    private boolean isStartDetect = false;

    /**
     * Built in localInitNfc and shared by polling and MyReadTag; stays null until the list is
     * first built.
     */
    private NfcTagDetector mTagDetectors[] = null;

    private Context mContext = null;
    private Activity mActivity = null;

    /**
     * Receives every listener message; assigned only when localInitNfc reaches its end.
     */
    private Handler mHandler = null;

    /**
     * Set when a supported tag is announced and cleared by dataRead or errorOccurred, so an error
     * reaches the handler at most once per announced tag, and only between its start and end
     * messages.
     */
    private boolean mIsRcvingNfc = false;



    /**
     * Normal mode (iInitNfc 1) gives the UC411 detector the user's stored personal data; this does
     * not start polling.
     */
    public boolean initNfc(Activity iActivity, Context iContext, Handler iNfcHandler) {
        return localInitNfc(iActivity, iContext, iNfcHandler, 1);
    }

    /**
     * Detection is stopped first so the manager and detectors can be replaced, then rebuilt in
     * clear mode (iInitNfc 0) and restarted. Returns true even when initialization failed.
     */
    public boolean startNfcDelMem(Activity iActivity, Context iContext, Handler iNfcHandler) {
        stopDetect();
        localInitNfc(iActivity, iContext, iNfcHandler, 0);
        startDetect();

        return true;
    }

    /**
     * Reads personal data from preferences, builds the detectors and chooses a tag manager.
     * Returns false if the detector list cannot be built or neither manager can be created.
     */
    private boolean localInitNfc(Activity iActivity, Context iContext, Handler iNfcHandler, int iInitNfc) {
        int iGooTail = 1600;
        int iGooAge = 40;
        int iSlot = 0;
        boolean isMan = false;

        Log.d(LOG_TAG, "localInitNfc Start");
        mActivity = iActivity;
        mContext = iContext;

        try {
            // The stored value is scaled by ten and truncated, so the default "170.1" gives 1701.
            // The three parses run in order and a bad value stops the rest: if this first one
            // fails, tail, age and slot keep 1600, 40 and 0.
            iGooTail = (int) (Float.parseFloat(NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_GOO_TAIL, "170.1")) * 10.0f);
            iGooAge = Integer.parseInt(NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_GOO_AGE, "20"));
            iSlot = Integer.parseInt(NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, NfcConst.PERSONAL_DATA_DEF_SLOT));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            Log.d(LOG_TAG, "initNfc NumberFormatException");
        }

        // True only when the stored sex string equals PERSONAL_DATA_DEF_SEX_MAN.
        isMan = NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_GOO_SEX, "").equals(NfcConst.PERSONAL_DATA_DEF_SEX_MAN);

        // Fixed personal data used when clearing a scale memory slot
        if(iInitNfc == 0) {
            iGooTail = 1700;
            iGooAge = 40;
            isMan = false;
        }

        Log.d(LOG_TAG, "initNfc PersonalData["
                + iGooTail + "/"
                + iGooAge + "/"
                + isMan + "/"
                + iSlot + "]");

        try {
            // Only the UC411 detector takes the mode and personal data. If building the list
            // throws IllegalArgumentException, mTagDetectors keeps its previous value and no
            // manager is created.
            mTagDetectors = NfcTagDetectorUtil.append(new NfcTagDetector[][]{
                        {

                            new PedometerUw101NfcDetector(),
                            new PedometerUw201NfcDetector(2),
                            new WScaleUc411NfcDetector(iInitNfc, iSlot, iGooTail, iGooAge, isMan),
                            new WScaleUc324NfcDetector(),
                            new BpMonitorUa772NfcDetector(),
                            new PedometerFs700Detector(2),
                            new PedometerFs500ADetector(),
                            new PedometerEx950Detector(),
                            new PedometerJp700Detector(),
                            new NdefType3TagDetector(),
                            new ThermometerW520Detector(1),
                            new NfcDynamicTagDetector(),
                        }
                    });

        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Log.d(LOG_TAG, "new NfcTagDetector IllegalArgumentException!!!");
            return false;
        }

        try {
            // The Android NFC manager is tried first; if its constructor throws NfcTagException,
            // the FeliCa manager below is tried instead.
            mNfcTagManager = new AndroidNfcTagManager(mActivity);
            Log.d(LOG_TAG, "init() NFC OK");
        } catch (NfcTagException nte) {
            Log.d(LOG_TAG, "init() Not NFC");
        }

        // The fallback runs only while mNfcTagManager is null, so on a later call a manager from
        // an earlier call is kept when the Android manager cannot be created.
        if (mNfcTagManager == null) {
            try {
                mNfcTagManager = new MfcNfcTagManager(mContext, MyPermits.PERMITS);
                Log.d(LOG_TAG, "init() FELICA OK");
            } catch (NfcTagException nte) {
                nte.printStackTrace();
                Log.d(LOG_TAG, "init() FELICA NG");
                return false;
            }
            // The type 3 select timeout is set only for the FeliCa manager.
            mNfcTagManager.setType3SelectTimeout(120);
        }

        Log.d(LOG_TAG, "init() OK");
        // Reached only on success, so a failed call leaves the previous handler in place.
        mHandler = iNfcHandler;

        Log.d(LOG_TAG, "localInitNfc End");
        return true;
    }

    /**
     * Acts only when the Android NFC manager is in use: the read runs on a MyReadTag thread, and
     * true means the read was started, not that it finished. Results arrive later through
     * nfcTagListener. Other actions, a missing tag, no manager, or the FeliCa manager give false.
     */
    public boolean resolveIntent(Intent iIntent) {
        boolean resolved = false;
        String action = null;

        Log.d(LOG_TAG, "resolveIntent start");
        action = iIntent.getAction();

        Log.d(LOG_TAG, "resolveIntent intent[" + action + "]");
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag iTag = iIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (iTag == null) {
                Log.d(LOG_TAG, "resolveIntent End tag is null");
                resolved = false;
            } else {
                if (mNfcTagManager != null) {

                    // isAssignableFrom also accepts subclasses, which the cast in MyReadTag relies
                    // on.
                    if (AndroidNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
                        Log.d(LOG_TAG, "resolveIntent start MyReadTag");
                        MyReadTag myReadTag = new MyReadTag(iTag);
                        myReadTag.start();
                        Log.d(LOG_TAG, "resolveIntent nfc intent");
                        resolved = true;
                    }
                }
            }
        } else {
            Log.d(LOG_TAG, "resolveIntent End not nfc intent[" + action + "]");
            resolved = false;
        }
        
        return resolved;
    }

    /**
     * Returns false only when detection is already started; otherwise true, even with no manager
     * or when the manager's startDetect throws.
     */
    public boolean startDetect() {
        boolean iRetCode = true;

        Log.d(LOG_TAG, "startDetect start");
        
        if (isStartDetect == true) {
            iRetCode = false;
        } else {
            if (mNfcTagManager != null) {
                try {
                    mNfcTagManager.startDetect(mTagDetectors, nfcTagListener);
                    Log.d(LOG_TAG, "startDetect nfcTagListener end!!");
                } catch (NfcTagException ne) {
                    ne.printStackTrace();
                    Log.d(LOG_TAG, "startDetect NG[" + ne.getMessage() + "]");
                }

                // Set even when startDetect threw, so further calls return false until stopDetect
                // runs.
                isStartDetect = true;
            }
            Log.d(LOG_TAG, "startDetect end");
        }

        return iRetCode;
    }

    public void stopDetect() {
        Log.d(LOG_TAG, "stopDetect start");

        if (isStartDetect == true) {
            if (mNfcTagManager != null) {
                try {
                    mNfcTagManager.stopDetect();
                    Log.d(LOG_TAG, "mNfcTagManager.stopDetect OK");
                } catch (NfcTagException ne) {
                    ne.printStackTrace();
                    Log.d(LOG_TAG, "stopDetect NG" + ne.getMessage());
                }
            }
            // Cleared whether or not the manager stopped cleanly, so a later startDetect can run.
            isStartDetect = false;
        }
    }

    /**
     * Only sets the static flag; the clear happens on the next WScaleUc411Nfc read in dataRead,
     * which also resets it.
     */
    public void delSlotInf() {
        NfcComUtils.isDelSlot = true;
    }

    /**
     * Reads one intent-delivered tag off the calling thread, so resolveIntent returns at once.
     */
    private class MyReadTag extends Thread {

        private Tag mTag = null;

        public MyReadTag(Tag iTag) {
            mTag = iTag;
        }

        @Override
        public void run() {
            Log.d(LOG_TAG, "MyReadTag Start");
            try {
                // Each intent starts its own thread, so locking on the manager keeps overlapping
                // reads from running at the same time.
                synchronized (mNfcTagManager) {
                    AndroidNfcTagManager antm = (AndroidNfcTagManager) mNfcTagManager;
                    antm.readTag(mTag, mTagDetectors, nfcTagListener);
                    Log.d(LOG_TAG, "MyReadTag readTag End");
                }
            } catch (IllegalStateException ie) {
                ie.printStackTrace();
                Log.d(LOG_TAG, "MyReadTag readTag IllegalStateException");
            } catch (NfcTagException ne) {
                ne.printStackTrace();
                Log.d(LOG_TAG, "MyReadTag readTag NfcTagException");
            }
            Log.d(LOG_TAG, "MyReadTag End");
        }
    }

    /**
     * Shared by polling and MyReadTag. A supported tag normally yields MSG_NFC_RCV_START from
     * tagDetected, then either MSG_NFC_RCV_END or MSG_DEL_SLOT_INF from dataRead, or MSG_NFC_ERROR
     * from errorOccurred.
     */
    private final NfcTagListener nfcTagListener = new NfcTagListener() {
        @Override
        public void errorOccurred(NfcTagException iException) {
            Log.d(LOG_TAG, "NfcTagListener errorOccurred mess[" + iException.getMessage() + "]");
            Log.d(LOG_TAG, "NfcTagListener errorOccurred name[" + iException.getClass().getName() + "]");
            StackTraceElement[] ste = iException.getStackTrace();
            for (int i = 0; i < ste.length; i++) {
                Log.d(LOG_TAG, "NfcTagListener errorOccurred[" + ste[i].toString() + "]");
            }

            // Only an error after a supported tag was announced (MSG_NFC_RCV_START) reaches the handler.
            if (mIsRcvingNfc == true) {
                mIsRcvingNfc = false;
                Message msg = new Message();
                msg.what = NfcConst.MSG_NFC_ERROR;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void started() {
            Log.d(LOG_TAG, "NfcTagListener started");
        }

        @Override
        public void stopped() {
            Log.d(LOG_TAG, "NfcTagListener stopped");
        }

        @Override
        public void tagDetected(final NfcTag iTagInf) {
            Log.d(LOG_TAG, "NfcTagListener tagDetected TagInf["
                    + iTagInf.getClass() + "]");
            Log.d(LOG_TAG, "NfcTagListener tagDetected TagInf["
                    + NfcComUtils.toHexString(iTagInf.getId()) + "]");

            // Unsupported tags are only logged and leave mIsRcvingNfc unset, so any error that
            // follows them stays silent too.
            if (chkTagKind(iTagInf) == true) {
                mIsRcvingNfc = true;
                Message msg = new Message();
                msg.what = NfcConst.MSG_NFC_RCV_START;
                mHandler.sendMessage(msg);
            } else {
                Log.d(LOG_TAG, "NfcTagListener tagDetected TaishogaiNoTagDeshita!!!!");
            }
        }

        @Override
        public void dataRead(final NfcTag iTagInf) {
            Log.d(LOG_TAG, "NfcTagListener dataRead start");
            // Cleared before any branch, so an error after this point is not reported.
            mIsRcvingNfc = false;
            if (!chkTagKind(iTagInf)) {
                Log.d(LOG_TAG, "dataRead tagDetected TaishogaiNoTagDeshita!!!! [" + iTagInf + "]");
            } else if (((WScaleUc411Nfc.class.isAssignableFrom(iTagInf.getClass())) &&
                    (NfcComUtils.isDelSlot == true) ) ){
                // This branch needs both a UC411 tag and the delete flag; other supported tags,
                // and a UC411 tag without the flag, go to the MSG_NFC_RCV_END branch.
                WScaleUc411Nfc wsTag = (WScaleUc411Nfc)iTagInf;
                int iSlot = 0;
                try {
                    // The slot is read from preferences again at clear time; a bad value clears
                    // slot 0.
                    iSlot = Integer.parseInt(NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, NfcConst.PERSONAL_DATA_DEF_SLOT));
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                    Log.d(LOG_TAG, "initNfc NumberFormatException");
                }

                Log.d(LOG_TAG, "NfcTagListener tagDetected SlotDel Start!! [" + iSlot + "]");
                try {
                    wsTag.clearMemory(iSlot);
                } catch (NfcTagException be) {
                    be.printStackTrace();
                    Log.d(LOG_TAG, "NfcTagListener tagDetected SlotDel NfcTagException");
                }
                Log.d(LOG_TAG, "NfcTagListener tagDetected SlotDel End!!");

                // MSG_DEL_SLOT_INF is sent even if clearMemory threw, and the flag is always reset, so a
                // failed clear is not retried.
                Message msg = new Message();
                msg.what = NfcConst.MSG_DEL_SLOT_INF;
                mHandler.sendMessage(msg);
                NfcComUtils.isDelSlot = false;
            } else {
                Message msg = new Message();
                msg.what = NfcConst.MSG_NFC_RCV_END;
                // The tag itself is passed as msg.obj for the handler to read.
                msg.obj = iTagInf;
                mHandler.sendMessage(msg);
            }
        }

        // True only if the tag's class is one of the nine listed device types or a subclass; null
        // gives false. Tags of any other class are logged and never reach the handler.
        private boolean chkTagKind(NfcTag iTagInf) {
            boolean isRet = false;
            
            if( iTagInf != null ) {
                
                if (PedometerEx950.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (PedometerFs700.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (PedometerUw101Nfc.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (PedometerUw201Nfc.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (PedometerFs500A.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (WScaleUc324Nfc.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (WScaleUc411Nfc.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (BpMonitorUa772Nfc.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
                else if (ThermometerW520.class.isAssignableFrom(iTagInf.getClass())) {
                    isRet = true;
                }
            }
            return isRet;
        }
    };

}
