/*
 * Runs a FeliCa polling loop through the MFC Felica service. startDetect binds the service, and a
 * worker thread waits for the binding, then repeatedly runs the detectors against a placeholder
 * Type3Tag, handing any tag of a detector's target class to the listener's dataRead. Before each
 * detector runs, FeliCa is activated with the permit list registered for that detector's class and
 * then opened; it is closed and inactivated when permits change or nothing is found. One integer
 * state, with the hand-offs to service and activation callbacks guarded by mSync, moves through
 * INIT, STARTED, CONNECTING, CONNECTED, ACTIVATING, ACTIVATED and OPENED. Read and write frames
 * passed to transceiveType3 are parsed into MFC block lists, and the results are rebuilt as
 * response frames.
 */
package com.draratro.nfc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.felicanetworks.mfc.AppInfo;
import com.felicanetworks.mfc.Block;
import com.felicanetworks.mfc.BlockData;
import com.felicanetworks.mfc.BlockDataList;
import com.felicanetworks.mfc.BlockList;
import com.felicanetworks.mfc.CyclicData;
import com.felicanetworks.mfc.Data;
import com.felicanetworks.mfc.Felica;
import com.felicanetworks.mfc.FelicaEventListener;
import com.felicanetworks.mfc.FelicaException;
import com.felicanetworks.mfc.RandomData;
import com.draratro.nfc.err.NfcTagAlreadyStartedException;
import com.draratro.nfc.err.NfcTagBusyException;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.err.NfcTagInvalidParamException;
import com.draratro.nfc.err.NfcTagIoException;
import com.draratro.nfc.err.NfcTagNoResourcesException;
import com.draratro.nfc.err.NfcTagNotStartedException;
import com.draratro.nfc.err.NfcTagNotSupportedException;
import com.draratro.nfc.err.NfcTagPermissionException;
import com.draratro.nfc.err.NfcTagRfBusyException;
import com.draratro.nfc.err.NfcTagTimeoutException;
import com.draratro.nfc.err.NfcTagUnknownException;
import com.draratro.nfc.err.NfcTagUnknownTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * This class can do loop-detection for specified NFC tags through MFC. This
 * class extends NfcTagManager abstract class. The MFC permits used for a
 * detector are selected from the registered MfcPermit list.
 */
public class MfcNfcTagManager extends NfcTagManager {

  /** Logging tag. */
  private static final String TAG = "MfcNfcTagManager";
  /** Flag for enable assert. */
  private static final boolean ENABLE_ASSERT = true;
  /** Flag for check worker thread itself. */
  private static final boolean CHECK_THREAD = true;

  /** No call back for errors occurred by MFC. */
  public static final int ERROR_NOTIFICATION_NORMAL = 0;
  /** Call back even if error occurred by MFC. */
  public static final int ERROR_NOTIFICATION_MFC = 1;
  /**
   * Call back even if error occurred by MFC or the RF state in MFC is ON
   * (another application utilizes FeliCa).
   */
  public static final int ERROR_NOTIFICATION_MFC_RFBUSY = 2;

  /** Class of MFC permission. */
  private MfcPermit[] mPermits;
  /** Current active MFC permit. If permission changes, re-activate. */
  private String[] mCurrentPermits;
  /** Detectors. Tag detector detects tag. */
  private NfcTagDetector[] mDetectors;
  /** Context used for binding the FeliCa service. */
  private Context mContext;
  /** Working thread. */
  private Thread mThread;
  /** Class of Felica in MFC. */
  private Felica mFelica;
  /** State of this class. For state machine. */
  private volatile int mState = STATE_INIT;
  /** Object for synchronization. */
  private final Object mSync = new Object();
  /** Flag for detect once or continuous. */
  private boolean mDetectOnce = false;
  /** Session ID. */
  private volatile int mCurrentSessionId = 0;
  /** Error notification level. */
  private int mErrorNotificationLevel = ERROR_NOTIFICATION_NORMAL;
  /** Flag for running on old-MFC. */
  private boolean mIsOldMfc;

  /**
   * The states are ordered integers, and the code compares them with <, <= and >=, so INIT must
   * stay lowest and each state must stay above the one it follows. For example, stopDetect treats
   * anything below STARTED as not started, and startMfcAccess treats anything at or below
   * CONNECTED, after its wait, as a failed activation.
   */
  private static int STATE_INIT = 0;
  private static int STATE_STARTED = 1;
  private static int STATE_CONNECTING = 2;
  private static int STATE_CONNECTED = 3;
  private static int STATE_ACTIVATING = 4;
  private static int STATE_ACTIVATED = 5;
  private static int STATE_OPENED = 6;

  private MfcNfcTagManager() {
    // do nothing
  }

  protected MfcNfcTagManager(Context context, MfcPermit[] permits, int notificationLevel,
      boolean doesCheckMfc) throws NfcTagException {

    NfcLog.d(TAG, "MfcNfcTagManager");
    if (context == null || permits == null) {
      throw new NullPointerException();
    }
    // The MFC version is queried only when doesCheckMfc is set; a null version or a
    // FelicaException both end in NfcTagNotSupportedException. A version beginning with "1." is
    // only flagged here, and the public constructor does the rejecting.
    if (doesCheckMfc) {
      try {
        String version = getMFCVersion(context);
        if (version == null) {
          throw new NfcTagNotSupportedException();
        }
        if (version.startsWith("1.")) {
          // for old-MFC
          mIsOldMfc = true;
        }
      } catch (FelicaException e) {
        throw new NfcTagNotSupportedException();
      }
    }
    // The permit array is kept by reference; getPermits scans it in order on every detector
    // access.
    mContext = context;
    mPermits = permits;
    // The level is not range-checked; behaviour is decided by >= ERROR_NOTIFICATION_MFC and >=
    // ERROR_NOTIFICATION_MFC_RFBUSY, so any value of 2 or more acts like MFC_RFBUSY and any
    // negative value acts like NORMAL.
    mErrorNotificationLevel = notificationLevel;
  }

  /**
   * Constructor of this class. If this class initialize failed, NfcTagException
   * will be thrown.
   * 
   * @param context
   * @param permits
   * @throws NfcTagException
   */
  public MfcNfcTagManager(Context context, MfcPermit[] permits) throws NfcTagException {
    // Delegates with ERROR_NOTIFICATION_NORMAL, so MFC activation errors and a busy RF state are
    // not reported to the listener.
    this(context, permits, ERROR_NOTIFICATION_NORMAL);
  }

  /**
   * Constructor of this class with error notification level.
   * If this class initialize failed, NfcTagException will be thrown.
   * If running on old MFC (version 1.x), NfcTagNotSupportedException is thrown.
   * @param context
   * @param permits
   * @param notificationLevel notification level for error
   * @throws NfcTagException
   */
  public MfcNfcTagManager(Context context, MfcPermit[] permits, int notificationLevel)
      throws NfcTagException {
    // The version check always runs on this path; the old-MFC flag is tested after delegation
    // because the delegated constructor only records it.
    this(context, permits, notificationLevel, true);
    if (mIsOldMfc) {
      throw new NfcTagNotSupportedException();
    }
  }

  protected MfcNfcTagManager(Context context, MfcPermit[] permits, boolean doesCheckMfc)
      throws NfcTagException {
    // Passes level 0, which is ERROR_NOTIFICATION_NORMAL; an old MFC is accepted here with
    // mIsOldMfc left set, so selectType3 skips setSelectTimeout.
    this(context, permits, 0, doesCheckMfc);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.draratro.nfc.NfcTagManager#startDetect(com.draratro.nfc.NfcTagDetector[],
   * com.draratro.nfc.NfcTagListener)
   */
  @Override
  public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener)
      throws NfcTagException {
    // Continuous mode: the worker keeps polling until stopDetect interrupts it.
    startDetect(detectors, listener, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.draratro.nfc.NfcTagManager#stopDetect()
   */
  @Override
  public void stopDetect() throws NfcTagException {
    NfcLog.d(TAG, "stopDetect");
    // A detect-once run cannot be stopped here because its worker tears itself down after one
    // pass; in that mode this throws even while the worker is still running.
    if (mState < STATE_STARTED || mDetectOnce) {
      NfcLog.d(TAG, "ERROR: Not Started");
      throw new NfcTagNotStartedException();
    }
    if (mThread != null) {
      // The interrupt wakes the worker from its connection wait or polling sleep, and join blocks
      // until the worker has left run, so the teardown below happens after the worker's last use
      // of the detectors and the Felica instance.
      mThread.interrupt();
      try {
        mThread.join();
      } catch (InterruptedException e) {
        NfcLog.d(TAG, "ERROR:" + e);
      }
      mThread = null;
    }
    mDetectors = null;
    mListener = null;
    // Unbinds only after the worker is done; resetting to INIT lets startDetect be called again.
    mMfcConnection.disconnect();
    changeState(STATE_INIT);
  }

  /**
   * Start detection with the given detectors. If detectOnce is true, detection
   * runs only once and then stops by itself.
   * 
   * @param detectors
   * @param listener
   * @param detectOnce
   * @throws NfcTagException
   */
  public void startDetect(NfcTagDetector[] detectors, NfcTagListener listener, boolean detectOnce)
      throws NfcTagException {
    NfcLog.d(TAG, "startDetect");
    // Any state from STARTED upward means a session is active, including the transient activation
    // states.
    if (mState >= STATE_STARTED) {
      throw new NfcTagAlreadyStartedException();
    }
    // STARTED must be set before connect, which asserts it and then moves to CONNECTING or back to
    // INIT.
    changeState(STATE_STARTED);
    mDetectors = detectors;
    mListener = listener;
    mDetectOnce = detectOnce;
    // bindService only schedules the binding, and onServiceConnected arrives later, so the worker,
    // not this call, waits for CONNECTED.
    mMfcConnection.connect();
    // connect drops to INIT only when bindService returns false. That is reported as missing
    // resources, and no worker thread is started.
    if (mState == STATE_INIT) {
      throw new NfcTagNoResourcesException();
    }
    mThread = new Thread(mWorker);
    mThread.start();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.draratro.nfc.NfcTagManager#detect(com.draratro.nfc.NfcTag,
   * com.draratro.nfc.NfcTagDetector[])
   */
  @Override
  protected NfcTag detect(NfcTag tag, NfcTagDetector[] detectors) {
    NfcLog.d(TAG, "detect");
    // Cleared here so the check after the loop reflects only this pass.
    mTagDetectedCalled = false;
    // Only the worker thread may drive MFC access; a call from any other thread returns null
    // without touching the service.
    if (CHECK_THREAD && !Thread.currentThread().equals(mThread)) {
      NfcLog.e(TAG, "ERROR:not worker thread:" + Thread.currentThread().getId() + ":"
          + mThread.getId());
      return null;
    }
    // skip[j] becomes true when an earlier detector fails and detector j declares it cannot run
    // after that failure.
    boolean[] skip = new boolean[detectors.length];
    for (int i = 0; i < detectors.length; i++) {
      // A detector runs only if its target class is the current tag's class or a subclass of it.
      // For example, once the placeholder Type3Tag is refined into a subclass, a detector whose
      // target is plain Type3Tag no longer qualifies.
      if (detectors[i] == null || !tag.getClass().isAssignableFrom(detectors[i].getTagClass())
          || skip[i]) {
        continue;
      }
      try {
        // Each detector gets its own permit set, so MFC may be reactivated between detectors. A
        // false result means activation was interrupted or failed, and the whole pass ends with
        // null.
        boolean result = startMfcAccess(detectors[i]);
        if (!result) {
          NfcLog.e(TAG, "ERROR:startMfcAccess");
          return null;
        }
      } catch (NfcTagException e) {
        // An NfcTagException from access setup (unregistered permit, RF busy, I/O) is forwarded to
        // the listener and also ends the pass.
        NfcLog.d(TAG, "Exception:startMfcAccess:" + e);
        NfcTagListener listener = mListener;
        if (listener != null) {
          listener.errorOccurred(e);
        }
        return null;
      }
      myAssert(mState == STATE_OPENED);
      // The detector may return the same tag, a refined tag, or null when it does not detect.
      NfcTag processedTag = detectors[i].detect(tag);
      if (processedTag != null) {
        NfcLog.d(TAG, "Detect:" + processedTag.getClass());
        // A refined tag replaces the current one for the remaining detectors. It is returned only
        // when its class exactly equals this detector's target; otherwise the loop continues with
        // it as the new base.
        tag = processedTag;
        if (tag.getClass().equals(detectors[i].getTagClass())) {
          return tag;
        }
      }
      else { // undetected
        // Each later detector is asked, with the tag as it now stands, whether it can still run
        // after detector i failed.
        for (int j = i + 1; j < detectors.length; j++) {
          if (detectors[j] != null && !detectors[j].isDetectableAfterFailed(tag, detectors[i])) {
            skip[j] = true;
          }
        }
      }
    }
    // mTagDetectedCalled is set outside this method. If it was set during this pass but no
    // detector produced its exact target class, the listener receives NfcTagUnknownTagException.
    if (mTagDetectedCalled) {
      NfcLog.d(TAG, "unknown tag");
      NfcTagListener listener = mListener;
      if (listener != null) {
        listener.errorOccurred(new NfcTagUnknownTagException());
      }
    }
    return null;
  }

  /**
   * Service connection for MFC FeliCa service.
   * 
   */
  private class FelicaServiceConnection implements ServiceConnection {

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.ServiceConnection#onServiceConnected(android.content.ComponentName
     * , android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      NfcLog.d(TAG, "onServiceConnected");
      // mFelica is assigned even if the session was stopped meanwhile; only the state change below
      // is conditional.
      mFelica = ((Felica.LocalBinder) service).getInstance();
      synchronized (mSync) {
        // The state advances only from CONNECTING, so a callback arriving after stopDetect has
        // reset to INIT does not revive the session. notifyAll releases the worker waiting in run.
        if (mState == STATE_CONNECTING) {
          changeState(STATE_CONNECTED);
          mSync.notifyAll();
        }
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName
     * )
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
      // State and mFelica are left unchanged when the service disconnects.
      NfcLog.d(TAG, "onServiceDisconnected");
      // do nothing
    }

    /**
     * Connect to MFC FeliCa service.
     */
    public void connect() {
      NfcLog.d(TAG, "connect");
      myAssert(mState == STATE_STARTED);
      Intent intent = new Intent();
      intent.setClass(mContext, Felica.class);
      // BIND_AUTO_CREATE creates the service if needed. A false return means no binding was made,
      // so the state drops to INIT for startDetect to see.
      if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
        NfcLog.e(TAG, "ERROR:bindService()");
        changeState(STATE_INIT);
      }
      else {
        changeState(STATE_CONNECTING);
      }
    }

    /**
     * Disconnect from MFC FeliCa service.
     */
    public void disconnect() {
      NfcLog.d(TAG, "disconnect");
      // Called from stopDetect and from the worker at the end of a detect-once run; it does not
      // change the state itself.
      mContext.unbindService(this);
    }
  }

  /**
   * Working thread for NfcTagManager.
   * 
   */
  private final Runnable mWorker = new Runnable() {

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
      NfcLog.d(TAG, "run");
      // connection
      NfcTagListener listener = mListener;
      synchronized (mSync) {
        // Waits until onServiceConnected leaves CONNECTING. An interrupt here returns without
        // calling either started or stopped.
        while (mState == STATE_CONNECTING) {
          try {
            mSync.wait();
          } catch (InterruptedException e) {
            NfcLog.d(TAG, "Connection:interrupted");
            return;
          }
        }
        // INIT here means connect failed or the session was reset while waiting.
        if (mState == STATE_INIT) { // error occurred
          return;
        }
        if (listener != null) {
          // callback - started
          listener.started();
        }
      }
      NfcLog.d(TAG, "connected");
      // polling
      myAssert(mState == STATE_CONNECTED);
      // The first pass runs immediately; each later pass first sleeps mPollingInterval
      // milliseconds.
      boolean interval = false;
      // The loop ends on an interrupt caught during the sleep, or on the interrupt flag that
      // startMfcAccess restores.
      while (!Thread.currentThread().isInterrupted()) {
        if (interval) {
          // polling interval
          try {
            Thread.sleep(mPollingInterval);
          }
          catch (InterruptedException e) {
            break;
          }
        }
        // detect NFC tag
        doDetect(mDetectors);
        if (mDetectOnce) {
          break;
        }
        interval = true;
      }
      // Bumping the session ID makes any activation callback still pending from this run ignored,
      // because MyFelicaEventListener acts only when its captured ID matches.
      mCurrentSessionId++;
      // In detect-once mode the worker performs the teardown stopDetect would otherwise do, since
      // stopDetect refuses this mode.
      if (mDetectOnce) {
        mThread = null;
        mDetectors = null;
        mListener = null;
        mMfcConnection.disconnect();
        changeState(STATE_INIT);
      }
      // stopped() follows every exit from the polling loop, but not the early returns during the
      // connection wait.
      if (listener != null) {
        // callback - stopped
        listener.stopped();
      }
    }
  };

  /**
   * Do process detect for all specified detectors. If found target tag,
   * callback dataRead. Otherwise FeliCa is inactivated.
   * 
   * @param detectors
   */
  private void doDetect(NfcTagDetector[] detectors) {
    // A placeholder tag with no ID. Detectors refine it, and getting it back unchanged means
    // nothing was detected.
    NfcTag dummyTag = new Type3Tag(new NfcTag(this, null), null, null);
    // detect specified tags.
    NfcTag tag = detect(dummyTag, detectors);
    // When nothing is found, FeliCa is closed and inactivated so the next pass starts from
    // CONNECTED; a failure there is only logged.
    if (tag == null || tag.equals(dummyTag)) {
      try {
        inactivateFelica();
      }
      catch (NfcTagException e) {
        NfcLog.d(TAG, "ERROR:inactivateFelica:" + e);
      }
    }
    else {
      NfcTagListener listener = mListener;
      if (listener != null) {
        // callback - read
        listener.dataRead(tag);
      }
      // The tag is disconnected as soon as dataRead returns, so the listener has to finish with it
      // inside the callback.
      tag.disconnect();
    }
  }

  /**
   * Provide access for a detected tag. Set permitted FeliCa services. Activate
   * MFC.
   * 
   * @param detector
   * @return true if FeliCa has been opened
   * @throws NfcTagException
   */
  private boolean startMfcAccess(NfcTagDetector detector) throws NfcTagException {
    NfcLog.d(TAG, "startMfcAccess");
    // This is a Java assert statement, which runs only when JVM assertions are enabled, unlike
    // myAssert.
    assert mState == STATE_CONNECTED || mState == STATE_ACTIVATED || mState == STATE_OPENED;
    // null means no registered MfcPermit covers this detector's class.
    String[] newPermits = getPermits(detector);
    if (newPermits == null) {
      // unregistered MfcPermit
      throw new NfcTagPermissionException();
    }
    // Reactivation happens when the permit list differs from the active one, or when FeliCa is not
    // yet activated. inactivateFelica first steps down to CONNECTED, which startActivateFelica
    // requires.
    if (!isSamePermits(newPermits, mCurrentPermits) || mState == STATE_CONNECTED) {
      inactivateFelica();
      startActivateFelica(newPermits);
      synchronized (mSync) {
        // MyFelicaEventListener moves the state out of ACTIVATING: to ACTIVATED on finished, and
        // to CONNECTED on error.
        while (mState == STATE_ACTIVATING) {
          try {
            mSync.wait();
          }
          catch (InterruptedException e) {
            NfcLog.e(TAG, "interrupted");
            // The state is reset and the interrupt flag restored so the worker loop notices it and
            // ends.
            changeState(STATE_CONNECTED);
            Thread.currentThread().interrupt();
            return false;
          }
        }
        // A state at or below CONNECTED means the activation callback reported an error.
        if (mState <= STATE_CONNECTED) {
          // error occurred
          return false;
        }
      }
      // Recorded only after a successful activation, so a following detector with equal permits
      // skips reactivation.
      mCurrentPermits = newPermits;
      myAssert(mState == STATE_ACTIVATED);
    }
    // The RF check runs only at level MFC_RFBUSY or above. A true getRFSState result inactivates
    // FeliCa and throws NfcTagRfBusyException.
    if (mState == STATE_ACTIVATED) {
      try {
        if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC_RFBUSY && mFelica.getRFSState()) {
          NfcLog.d(TAG, "getRFSState:****RF_ON****");
          inactivateFelica();
          throw new NfcTagRfBusyException();
        }
      }
      catch (FelicaException e) {
        // A FelicaException from getRFSState, or from open below, inactivates first, so the state
        // is back at CONNECTED before NfcTagIoException is thrown.
        NfcLog.e(TAG, "ERROR:getRFSState:" + e.getID() + ":" + e.getType());
        inactivateFelica();
        throw new NfcTagIoException();
      }
      try {
        mFelica.open();
      } catch (FelicaException e) {
        NfcLog.e(TAG, "ERROR:open:" + e.getID() + ":" + e.getType());
        inactivateFelica();
        throw new NfcTagIoException();
      }
      changeState(STATE_OPENED);
      NfcLog.d(TAG, "opened");
    }
    // Reaching here means OPENED: either just opened, or left open by an earlier detector with the
    // same permits.
    boolean result = (mState == STATE_OPENED);
    myAssert(result);
    return true;
  }

  /**
   * Do activate FeliCa Card.
   * 
   * @param permits
   * @throws NfcTagException
   */
  private void startActivateFelica(String[] permits) throws NfcTagException {
    NfcLog.d(TAG, "startActivateFelica");
    // Requires CONNECTED; startMfcAccess ensures it by calling inactivateFelica first.
    myAssert(mState == STATE_CONNECTED);
    changeState(STATE_ACTIVATING);
    try {
      NfcLog.d(TAG, "activateFelica");
      // The listener carries the current session ID, so its callbacks are ignored once this worker
      // run ends and the ID is bumped.
      MyFelicaEventListener listener = new MyFelicaEventListener(mCurrentSessionId);
      mFelica.activateFelica(permits, listener);
    } catch (FelicaException e) {
      NfcLog.e(TAG, "ERROR:activateFelica:" + e.getType() + ":" + e);
      // A synchronous failure leaves ACTIVATING at once, so startMfcAccess begins no wait.
      changeState(STATE_CONNECTED);
      throw new NfcTagIoException();
    }
  }

  /**
   * Do inactivate FeliCa Card.
   * 
   * @throws NfcTagException
   * 
   */
  private void inactivateFelica() throws NfcTagException {
    NfcLog.d(TAG, "inactivateFelica");
    // Close comes before inactivation, and each step runs only from its own state, so calling this
    // at CONNECTED does nothing. If close fails, the state stays OPENED and the exception
    // propagates.
    if (mState == STATE_OPENED) {
      try {
        mFelica.close();
      } catch (FelicaException e) {
        NfcLog.e(TAG, "ERROR:close:" + e);
        throw new NfcTagIoException();
      }
      changeState(STATE_ACTIVATED);
    }
    if (mState == STATE_ACTIVATED) {
      try {
        mFelica.inactivateFelica();
      } catch (FelicaException e) {
        NfcLog.e(TAG, "ERROR:inactivateFelica:" + e);
        throw new NfcTagIoException();
      }
      // Clearing the permits forces the next startMfcAccess to reactivate.
      mCurrentPermits = null;
      changeState(STATE_CONNECTED);
    }
    myAssert(mState == STATE_CONNECTED);
  }

  /**
   * Check whether same comparing permissions or not.
   * 
   * @param permit1
   * @param permit2
   * @return
   */
  private static boolean isSamePermits(String[] permit1, String[] permit2) {
    // Comparison is positional, so the same permits in another order count as different. A null on
    // either side, as after inactivation, always counts as different.
    if (permit1 == null || permit2 == null || permit1.length != permit2.length) {
      return false;
    }
    for (int i = 0; i < permit1.length; i++) {
      if (!permit1[i].equals(permit2[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Get permission depending detector from registered permissions.
   * 
   * @param detector
   * @return
   */
  private String[] getPermits(NfcTagDetector detector) {
    // The first registered permit whose detector class is the detector's own class or a superclass
    // wins, so array order decides among overlapping entries.
    for (int i = 0; i < mPermits.length; i++) {
      Class<?> cls = mPermits[i].getDetectorClass();
      if (cls.isAssignableFrom(detector.getClass())) {
        // found
        return mPermits[i].getPermits();
      }
    }
    return null;
  }

  /**
   * For debug. OS independent assert.
   * 
   * @param expression
   */
  private void myAssert(boolean expression) {
    // ENABLE_ASSERT is a constant true, so these checks run regardless of JVM assertion flags and
    // a failed check throws AssertionError.
    if (!ENABLE_ASSERT) {
      return;
    }
    if (!expression) {
      throw new AssertionError();
    }
  }

  /**
   * Change state.
   * 
   * @param state
   */
  private void changeState(int state) {
    NfcLog.d(TAG, "**** state:" + state);
    // mState is volatile, so the new value is visible to the worker and the callback threads; the
    // check-then-change steps in the callbacks are done under mSync.
    mState = state;
  }

  /**
   * Callback listener of Felica.
   * 
   */
  private class MyFelicaEventListener implements FelicaEventListener {

    /**
     * Session ID captured when this activation was started.
     */
    private final int mSessionId;

    public MyFelicaEventListener(int sessionId) {
      mSessionId = sessionId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.felicanetworks.mfc.FelicaEventListener#finished()
     */
    @Override
    public void finished() {
      NfcLog.d(TAG, "finished");
      synchronized (mSync) {
        // Both the state and the session must match; a callback from an earlier run, or one
        // arriving after an interrupt reset, is dropped.
        if (mState == STATE_ACTIVATING && mCurrentSessionId == mSessionId) {
          changeState(STATE_ACTIVATED);
          mSync.notifyAll();
        }
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.felicanetworks.mfc.FelicaEventListener#errorOccurred(int,
     * java.lang.String, com.felicanetworks.mfc.AppInfo)
     */
    @Override
    public void errorOccurred(int errorID, String message, AppInfo appInfo) {
      NfcLog.e(TAG, "ERROR:errorOccurred:id=" + errorID);
      synchronized (mSync) {
        // Moving to CONNECTED makes the waiting startMfcAccess return false.
        if (mState == STATE_ACTIVATING && mCurrentSessionId == mSessionId) {
          changeState(STATE_CONNECTED);
          mSync.notifyAll();
        }
      }
      // Errors are reported only at ERROR_NOTIFICATION_MFC or above, even for a stale session. The
      // error IDs listed map to their own exceptions, and any other ID maps to
      // NfcTagUnknownException.
      if (mErrorNotificationLevel >= ERROR_NOTIFICATION_MFC) {
        NfcTagException e = null;
        if (errorID == 4) {
          e = new NfcTagPermissionException();
        }
        else if (errorID == 3) {
          e = new NfcTagNoResourcesException();
        }
        else if (errorID == 7) {
          e = new NfcTagBusyException();
        }
        else {
          e = new NfcTagUnknownException();
        }
        NfcTagListener lis = mListener;
        if (lis != null && e != null) {
          lis.errorOccurred(e);
        }
      }
    }

  }

  /**
   * Connection for FeliCa service.
   * 
   */
  private final FelicaServiceConnection mMfcConnection = new FelicaServiceConnection();

  /*
   * (non-Javadoc)
   * 
   * @see com.draratro.nfc.NfcTagManager#connectType3()
   */
  @Override
  protected void connectType3() throws NfcTagException {
    // Nothing to do here; access is opened by startMfcAccess before detectors run.
    NfcLog.d(TAG, "connectType3");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.draratro.nfc.NfcTagManager#disconnectType3()
   */
  @Override
  protected void disconnectType3() throws NfcTagException {
    NfcLog.d(TAG, "disconnectType3");
    // Only the worker may inactivate FeliCa; other threads get NfcTagIllegalModeException.
    if (CHECK_THREAD && !Thread.currentThread().equals(mThread)) {
      NfcLog.e(TAG, "ERROR:not worker thread");
      throw new NfcTagIllegalModeException();
    }
    // Requires at least ACTIVATED; inactivateFelica then returns the state to CONNECTED.
    myAssert(mState >= STATE_ACTIVATED);
    // inactivate FeliCa card
    inactivateFelica();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.draratro.nfc.NfcTagManager#selectType3(int, int, int)
   */
  @Override
  protected Type3Tag selectType3(int systemCode, int requestCode, int timeSlot)
      throws NfcTagException {
    NfcLog.d(TAG, "selectType3");
    // Select works only after startMfcAccess has opened FeliCa.
    if (mState != STATE_OPENED) {
      throw new NfcTagIllegalModeException();
    }
    try {
      // setSelectTimeout is skipped when mIsOldMfc is set, which only the protected constructors
      // allow.
      if(!mIsOldMfc){
          mFelica.setSelectTimeout(mType3SelectTimeout);
      }
      // The bytes from getIDm become the new tag's ID. FelicaException types are mapped: the two
      // listed types go to timeout and permission exceptions, and all others to NfcTagIoException.
      mFelica.select(1, systemCode);
      byte[] idm = mFelica.getIDm();
      return new Type3Tag(new NfcTag(this, idm), null, null);
    } catch (FelicaException e) {
      NfcLog.d(TAG, "ERROR:select:" + e.getID() + ":" + e.getType());
      if (e.getType() == 7) {
        throw new NfcTagTimeoutException();
      }
      else if (e.getType() == 50) {
        throw new NfcTagPermissionException();
      }
      else {
        throw new NfcTagIoException();
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.draratro.nfc.NfcTagManager#transceiveType3(byte[])
   */
  @Override
  protected byte[] transceiveType3(byte[] command) throws NfcTagException {
    NfcLog.d(TAG, "transceiveType3");
    if (mState != STATE_OPENED) {
      throw new NfcTagIllegalModeException();
    }
    // command[0], read unsigned, must equal the whole frame length, so a frame is at most 255
    // bytes; byte 1 is the command code.
    if (command.length < 2 || (command[0] & 0xFF) != command.length) {
      throw new NfcTagInvalidParamException();
    }
    byte[] ret;
    // 0x06 is routed to read and 0x08 to write; any other code throws NfcTagNotSupportedException.
    if ((command[1] & 0xFF) == 0x06) {
      // read
      ret = readType3(command);
    }
    else if ((command[1] & 0xFF) == 0x08) {
      // write
      ret = writeType3(command);
    }
    else {
      throw new NfcTagNotSupportedException();
    }
    return ret;
  }

  /**
   * Do read with mFelica.read()
   * 
   * @param command
   * @return
   * @throws NfcTagException
   */
  private byte[] readType3(byte[] command) throws NfcTagException {
    NfcLog.d(TAG, "readType3");
    // Byte 10 holds the service count, so at least 11 bytes are needed to read it.
    if (command.length < 11) {
      throw new NfcTagInvalidParamException();
    }
    int numOfServices = command[10] & 0xFF;
    // Up to 14 two-byte service codes start at offset 11, followed by the block count. With 1
    // service, the count sits at byte 13 and the frame needs at least 14 bytes.
    if (numOfServices < 1 || numOfServices > 14 || command.length < 11 + numOfServices * 2 + 1) {
      throw new NfcTagInvalidParamException();
    }
    int[] serviceList = parseServiceList(command, 11, numOfServices);
    // The block count may be 0 to 14; zero passes and yields a 13-byte response.
    int numOfBlocks = command[11 + numOfServices * 2] & 0xFF;
    if (numOfBlocks > 14) {
      throw new NfcTagInvalidParamException();
    }
    // The block list starts right after the block count, at 12 + 2 * services. For example, 1
    // service and 2 one-byte-mode elements give listLength 4 and a minimum frame of 18 bytes.
    int listLength = calcBlockListLength(command, 12 + numOfServices * 2, numOfBlocks);
    if (command.length < 11 + numOfServices * 2 + 1 + listLength) {
      throw new NfcTagInvalidParamException();
    }
    BlockList blocks = parseBlockList(command, 12 + numOfServices * 2, serviceList, numOfBlocks);
    try {
      // Retry count and timeout are applied before every read, so changes to them take effect on
      // the next command.
      mFelica.setRetryCount(mType3RetryCount);
      mFelica.setTimeout(mType3Timeout);
      Data[] data = mFelica.read(blocks);
      // The response is a length byte, code 0x07, the 8 bytes after the command code echoed back,
      // two zero bytes, the block count, then 16 bytes per block. With 14 blocks that is 13 + 224
      // = 237, which still fits the unsigned length byte.
      byte[] ret = new byte[13 + 16 * numOfBlocks];
      ret[0] = (byte) ret.length;
      ret[1] = 0x07;
      System.arraycopy(command, 2, ret, 2, 8);
      ret[10] = 0;
      ret[11] = 0;
      ret[12] = (byte) numOfBlocks;
      for (int i = 0; i < numOfBlocks; i++) {
        // Each Data is copied according to its type, 1 for random and 2 for cyclic; any other type
        // fails with NfcTagIoException.
        if (data[i].getType() == 1) {
          // random data
          System.arraycopy(((RandomData) data[i]).getBytes(), 0, ret, 13 + 16 * i, 16);
        }
        else if (data[i].getType() == 2) {
          // cyclic data
          System.arraycopy(((CyclicData) data[i]).getBytes(), 0, ret, 13 + 16 * i, 16);
        }
        else {
          throw new NfcTagIoException();
        }
      }
      return ret;
    } catch (FelicaException e) {
      NfcLog.d(TAG, "ERROR:read:" + e.getID() + ":" + e.getType());
      // The same pattern as select: one listed type maps to timeout, one to permission, and the
      // rest to I/O.
      if (e.getType() == 7) {
        throw new NfcTagTimeoutException();
      }
      else if (e.getType() == 32) {
        throw new NfcTagPermissionException();
      }
      else {
        throw new NfcTagIoException();
      }
    }
  }

  /**
   * Do write with mFelica.write()
   * 
   * @param command
   * @return
   * @throws NfcTagException
   */
  private byte[] writeType3(byte[] command) throws NfcTagException {
    NfcLog.d(TAG, "writeType3");
    if (command.length < 11) {
      throw new NfcTagInvalidParamException();
    }
    int numOfServices = command[10] & 0xFF;
    // Write allows up to 10 services and 10 blocks, matching getType3MaxWriteBlocks.
    if (numOfServices < 1 || numOfServices > 10 || command.length < 11 + numOfServices * 2 + 1) {
      throw new NfcTagInvalidParamException();
    }
    int[] serviceList = parseServiceList(command, 11, numOfServices);
    int numOfBlocks = command[11 + numOfServices * 2] & 0xFF;
    if (numOfBlocks > 10) {
      throw new NfcTagInvalidParamException();
    }
    int listLength = calcBlockListLength(command, 12 + numOfServices * 2, numOfBlocks);
    // The frame must also carry 16 data bytes per block after the block list. For example, 1
    // service and 1 two-byte-mode element need 11 + 2 + 1 + 3 + 16 = 33 bytes.
    if (command.length < 11 + numOfServices * 2 + 1 + listLength + numOfBlocks * 16) {
      throw new NfcTagInvalidParamException();
    }
    BlockList list = parseBlockList(command, 12 + numOfServices * 2, serviceList, numOfBlocks);
    BlockDataList dataList =
        parseBlockData(command, 12 + numOfServices * 2 + listLength, list);
    try {
      mFelica.setRetryCount(mType3RetryCount);
      mFelica.setTimeout(mType3Timeout);
      mFelica.write(dataList);
      // The 12-byte response is the length, code 0x09, the 8 echoed bytes and two zero bytes.
      byte[] ret = new byte[12];
      ret[0] = (byte) ret.length;
      ret[1] = 0x09;
      System.arraycopy(command, 2, ret, 2, 8);
      ret[10] = 0;
      ret[11] = 0;
      return ret;
    } catch (FelicaException e) {
      NfcLog.d(TAG, "ERROR:write:" + e.getID() + ":" + e.getType());
      if (e.getType() == 7) {
        throw new NfcTagTimeoutException();
      }
      else if (e.getType() == 32) {
        throw new NfcTagPermissionException();
      }
      else {
        throw new NfcTagIoException();
      }
    }
  }

  /**
   * Parse service list.
   * 
   * @param bytes
   * @param offset
   * @param numOfService
   * @return
   */
  private int[] parseServiceList(byte[] bytes, int offset, int numOfService) {
    int[] ret = new int[numOfService];
    for (int i = 0; i < numOfService; i++) {
      // Each service code is two bytes, low byte first; bytes 0x0B 0x10 give 0x100B.
      ret[i] = (bytes[offset + i * 2 + 0] & 0xFF) | (bytes[offset + i * 2 + 1] & 0xFF) << 8;
    }
    return ret;
  }

  /**
   * Get length of block list.
   * 
   * @param bytes
   * @param offset
   * @param numOfBlocks
   * @return
   * @throws NfcTagException
   */
  private int calcBlockListLength(byte[] bytes, int offset, int numOfBlocks)
      throws NfcTagException {
    int index = offset;
    for (int i = 0; i < numOfBlocks; i++) {
      // An element is 2 bytes when bit 0x80 of its first byte is set and 3 bytes otherwise. Bounds
      // are checked before each step, so a truncated list throws instead of running past the
      // array.
      if (index + 2 > bytes.length) {
        throw new NfcTagInvalidParamException();
      }
      if ((bytes[index] & 0x80) == 0) {
        // 2 bytes mode
        if (index + 3 > bytes.length) {
          throw new NfcTagInvalidParamException();
        }
        index += 3;
      }
      else {
        // 1 byte mode
        index += 2;
      }
    }
    // For example, elements 0x80 0x00 and 0x00 0x01 0x00 give 2 + 3 = 5.
    return index - offset;
  }

  /**
   * Parse block list.
   * 
   * @param bytes
   * @param offset
   * @param serviceList
   * @param numOfBlocks
   * @return
   * @throws NfcTagException
   */
  private BlockList parseBlockList(byte[] bytes, int offset, int[] serviceList, int numOfBlocks)
      throws NfcTagException {
    BlockList ret = new BlockList();
    int index = offset;
    for (int i = 0; i < numOfBlocks; i++) {
      // The low 4 bits of the first byte index serviceList; an index past the list throws.
      int serviceIndex = bytes[index] & 0x0F;
      if (serviceIndex >= serviceList.length) {
        throw new NfcTagInvalidParamException();
      }
      int block = bytes[index + 1] & 0xFF;
      // An upper nibble of 0x00 means a 16-bit block number stored low byte first, and 0x80 an
      // 8-bit one; any other upper nibble, such as 0x40, is rejected.
      if ((bytes[index] & 0xF0) == 0x00) {
        // 2 bytes mode
        block |= (bytes[index + 2] & 0xFF) << 8;
        index += 3;
      }
      else if ((bytes[index] & 0xF0) == 0x80) {
        // 1 byte mode
        index += 2;
      }
      else {
        throw new NfcTagInvalidParamException();
      }
      ret.add(new Block(serviceList[serviceIndex], block));
    }
    return ret;
  }

  /**
   * Parse block data.
   * 
   * @param bytes
   * @param offset
   * @param list
   * @return
   * @throws NfcTagException
   */
  private BlockDataList parseBlockData(byte[] bytes, int offset, BlockList list)
      throws NfcTagException {
    BlockDataList ret = new BlockDataList();
    for (int i = 0; i < list.size(); i++) {
      byte[] data = new byte[16];
      // Data for block i is the 16 bytes at offset + 16 * i, in block list order; the callers
      // check beforehand that the frame is long enough.
      System.arraycopy(bytes, offset + i * 16, data, 0, 16);
      Block block = list.get(i);
      // The Block's own type chooses RandomData or CyclicData; any other type is rejected as an
      // invalid parameter.
      if (block.getType() == 1) {
        // RandomData
        ret.add(new BlockData(block, new RandomData(data)));
      }
      else if (block.getType() == 2) {
        // CyclicData
        ret.add(new BlockData(block, new CyclicData(data)));
      }
      else {
        throw new NfcTagInvalidParamException();
      }
    }
    return ret;
  }

  /** MFC reads at most 14 blocks per command. */
  @Override
  protected int getType3MaxReadBlocks() {
    return 14;
  }

  /** MFC writes at most 10 blocks per command. */
  @Override
  protected int getType3MaxWriteBlocks() {
    return 10;
  }

  /**
   * get MFC version.
   * @param context
   */
  protected String getMFCVersion(Context context) throws FelicaException {
    // Called by the constructor when doesCheckMfc is true; a null result or a FelicaException
    // makes construction fail with NfcTagNotSupportedException.
    return Felica.getMFCVersion(context);
  }

}
