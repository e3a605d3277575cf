/*
 * Exposes the healthcare library to remote clients by extending HealthcareLibServiceIF.Stub. Data
 * calls go to a HealthcareDBController, which holds users, devices, measurements, memos and icons.
 * Session and pairing calls go to an IE3PHDManager and to PairingManager instances. Almost no
 * method lets an exception leave it: each builds an APIResult or typed result whose first field is
 * 0 on success and -1 on failure, and whose second field holds an error code, new ID, count or
 * state. The same object also listens to the manager and to pairing events, and relays them to
 * clients held in two RemoteCallbackLists.
 */
package jp.co.welrirel.android.healthcarelib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.AerobicStepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.AerobicStepTimeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BMIDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BasalMetabolismDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BloodGlucoseDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BloodPressureDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyAgeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyFatRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyHeightDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyTemperatureDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWaterRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWaterVolumeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWeightDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BpPulseRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.ConsumptionCaloriesDataResult;
import jp.co.welrirel.android.healthcarelib.helper.DeviceInfoResult;
import jp.co.welrirel.android.healthcarelib.helper.FatBurnedAmountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareDataResult;
import jp.co.welrirel.android.healthcarelib.helper.IconDataResult;
import jp.co.welrirel.android.healthcarelib.helper.ImpedanceDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MemoDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MuscleMassDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MuscleRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.PoPulseRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SPO2DataResult;
import jp.co.welrirel.android.healthcarelib.helper.SkeletalMuscleRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.StepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.StepCountTimeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SubcutaneousFatRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.UserInfoResult;
import jp.co.welrirel.android.healthcarelib.helper.VisceralFatLevelDataResult;
import jp.co.welrirel.android.healthcarelib.helper.WalkingDistanceDataResult;
import jp.co.welrirel.dbmanage.HealthcareDBController;
import jp.co.welrirel.ie3phdmanager.AssocListener;
import jp.co.welrirel.ie3phdmanager.AttrTimestampAbsolute;
import jp.co.welrirel.ie3phdmanager.DeviceProfile;
import jp.co.welrirel.ie3phdmanager.GetResultListener;
import jp.co.welrirel.ie3phdmanager.IE3PHDManager;
import jp.co.welrirel.ie3phdmanager.PMStoreListener;
import jp.co.welrirel.ie3phdmanager.PMStoreProfile;
import jp.co.welrirel.ie3phdmanager.PersonVData;
import jp.co.welrirel.ie3phdmanager.PersonVDataMass;
import jp.co.welrirel.ie3phdmanager.SetResultListener;
import jp.co.welrirel.ie3phdmanager.SetTimeListener;
import jp.co.welrirel.ie3phdmanager.helper.IE3PHDException;
import jp.co.welrirel.transportcontroller.CommunicationInfo;
import jp.co.welrirel.transportcontroller.TransportException;
import jp.co.welrirel.transportcontroller.bluetooth.PairingListener;
import jp.co.welrirel.transportcontroller.bluetooth.PairingManager;

/**
 * One instance is both the remote stub and the listener for every event source it drives. Events
 * from the manager and from pairing therefore arrive on this object, which owns the callback lists
 * they are broadcast to. Protocol calls work only when the two-argument constructor supplied a
 * manager.
 */
public class HealthcareLibServiceBinder extends HealthcareLibServiceIF.Stub
implements PairingListener, AssocListener, GetResultListener,
PMStoreListener, SetTimeListener, SetResultListener {

	public static final int INVALID_DATA_ID = -1;

	/**
	 * Every data method goes through this controller, obtained from
	 * HealthcareDBController.getInstance with the constructor's context. Each
	 * HealthcareLibDBException it throws is unwrapped here, and its getErrorCode value reaches the
	 * caller unchanged in the result's second field.
	 */
	private HealthcareDBController healthcareDBController;

	private Context context;
	/**
	 * Stays null after the one-argument constructor. Every session method tests it before any
	 * other work, except connect and disconnect, which test their device argument first. While it
	 * is null, those methods answer (-1, 65535) without touching the transport.
	 */
	private IE3PHDManager ie3PhdManager = null;
	/**
	 * Holds clients waiting for pairing, unpairing and auto-pairing-search outcomes.
	 * RemoteCallbackList drops callbacks whose hosting process has died. Its beginBroadcast and
	 * finishBroadcast calls must always be used as a pair.
	 */
	private RemoteCallbackList<ContinuaManagerCallback> continuaManagerCallbackList
	= new RemoteCallbackList<ContinuaManagerCallback>();
	/**
	 * Holds clients that want protocol replies relayed: association release, get, set, set-time,
	 * segment info and transfer responses. The list is filled only through registerIE3PHDCallback
	 * and is read only by the invoke methods near the end of the class.
	 */
	private RemoteCallbackList<IE3PHDCallback> ie3PhdCallbackList
	= new RemoteCallbackList<IE3PHDCallback>();

	/**
	 * コンストラクタ<br/>
	 */
	public HealthcareLibServiceBinder(Context context) {
		// Database-only binder: no manager is stored and no listeners are added. The database
		// methods work normally. Accept, connect, get, set, association, segment and personal-info
		// calls all fall back to (-1, 65535), and no IE3PHD callback is ever broadcast.
		healthcareDBController = HealthcareDBController.getInstance(context);
		this.context = context;
	}

	/**
	 * コンストラクタ<br/>
	 * @param ie3PhdManager    IE3PHDManager
	 */
	public HealthcareLibServiceBinder(Context context, IE3PHDManager ie3PhdManager) {
		// Takes the controller from the same shared accessor as the other constructor. The manager
		// is stored before the registrations below, which call methods on it, so passing a null
		// manager throws NullPointerException here instead of producing a database-only binder.
		healthcareDBController = HealthcareDBController.getInstance(context);
		this.ie3PhdManager = ie3PhdManager;
		this.context = context;

		// Subscribes this binder to association, device-profile, PM-store, set-time and set
		// events, so the overridden listener methods at the end of the class are called. Without
		// these calls no IE3PHDCallback client would ever be notified.
		this.ie3PhdManager.addAssociatioinListener(this);
		this.ie3PhdManager.addDeviceProfileListenr(this);
		this.ie3PhdManager.addPMStoreListener(this);
		this.ie3PhdManager.addSetTimeResponseListener(this);
		this.ie3PhdManager.addSetResponseListener(this);
	}


	/**
	 * Returns the controller's array directly. There is no try block, unlike nearly every other
	 * method here, so a runtime exception from the controller propagates out of this call instead
	 * of becoming an APIResult.
	 */
	@Override
	public int[] getAllUsesr() throws RemoteException {
		return healthcareDBController.getAllUsers();
	}

	/**
	 * Same bare pass-through as getAllUsesr: no result wrapping, so callers see exactly what the
	 * controller returns, and any exception it throws leaves this method.
	 */
	@Override
	public int[] getAllDevices() throws RemoteException {
		return healthcareDBController.getAllDevices();
	}

	/**
	 * Wraps the single record from the controller in a one-element array with (0, 0). On failure
	 * the array is empty, not null, unlike the measurement queries further down, which pass null.
	 * A null record from the controller would still count as success, inside a one-element array.
	 */
	@Override
	public UserInfoResult getUserInfo(int userId) throws RemoteException {
		UserInfoResult result;
		try {
			UserInfo userInfo = healthcareDBController.getUserInfo(userId);
			result = new UserInfoResult(0, 0, new UserInfo[] { userInfo });
		} catch (HealthcareLibDBException e) {
			result = new UserInfoResult(-1, e.getErrorCode(), new UserInfo[] {});
		} catch (Exception e) {
			result = new UserInfoResult(-1, 65535, new UserInfo[] {});
		}
		return result;
	}

	/**
	 * On success the new user ID travels in the APIResult error-code slot; an insert yielding ID 7
	 * returns (0, 7). errorCode starts at 65535 because the generic catch does not assign it, so
	 * an unexpected exception still reports 65535. A database exception overwrites it with its own
	 * code.
	 */
	@Override
	public APIResult addUserInfo(String sharpId, String userName, String password, int permission,
			int sex, String birthDay, float height, int language)
			throws RemoteException {
		int result = 0;
		int errorCode = 65535;
		try {
			int userID = healthcareDBController.addUserInfo(sharpId, userName, password, permission, sex, birthDay, height, language);
			errorCode = userID;
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Forwards every field unchanged; no validation of sex, permission, language or height happens
	 * in this layer. A normal return gives (0, 0). A database error keeps its code, and any other
	 * exception is reported as 65535.
	 */
	@Override
	public APIResult updateUserInfo(int userId, String sharpId, String userName,
			String password, int permission, int sex, String birthday,
			float height, int language) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.updateUserInfo(userId, sharpId, userName, password, permission, sex, birthday, height, language);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Same (0, 0) or (-1, code) shape as updateUserInfo. The userId is not checked here: an
	 * unknown ID fails with the controller's exception code, or succeeds with (0, 0) if the
	 * controller throws nothing.
	 */
	@Override
	public APIResult deleteUserInfo(int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteUserInfo(userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Device counterpart of getUserInfo. It gives a one-element array on success, and an empty
	 * array together with the error code on failure.
	 */
	@Override
	public DeviceInfoResult getDeviceInfo(int deviceId) throws RemoteException {
		DeviceInfoResult result;
		try {
			DeviceInfo deviceInfo = healthcareDBController.getDeviceInfo(deviceId);
			result = new DeviceInfoResult(0, 0, new DeviceInfo[] { deviceInfo });
		} catch (HealthcareLibDBException e) {
			result = new DeviceInfoResult(-1, e.getErrorCode(), new DeviceInfo[] {});
		} catch (Exception e) {
			result = new DeviceInfoResult(-1, 65535, new DeviceInfo[] {});
		}
		return result;
	}

	/**
	 * Returns the new device ID in the second field, as addUserInfo does for users. The
	 * bluetoothAddress string is stored as given, with no format check here, and errorCode is
	 * preset to 65535 for the generic catch.
	 */
	@Override
	public APIResult addDeviceInfo(String deviceType,
			String manufacturer, String modelName,
			String modelNumber, String serialNumber, String bluetoothAddress)
			throws RemoteException {
		int result = 0;
		int errorCode = 65535;
		try {
			int deviceID = healthcareDBController.addDeviceInfo(deviceType, manufacturer, modelName, modelNumber, serialNumber, bluetoothAddress);
			errorCode = deviceID;
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
		}
		return new APIResult(result, errorCode);
	}

	/**
	 * Replaces all descriptive fields of the device in one controller call. Partial updates are
	 * not offered at this layer, so callers must resend unchanged fields.
	 */
	@Override
	public APIResult updateDeviceInfo(int deviceId, String deviceType, String manufacturer,
			String modelName, String modelNumber, String serialNumber, String bluetoothAddress)
	throws RemoteException {

		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.updateDeviceInfo(deviceId, deviceType, manufacturer, modelName,
					modelNumber, serialNumber, bluetoothAddress);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Removes one device row through the controller and converts any failure with the usual
	 * mapping. Database exceptions keep their code and everything else becomes 65535.
	 */
	@Override
	public APIResult deleteDeviceInfo(int deviceId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteDeviceInfo(deviceId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Deletes a single measurement by its ID. Whole-user and time-window deletions are separate
	 * methods further down: deleteAllHealthcareData and deleteMeasurementDataForWL.
	 */
	@Override
	public APIResult deleteMeasurementData(int measurementId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteMeasurementData(measurementId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * The controller's int return value goes into the second field, so a return of 42 gives (0,
	 * 42). Here the fallback 65535 is set inside the generic catch, not preset, but the outcome
	 * matches addUserInfo. measurementTime and unit are strings passed through unparsed.
	 */
	@Override
	public APIResult addMeasurementData(int inputType, int userId,
			int measurementType, String measurementTime,
			String unit, float value) throws RemoteException {
		APIResult apiRet;
		try {
			int result = healthcareDBController.addMeasurementData(inputType, userId, measurementType, measurementTime, unit, value);
			apiRet = new APIResult(0, result);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Pattern shared by every typed query below. The controller fills a typed array, success wraps
	 * it with (0, 0), and any failure wraps null with an error code. Callers must test the first
	 * field before reading the array. The int timeRange and offset are forwarded without range
	 * checks.
	 */
	@Override
	public HealthcareDataResult getHealthcareDatas(int timeRange,
			int offset, int userId) throws RemoteException {

		HealthcareDataResult result;
		try {
			HealthcareData[] healthcareData = healthcareDBController.getHealthcareData(timeRange, offset, userId);
			result = new HealthcareDataResult(0, 0, healthcareData);
		} catch (HealthcareLibDBException e) {
			result = new HealthcareDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new HealthcareDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Timestamp-bounded form of getHealthcareDatas. It calls the four-argument controller
	 * overload. fromTime and toTime are not checked here for null or for order, so those cases
	 * depend entirely on the controller.
	 */
	@Override
	public HealthcareDataResult getHealthcareDatasWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		HealthcareDataResult result;
		try {
			HealthcareData[] healthcareData = healthcareDBController.getHealthcareData(fromTime, toTime, offset, userId);
			result = new HealthcareDataResult(0, 0, healthcareData);
		} catch (HealthcareLibDBException e) {
			result = new HealthcareDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new HealthcareDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Reads through the controller's getWeight, not a method named after the result type, which
	 * matters when tracing the query into the controller.
	 */
	@Override
	public BodyWeightDataResult getBodyWeight(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyWeightDataResult result;
		try {
			BodyWeightData[] data = healthcareDBController.getWeight(timeRange, offset, userId);
			result = new BodyWeightDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWeightDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWeightDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Returns blood-pressure rows only. Pulse-rate values with the Bp prefix come from the
	 * separate getBpPulseRate call, so clients that want both make two binder calls.
	 */
	@Override
	public BloodPressureDataResult getBloodPressure(int timeRange,
			int offset, int userId) throws RemoteException {

		BloodPressureDataResult result;
		try {
			BloodPressureData[] data = healthcareDBController.getBloodPressure(timeRange, offset, userId);
			result = new BloodPressureDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BloodPressureDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BloodPressureDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Uses getBpPulseRate on the controller. That is a different query from getPoPulseRate, so the
	 * two pulse-rate series are returned by separate calls.
	 */
	@Override
	public BpPulseRateDataResult getBpPulseRate(int timeRange,
			int offset, int userId) throws RemoteException {

		BpPulseRateDataResult result;
		try {
			BpPulseRateData[] data = healthcareDBController.getBpPulseRate(timeRange, offset, userId);
			result = new BpPulseRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BpPulseRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BpPulseRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * SPO2 rows for the user, wrapped with the shared success and failure rules. A null array
	 * always signals failure, never an empty window.
	 */
	@Override
	public SPO2DataResult getSPO2(int timeRange,
			int offset, int userId) throws RemoteException {

		SPO2DataResult result;
		try {
			SPO2Data[] data = healthcareDBController.getSPO2(timeRange, offset, userId);
			result = new SPO2DataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SPO2DataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SPO2DataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Reads the Po-prefixed pulse series through getPoPulseRate. It pairs with getSPO2 in the same
	 * way that getBpPulseRate pairs with getBloodPressure.
	 */
	@Override
	public PoPulseRateDataResult getPoPulseRate(int timeRange,
			int offset, int userId) throws RemoteException {

		PoPulseRateDataResult result;
		try {
			PoPulseRateData[] data = healthcareDBController.getPoPulseRate(timeRange, offset, userId);
			result = new PoPulseRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new PoPulseRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new PoPulseRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Timestamp-bounded counterpart of getBodyWeight. It also goes through getWeight, here the
	 * overload that takes fromTime, toTime, offset and userId.
	 */
	@Override
	public BodyWeightDataResult getBodyWeightWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		BodyWeightDataResult result;
		try {
			BodyWeightData[] data = healthcareDBController.getWeight(fromTime, toTime, offset, userId);
			result = new BodyWeightDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWeightDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWeightDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Explicit-window version of getBloodPressure. The offset still applies, so paging within a
	 * window works as it does for the timeRange form.
	 */
	@Override
	public BloodPressureDataResult getBloodPressureWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		BloodPressureDataResult result;
		try {
			BloodPressureData[] data = healthcareDBController.getBloodPressure(fromTime, toTime, offset, userId);
			result = new BloodPressureDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BloodPressureDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BloodPressureDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBpPulseRate. It uses the same result type, so clients can merge both
	 * forms' arrays without conversion.
	 */
	@Override
	public BpPulseRateDataResult getBpPulseRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		BpPulseRateDataResult result;
		try {
			BpPulseRateData[] data = healthcareDBController.getBpPulseRate(fromTime, toTime, offset, userId);
			result = new BpPulseRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BpPulseRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BpPulseRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getSPO2, forwarding both bounds and the offset unchanged to the four-argument
	 * controller overload.
	 */
	@Override
	public SPO2DataResult getSPO2WithTimeRange(Timestamp fromTime,
			Timestamp toTime, int offset, int userId)
	throws RemoteException {
		SPO2DataResult result;
		try {
			SPO2Data[] data = healthcareDBController.getSPO2(fromTime, toTime, offset, userId);
			result = new SPO2DataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SPO2DataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SPO2DataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getPoPulseRate. Failures are reported exactly as in the timeRange form, with
	 * a null array.
	 */
	@Override
	public PoPulseRateDataResult getPoPulseRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		PoPulseRateDataResult result;
		try {
			PoPulseRateData[] data = healthcareDBController.getPoPulseRate(fromTime, toTime, offset, userId);
			result = new PoPulseRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new PoPulseRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new PoPulseRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Body-fat-rate rows through getBodyFatRate. This is one of several body-composition series,
	 * alongside visceral fat, subcutaneous fat, skeletal muscle and body water, and each has its
	 * own query.
	 */
	@Override
	public BodyFatRateDataResult getBodyFatRate(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyFatRateDataResult result;
		try {
			BodyFatRateData[] data = healthcareDBController.getBodyFatRate(timeRange, offset, userId);
			result = new BodyFatRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyFatRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyFatRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyFatRate, using the controller overload with two Timestamp bounds.
	 */
	@Override
	public BodyFatRateDataResult getBodyFatRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		BodyFatRateDataResult result;
		try {
			BodyFatRateData[] data = healthcareDBController.getBodyFatRate(fromTime, toTime, offset, userId);
			result = new BodyFatRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyFatRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyFatRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Body-temperature rows. The pattern is identical to the other typed queries; only the
	 * controller method and the result class differ.
	 */
	@Override
	public BodyTemperatureDataResult getBodyTemperature(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyTemperatureDataResult result;
		try {
			BodyTemperatureData[] data = healthcareDBController.getBodyTemperature(timeRange, offset, userId);
			result = new BodyTemperatureDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyTemperatureDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyTemperatureDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyTemperature. Its null-array-on-failure rule is the same as the
	 * timeRange form.
	 */
	@Override
	public BodyTemperatureDataResult getBodyTemperatureWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		BodyTemperatureDataResult result;
		try {
			BodyTemperatureData[] data = healthcareDBController.getBodyTemperature(fromTime, toTime, offset, userId);
			result = new BodyTemperatureDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyTemperatureDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyTemperatureDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Height rows come from the controller's getHeight, another case where the controller name
	 * differs from the binder method name.
	 */
	@Override
	public BodyHeightDataResult getBodyHeight(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyHeightDataResult result;
		try {
			BodyHeightData[] data = healthcareDBController.getHeight(timeRange, offset, userId);
			result = new BodyHeightDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyHeightDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyHeightDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyHeight, also routed through getHeight.
	 */
	@Override
	public BodyHeightDataResult getBodyHeightWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		BodyHeightDataResult result;
		try {
			BodyHeightData[] data = healthcareDBController.getHeight(fromTime, toTime, offset, userId);
			result = new BodyHeightDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyHeightDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyHeightDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Returns stored BMI rows from getBMI. Nothing here computes BMI from weight and height; the
	 * values are whatever the controller holds.
	 */
	@Override
	public BMIDataResult getBMI(int timeRange,
			int offset, int userId) throws RemoteException {

		BMIDataResult result;
		try {
			BMIData[] data = healthcareDBController.getBMI(timeRange, offset, userId);
			result = new BMIDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BMIDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BMIDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBMI, passing the bounds and offset through unchanged.
	 */
	@Override
	public BMIDataResult getBMIWithTimeRange(Timestamp fromTime,
			Timestamp toTime, int offset, int userId)
	throws RemoteException {

		BMIDataResult result;
		try {
			BMIData[] data = healthcareDBController.getBMI(fromTime, toTime, offset, userId);
			result = new BMIDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BMIDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BMIDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Basal-metabolism rows through getBasalMetabolism, wrapped with the shared rules.
	 */
	@Override
	public BasalMetabolismDataResult getBasalMetabolism(
			int timeRange, int offset, int userId)
	throws RemoteException {

		BasalMetabolismDataResult result;
		try {
			BasalMetabolismData[] data = healthcareDBController.getBasalMetabolism(timeRange, offset, userId);
			result = new BasalMetabolismDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BasalMetabolismDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BasalMetabolismDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBasalMetabolism.
	 */
	@Override
	public BasalMetabolismDataResult getBasalMetabolismWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		BasalMetabolismDataResult result;
		try {
			BasalMetabolismData[] data = healthcareDBController.getBasalMetabolism(fromTime, toTime, offset, userId);
			result = new BasalMetabolismDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BasalMetabolismDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BasalMetabolismDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Visceral-fat-level rows through getVisceralFatLevel. Level values are returned as the
	 * controller stores them, with no scaling here.
	 */
	@Override
	public VisceralFatLevelDataResult getVisceralFatLevel(int timeRange,
			int offset, int userId) throws RemoteException {

		VisceralFatLevelDataResult result;
		try {
			VisceralFatLevelData[] data = healthcareDBController.getVisceralFatLevel(timeRange, offset, userId);
			result = new VisceralFatLevelDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new VisceralFatLevelDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new VisceralFatLevelDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getVisceralFatLevel.
	 */
	@Override
	public VisceralFatLevelDataResult getVisceralFatLevelWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		VisceralFatLevelDataResult result;
		try {
			VisceralFatLevelData[] data = healthcareDBController.getVisceralFatLevel(fromTime, toTime, offset, userId);
			result = new VisceralFatLevelDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new VisceralFatLevelDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new VisceralFatLevelDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Body-age rows through getBodyAge. As with every query here, an empty window is whatever the
	 * controller returns, while null means failure.
	 */
	@Override
	public BodyAgeDataResult getBodyAge(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyAgeDataResult result;
		try {
			BodyAgeData[] data = healthcareDBController.getBodyAge(timeRange, offset, userId);
			result = new BodyAgeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyAgeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyAgeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyAge.
	 */
	@Override
	public BodyAgeDataResult getBodyAgeWithTimeRange(Timestamp fromTime,
			Timestamp toTime, int offset, int userId)
	throws RemoteException {

		BodyAgeDataResult result;
		try {
			BodyAgeData[] data = healthcareDBController.getBodyAge(fromTime, toTime, offset, userId);
			result = new BodyAgeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyAgeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyAgeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Skeletal-muscle-rate rows. Muscle mass and muscle rate have their own methods further down,
	 * so the three muscle series stay separate.
	 */
	@Override
	public SkeletalMuscleRateDataResult getSkeletalMuscleRate(
			int timeRange, int offset, int userId)
	throws RemoteException {

		SkeletalMuscleRateDataResult result;
		try {
			SkeletalMuscleRateData[] data = healthcareDBController.getSkeletalMuscleRate(timeRange, offset, userId);
			result = new SkeletalMuscleRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SkeletalMuscleRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SkeletalMuscleRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getSkeletalMuscleRate.
	 */
	@Override
	public SkeletalMuscleRateDataResult getSkeletalMuscleRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		SkeletalMuscleRateDataResult result;
		try {
			SkeletalMuscleRateData[] data = healthcareDBController.getSkeletalMuscleRate(fromTime, toTime, offset, userId);
			result = new SkeletalMuscleRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SkeletalMuscleRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SkeletalMuscleRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Body-water rate through getBodyWaterRate. The absolute volume series is read separately by
	 * getBodyWaterVolume.
	 */
	@Override
	public BodyWaterRateDataResult getBodyWaterRate(int timeRange,
			int offset, int userId) throws RemoteException {

		BodyWaterRateDataResult result;
		try {
			BodyWaterRateData[] data = healthcareDBController.getBodyWaterRate(timeRange, offset, userId);
			result = new BodyWaterRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWaterRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWaterRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyWaterRate.
	 */
	@Override
	public BodyWaterRateDataResult getBodyWaterRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		BodyWaterRateDataResult result;
		try {
			BodyWaterRateData[] data = healthcareDBController.getBodyWaterRate(fromTime, toTime, offset, userId);
			result = new BodyWaterRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWaterRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWaterRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Subcutaneous-fat-rate rows, kept apart from getBodyFatRate by using a different controller
	 * query.
	 */
	@Override
	public SubcutaneousFatRateDataResult getSubcutaneousFatRate(
			int timeRange, int offset, int userId)
	throws RemoteException {

		SubcutaneousFatRateDataResult result;
		try {
			SubcutaneousFatRateData[] data = healthcareDBController.getSubcutaneousFatRate(timeRange, offset, userId);
			result = new SubcutaneousFatRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SubcutaneousFatRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SubcutaneousFatRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getSubcutaneousFatRate.
	 */
	@Override
	public SubcutaneousFatRateDataResult getSubcutaneousFatRateWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		SubcutaneousFatRateDataResult result;
		try {
			SubcutaneousFatRateData[] data = healthcareDBController.getSubcutaneousFatRate(fromTime, toTime, offset, userId);
			result = new SubcutaneousFatRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new SubcutaneousFatRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new SubcutaneousFatRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * General step-count rows from getStepCount. The embedded-pedometer and manual-input variants
	 * further down read narrower controller queries and share this result type.
	 */
	@Override
	public StepCountDataResult getStepCount(int timeRange,
			int offset, int userId) throws RemoteException {

		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCount(timeRange, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getStepCount.
	 */
	@Override
	public StepCountDataResult getStepCountWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCount(fromTime, toTime, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Aerobic step counts through getAerobicStepCount, a separate query from the total step count.
	 */
	@Override
	public AerobicStepCountDataResult getAerobicStepCount(
			int timeRange, int offset, int userId)
	throws RemoteException {

		AerobicStepCountDataResult result;
		try {
			AerobicStepCountData[] data = healthcareDBController.getAerobicStepCount(timeRange, offset, userId);
			result = new AerobicStepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new AerobicStepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new AerobicStepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getAerobicStepCount.
	 */
	@Override
	public AerobicStepCountDataResult getAerobicStepCountWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		AerobicStepCountDataResult result;
		try {
			AerobicStepCountData[] data = healthcareDBController.getAerobicStepCount(fromTime, toTime, offset, userId);
			result = new AerobicStepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new AerobicStepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new AerobicStepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * The controller method here is getStepTime, although the binder and result names say
	 * StepCountTime.
	 */
	@Override
	public StepCountTimeDataResult getStepCountTime(int timeRange,
			int offset, int userId) throws RemoteException {

		StepCountTimeDataResult result;
		try {
			StepCountTimeData[] data = healthcareDBController.getStepTime(timeRange, offset, userId);
			result = new StepCountTimeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountTimeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountTimeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getStepCountTime, also routed through getStepTime.
	 */
	@Override
	public StepCountTimeDataResult getStepCountTimeWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		StepCountTimeDataResult result;
		try {
			StepCountTimeData[] data = healthcareDBController.getStepTime(fromTime, toTime, offset, userId);
			result = new StepCountTimeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountTimeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountTimeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Aerobic step time through getAerobicStepTime. It shares its pattern with getAerobicStepCount
	 * but returns its own result type.
	 */
	@Override
	public AerobicStepTimeDataResult getAerobicStepTime(int timeRange,
			int offset, int userId) throws RemoteException {

		AerobicStepTimeDataResult result;
		try {
			AerobicStepTimeData[] data = healthcareDBController.getAerobicStepTime(timeRange, offset, userId);
			result = new AerobicStepTimeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new AerobicStepTimeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new AerobicStepTimeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getAerobicStepTime.
	 */
	@Override
	public AerobicStepTimeDataResult getAerobicStepTimeWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		AerobicStepTimeDataResult result;
		try {
			AerobicStepTimeData[] data = healthcareDBController.getAerobicStepTime(fromTime, toTime, offset, userId);
			result = new AerobicStepTimeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new AerobicStepTimeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new AerobicStepTimeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Fat-burned amounts through getFatBurnedAmount. Values come back as stored; nothing is
	 * derived from step data here.
	 */
	@Override
	public FatBurnedAmountDataResult getFatBurnedAmount(int timeRange,
			int offset, int userId) throws RemoteException {

		FatBurnedAmountDataResult result;
		try {
			FatBurnedAmountData[] data = healthcareDBController.getFatBurnedAmount(timeRange, offset, userId);
			result = new FatBurnedAmountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new FatBurnedAmountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new FatBurnedAmountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getFatBurnedAmount.
	 */
	@Override
	public FatBurnedAmountDataResult getFatBurnedAmountWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		FatBurnedAmountDataResult result;
		try {
			FatBurnedAmountData[] data = healthcareDBController.getFatBurnedAmount(fromTime, toTime, offset, userId);
			result = new FatBurnedAmountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new FatBurnedAmountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new FatBurnedAmountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Consumed-calorie rows through getConsumptionCalories, wrapped with the shared rules.
	 */
	@Override
	public ConsumptionCaloriesDataResult getConsumptionCalories(
			int timeRange, int offset, int userId)
	throws RemoteException {

		ConsumptionCaloriesDataResult result;
		try {
			ConsumptionCaloriesData[] data = healthcareDBController.getConsumptionCalories(timeRange, offset, userId);
			result = new ConsumptionCaloriesDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new ConsumptionCaloriesDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new ConsumptionCaloriesDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getConsumptionCalories.
	 */
	@Override
	public ConsumptionCaloriesDataResult getConsumptionCaloriesWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		ConsumptionCaloriesDataResult result;
		try {
			ConsumptionCaloriesData[] data = healthcareDBController.getConsumptionCalories(fromTime, toTime, offset, userId);
			result = new ConsumptionCaloriesDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new ConsumptionCaloriesDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new ConsumptionCaloriesDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Walking-distance rows through getWalkingDistance. As with the other series, units are not
	 * converted in this class.
	 */
	@Override
	public WalkingDistanceDataResult getWalkingDistance(int timeRange,
			int offset, int userId) throws RemoteException {

		WalkingDistanceDataResult result;
		try {
			WalkingDistanceData[] data = healthcareDBController.getWalkingDistance(timeRange, offset, userId);
			result = new WalkingDistanceDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new WalkingDistanceDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new WalkingDistanceDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getWalkingDistance. It is the last paired query before the import and export
	 * methods.
	 */
	@Override
	public WalkingDistanceDataResult getWalkingDistanceWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {

		WalkingDistanceDataResult result;
		try {
			WalkingDistanceData[] data = healthcareDBController.getWalkingDistance(fromTime, toTime, offset, userId);
			result = new WalkingDistanceDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new WalkingDistanceDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new WalkingDistanceDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Hands dirpath and the user to the controller's export. The path is not checked here, so a
	 * missing or unwritable directory appears only as the controller's error code or 65535.
	 */
	@Override
	public APIResult exportData(String dirpath, int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.exportData(dirpath, userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Same as exportData, plus a format int that is forwarded unchanged. The choice of format and
	 * any validation of it belong to the controller.
	 */
	@Override
	public APIResult exportDataForContinua(String dirPath, int userId,
			int format) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.exportDataForContinua(dirPath, userId, format);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Imports from dirpath for the given user through the controller. A normal return gives (0,
	 * 0), but this layer cannot report how many records were read.
	 */
	@Override
	public APIResult importData(String dirpath, int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.importData(dirpath, userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Step counts limited to the controller's embedded-pedometer query. The result type is the
	 * same StepCountDataResult as the general getStepCount.
	 */
	@Override
	public StepCountDataResult getStepCountForEmbeddedPedometer(int timeRange, int offset, int userId) throws RemoteException {
		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCountForEmbeddedPedometer(timeRange, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getStepCountForEmbeddedPedometer.
	 */
	@Override
	public StepCountDataResult getStepCountForEmbeddedPedometerWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId)
	throws RemoteException {
		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCountForEmbeddedPedometer(fromTime, toTime, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Step counts from the controller's manual-input query. Each source variant needs its own
	 * call; none merges the others.
	 */
	@Override
	public StepCountDataResult getStepCountForManualInput(int timeRange, int offset, int userId)
	throws RemoteException {
		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCountForManualInput(timeRange, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getStepCountForManualInput.
	 */
	@Override
	public StepCountDataResult getStepCountForManualInputWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId)
	throws RemoteException {
		StepCountDataResult result;
		try {
			StepCountData[] data = healthcareDBController.getStepCountForManualInput(fromTime, toTime, offset, userId);
			result = new StepCountDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new StepCountDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new StepCountDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Blood-glucose rows through getBloodGlucose. Despite its position after the pedometer
	 * methods, it follows the same timeRange and offset pattern as the other series.
	 */
	@Override
	public BloodGlucoseDataResult getBloodGlucose(int timeRange,
			int offset, int userId) throws RemoteException {

		BloodGlucoseDataResult result;
		try {
			BloodGlucoseData[] data = healthcareDBController.getBloodGlucose(timeRange, offset, userId);
			result = new BloodGlucoseDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BloodGlucoseDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BloodGlucoseDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBloodGlucose.
	 */
	@Override
	public BloodGlucoseDataResult getBloodGlucoseWithTimeRange(
			Timestamp fromTime, Timestamp toTime, int offset,
			int userId) throws RemoteException {
		BloodGlucoseDataResult result;
		try {
			BloodGlucoseData[] data = healthcareDBController.getBloodGlucose(fromTime, toTime, offset, userId);
			result = new BloodGlucoseDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BloodGlucoseDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BloodGlucoseDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Deletes the user's measurements between the two timestamps through
	 * deleteMeasurementDataForWL. (0, 0) is set only after that call returns, so any exception
	 * leaves the -1 result.
	 */
	@Override
	public APIResult deleteMeasurementDataForWL(int userId, Timestamp fromTime, Timestamp toTime) throws RemoteException {
		APIResult apiRet;
		try {
			healthcareDBController.deleteMeasurementDataForWL(userId, fromTime, toTime);
			apiRet = new APIResult(0, 0);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Turns the Timestamp into a string with toString before storing it, so the stored time format
	 * is whatever that method produces. A null timestamp throws before the controller is reached
	 * and, because errorCode is preset, gives (-1, 65535). Success carries the new memo ID.
	 */
	@Override
	public APIResult addMemo(int inputType, int userId, Timestamp timestamp, String memo) throws RemoteException {
		int result = 0;
		int errorCode = 65535;
		try {
			int memoID = healthcareDBController.addMemoData(inputType, userId, timestamp.toString(), memo);
			errorCode = memoID;
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
		}
		return new APIResult(result, errorCode);
	}

	/**
	 * Icon counterpart of addMemo. The timestamp is stored as toString text, icon and icon_version
	 * are passed through, and the new icon ID comes back in the second field.
	 */
	@Override
	public APIResult addIcon(int inputType, int userId, Timestamp timestamp, int icon,
			int icon_version) throws RemoteException {
		int result = 0;
		int errorCode = 65535;
		try {
			int iconID = healthcareDBController.addIconData(inputType, userId, timestamp.toString(), icon, icon_version);
			errorCode = iconID;
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
		}
		return new APIResult(result, errorCode);
	}

	/**
	 * Muscle-mass rows through getMuscleMass. These methods use the one-line signature style but
	 * keep the shared result rules.
	 */
	@Override
	public MuscleMassDataResult getMuscleMass(int timeRange, int offset, int userId) throws RemoteException {
		MuscleMassDataResult result;
		try {
			MuscleMassData[] data = healthcareDBController.getMuscleMass(timeRange, offset, userId);
			result = new MuscleMassDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MuscleMassDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MuscleMassDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getMuscleMass.
	 */
	@Override
	public MuscleMassDataResult getMuscleMassWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException {
		MuscleMassDataResult result;
		try {
			MuscleMassData[] data = healthcareDBController.getMuscleMass(fromTime, toTime, offset, userId);
			result = new MuscleMassDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MuscleMassDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MuscleMassDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Impedance rows through getImpedance, returned as stored without further calculation in this
	 * class.
	 */
	@Override
	public ImpedanceDataResult getImpedance(int timeRange, int offset, int userId) throws RemoteException {
		ImpedanceDataResult result;
		try {
			ImpedanceData[] data = healthcareDBController.getImpedance(timeRange, offset, userId);
			result = new ImpedanceDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new ImpedanceDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new ImpedanceDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getImpedance.
	 */
	@Override
	public ImpedanceDataResult getImpedanceWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException {
		ImpedanceDataResult result;
		try {
			ImpedanceData[] data = healthcareDBController.getImpedance(fromTime, toTime, offset, userId);
			result = new ImpedanceDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new ImpedanceDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new ImpedanceDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Absolute body-water volume. It is separate from the rate series read by getBodyWaterRate.
	 */
	@Override
	public BodyWaterVolumeDataResult getBodyWaterVolume(int timeRange, int offset, int userId) throws RemoteException {
		BodyWaterVolumeDataResult result;
		try {
			BodyWaterVolumeData[] data = healthcareDBController.getBodyWaterVolume(timeRange, offset, userId);
			result = new BodyWaterVolumeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWaterVolumeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWaterVolumeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getBodyWaterVolume.
	 */
	@Override
	public BodyWaterVolumeDataResult getBodyWaterVolumeWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException {
		BodyWaterVolumeDataResult result;
		try {
			BodyWaterVolumeData[] data = healthcareDBController.getBodyWaterVolume(fromTime, toTime, offset, userId);
			result = new BodyWaterVolumeDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new BodyWaterVolumeDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new BodyWaterVolumeDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Muscle-rate rows through getMuscleRate, separate from both getMuscleMass and
	 * getSkeletalMuscleRate.
	 */
	@Override
	public MuscleRateDataResult getMuscleRate(int timeRange, int offset, int userId) throws RemoteException {
		MuscleRateDataResult result;
		try {
			MuscleRateData[] data = healthcareDBController.getMuscleRate(timeRange, offset, userId);
			result = new MuscleRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MuscleRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MuscleRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getMuscleRate. It is the last typed-array query before the count methods.
	 */
	@Override
	public MuscleRateDataResult getMuscleRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException {
		MuscleRateDataResult result;
		try {
			MuscleRateData[] data = healthcareDBController.getMuscleRate(fromTime, toTime, offset, userId);
			result = new MuscleRateDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MuscleRateDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MuscleRateDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Count methods put the count in the second field: 12 matching rows give (0, 12). Failures use
	 * that same field for an error code, so only the first field tells a count from a code. A
	 * count of 65535 with result 0 is still a count.
	 */
	@Override
	public APIResult getHealthcareDatasCount(int timeRange, int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getHealthcareDataCount(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getHealthcareDatasCount. Note the controller method spelling
	 * getHealthcareDataCountWithTimerange when tracing.
	 */
	@Override
	public APIResult getHealthcareDatasCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId)
    throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getHealthcareDataCountWithTimerange(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}


	/**
	 * Counts one measurement type within timeRange for the user. measurementType is passed through
	 * without checking it against known types.
	 */
	@Override
	public APIResult getMeasurementCount(int measurementType, int timeRange, int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMeasurementCount(measurementType, timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}


	/**
	 * Window form of getMeasurementCount, using the controller overload that takes Timestamp
	 * bounds.
	 */
	@Override
	public APIResult getMeasurementCountWithTimeRange(int measurementType,
			Timestamp fromTime, Timestamp toTime, int userId)
	throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMeasurementCount(measurementType, fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Adds an input-type filter and calls getMeasurementCountWithInputType. Its parameter order is
	 * measurementType, inputType, timeRange, userId.
	 */
	@Override
	public APIResult getMeasurementCountInputType(int measurementType, int inputType, int timeRange, int userId)
	throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMeasurementCountWithInputType(measurementType, inputType, timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form with the bounds placed before inputType, matching the controller's
	 * getMeasurementCountInputType. That is a different controller name and argument order from
	 * the timeRange form.
	 */
	@Override
	public APIResult getMeasurementCountInputTypeWithTimeRange(int measurementType, Timestamp fromTime, Timestamp toTime,
			int inputType, int userId)
    throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMeasurementCountInputType(measurementType,
					fromTime, toTime, inputType, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Counts blood-pressure rows for the user. The count comes back in the second field, as in the
	 * other count methods.
	 */
	@Override
	public APIResult getBloodPressureDataCount(int timeRange, int userId)
	throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getBloodPressureDataCount(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getBloodPressureDataCount.
	 */
	@Override
	public APIResult getBloodPressureDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime,
			int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getBloodPressureDataCount(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Counts rows of the Bp-prefixed pulse series. It is separate from getPoPulseRateDataCount.
	 */
	@Override
	public APIResult getBpPulseRateDataCount(int timeRange, int userId)
	throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getBpPulseRateDataCount(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getBpPulseRateDataCount.
	 */
	@Override
	public APIResult getBpPulseRateDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime,
			int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getBpPulseRateDataCount(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}


	/**
	 * Counts rows of the Po-prefixed pulse series.
	 */
	@Override
	public APIResult getPoPulseRateDataCount(int timeRange, int userId)
	throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getPoPulseRateDataCount(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getPoPulseRateDataCount.
	 */
	@Override
	public APIResult getPoPulseRateDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime,
			int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getPoPulseRateDataCount(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Memo rows through getMemoData. These use the same null-array-on-failure rule as the
	 * measurement queries.
	 */
	@Override
	public MemoDataResult getMemo(int timeRange, int offset, int userId) throws RemoteException {
		MemoDataResult result;
		try {
			MemoData[] data = healthcareDBController.getMemoData(timeRange, offset, userId);
			result = new MemoDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MemoDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MemoDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getMemo.
	 */
	@Override
	public MemoDataResult getMemoWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId)
	throws RemoteException {
		MemoDataResult result;
		try {
			MemoData[] data = healthcareDBController.getMemoData(fromTime, toTime, offset, userId);
			result = new MemoDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new MemoDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new MemoDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Icon rows through getIconData, paged by offset like the other queries.
	 */
	@Override
	public IconDataResult getIcon(int timeRange, int offset, int userId) throws RemoteException {
		IconDataResult result;
		try {
			IconData[] data = healthcareDBController.getIconData(timeRange, offset, userId);
			result = new IconDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new IconDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new IconDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * Window form of getIcon.
	 */
	@Override
	public IconDataResult getIconWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId)
	throws RemoteException {
		IconDataResult result;
		try {
			IconData[] data = healthcareDBController.getIconData(fromTime, toTime, offset, userId);
			result = new IconDataResult(0, 0, data);
		} catch (HealthcareLibDBException e) {
			result = new IconDataResult(-1, e.getErrorCode(), null);
		} catch (Exception e) {
			result = new IconDataResult(-1, 65535, null);
		}
		return result;
	}

	/**
	 * The timeRange form calls the controller's getMemoDataCuont, while the window form below
	 * calls getMemoDataCount. The two spellings are separate controller methods.
	 */
	@Override
	public APIResult getMemoDataCount(int timeRange, int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMemoDataCuont(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getMemoDataCount, calling the controller's getMemoDataCount with Timestamp
	 * bounds.
	 */
	@Override
	public APIResult getMemoDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime,
			int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getMemoDataCount(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Same naming split as for memos: the timeRange form uses getIconDataCuont.
	 */
	@Override
	public APIResult getIconDataCount(int timeRange, int userId) throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getIconDataCuont(timeRange, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Window form of getIconDataCount, calling the controller's getIconDataCount.
	 */
	@Override
	public APIResult getIconDataCountWithTimeRange(Timestamp fromTime,
			Timestamp toTime, int userId)
			throws RemoteException {
		APIResult apiRet;
		try {
			int count = healthcareDBController.getIconDataCount(fromTime, toTime, userId);
			apiRet = new APIResult(0, count);
		} catch (HealthcareLibDBException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Clears all healthcare data for the user in one controller call. Memo, icon and wave data
	 * have their own delete methods in this class.
	 */
	@Override
	public APIResult deleteAllHealthcareData(int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteAllHealthcareData(userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Clears the user's wave data through deleteAllHealthcareWaveData, with the usual failure
	 * mapping.
	 */
	@Override
	public APIResult deleteAllHealthcareWaveData(int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteAllHealthcareWaveData(userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Takes only a userId, so it removes the user's memos as the controller defines; single-memo
	 * deletion is not offered here.
	 */
	@Override
	public APIResult deleteMemo(int userId)
			throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteMemo(userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Per-user icon removal, the icon counterpart of deleteMemo.
	 */
	@Override
	public APIResult deleteIcon(int userId) throws RemoteException {
		int result = 0;
		int errorCode = 0;

		try {
			healthcareDBController.deleteIcon(userId);
		} catch (HealthcareLibDBException e) {
			result = -1;
			errorCode = e.getErrorCode();
		} catch (Exception e) {
			result = -1;
			errorCode = 65535;
		}

		return new APIResult(result, errorCode);
	}

	/**
	 * Starts accepting incoming transport connections on HealthcareLibService.ACCEPT_PORT. A
	 * TransportException keeps its own code; anything else, or a missing manager, gives 65535.
	 */
	@Override
	public APIResult acceptStart() throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				this.ie3PhdManager.acceptStart(HealthcareLibService.ACCEPT_PORT);
				apiRet = new APIResult(0, 0);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Stops accepting through the manager. It uses the same null-manager guard and transport error
	 * mapping as acceptStart.
	 */
	@Override
	public APIResult acceptStop() throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				this.ie3PhdManager.acceptStop();
				apiRet = new APIResult(0, 0);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Checks run in a fixed order. A null device gives (-1, 1); a device not in BOND_BONDED gives
	 * (-1, 24594); only then does a missing manager give (-1, 65535). An unbonded device is
	 * therefore refused even when a manager exists, so pairing must finish before connect.
	 */
	@Override
	public APIResult connect(BluetoothDevice bluetoothDevice, int dataType)
	throws RemoteException {
		APIResult apiRet = null;
		if (bluetoothDevice == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			// デバイスがペアリング済みかチェック
			if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
				// 対象デバイスがペアリングされていないケース
				apiRet = new APIResult(-1, 24594);
			} else if (this.ie3PhdManager == null) {
				// IE3PHDManagerが未初期化時
				apiRet = new APIResult(-1, 65535);
			} else {
				// Wraps the device address and the caller's dataType. The same leading 1 is passed
				// by disconnect, and getState passes 1 alongside an address, so all three address
				// the manager the same way.
				CommunicationInfo connectInfo
				= new CommunicationInfo(1, bluetoothDevice.getAddress(), dataType, null);
				try {
					this.ie3PhdManager.transportConnect(connectInfo);
					apiRet = new APIResult(0, 0);
				} catch (TransportException e) {
					apiRet = new APIResult(-1, e.getErrorCode());
				} catch (Exception e) {
					apiRet = new APIResult(-1, 65535);
				}
			}
		}
		return apiRet;
	}

	/**
	 * Unlike connect, there is no bond-state check, so an unbonded device is still passed to the
	 * manager. The data-type slot is fixed at 0 here instead of coming from the caller.
	 */
	@Override
	public APIResult disconnect(BluetoothDevice bluetoothDevice)
	throws RemoteException {
		APIResult apiRet = null;
		if (bluetoothDevice == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			CommunicationInfo communicationInfo = new CommunicationInfo(1, bluetoothDevice.getAddress(), 0, null);
			try {
				this.ie3PhdManager.transportDisconnect(communicationInfo);
				apiRet = new APIResult(0, 0);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Handle 0 asks the manager for the device profile. Any other handle is narrowed to short for
	 * a PM-store profile request, so values outside short range wrap: 70000 becomes 4464, and
	 * 65536 becomes 0 without taking the device-profile branch.
	 */
	@Override
	public APIResult getRequest(int handle)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			// Covers both branches. An IE3PHDException becomes STATE_UNMATCH whatever its content,
			// a TransportException keeps its own code, and anything else gives 65535; the session
			// methods below repeat this mapping.
			try {
				if (handle == 0) {
					// デバイスプロファイル送信要求送信
					this.ie3PhdManager.getDeviceProfile();
				} else {
					// PMプロファイル送信要求
					this.ie3PhdManager.sendPmsProfileRequest((short) handle);
				}
				apiRet = new APIResult(0, 0);
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Passes the handle as a full int, unlike getRequest and trigXferRequest, which narrow it to
	 * short. The confirmed flag is forwarded unchanged to the manager.
	 */
	@Override
	public APIResult setOperationalState(int handle, boolean operationalState,
			boolean confirmed) throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				// IE3PHDManagerから動作状態設定を呼び出す
				this.ie3PhdManager.setOperationalState(handle, operationalState, confirmed);
				apiRet = new APIResult(0, 0);
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * A null timestamp is replaced by the current time before validation, so only a non-null
	 * argument can fail with (-1, 1). Valid values are split into fields and sent to the agent
	 * through setAgentClock.
	 */
	@Override
	public APIResult setTimeWithTimestamp(Timestamp timestamp)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			if (timestamp == null) {
				// Timestampがnullの場合、現在時刻を代入
				timestamp = Timestamp.createCurrentTimestamp();
			}
			// 使用可能なTimestamp形式かを判定
			if (!Timestamp.isValidTimestamp(timestamp)) {
				// Timestamp形式が不正
				apiRet = new APIResult(-1, 1);
			} else {
				try {
					// Each calendar field is narrowed to short, and the seventh constructor
					// argument is always 0, so nothing from the Timestamp beyond seconds reaches
					// the agent.
					AttrTimestampAbsolute time = new AttrTimestampAbsolute(
							(short) timestamp.getYear(), (short) timestamp.getMonth(), (short) timestamp.getDay(),
							(short) timestamp.getHour(), (short) timestamp.getMinute(), (short) timestamp.getSecond(),
							(short) 0);
					// IE3PHDManagerから時刻設定を呼び出す
					this.ie3PhdManager.setAgentClock(time);
					apiRet = new APIResult(0, 0);
				} catch (IE3PHDException e) {
					apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
				} catch (TransportException e) {
					apiRet = new APIResult(-1, e.getErrorCode());
				} catch (Exception e) {
					apiRet = new APIResult(-1, 65535);
				}
			}
		}
		return apiRet;
	}

	/**
	 * Asks the manager to release the association. The manager's release response comes back
	 * through receiveAssocReleaseResponse, which broadcasts associationReleaseResponseReceived.
	 */
	@Override
	public APIResult associationReleaseRequest() throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				this.ie3PhdManager.releaseAssoc();
				apiRet = new APIResult(0, 0);
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Sends an association abort with the same error mapping as the release request.
	 * receiveAssocAbort below fires no callback, so clients are not told when an abort arrives
	 * from the other side.
	 */
	@Override
	public APIResult associationAbort()	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				this.ie3PhdManager.sendAssociationAbort();
				apiRet = new APIResult(0, 0);
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Not declared to throw RemoteException. The manager's int state for the device address goes
	 * into the second field. Every exception, including transport ones, is flattened to 65535, so
	 * the error code cannot tell causes apart.
	 */
	@Override
	public APIResult getState(BluetoothDevice device) {
		APIResult apiRet = null;
		if (device == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				int result = this.ie3PhdManager.getState(1, device.getAddress());
				apiRet = new APIResult(0, result);
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * The manager's short reply is checked: only 1 counts as success, and any other value gives
	 * (-1, 65535) even though no exception was thrown. The segment data itself is relayed later
	 * through receivePmsVDMassInfo as segmentInfoReceived.
	 */
	@Override
	public APIResult getSegmentInfo(int handle)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				short result = this.ie3PhdManager.sendPmsVDMassInfoRequest(
						(short) 1, null, null, (short) handle);
				if (result != 1) {
					apiRet = new APIResult(-1, 65535);
				} else {
					apiRet = new APIResult(0, 0);
				}
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Narrows both handle and instanceNumber to short before sending. The transfer response is
	 * relayed through receivePmsVDMassXferResponse as trigXferResponseReceived.
	 */
	@Override
	public APIResult trigXferRequest(int handle, int instanceNumber)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				this.ie3PhdManager.sendPmsVDMassXferRequest((short)handle, (short)instanceNumber);
				apiRet = new APIResult(0, 0);
			} catch (IE3PHDException e) {
				apiRet = new APIResult(-1, HealthcareLibException.STATE_UNMATCH);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Maps each supported ContinuaManager device constant to a fixed model-name string. The
	 * default branch returns UNSUPPORTED_DEVICE at once, which also guarantees targetDeviceName is
	 * assigned on every path that reaches the PairingManager.
	 */
	@Override
	public APIResult autoPairing(int targetDevice) throws RemoteException {
		APIResult apiRet = null;
		String targetDeviceName;
		// デバイスタイプからデバイス名を取得
		switch (targetDevice) {
		case ContinuaManager.WEIGHT_SCALE_UC_321PBT_C:
			targetDeviceName = "UC-321PBT-C";
			break;
		case ContinuaManager.WEIGHT_SCALE_HBF_206_IT:
			targetDeviceName = "HBF-206IT";
			break;
		case ContinuaManager.WEIGHT_SCALE_UC_411PBT_C:
			targetDeviceName = "UC-411PBT-C";
			break;
		case ContinuaManager.BLOOD_PRESSURE_MONITOR_UA_767PBT_C:
			targetDeviceName = "UA-767PBT-C";
			break;
		case ContinuaManager.BLOOD_PRESSURE_MONITOR_HEM_7081_IT:
			targetDeviceName = "HEM-7081-IT";
			break;
		case ContinuaManager.BLOOD_PRESSURE_MONITOR_UA_851_PBT_C:
			targetDeviceName = "UA-851PBT-C";
			break;
		case ContinuaManager.PEDOMETER_HHX_IT1:
			targetDeviceName = "HHX-IT1";
			break;
		default:
			// 未対応のデバイスタイプ
			apiRet = new APIResult(-1, HealthcareLibException.UNSUPPORTED_DEVICE);
			return apiRet;
		}
		// 自動ペアリング開始
		PairingManager pairingManager = new PairingManager(targetDeviceName);
		try {
			pairingManager.pairing(this);
			apiRet = new APIResult(0, 0);
		} catch (TransportException e) {
			apiRet = new APIResult(-1, e.getErrorCode());
		} catch (Exception e) {
			apiRet = new APIResult(-1, 65535);
		}
		return apiRet;
	}

	/**
	 * Pairs a device the caller already holds. The outcome is reported through pairingSuccess or
	 * pairingFailed(BluetoothDevice), which broadcast pairingResult to ContinuaManagerCallback
	 * clients.
	 */
	@Override
	public APIResult pairing(BluetoothDevice bluetoothDevice) throws RemoteException {
		APIResult apiRet = null;
		if (bluetoothDevice == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			// ペアリング開始
			PairingManager pairingManager = new PairingManager(bluetoothDevice);
			try {
				pairingManager.pairing(this);
				apiRet = new APIResult(0, 0);
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Fails in two ways: unpairing() returning false gives (-1, 65535), and exceptions use the
	 * usual mapping. The same outcome is also broadcast through unpairingResult, so clients may
	 * see it twice.
	 */
	@Override
	public APIResult unpairing(BluetoothDevice bluetoothDevice)
	throws RemoteException {
		APIResult apiRet = null;
		if (bluetoothDevice == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			// アンペアリング開始
			PairingManager pairingManager;
			// Here the PairingManager is created inside the try block, unlike in pairing, so an
			// exception from its constructor is also turned into an APIResult.
			try {
				pairingManager = new PairingManager(bluetoothDevice);
				boolean isSuccess = pairingManager.unpairing(this);
				if (!isSuccess) {
					// アンペアリングに失敗
					apiRet = new APIResult(-1, 65535);
				} else {
					apiRet = new APIResult(0, 0);
				}
			} catch (TransportException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Listener hook called by a PairingManager. It relays success to every registered
	 * ContinuaManagerCallback as pairingResult(device, true).
	 */
	@Override
	public void pairingSuccess(BluetoothDevice bluetoothDevice) {
		invokePairingResult(bluetoothDevice, true);
	}
	/**
	 * Failure counterpart for pairing by device: pairingResult(device, false).
	 */
	@Override
	public void pairingFailed(BluetoothDevice bluetoothDevice) {
		invokePairingResult(bluetoothDevice, false);
	}
	/**
	 * Name-based failure from auto-pairing. It goes to autoPairingSearchFailed instead of
	 * pairingResult, because no device object exists.
	 */
	@Override
	public void pairingFailed(String targetDeviceName) {
		invokeAutoPairingFailed(targetDeviceName);
	}
	/**
	 * Forwards the PairingManager's unpairing outcome unchanged to all ContinuaManagerCallback
	 * clients.
	 */
	@Override
	public void unpairingResult(BluetoothDevice bluetoothDevice, boolean result) {
		invokeUnpairingResult(bluetoothDevice, result);
	}


	/**
	 * Forwards a UserInfo record and id to the manager, with confirmed moved to the first
	 * argument. Only HealthcareLibException keeps its code; every other exception, including
	 * IE3PHD and transport failures, becomes 65535.
	 */
	@Override
	public APIResult setPersonalInfoWithUserInfo2(UserInfo userInfo, int id, boolean confirmed) throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				// IE3PHDManagerから個人情報設定を呼び出す
				this.ie3PhdManager.setPersonalInfo(confirmed, userInfo, id);
				apiRet = new APIResult(0, 0);
			} catch (HealthcareLibException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Same as setPersonalInfoWithUserInfo2, but also forwards ga, tare and tareUnit unchanged to
	 * the manager's six-argument setPersonalInfo.
	 */
	@Override
	public APIResult setPersonalInfoWithUserInfo(UserInfo userInfo, int id, int ga, float tare, String tareUnit, boolean confirmed)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				// IE3PHDManagerから個人情報設定を呼び出す
				this.ie3PhdManager.setPersonalInfo(confirmed, userInfo, id, ga, tare, tareUnit);
				apiRet = new APIResult(0, 0);
			} catch (HealthcareLibException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;

	}

	/**
	 * Takes raw fields instead of a UserInfo: sex, age, height with heightUnit, plus ga and the
	 * tare pair. Unit strings are not validated here.
	 */
	@Override
	public APIResult setPersonalInfo(int id, int sex, int age, float height, String heightUnit,
			int ga, float tare, String tareUnit, boolean confirmed)
	throws RemoteException {
		APIResult apiRet = null;
		if (this.ie3PhdManager == null) {
			// IE3PHDManagerが未初期化時
			apiRet = new APIResult(-1, 65535);
		} else {
			try {
				// IE3PHDManagerから個人情報設定を呼び出す
				this.ie3PhdManager.setPersonalInfo(confirmed, id, sex, age, height, heightUnit, ga, tare, tareUnit);
				apiRet = new APIResult(0, 0);
			} catch (HealthcareLibException e) {
				apiRet = new APIResult(-1, e.getErrorCode());
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * A null callback gives (-1, 1). The boolean returned by RemoteCallbackList.register is not
	 * checked, so registering the same callback twice still reports (0, 0).
	 */
	@Override
	public APIResult registerContinuaManagerCallback(
			ContinuaManagerCallback continuaManagerCallback) {

		APIResult apiRet = null;
		if (continuaManagerCallback == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			try {
				this.continuaManagerCallbackList.register(continuaManagerCallback);
				apiRet = new APIResult(0, 0);
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Removes a pairing-event client. The boolean from unregister is ignored, so an unknown
	 * callback also gets (0, 0).
	 */
	@Override
	public APIResult unregisterContinuaManagerCallback(
			ContinuaManagerCallback continuaManagerCallback) {
		APIResult apiRet = null;
		if (continuaManagerCallback == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			try {
				this.continuaManagerCallbackList.unregister(continuaManagerCallback);
				apiRet = new APIResult(0, 0);
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * ペアリング結果通知
	 */
	private void invokePairingResult(BluetoothDevice bluetoothDevice, boolean success) {
		// beginBroadcast takes a snapshot of the live callbacks and returns how many there are.
		// getBroadcastItem is valid only until finishBroadcast, and starting a second broadcast on
		// the same list first throws IllegalStateException. A RemoteException from one client is
		// printed and the loop continues with the rest.
		int callbackCount = this.continuaManagerCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.continuaManagerCallbackList.getBroadcastItem(i).pairingResult(bluetoothDevice, success);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Releases the snapshot taken by beginBroadcast. It must be reached before any later
		// broadcast on this list can begin.
		this.continuaManagerCallbackList.finishBroadcast();
	}

	/**
	 * 自動ペアリング失敗通知
	 */
	private void invokeAutoPairingFailed(String deviceName) {
		// Same broadcast pattern, calling autoPairingSearchFailed with the searched name for every
		// ContinuaManagerCallback.
		int callbackCount = this.continuaManagerCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.continuaManagerCallbackList.getBroadcastItem(i).autoPairingSearchFailed(deviceName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		this.continuaManagerCallbackList.finishBroadcast();
	}

	/**
	 * アンペアリング結果通知
	 * @param bluetoothDevice
	 * @param success
	 */
	private void invokeUnpairingResult(BluetoothDevice bluetoothDevice, boolean success) {
		// Same broadcast pattern for unpairing outcomes. It shares continuaManagerCallbackList
		// with the two methods above, so these three broadcasts cannot overlap.
		int callbackCount = this.continuaManagerCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.continuaManagerCallbackList.getBroadcastItem(i).unpairingResult(bluetoothDevice, success);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		this.continuaManagerCallbackList.finishBroadcast();
	}

	/**
	 * Registers a client for protocol-event relays. It applies the same null check, and the same
	 * ignored register result, as the ContinuaManager registration.
	 */
	@Override
	public APIResult registerIE3PHDCallback(IE3PHDCallback ie3PhdCallback) {
		APIResult apiRet = null;
		if (ie3PhdCallback == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			try {
				this.ie3PhdCallbackList.register(ie3PhdCallback);
				apiRet = new APIResult(0, 0);
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	/**
	 * Removes a protocol-event client. The result is (0, 0) whether or not the callback was
	 * registered.
	 */
	@Override
	public APIResult unregisterIE3PHDCallback(IE3PHDCallback ie3PhdCallback) {

		APIResult apiRet = null;
		if (ie3PhdCallback == null) {
			// 引数nullのケース
			apiRet = new APIResult(-1, 1);
		} else {
			try {
				this.ie3PhdCallbackList.unregister(ie3PhdCallback);
				apiRet = new APIResult(0, 0);
			} catch (Exception e) {
				apiRet = new APIResult(-1, 65535);
			}
		}
		return apiRet;
	}

	private void invokeReleaseResponseReceived() {
		// All six protocol broadcasts below share ie3PhdCallbackList, so they cannot overlap each
		// other. Each sends a payload-free notification, and clients must ask for any details
		// separately.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).associationReleaseResponseReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	private void invokeSegmentInfoReceived() {
		// Fired from receivePmsVDMassInfo. The PersonVDataMass array is not forwarded, only the
		// fact that segment info arrived.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).segmentInfoReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	private void invokeGetResponseReceived() {
		// Fired from receiveDeviceProfile. It carries no profile contents to clients.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).getResponseReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	private void invokeSetTimeResponseReceived() {
		// Fired when the manager reports a set-time response, following setTimeWithTimestamp.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).setTimeResponseReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	private void invokeTrigXferResponseReceived() {
		// Fired from receivePmsVDMassXferResponse. The manager's short result and the transferred
		// data are both dropped.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).trigXferResponseReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	private void invokeSetResponseReceived() {
		// Fired from setResponseReceived, which the manager calls through SetResultListener.
		int callbackCount = this.ie3PhdCallbackList.beginBroadcast();
		for (int i = 0; i < callbackCount; i++) {
			try {
				this.ie3PhdCallbackList.getBroadcastItem(i).setResponseReceived();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.ie3PhdCallbackList.finishBroadcast();
	}

	/**
	 * Config requests are ignored: no callback is fired and the device, store and static data
	 * arguments are discarded.
	 */
	@Override
	public void receivePmsConfigRequest(DeviceProfile deviceProfileStatic,
			PMStoreProfile[] pmsProfiles, PersonVData vdataStatic) {
	}

	/**
	 * PM-store profiles are discarded; no IE3PHD callback fires for them.
	 */
	@Override
	public void receivePmsProfile(DeviceProfile device, PMStoreProfile pmsProfile) {
	}

	/**
	 * Relays only the arrival of segment info to clients. The device, the store profile and the
	 * data array are not passed on.
	 */
	@Override
	public void receivePmsVDMassInfo(DeviceProfile device,
			PMStoreProfile pmsProfiles, PersonVDataMass[] pVdata) {
		invokeSegmentInfoReceived();
	}

	/**
	 * Signals transfer completion to clients whatever the result value, so a failed transfer looks
	 * the same as a successful one to them.
	 */
	@Override
	public void receivePmsVDMassXferResponse(short result, PMStoreProfile pmsProfiles, PersonVDataMass pVdata) {
		invokeTrigXferResponseReceived();
	}

	/**
	 * Returns 0 to the manager for every report and stores nothing, so reports delivered here
	 * never reach the database or any client.
	 */
	@Override
	public short receivePmsVDMassReport(DeviceProfile device, PMStoreProfile pmsProfiles,
			PersonVDataMass pVdata) {
		return 0;
	}

	/**
	 * Clear responses fire no callback.
	 */
	@Override
	public void receivePmsVDMassClearResponse() {
	}
	/**
	 * Manager timeouts are not relayed, so clients waiting on a response get no notice when none
	 * arrives.
	 */
	@Override
	public void noticeTimeout() {}

	/**
	 * Turns any received device profile into a getResponseReceived broadcast; the DeviceProfile
	 * itself is not forwarded.
	 */
	@Override
	public void receiveDeviceProfile(DeviceProfile device) {
		invokeGetResponseReceived();
	}

	/**
	 * Answers every association request with 0, whatever device sent it; no client is consulted
	 * first.
	 */
	@Override
	public short receiveAssocRequest(DeviceProfile device) {
		return 0;
	}

	/**
	 * Answers every release request from the agent with 0, and notifies no client.
	 */
	@Override
	public short receiveAssocReleaseRequest(DeviceProfile device) {
		return 0;
	}

	/**
	 * Incoming aborts are not relayed; clients only learn of association changes through the
	 * release response below.
	 */
	@Override
	public void receiveAssocAbort(DeviceProfile device) {
	}

	/**
	 * Relays the reply to associationReleaseRequest to all IE3PHD callbacks.
	 */
	@Override
	public void receiveAssocReleaseResponse() {
		invokeReleaseResponseReceived();
	}
	/**
	 * SetResultListener hook that relays the set response to clients.
	 */
	@Override
	public void setResponseReceived() {
		invokeSetResponseReceived();
	}
	/**
	 * SetTimeListener hook that relays the clock-setting response to clients.
	 */
	@Override
	public void setTimeResponseReceived() {
		invokeSetTimeResponseReceived();
	}
}
