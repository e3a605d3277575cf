/*
 * Declares the remote interface of the healthcare service: user and device records,
 * per-measurement queries, counts, deletes, import and export, and Bluetooth connection, pairing
 * and personal data calls. Queries mostly come in pairs, one taking a timeRange code and one
 * taking explicit fromTime and toTime bounds, each with an offset and the userId. Stub attaches
 * itself under DESCRIPTOR so asInterface can hand the same object back inside one process. Every
 * call declares RemoteException, since any Binder call can fail when the other process is gone.
 */
package jp.co.welrirel.android.healthcarelib;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

/**
 * [HealthcareLibServiceIF]<br>
 * HealthcareLibService のバインダーインターフェースです。HealthcareLibServiceBinder が実装し、
 * HealthcareLibDBManager / HealthcareLibServiceController / ContinuaManager が呼び出します。
 */
public interface HealthcareLibServiceIF extends IInterface {

	/**
	 * [Stub]<br>
	 * サービス側で実装するバインダーの基底クラスです。
	 */
	public static abstract class Stub extends Binder implements HealthcareLibServiceIF {

		/**
		 * Key for attachInterface and queryLocalInterface; both must use exactly this string, or
		 * asInterface finds nothing.
		 */
		private static final String DESCRIPTOR = "jp.co.welrirel.android.healthcarelib.HealthcareLibServiceIF";

		/**
		 * [Stub]<br>
		 * コンストラクタ
		 */
		public Stub() {
			// Without this registration, queryLocalInterface would return null even for a binder
			// in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * [asInterface]<br>
		 * バインダーからインターフェースを取得する（同一プロセス内）
		 * @param obj サービスのバインダー
		 * @return インターフェース
		 */
		public static HealthcareLibServiceIF asInterface(IBinder obj) {
			// A null binder yields null, so callers must check the result.
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns null for a proxy to another process, so this yields an
			// interface only inside the process that created the Stub.
			return (HealthcareLibServiceIF) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The stub is the Binder itself.
			return this;
		}
	}

	/**
	 * Spelled getAllUsesr; implementations and callers must match that spelling.
	 */
	int[] getAllUsesr() throws RemoteException;

	/**
	 * Device counterpart of getAllUsesr, returning an int array.
	 */
	int[] getAllDevices() throws RemoteException;

	/**
	 * Looks up by the int userId that the update and delete calls also take.
	 */
	UserInfoResult getUserInfo(int userId) throws RemoteException;

	/**
	 * Same fields, in the same order, as updateUserInfo minus the userId; keep both lists in step
	 * when a field changes.
	 */
	APIResult addUserInfo(String sharpId, String userName, String password, int permission, int sex, String birthDay, float height, int language) throws RemoteException;

	/**
	 * Identifies the user by userId, then replaces the remaining fields in the order addUserInfo
	 * takes them.
	 */
	APIResult updateUserInfo(int userId, String sharpId, String userName, String password, int permission, int sex, String birthday, float height, int language) throws RemoteException;

	APIResult deleteUserInfo(int userId) throws RemoteException;

	/**
	 * Devices are keyed by an int deviceId, just as users are keyed by userId.
	 */
	DeviceInfoResult getDeviceInfo(int deviceId) throws RemoteException;

	/**
	 * The Bluetooth address is passed as a String, not a BluetoothDevice.
	 */
	APIResult addDeviceInfo(String deviceType, String manufacturer, String modelName, String modelNumber, String serialNumber, String bluetoothAddress) throws RemoteException;

	/**
	 * Same field order as addDeviceInfo, preceded by the deviceId.
	 */
	APIResult updateDeviceInfo(int deviceId, String deviceType, String manufacturer, String modelName, String modelNumber, String serialNumber, String bluetoothAddress) throws RemoteException;

	APIResult deleteDeviceInfo(int deviceId) throws RemoteException;

	/**
	 * Removes a single measurement by its measurementId; deleteMeasurementDataForWL removes by
	 * user and time span instead.
	 */
	APIResult deleteMeasurementData(int measurementId) throws RemoteException;

	/**
	 * Adds one value per call, with the time and unit as Strings and the value as a float.
	 */
	APIResult addMeasurementData(int inputType, int userId, int measurementType, String measurementTime, String unit, float value) throws RemoteException;

	/**
	 * timeRange picks the span by code; the WithTimeRange twin below takes explicit Timestamp
	 * bounds instead and keeps offset and userId.
	 */
	HealthcareDataResult getHealthcareDatas(int timeRange, int offset, int userId) throws RemoteException;

	HealthcareDataResult getHealthcareDatasWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Body weight; this and the next four code forms are grouped, with their bound forms after
	 * them.
	 */
	BodyWeightDataResult getBodyWeight(int timeRange, int offset, int userId) throws RemoteException;

	/**
	 * Blood pressure and its pulse rate have separate queries with separate result types.
	 */
	BloodPressureDataResult getBloodPressure(int timeRange, int offset, int userId) throws RemoteException;

	BpPulseRateDataResult getBpPulseRate(int timeRange, int offset, int userId) throws RemoteException;

	/**
	 * SPO2 and PoPulseRate form another pair of separate queries.
	 */
	SPO2DataResult getSPO2(int timeRange, int offset, int userId) throws RemoteException;

	PoPulseRateDataResult getPoPulseRate(int timeRange, int offset, int userId) throws RemoteException;

	/**
	 * The bound forms of the five queries above follow in the same order.
	 */
	BodyWeightDataResult getBodyWeightWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BloodPressureDataResult getBloodPressureWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BpPulseRateDataResult getBpPulseRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	SPO2DataResult getSPO2WithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	PoPulseRateDataResult getPoPulseRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * From body fat rate on, each code form is directly followed by its bound form.
	 */
	BodyFatRateDataResult getBodyFatRate(int timeRange, int offset, int userId) throws RemoteException;

	BodyFatRateDataResult getBodyFatRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BodyTemperatureDataResult getBodyTemperature(int timeRange, int offset, int userId) throws RemoteException;

	BodyTemperatureDataResult getBodyTemperatureWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BodyHeightDataResult getBodyHeight(int timeRange, int offset, int userId) throws RemoteException;

	BodyHeightDataResult getBodyHeightWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BMIDataResult getBMI(int timeRange, int offset, int userId) throws RemoteException;

	BMIDataResult getBMIWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BasalMetabolismDataResult getBasalMetabolism(int timeRange, int offset, int userId) throws RemoteException;

	BasalMetabolismDataResult getBasalMetabolismWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	VisceralFatLevelDataResult getVisceralFatLevel(int timeRange, int offset, int userId) throws RemoteException;

	VisceralFatLevelDataResult getVisceralFatLevelWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BodyAgeDataResult getBodyAge(int timeRange, int offset, int userId) throws RemoteException;

	BodyAgeDataResult getBodyAgeWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	SkeletalMuscleRateDataResult getSkeletalMuscleRate(int timeRange, int offset, int userId) throws RemoteException;

	SkeletalMuscleRateDataResult getSkeletalMuscleRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BodyWaterRateDataResult getBodyWaterRate(int timeRange, int offset, int userId) throws RemoteException;

	BodyWaterRateDataResult getBodyWaterRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	SubcutaneousFatRateDataResult getSubcutaneousFatRate(int timeRange, int offset, int userId) throws RemoteException;

	SubcutaneousFatRateDataResult getSubcutaneousFatRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	StepCountDataResult getStepCount(int timeRange, int offset, int userId) throws RemoteException;

	StepCountDataResult getStepCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Aerobic steps have their own result type, separate from StepCountDataResult.
	 */
	AerobicStepCountDataResult getAerobicStepCount(int timeRange, int offset, int userId) throws RemoteException;

	AerobicStepCountDataResult getAerobicStepCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	StepCountTimeDataResult getStepCountTime(int timeRange, int offset, int userId) throws RemoteException;

	StepCountTimeDataResult getStepCountTimeWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	AerobicStepTimeDataResult getAerobicStepTime(int timeRange, int offset, int userId) throws RemoteException;

	AerobicStepTimeDataResult getAerobicStepTimeWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	FatBurnedAmountDataResult getFatBurnedAmount(int timeRange, int offset, int userId) throws RemoteException;

	FatBurnedAmountDataResult getFatBurnedAmountWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	ConsumptionCaloriesDataResult getConsumptionCalories(int timeRange, int offset, int userId) throws RemoteException;

	ConsumptionCaloriesDataResult getConsumptionCaloriesWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	WalkingDistanceDataResult getWalkingDistance(int timeRange, int offset, int userId) throws RemoteException;

	WalkingDistanceDataResult getWalkingDistanceWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Takes a directory path and a user; exportDataForContinua adds a format code.
	 */
	APIResult exportData(String dirpath, int userId) throws RemoteException;

	APIResult exportDataForContinua(String dirPath, int userId, int format) throws RemoteException;

	/**
	 * Mirror of exportData, reading from a directory for one user.
	 */
	APIResult importData(String dirpath, int userId) throws RemoteException;

	/**
	 * Returns the same StepCountDataResult as getStepCount, so the source (embedded pedometer or
	 * manual input) is chosen by which method is called, not by the result type.
	 */
	StepCountDataResult getStepCountForEmbeddedPedometer(int timeRange, int offset, int userId) throws RemoteException;

	StepCountDataResult getStepCountForEmbeddedPedometerWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	StepCountDataResult getStepCountForManualInput(int timeRange, int offset, int userId) throws RemoteException;

	StepCountDataResult getStepCountForManualInputWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Blood glucose pair, with the same shape as the others.
	 */
	BloodGlucoseDataResult getBloodGlucose(int timeRange, int offset, int userId) throws RemoteException;

	BloodGlucoseDataResult getBloodGlucoseWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Parameter order differs from the queries: userId comes first, then the bounds, and there is
	 * no offset.
	 */
	APIResult deleteMeasurementDataForWL(int userId, Timestamp fromTime, Timestamp toTime) throws RemoteException;

	/**
	 * inputType comes first, then user and time; addIcon below also takes an icon code and its
	 * version.
	 */
	APIResult addMemo(int inputType, int userId, Timestamp timestamp, String memo) throws RemoteException;

	APIResult addIcon(int inputType, int userId, Timestamp timestamp, int icon, int icon_version) throws RemoteException;

	/**
	 * Muscle mass, impedance, body water volume and muscle rate each have code and bound forms
	 * like the earlier pairs.
	 */
	MuscleMassDataResult getMuscleMass(int timeRange, int offset, int userId) throws RemoteException;

	MuscleMassDataResult getMuscleMassWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	ImpedanceDataResult getImpedance(int timeRange, int offset, int userId) throws RemoteException;

	ImpedanceDataResult getImpedanceWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	BodyWaterVolumeDataResult getBodyWaterVolume(int timeRange, int offset, int userId) throws RemoteException;

	BodyWaterVolumeDataResult getBodyWaterVolumeWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	MuscleRateDataResult getMuscleRate(int timeRange, int offset, int userId) throws RemoteException;

	MuscleRateDataResult getMuscleRateWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Counts come back inside an APIResult rather than as a plain int, and take no offset.
	 */
	APIResult getHealthcareDatasCount(int timeRange, int userId) throws RemoteException;

	APIResult getHealthcareDatasCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	/**
	 * measurementType comes first and selects which measurement is counted.
	 */
	APIResult getMeasurementCount(int measurementType, int timeRange, int userId) throws RemoteException;

	APIResult getMeasurementCountWithTimeRange(int measurementType, Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	/**
	 * inputType sits before timeRange here.
	 */
	APIResult getMeasurementCountInputType(int measurementType, int inputType, int timeRange, int userId) throws RemoteException;

	/**
	 * In the bound form, inputType moves after the bounds, just before userId.
	 */
	APIResult getMeasurementCountInputTypeWithTimeRange(int measurementType, Timestamp fromTime, Timestamp toTime, int inputType, int userId) throws RemoteException;

	/**
	 * Per-type counts for blood pressure and the two pulse rates, in code and bound forms.
	 */
	APIResult getBloodPressureDataCount(int timeRange, int userId) throws RemoteException;

	APIResult getBloodPressureDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	APIResult getBpPulseRateDataCount(int timeRange, int userId) throws RemoteException;

	APIResult getBpPulseRateDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	APIResult getPoPulseRateDataCount(int timeRange, int userId) throws RemoteException;

	APIResult getPoPulseRateDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	/**
	 * Memos and icons are queried like measurements, with their own result types.
	 */
	MemoDataResult getMemo(int timeRange, int offset, int userId) throws RemoteException;

	MemoDataResult getMemoWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	IconDataResult getIcon(int timeRange, int offset, int userId) throws RemoteException;

	IconDataResult getIconWithTimeRange(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws RemoteException;

	/**
	 * Memo and icon counts, again inside APIResult.
	 */
	APIResult getMemoDataCount(int timeRange, int userId) throws RemoteException;

	APIResult getMemoDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	APIResult getIconDataCount(int timeRange, int userId) throws RemoteException;

	APIResult getIconDataCountWithTimeRange(Timestamp fromTime, Timestamp toTime, int userId) throws RemoteException;

	/**
	 * The delete calls below act on everything of one kind for a user; wave data, memos and icons
	 * have their own calls.
	 */
	APIResult deleteAllHealthcareData(int userId) throws RemoteException;

	APIResult deleteAllHealthcareWaveData(int userId) throws RemoteException;

	APIResult deleteMemo(int userId) throws RemoteException;

	APIResult deleteIcon(int userId) throws RemoteException;

	/**
	 * acceptStart and acceptStop take no arguments and form a start and stop pair.
	 */
	APIResult acceptStart() throws RemoteException;

	APIResult acceptStop() throws RemoteException;

	/**
	 * connect picks the device by BluetoothDevice and adds a dataType code; disconnect takes only
	 * the device.
	 */
	APIResult connect(BluetoothDevice bluetoothDevice, int dataType) throws RemoteException;

	APIResult disconnect(BluetoothDevice bluetoothDevice) throws RemoteException;

	/**
	 * The calls below, up to trigXferRequest, address an int handle rather than a device.
	 */
	APIResult getRequest(int handle) throws RemoteException;

	APIResult setOperationalState(int handle, boolean operationalState, boolean confirmed) throws RemoteException;

	/**
	 * Sets a time from a Timestamp; takes no device or handle.
	 */
	APIResult setTimeWithTimestamp(Timestamp timestamp) throws RemoteException;

	/**
	 * Release and abort take no arguments, so they name neither a device nor a handle.
	 */
	APIResult associationReleaseRequest() throws RemoteException;

	APIResult associationAbort() throws RemoteException;

	/**
	 * Unlike the handle calls, state is requested by BluetoothDevice.
	 */
	APIResult getState(BluetoothDevice device) throws RemoteException;

	APIResult getSegmentInfo(int handle) throws RemoteException;

	/**
	 * Takes the handle plus an instanceNumber.
	 */
	APIResult trigXferRequest(int handle, int instanceNumber) throws RemoteException;

	/**
	 * autoPairing takes an int targetDevice code, while pairing and unpairing take a
	 * BluetoothDevice; ContinuaManagerCallback has the matching pairingResult,
	 * autoPairingSearchFailed and unpairingResult methods.
	 */
	APIResult autoPairing(int targetDevice) throws RemoteException;

	APIResult pairing(BluetoothDevice bluetoothDevice) throws RemoteException;

	APIResult unpairing(BluetoothDevice bluetoothDevice) throws RemoteException;

	/**
	 * Three ways to send personal data: from a UserInfo alone, from a UserInfo with ga and tare,
	 * or from separate sex, age, height and units; all end with a confirmed flag.
	 */
	APIResult setPersonalInfoWithUserInfo2(UserInfo userInfo, int id, boolean confirmed) throws RemoteException;

	APIResult setPersonalInfoWithUserInfo(UserInfo userInfo, int id, int ga, float tare, String tareUnit, boolean confirmed) throws RemoteException;

	/**
	 * Height and tare carry their units as Strings beside the float values.
	 */
	APIResult setPersonalInfo(int id, int sex, int age, float height, String heightUnit, int ga, float tare, String tareUnit, boolean confirmed) throws RemoteException;

	/**
	 * Pairs with unregisterContinuaManagerCallback, which takes the same callback type; the
	 * callback is itself an IInterface, so it can cross the Binder.
	 */
	APIResult registerContinuaManagerCallback(ContinuaManagerCallback continuaManagerCallback) throws RemoteException;

	APIResult unregisterContinuaManagerCallback(ContinuaManagerCallback continuaManagerCallback) throws RemoteException;

	/**
	 * Same register and unregister pattern for IE3PHDCallback.
	 */
	APIResult registerIE3PHDCallback(IE3PHDCallback ie3PhdCallback) throws RemoteException;

	APIResult unregisterIE3PHDCallback(IE3PHDCallback ie3PhdCallback) throws RemoteException;
}
