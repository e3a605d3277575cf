/*
 * Gives an app a client-side handle on a healthcare service in its own package and forwards device
 * operations to it over Binder. startService or connectService binds through the shared
 * serviceConnection. Its onServiceConnected stores the remote interface in serviceIF and then
 * notifies the optional listener; disconnectService and stopService undo the bind. Every operation
 * method calls serviceIF and translates the outcome. An APIResult code of -1 becomes a
 * HealthcareLibException carrying the additional parameter, and a RemoteException becomes
 * UNKNOWN_ERROR. Any other exception becomes UNCONNECTED when serviceIF is null, or UNKNOWN_ERROR
 * otherwise, so operations succeed only after the connection callback has run and before the bind
 * is released.
 */
package jp.co.welrirel.android.healthcarelib;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.logging.Logger;

/**
 * Binding state (bound, serviceIF, serviceConnection) is per instance, so the operation methods
 * only work on the same instance whose startService or connectService completed the bind.
 */
public class ContinuaManager {

    /**
     * Connection states run 0 through 6, each written as an offset from STATE_DISCONNECTED; for
     * example STATE_OPERATING is 0 + 6 = 6.
     */
    public static final int STATE_DISCONNECTED = 0x0;
    public static final int STATE_DISASSOCIATING = STATE_DISCONNECTED + 0x1;
    public static final int STATE_UNASSOCIATED = STATE_DISCONNECTED + 0x2;
    public static final int STATE_ASSOCIATING = STATE_DISCONNECTED + 0x3;
    public static final int STATE_WAITING_FOR_CONFIG = STATE_DISCONNECTED + 0x4;
    public static final int STATE_CHECKING_CONFIG = STATE_DISCONNECTED + 0x5;
    public static final int STATE_OPERATING = STATE_DISCONNECTED + 0x6;

    /**
     * Model identifiers are plain ints grouped by kind: weight scales 0x64 to 0x66 (100 to 102),
     * blood pressure monitors 0xc8 to 0xca (200 to 202), and the pedometer 0x12c (300). Each has a
     * matching display-name string.
     */
    public static final int WEIGHT_SCALE_UC_321PBT_C = 0x64;
    public static final String WEIGHT_SCALE_UC_321PBT_C_NAME = "UC-321PBT-C";
    public static final int WEIGHT_SCALE_HBF_206_IT = 0x65;
    public static final String WEIGHT_SCALE_HBF_206_IT_NAME = "HBF-206IT";
    public static final int WEIGHT_SCALE_UC_411PBT_C = 0x66;
    public static final String WEIGHT_SCALE_UC_411PBT_C_NAME = "UC-411PBT-C";

    public static final int PEDOMETER_HHX_IT1 = 0x12c;
    public static final String PEDOMETER_HHX_IT1_NAME = "HHX-IT1";

    public static final int BLOOD_PRESSURE_MONITOR_UA_767PBT_C = 0xc8;
    public static final String BLOOD_PRESSURE_MONITOR_UA_767PBT_C_NAME =
            "UA-767PBT-C";
    public static final int BLOOD_PRESSURE_MONITOR_HEM_7081_IT = 0xc9;
    public static final String BLOOD_PRESSURE_MONITOR_HEM_7081_IT_NAME = "HEM-7081-IT";
    public static final int BLOOD_PRESSURE_MONITOR_UA_851_PBT_C = 0xca;
    public static final String BLOOD_PRESSURE_MONITOR_UA_851_PBT_C_NAME =
            "UA-851PBT-C";

    /**
     * Values for the int sex parameter of the eight-argument setPersonalInfo.
     */
    public static final int SET_PI_SEX_MAIL = 0x0;
    public static final int SET_PI_SEX_FEMAIL = 0x1;

    /**
     * Strings for the tareUnit and heightUnit parameters of setPersonalInfo.
     */
    public static final String SET_PI_TARE_UNIT_KILOGRAM = "kg";
    public static final String SET_PI_TARE_UNIT_LB = "lb";
    public static final String SET_PI_HEIGHT_UNIT_MILIMETER = "mm";
    public static final String SET_PI_HEIGHT_UNIT_INCH = "in";

    /**
     * Codes passed as dataType to connect by the connectTo helpers; DATA_TYPE_WEIGHT_SCALE
     * evaluates to 0x1007 + 0x8 = 0x100F (4111).
     */
    public static final int DATA_TYPE_PULSE_OXIMETER = 0x1004;
    public static final int DATA_TYPE_BLOOD_PRESSURE_MONITOR = 0x1007;
    public static final int DATA_TYPE_WEIGHT_SCALE = 0x1007 + 0x8;
    public static final int DATA_TYPE_THERMO_METER = 0x1008;
    public static final int DATA_TYPE_GLUCOSE_METER = 0x1011;
    public static final int DATA_TYPE_CARDIO_VASCULAR = 0x1029;

    BluetoothAdapter bluetoothAdapter;

    // Healthcare Service
    private Context context;
    /**
     * Remote proxy; null until onServiceConnected runs and again after onServiceDisconnected or
     * disconnectService, and a null here is what makes the wrappers report UNCONNECTED.
     */
    private HealthcareLibServiceIF serviceIF;
    /**
     * Notified once the proxy is ready; may be null, in which case the connection simply completes
     * silently.
     */
    private HealthcareLibServiceConnectedListener connectListener = null;
    /**
     * True once any bind has succeeded and until disconnectService unbinds; a later failed bind
     * does not clear it.
     */
    private boolean bound = false;
    /**
     * One connection object is shared by both bind paths, so unbindService in disconnectService
     * releases whichever of them succeeded.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the interface proxy; every operation method goes through
            // this object.
            serviceIF = HealthcareLibServiceIF.Stub.asInterface(service);
            Logger.debug("serviceIF = " + serviceIF);
            // Fires only after serviceIF is assigned, so the listener can call operation methods
            // straight away.
            if (connectListener != null) {
                connectListener.connected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Leaves bound untouched so disconnectService still unbinds; until a new connection
            // arrives, operation calls fail with UNCONNECTED.
            serviceIF = null;
            Logger.debug("serviceIF = null");
        }

    };

    public ContinuaManager(Context context) {
        this.context = context;
    }

    /**
     * A listener given here is used by startService, but connectService replaces it with its own
     * argument, even a null one.
     */
    public ContinuaManager(Context context, HealthcareLibServiceConnectedListener connectListener) {
        this(context);
        this.connectListener = connectListener;
    }

    /**
     * Static check that needs no bind: it scans the running services reported by ActivityManager
     * for an exact class-name match and returns false when the list is null or has no match.
     */
    public static boolean isServiceStarted(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only the first 100 entries the system reports are examined.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo srvInfo : services) {
                if (srvInfo.service
                        .getClassName().equals(
                                "jp.co.welrirel.android.healthcarelib.HealthcareLibService")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts and binds the service. Returns the bindService result; a false return leaves
     * serviceIF null, and onServiceConnected is never called.
     */
    public boolean startService(Context context) {

        boolean result = true;

        // The action is the interface's fully qualified class name and setPackage limits matching
        // to the caller's own package, so the service must be declared in this app.
        Intent intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        // Starting before binding keeps the service running after a later unbind, until
        // stopService is called.
        context.startService(intent);
        result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Uses OR so an earlier successful bind is not forgotten if this one fails.
        bound |= result;

        if (!result) {
            Logger.error("bind failed");
            result = false;
        } else {
            Logger.debug("bind service");
        }

        return result;
    }

    /**
     * Binds without starting, so with BIND_AUTO_CREATE the service lives only while some client
     * stays bound.
     */
    public boolean connectService(Context context, HealthcareLibServiceConnectedListener connectListener) {

        boolean result = true;

        // Set before binding so the callback can see the new listener when the connection arrives.
        this.connectListener = connectListener;

        Intent intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        // Same intent as startService, so the two paths reach the same service; pass this context
        // again to disconnectService, since unbinding must use the context that bound.
        result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bound |= result;

        if (!result) {
            Logger.error("bind failed");
            result = false;
        } else {
            Logger.debug("bind service");
        }

        return result;
    }

    /**
     * Unbinds while a bind made by this manager is held, even after onServiceDisconnected has
     * cleared serviceIF. Otherwise this call does nothing.
     */
    public void disconnectService(Context context) {

        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
            // Cleared here because onServiceDisconnected is not invoked for a voluntary unbind.
            serviceIF = null;
        }
    }

    /**
     * Returns false without doing anything for a null context; otherwise it returns the result of
     * Context.stopService.
     */
    public boolean stopService(Context context) {
        boolean result = true;

        if (context == null) {
            result = false;

        } else {
            // Unbinds first, because a service that still has a BIND_AUTO_CREATE client is not
            // destroyed by a stop request.
            disconnectService(context);

            Intent intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
            // False when no matching started service is running, for example after a bind-only
            // connectService.
            result = context.stopService(intent);

            if (!result) {
                Logger.error("stop failed");
                result = false;
            } else {
                Logger.debug("stop service");
            }
        }
        return result;
    }

    /**
     * Asks the service to begin accepting connections. This method shows the shared wrapper shape,
     * which returns true on success and otherwise always throws, so a false return never happens.
     */
    public boolean acceptStrat() throws HealthcareLibException {

        try {
            APIResult result = serviceIF.acceptStart();
            // The additional parameter doubles as the error code when the result code is -1, and
            // as a payload on success, as getState shows.
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            // Distinguishes "not bound yet or already released" from other failures by checking
            // serviceIF at the time of the failure.
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;

    }

    /**
     * Counterpart of acceptStrat; same error translation.
     */
    public boolean acceptStop() throws HealthcareLibException {

        try {
            APIResult result = serviceIF.acceptStop();
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Passes DATA_TYPE_WEIGHT_SCALE, 0x100F, to connect; the other connectTo helpers differ only
     * in the code they pass.
     */
    public boolean connectToWeightScale(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_WEIGHT_SCALE);
    }

    public boolean connectToBloodPressure(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_BLOOD_PRESSURE_MONITOR);
    }

    public boolean connectToPulseOximeter(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_PULSE_OXIMETER);
    }

    public boolean connectToThermometer(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_THERMO_METER);
    }

    public boolean connectToGlucoseMeter(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_GLUCOSE_METER);
    }

    public boolean connectToCardiovascularMonitor(BluetoothDevice device)
            throws HealthcareLibException {
        return connect(device, DATA_TYPE_CARDIO_VASCULAR);
    }

    /**
     * Forwards the device and the data-type code unchanged; the int is not checked against the
     * DATA_TYPE constants, so any value reaches the service.
     */
    public boolean connect(BluetoothDevice device, int dataType)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.connect(device, dataType);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Releases the device link on the service side; this binding to the service stays in place.
     */
    public boolean disconnect(BluetoothDevice device)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.disconnect(device);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;

    }

    /**
     * Shorthand for getRequest with handle 0.
     */
    public boolean getMDS() throws HealthcareLibException {
        return getRequest(0);
    }

    /**
     * Sends a get request for the given object handle; getMDS and getPMStoreAtttribute both land
     * here.
     */
    public boolean getRequest(int handle) throws HealthcareLibException {

        try {
            APIResult result = serviceIF.getRequest(handle);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Passes handle, target state and the confirmed flag through unchanged.
     */
    public boolean setOperationalState(int handle, boolean operationalState, boolean confirmed)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.setOperationalState(handle, operationalState, confirmed);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Sends the supplied timestamp; the no-argument overload below builds one for the current
     * moment.
     */
    public boolean setTime(Timestamp time) throws HealthcareLibException {

        try {
            APIResult result = serviceIF.setTimeWithTimestamp(time);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * The timestamp is taken before the remote call is made, so it records when this method ran,
     * not when the service handles it.
     */
    public boolean setTime() throws HealthcareLibException {

        Timestamp time = Timestamp.createCurrentTimestamp();

        return setTime(time);

    }

    /**
     * Asks the service for an association release; associationAbort is the separate abort request.
     */
    public boolean associationReleaseRequest() throws HealthcareLibException {

        try {
            APIResult result = serviceIF.associationReleaseRequest();
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }

        return true;
    }

    /**
     * Same translation as the other wrappers, applied to an abort of the current association.
     */
    public boolean associationAbort() throws HealthcareLibException {

        try {
            APIResult result = serviceIF.associationAbort();
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }

        return true;
    }

    /**
     * Identical to getRequest(handle); no separate remote call exists for it here.
     */
    public boolean getPMStoreAtttribute(int handle) throws HealthcareLibException {

        return getRequest(handle);
    }

    /**
     * Segment-info request for the given handle, with the standard error translation.
     */
    public boolean getSegmentInfo(int handle) throws HealthcareLibException {

        try {
            APIResult result = serviceIF.getSegmentInfo(handle);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }

        return true;

    }

    /**
     * Sends both the handle and the instance number to the service.
     */
    public boolean trigXferRequest(int handle, int instanceNumber) throws HealthcareLibException {

        try {
            APIResult result = serviceIF.trigXferRequest(handle, instanceNumber);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }

        return true;

    }

    /**
     * Unlike the other wrappers, this returns a value: the additional parameter of a successful
     * result. On a -1 code the same field becomes the exception's error code instead.
     */
    public int getState(BluetoothDevice device) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.getState(device);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
            // Returned only when the result code is anything other than -1.
            return result.getAdditionalParameter();

        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
    }

    /**
     * Pairs a specific device through the service.
     */
    public boolean pairing(BluetoothDevice device)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.pairing(device);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Takes an int target instead of a device and passes it through unchecked.
     */
    public boolean autoPairing(int targetDevice)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.autoPairing(targetDevice);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Reverses pairing for the given device.
     */
    public boolean unpairing(BluetoothDevice device)
            throws HealthcareLibException {

        try {
            APIResult result = serviceIF.unpairing(device);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Short overload that sends only the UserInfo and id, with a fixed true flag.
     */
    public boolean setPersonalInfo(UserInfo userInfo, int id) throws HealthcareLibException {

        try {
            // Each setPersonalInfo overload maps to a different service method; all three pass
            // true as the last argument.
            APIResult result = serviceIF.setPersonalInfoWithUserInfo2(userInfo, id, true);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Adds ga and tare, with tareUnit expected to be one of the SET_PI_TARE_UNIT strings.
     */
    public boolean setPersonalInfo(UserInfo userInfo, int id, int ga, float tare,
            String tareUnit) throws HealthcareLibException {

        try {
            APIResult result = serviceIF.setPersonalInfoWithUserInfo(userInfo, id, ga, tare, tareUnit, true);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Field-by-field form: sex uses SET_PI_SEX values and heightUnit and tareUnit use the SET_PI
     * unit strings, all forwarded unchecked.
     */
    public boolean setPersonalInfo(int id, int sex, int age, float height,
            String heightUnit, int ga, float tare, String tareUnit) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.setPersonalInfo(id, sex, age, height, heightUnit, ga, tare, tareUnit, true);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Hands the callback to the service, so registration fails with UNCONNECTED until the
     * connection exists.
     */
    public boolean registerContinuaManagerCallback(ContinuaManagerCallback managerCallback) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.registerContinuaManagerCallback(managerCallback);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Pass the same callback object that was registered so the service can match it.
     */
    public boolean unregisterContinuaManagerCallback(ContinuaManagerCallback continuaManagerCallback) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.unregisterContinuaManagerCallback(continuaManagerCallback);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Registers the second callback type; it is independent of the ContinuaManagerCallback
     * registration.
     */
    public boolean registerIE3PHDCallback(IE3PHDCallback ie3PHDCallback) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.registerIE3PHDCallback(ie3PHDCallback);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

    /**
     * Unregisters a callback given to registerIE3PHDCallback, with the same error translation.
     */
    public boolean unregisterIE3PHDCallback(IE3PHDCallback ie3PHDCallback) throws HealthcareLibException {
        try {
            APIResult result = serviceIF.unregisterIE3PHDCallback(ie3PHDCallback);
            if (result.getResultCode() == -1) {
                throw new HealthcareLibException(result.getAdditionalParameter());
            }
        } catch (HealthcareLibException hlRuntimeException) {
            throw hlRuntimeException;
        } catch (RemoteException e) {
            throw new HealthcareLibException(HealthcareLibException.UNKNOWN_ERROR);
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibException(serviceIF == null ? HealthcareLibException.UNCONNECTED : HealthcareLibException.UNKNOWN_ERROR);
        }
        return true;
    }

}
