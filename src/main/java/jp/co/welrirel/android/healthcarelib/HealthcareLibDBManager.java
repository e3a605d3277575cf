/*
 * Binds an app to the healthcare library service over Android IPC and turns each database request
 * into calls on the HealthcareLibServiceIF stub held in serviceIF. The ServiceConnection stores
 * that stub when a bind made by startService or connectService completes and clears it on
 * disconnect, so data methods only work between onServiceConnected and disconnectService or
 * stopService. Measurement, memo and icon reads first ask the service for a row count, allocate an
 * array of exactly that size, then fetch rows by offset until the array is full. Register methods
 * mostly check the value locally and then funnel into addMeasurementData with a fixed type code
 * and unit. Inside their try blocks, data methods pass service error codes through as
 * HealthcareLibDBException, map RemoteException to UNKNOWN_ERROR, and map other exceptions to
 * UNCONNECTED when serviceIF is null, otherwise UNKNOWN_ERROR.
 */
package jp.co.welrirel.android.healthcarelib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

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
import jp.co.welrirel.logging.Logger;

/**
 * ヘルスケアライブラリ本体にアクセスするためのクラス.<br>
 * 本クラスのgetMeasurementData等のメソッドを利用することで、外部アプリより簡単にヘルスケアライブラリ内に存在する蓄積済みデータを読み出すことができます.
 *
 */
public class HealthcareLibDBManager {

	/** 最新ユーザを示す読み出し対象ユーザID. */
	public static final int LATEST_USER = 0;
	/** 全ユーザを示す読み出し対象ユーザID. */
	public static final int ALL_USER = -1;

	/** 最新のデータを示す読み出し期間. */
	public static final int LATEST_DATA = 0;
	/** 週間データを示す読み出し期間. */
	public static final int WEEKLY_DATA = 1;
	/** 月間データを示す読み出し期間. */
	public static final int MONTHLY_DATA = 2;
	/** 3ヶ月データを示す読み出し期間. */
	public static final int THREE_MONTHS = 3;
	/** 全期間データを示す読み出し期間. */
	public static final int ALL_RANGE = 4;

	/** データエクスポート時のフォーマットとしてCSV形式を指定するためのパラメータ. */
	public static final int EXPORT_FORMAT_CSV = 1;
	/** データエクスポート時のフォーマットとしてXML形式を指定するためのパラメータ. */
	public static final int EXPORT_FORMAT_XML = 2;


	/**
	 * Upper bound checked by addMemo before any IPC: a memo of exactly 256 characters passes, 257
	 * is rejected with PARAMETER_ERROR, and a null memo skips the check. The length is
	 * String.length(), so it counts UTF-16 code units, not bytes.
	 */
	private static final int MAX_MEMO_LENGTH = 256;

	//IPCの接続用
	/** システム側サービスに対するインターフェース. */
	private HealthcareLibServiceIF serviceIF ;
	/** システム側サービス接続完了通知イベントを受け取るリスナー. */
	private HealthcareLibServiceConnectedListener connectListener = null;
	/** このマネージャーのバインドが有効な間 true. */
	private boolean bound = false;

	/**
	 * システム側サービス接続処理に対するコールバック.<br>
	 * serviceIFの取得やコールバックの通知を行う.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// this is called upon having made our connection.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw binder as the stub interface; from this point every data
			// method reads a non-null serviceIF and its calls go over the IPC link instead of
			// failing on a null reference.
			serviceIF = HealthcareLibServiceIF.Stub.asInterface(service);
			Logger.debug("serviceIF = " + serviceIF);
			// The listener is optional: the one-argument constructor leaves it null, and
			// connectService may replace or clear it, so it is checked before use.
			if(connectListener != null){
				// Runs after serviceIF has been assigned, so the listener can call data methods
				// straight away from this callback.
				connectListener.connected();
			}
		}

		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes later data calls throw NullPointerException inside
			// their try blocks, which the generic catch reports as UNCONNECTED. bound is left as
			// it is, so disconnectService still releases the binding afterwards.
			serviceIF = null;
			Logger.debug("serviceIF = null");
		}
	};

// コンストラクタ

    /**
     * コンストラクタ.<br>
     * HealthcareLibDBManager本体の生成を行う.<br>
     *
     * @param context アプリケーションContext
     *
     */
	public HealthcareLibDBManager(Context context) {
	}

    /**
     * コンストラクタ.<br>
     * HealthcareLibDBManager本体の生成を行う.<br>
     *
     * @param context アプリケーションContext
     * @param listener システム側サービス接続完了イベント用リスナー
     */
	public HealthcareLibDBManager(Context context, HealthcareLibServiceConnectedListener listener) {
		// Delegates to the one-argument constructor, then keeps the listener; it is only called
		// once a bind started through startService or connectService completes.
		this(context);
		// Stored before any bind exists, so a later startService picks it up; connectService
		// overwrites it with its own argument.
		connectListener = listener;
	}

	/**
	 * HealthcareLibServiceの起動状態を確認する.<br>
	 *<br>
     * @param context アプリケーションContext
     * @return true:起動している false:停止している
	 */
    public static boolean isServiceStarted(Context context) {
        // Static check that needs no manager instance and no binding; it looks at the system's
        // list of running services, so it reports the service as started even if this manager
        // never bound to it.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 entries; if the library service is not among the entries returned,
        // the method answers false even while it runs.
        List<ActivityManager.RunningServiceInfo> rsinfoList = activityManager.getRunningServices(100);

        // getRunningServices may hand back null, which is treated the same as an empty list and
        // leads to false.
        if (null != rsinfoList) {
            for (ActivityManager.RunningServiceInfo srvInfo : rsinfoList) {
                // Compares the fully qualified class name exactly; the package of the running
                // service is not compared, only the class name string.
                if ( (srvInfo.service.getClassName()).equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService") ) {
                    // Returns on the first match, so duplicates in the list make no difference.
                    return true;
                }
            }
        }
        // Reached when the list is null or no entry carries the class name.
        return false;
    }

// publicメソッド
	/**
	 * システム側サービスの起動を行う.
	 * 起動と同時にバインド処理も行う.
	 *<br>
     * @param context アプリケーションContext
     * @return true:成功 false:失敗
	 */
	public boolean startService(Context context) {
		// A null context returns false without starting or binding anything; bound only changes
		// when bindService accepts the request.
		boolean result = false;
		if(context != null){

			// The action is the interface's class name and setPackage limits resolution to the
			// caller's own package, so the service must be declared in the same application for
			// both startService and bindService to reach it.
			Intent startIntent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
	        // Starting before binding means the service keeps running after this manager unbinds;
	        // only stopService ends it from this class.
	        context.startService(startIntent);

	        // BIND_AUTO_CREATE creates the service if needed. A true result only means the bind
	        // request was accepted; serviceIF stays null until onServiceConnected runs later on
	        // the main thread.
	        boolean bindResult = context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	        // OR-ing keeps bound true once any bind from this manager succeeded, so a failed
	        // second attempt does not make disconnectService skip an earlier live binding.
	        bound |= bindResult;
	        if (!bindResult) {
				Logger.error("bind failed");
			} else {
				// true here means the request was accepted, not that the connection is ready;
				// callers that need the stub should wait for the listener.
				result = true;
				Logger.debug("bind service");
			}

		}
		// false covers both a null context and a refused bind.
		return result;
    }

	/**
	 * システム側サービスのバインド処理のみを行う.
	 *<br>
	 * @param context アプリケーションContext
     * @param listener システム側サービス接続完了イベント用リスナー
     * @return true:成功 false:失敗
	 */
	public boolean connectService(Context context, HealthcareLibServiceConnectedListener listener) {
		// Binds without startService, so the service lives only while some client holds a binding
		// and stops on its own when the last one goes.
		boolean result = false;

		// A null context returns false and leaves the previous listener in place.
		if(context != null){

			// Replaces any listener given to the constructor; passing null turns notification off
			// for this and later connections.
			connectListener = listener;

			// Built exactly as in startService, so both methods reach the same service component.
			Intent startIntent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());

			// bind to the service.  It will run until unbindService() is called.
	        boolean bindResult = context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	        // Same sticky flag as in startService: a failed bind never resets a binding that is
	        // already held.
	        bound |= bindResult;
	        if (!bindResult) {
				Logger.error("bind failed");
			} else {
				result = true;
				Logger.debug("bind service");
			}

	    }
		// true means the bind request was accepted; the stub arrives later through
		// onServiceConnected.
		return result;
    }

	/**
	 * システム側サービスとのバインド解除を行う.
	 *<br>
     * @param context アプリケーションContext
	 */
	public void disconnectService(Context context) {
		// unbindService is called while a bind made by this manager is held, even before
		// onServiceConnected or after onServiceDisconnected cleared serviceIF.
		if(bound){
			// The same ServiceConnection instance that was bound must be passed for the system to
			// find the binding, which is why it is a single field shared by startService and
			// connectService.
			context.unbindService(serviceConnection);
			// Resetting the flag makes a second call a no-op instead of unbinding twice.
			bound = false;
			// onServiceDisconnected is not called for an unbind the client asks for, so the stub
			// is cleared here; later data calls then report UNCONNECTED.
			serviceIF = null;
		}
    }

	/**
	 * システム側サービスの停止を行う.
	 * 停止前にバインド解除も行う.
	 *<br>
    * @param context アプリケーションContext
    * @return true:成功 false:失敗
	 */
	public boolean stopService(Context context) {
		boolean result = false;
		// A null context returns false without unbinding or stopping anything.
		if(context == null){
			return result;
	    }

		// Unbinding first removes this manager's own binding, which would otherwise keep the
		// service alive; other clients that stay bound still keep it running.
		disconnectService( context );

		// Same action and package as the start intent, so it names the same component.
		Intent stopIntent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        // Context.stopService returns true only if a matching service was running, so stopping one
        // that is already stopped logs an error and returns false.
        result = context.stopService(stopIntent);
        if (!result) {
			Logger.error("stop failed");
		} else {
			Logger.debug("stop service");
		}
        return result;
	}

	/**
	 * 登録ユーザID一覧を取得します.
	 *
	 * @return 登録ユーザID一覧
     * @throws HealthcareLibDBException アクセス時に利用されるエラーログ
	 */
	public int[] getAllUsers() throws HealthcareLibDBException {
		// Single IPC call with no counting or paging; the array is returned as the service
		// produced it.
		try {
			return serviceIF.getAllUsesr();

		} catch (RemoteException e) {
			// RemoteException means the IPC transaction itself failed, which is reported as
			// UNKNOWN_ERROR rather than UNCONNECTED.
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// A null serviceIF at this point means the call above threw NullPointerException
			// because no connection was made or it was dropped, so the caller gets UNCONNECTED
			// instead of UNKNOWN_ERROR.
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(errorCode);
		}
	}

	/**
	 * 登録機器ID一覧を取得します.
	 *
	 * @return 登録機器ID一覧
     * @throws HealthcareLibDBException アクセス時に利用されるエラーログ
	 */
	public int[] getAllDevices() throws HealthcareLibDBException {
		// Same single-call pattern and error mapping as getAllUsers, returning device IDs instead
		// of user IDs.
		try {
			return serviceIF.getAllDevices();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// Distinguishes a missing connection from any other failure, exactly as in
			// getAllUsers.
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(errorCode);
		}
	}

	/**
	 * 全ユーザで、該当の計測項目の指定期間のデータを取得します.
	 * 時間設定については、LATEST_DATA,WEEKLY_DATA,MONTHLY_DATA,THREE_MONTHS,ALL_RANGEを用いる.<br>
     * LATEST_DATAの場合、最新のデータのみが返されます.
     *
	 * @param measurementItem 計測項目(Constants.MEASUREMENT_ITEM_XXX)
	 * @param timeRange 取得してくる期間(LATEST_DATA,WEEKLY_DATA,MONTHLY_DATA,THREE_MONTHS,ALL_RANGE)
	 * @return 指定条件のデータ
     * @throws HealthcareLibDBException アクセス時に利用されるエラーログ
	 */
	public MeasurementData[] getMeasurementData( int measurementItem, int timeRange )
	throws HealthcareLibDBException {
		// Fixes the user to ALL_USER (-1); to read for another user, including LATEST_USER (0),
		// use the three-argument form.
		return this.getMeasurementData(ALL_USER, measurementItem, timeRange);
	}

	/**
	 * 指定ユーザで、該当の計測項目の指定期間のデータを取得します.
	 * 時間設定については、LATEST_DATA,WEEKLY_DATA,MONTHLY_DATA,THREE_MONTHS,ALL_RANGEを用いる.<br>
     * LATEST_DATAの場合、最新のデータのみが返されます.
     *
	 * @param userID 対象のユーザID
	 * @param measurementItem 計測項目(Constants.MEASUREMENT_ITEM_XXX)
	 * @param timeRange 取得してくる期間(LATEST_DATA,WEEKLY_DATA,MONTHLY_DATA,THREE_MONTHS,ALL_RANGE)
	 * @return 指定条件のデータ
     * @throws HealthcareLibDBException アクセス時に利用されるエラーログ
	 */
	public MeasurementData[] getMeasurementData( int userID, int measurementItem, int timeRange )
	throws HealthcareLibDBException {
		// Every case below either assigns this or throws, so the value returned at the end comes
		// from exactly one branch.
		MeasurementData[] dataArray = null;
		try {
			// Each known type is routed to its typed getter; assigning those typed arrays to
			// MeasurementData[] compiles only because each typed data class is a subtype of
			// MeasurementData.
			switch(measurementItem){
				case MeasurementData.MEASUREMENT_TYPE_BODY_WEIGHT:
					// timeRange is forwarded unchanged; the typed getters send it to the service
					// as the period argument.
					dataArray = this.getBodyWeight(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_HEIGHT:
					dataArray = this.getBodyHeight(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BMI:
					dataArray = this.getBMI(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_FAT_RATE:
					dataArray = this.getBodyFatRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_WATER_RATE:
					dataArray = this.getBodyWaterRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BASAL_METABOLISM:
					dataArray = this.getBasalMetabolism(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_MUSCLE_MASS:
					dataArray = this.getMuscleMass(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_IMPEDANCE:
					dataArray = this.getImpedance(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE:
					dataArray = this.getSubcutaneousFatRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE:
					dataArray = this.getSkeletalMuscleRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_VISCERAL_FAT_LAVEL:
					dataArray = this.getVisceralFatLevel(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_AGE:
					dataArray = this.getBodyAge(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_WATER_VOLUME:
					dataArray = this.getBodyWaterVolume(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_MUSCLE_RATE:
					dataArray = this.getMuscleRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BP:
					// Blood pressure uses its own count and page service methods inside
					// getBloodPressure rather than the generic type-coded count.
					dataArray = this.getBloodPressure(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BP_PULSE:
					// getBpPulseRate calls this argument dataAmount, but on this path it receives
					// the caller's period code.
					dataArray = this.getBpPulseRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_SPO2:
					dataArray = this.getSPO2(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_PO_PULSE:
					dataArray = this.getPoPulseRate(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_STEP_COUNT:
					dataArray = this.getStepCount(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_AEROBIC_STEP_COUNT:
					dataArray = this.getAerobicStepCount(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_STEP_COUNT_TIME:
					dataArray = this.getStepCountTime(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_AEROBIC_STEP_TIME:
					dataArray = this.getAerobicStepTime(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_FAT_BURNED_AMOUNT:
					dataArray = this.getFatBurnedAmount(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_CONSUMPTION_CALORIES:
					dataArray = this.getConsumptionCalories(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_WALKING_DISTANCE:
					dataArray = this.getWalkingDistance(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BODY_TEMP:
					// The typed getters never trim to one element, so for these types LATEST_DATA
					// returns whatever the service counts for that period.
					dataArray = this.getBodyTemperature(userID, timeRange);
					break;
				case MeasurementData.MEASUREMENT_TYPE_BLOOD_GLUCOSE:
					dataArray = this.getBloodGlucose(userID, timeRange);
					break;
				// Any other value, including an unknown type, takes the generic path;
				// measurementItem is not sent to either service call below, so only timeRange and
				// userID select the rows.
				default:
					// 個別の取得メソッドがない計測項目はサービスから件数を取得し、分割して読み出す
					APIResult countResult = serviceIF.getHealthcareDatasCount(timeRange, userID);
					// Result code 0 is success; only then does the additional parameter hold a row
					// count rather than an error code.
					if( countResult != null && countResult.getResultCode() == 0 ) {

						// The count travels in the additional parameter of a successful result.
						int length = countResult.getAdditionalParameter();
						// A count of zero or less skips all paging and falls to the empty-array
						// branch.
						if(length > 0){
							// Sized to the reported count, so the chunks must add up to exactly
							// this length; a chunk that would run past the end makes arraycopy
							// throw, which the generic catch turns into UNKNOWN_ERROR.
							HealthcareData[] datas = new HealthcareData[length];

							int offset = 0;
							// offset is the number of rows already copied; with a count of 250 and
							// chunks of 100, 100 and 50, the calls use offsets 0, 100 and 200 and
							// the loop ends at 250.
							while(offset < length){
								// Each call asks for rows starting at offset; the loop accepts
								// whatever chunk size comes back.
								HealthcareDataResult result = serviceIF.getHealthcareDatas(timeRange, offset, userID);
								if(result.getResultCode() == 0){
									HealthcareData[] resultDatas = result.getData();
									int itemsCount = resultDatas.length;
									// Copies the chunk into place at its offset, so the final
									// array keeps the service's order across chunks.
									System.arraycopy(resultDatas, 0, datas, offset, itemsCount);
									// Advancing by the received length, not a fixed page size,
									// lets the service choose how many rows each call returns.
									offset += itemsCount;
								} else {
									// A failed chunk aborts the whole read; rows already copied
									// are dropped and the service's code reaches the caller
									// through the rethrow clause below.
									throw new HealthcareLibDBException(result.getAdditionalParameter());
								}
							}

							// Conversion to typed MeasurementData happens once, after every chunk
							// has arrived.
							dataArray = Common.createMeasurementDataFromHealthcareData(datas);
							// For LATEST_DATA only element 0 of the converted array is kept; with
							// 3 converted items the result is a one-element array holding item 0,
							// and with 1 item nothing changes.
							if((timeRange == HealthcareLibDBManager.LATEST_DATA) && (dataArray.length > 1)){
								MeasurementData latest = dataArray[0];
								dataArray = new MeasurementData[1];
								dataArray[0] = latest;
							}
						} else {
							// An empty array, not null, is returned when the count is zero or
							// negative.
							dataArray = new MeasurementData[0];
						}
					} else {
						// A non-zero result code carries the service's error code in the
						// additional parameter, which becomes the exception code unchanged.
						throw new HealthcareLibDBException(countResult.getAdditionalParameter());
					}
					break;
			}
		} catch (RemoteException e) {
			Logger.error(e);
			// The IPC failure itself is reported as UNKNOWN_ERROR; the original exception is only
			// logged.
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e){
        	// Rethrown untouched so the service's own error code survives; without this clause the
        	// next catch would swallow it and replace the code.
        	throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// A null serviceIF here means the first service call threw NullPointerException, so
			// the caller learns it must connect first.
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(errorCode);
		}
		// Reached only on success; each branch above set dataArray or threw.
		return dataArray;
	}

	/**
	 * 全ユーザで、該当の計測項目の期間を指定してデータを取得します.
     * 
	 * @param measurementItem 計測項目(Constants.MEASUREMENT_ITEM_XXX)
	 * @param fromTime 取得期間（開始）  Timestamp型で指定します
	 * @param toTime 取得期間（終了）  Timestamp型で指定します
	 * @return 指定条件のデータ
     * @throws HealthcareLibDBException アクセス時に利用されるエラーログ
	 */
	public MeasurementData[] getMeasurementData( int measurementItem, Timestamp fromTime, Timestamp toTime )
	throws HealthcareLibDBException {
		// Fixes the user to ALL_USER (-1). Timestamp is a type from this package (it offers
		// createCurrentTimestamp and isValidTimestamp), since no import brings in another one.
		return this.getMeasurementData(ALL_USER, measurementItem, fromTime, toTime);
	}

    //--------------------------------------------------------------------------------
    // 指定期間の測定データを取得
    //--------------------------------------------------------------------------------
    /**
     * 指定された種類の、指定期間内の測定データを取得する
     * @param userId ユーザID
     * @param measurementType 測定データの種類
     * @param fromTime 取得する期間の開始時刻
     * @param toTime 取得する期間の終了時刻
     * @return 指定された期間の測定データ
     * @throws HealthcareLibDBException 測定データの取得に失敗した場合にスローする。内容はコードを参照のこと。
     */
    public MeasurementData[] getMeasurementData(final int userId, final int measurementType, final Timestamp fromTime, final Timestamp toTime) throws HealthcareLibDBException{
        // Stays null only until a case assigns it; every case assigns or throws.
        MeasurementData[] retValue = null;
        try{
            // Same type-to-getter mapping as the period variant, with the time window passed
            // through unchanged.
            switch(measurementType){

                // 身体測定
                case MeasurementData.MEASUREMENT_TYPE_BODY_WEIGHT:             // 体重
                    // Each typed window getter sends fromTime and toTime to the service as given;
                    // no check here that fromTime precedes toTime.
                    retValue = getBodyWeight(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BODY_HEIGHT:                 // 身長
                    retValue = getBodyHeight(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BMI:                             // BMI
                    retValue = getBMI(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BODY_FAT_RATE:     // 体脂肪率
                    retValue = getBodyFatRate(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BODY_WATER_RATE:  // 体水分率
                    retValue = getBodyWaterRate(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BASAL_METABOLISM:    // 基礎代謝量
                    retValue = getBasalMetabolism(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_MUSCLE_MASS:             // 筋肉量
                    retValue = getMuscleMass(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_IMPEDANCE:          // インピーダンス
                    retValue = getImpedance(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE:                      // 皮下脂肪率
                    retValue = getSubcutaneousFatRate(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE:        // 骨格筋率
                    retValue = getSkeletalMuscleRate(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_VISCERAL_FAT_LAVEL:          // 内臓脂肪レベル
                    retValue = getVisceralFatLevel(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BODY_AGE:    // 体内年齢
                    retValue = getBodyAge(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BODY_WATER_VOLUME:    // 体水分量
                    retValue = getBodyWaterVolume(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_MUSCLE_RATE:     // 筋肉率
                    retValue = getMuscleRate(userId, fromTime, toTime);
                    break;

                // 血圧測定
                case MeasurementData.MEASUREMENT_TYPE_BP:           // 血圧
                    // Blood pressure again goes through its dedicated count and page calls inside
                    // getBloodPressure.
                    retValue = getBloodPressure(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_BP_PULSE:            // 脈拍
                    // getBpPulseRate's window form names the bounds startDate and endDate but
                    // receives these same values.
                    retValue = getBpPulseRate(userId, fromTime, toTime);
                    break;

                // 血中酸素
                case MeasurementData.MEASUREMENT_TYPE_SPO2:                 // SPO2
                    retValue = getSPO2(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_PO_PULSE:        // 脈拍
                    retValue = getPoPulseRate(userId, fromTime, toTime);
                    break;

                // 歩数測定
                case MeasurementData.MEASUREMENT_TYPE_STEP_COUNT:           // 歩数
                    // Reads step rows of any input type; getStepCountForEmbeddedPedometer and
                    // getStepCountForManualInput filter by input type instead.
                    retValue = getStepCount(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_AEROBIC_STEP_COUNT:  // 有酸素歩数
                    retValue = getAerobicStepCount(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_STEP_COUNT_TIME:      // 歩数時間
                    retValue = getStepCountTime(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_AEROBIC_STEP_TIME:  // 有酸素歩数時間
                    retValue = getAerobicStepTime(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_FAT_BURNED_AMOUNT:          // 脂肪燃焼量
                    retValue = getFatBurnedAmount(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_CONSUMPTION_CALORIES:    // 消費カロリー
                    retValue = getConsumptionCalories(userId, fromTime, toTime);
                    break;
                case MeasurementData.MEASUREMENT_TYPE_WALKING_DISTANCE:                 // 歩行距離
                    retValue = getWalkingDistance(userId, fromTime, toTime);
                    break;

                // 体温測定
                case MeasurementData.MEASUREMENT_TYPE_BODY_TEMP:    // 体温
                    retValue = getBodyTemperature(userId, fromTime, toTime);
                    break;

                // 血糖測定
                case MeasurementData.MEASUREMENT_TYPE_BLOOD_GLUCOSE:        // 血糖値
                    retValue = getBloodGlucose(userId, fromTime, toTime);
                    break;

                // Generic path for unknown types; unlike the period variant there is no
                // LATEST_DATA trim here, so every row in the window is returned.
                default:
                    // The window count call takes from, to, then user; measurementType is not
                    // sent, so the window and user alone select the rows.
                    APIResult result = serviceIF.getHealthcareDatasCountWithTimeRange(fromTime, toTime, userId);
                    int count;
                    // Success is result code 0; the count is then read from the additional
                    // parameter.
                    if(result != null && result.getResultCode() == 0){
                        // 取得数
                        count = result.getAdditionalParameter();
                        // Zero or a negative count returns an empty array with no page calls.
                        if(count <= 0){
                            retValue = new MeasurementData[0];
                        }
                        else{
                            // Exactly count slots; the chunk loop must fill them without overrun.
                            HealthcareData[] datas = new HealthcareData[count];
                            // The loop has no update clause; i moves forward inside the body by
                            // each chunk's length.
                            for(int i = 0;i < count;){
                                // Each page call repeats the same window and starts at offset i.
                                HealthcareDataResult res = serviceIF.getHealthcareDatasWithTimeRange(fromTime, toTime, i, userId);
                                if(res.getResultCode() == 0){
                                    HealthcareData [] buffer = res.getData();
                                    // 配列をコピー
                                    System.arraycopy(buffer, 0, datas, i, buffer.length);
                                    // Advancing by the received length keeps the next offset equal
                                    // to the number of rows copied so far.
                                    i += buffer.length;
                                }
                                // エラーの場合
                                else{
                                    // 例外を作成
                                    throw new HealthcareLibDBException(res.getAdditionalParameter());
                                }
                            }
                            // 配列を変換
                            retValue = Common.createMeasurementDataFromHealthcareData(datas);
                        }
                    }
                    // エラーの場合
                    else {
                        // エラー
                        throw new HealthcareLibDBException(result.getAdditionalParameter());
                    }
                    break;
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // RemoteException maps to UNKNOWN_ERROR whether or not a stub is held.
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // Keeps service-supplied codes from being overwritten by the generic handler below.
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                // NullPointerException from an unset stub ends up here and is reported as
                // UNCONNECTED.
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }

        // Only reached on success.
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体重記録の取得
    //--------------------------------------------------------------------------------
    public BodyWeightData[] getBodyWeight(int timeRange) throws HealthcareLibDBException{
        // Reads body weight rows for all users by passing ALL_USER (-1).
        return getBodyWeight(ALL_USER, timeRange);
    }
    /**
     * Count-then-page read of body weight rows for one user and period: getMeasurementCount with
     * type code 100, the code registerBodyWeight writes, sizes the array, then getBodyWeight is
     * called at growing offsets until it is full.
     */
    public BodyWeightData[] getBodyWeight(int userId, int timeRange) throws HealthcareLibDBException{

        BodyWeightData[] retValue = null;
        // buf holds only the latest chunk; its contents are copied out before the next call
        // replaces it.
        BodyWeightData[] buf = null;

        try{
            // getMeasurementCount takes the type code, then the period, then the user.
            APIResult result = serviceIF.getMeasurementCount(100, timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    // Exactly count long; a shorter or longer total from the page calls breaks the
                    // copy or the loop.
                    retValue = new BodyWeightData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Offset i equals the rows already copied, so each call resumes where the
                        // previous chunk ended.
                        BodyWeightDataResult res = serviceIF.getBodyWeight(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            // The page result's data is the chunk for this offset.
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // For count 5 and chunks of 3 then 2, i goes 0, 3, 5 and the loop
                            // stops.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // Empty array rather than null when nothing matches.
                    retValue = new BodyWeightData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // The failing IPC is logged and replaced by UNKNOWN_ERROR.
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // Lets error codes from the service, raised above, reach the caller unchanged.
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                // UNCONNECTED when the failure came from calling through a null stub.
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }
        // Full array of count rows on success.
        return retValue;
    }

    /**
     * Window read of body weight for all users.
     */
    public BodyWeightData[] getBodyWeight(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        return getBodyWeight(ALL_USER, fromTime, toTime);
    }

    /**
     * Window version of the body weight read: getMeasurementCountWithTimeRange with code 100 sizes
     * the array and getBodyWeightWithTimeRange pages the rows by offset.
     */
    public BodyWeightData[] getBodyWeight(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BodyWeightData[] retValue = null;
        BodyWeightData[] buf = null;

        try{
            // The window count call takes type code, fromTime, toTime, then user.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(100, fromTime, toTime, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    // One slot per counted row in the window.
                    retValue = new BodyWeightData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // The same fromTime and toTime go with every page call; only the offset
                        // changes.
                        BodyWeightDataResult res = serviceIF.getBodyWeightWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // Offset advances by the chunk received, as in the period form.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // No rows in the window gives an empty array.
                    retValue = new BodyWeightData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }
        // Reached only after the array is completely filled.
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体脂肪データの取得（getBodyFatRate(int)と同じ）
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFat(int timeRange) throws HealthcareLibDBException{
        // Alias that forwards to getBodyFatRate for all users, so both names return the same rows.
        return getBodyFatRate(timeRange);
    }

    //--------------------------------------------------------------------------------
    // 体脂肪率データの取得
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFatRate(int timeRange) throws HealthcareLibDBException{
        // All-user form of the body fat rate read, passing ALL_USER (-1).
        return getBodyFatRate(ALL_USER, timeRange);
    }
    /**
     * Reads body fat rate rows by count then pages; type code 103 is the code registerBodyFatRate
     * and registerBodyFatRateForWL write.
     */
    public BodyFatRateData[] getBodyFatRate(int userId, int timeRange) throws HealthcareLibDBException{

        BodyFatRateData[] retValue = null;
        BodyFatRateData[] buf = null;

        try{
            // Count call with code 103, period, then user.
            APIResult result = serviceIF.getMeasurementCount(103, timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    // Sized to the count from the service.
                    retValue = new BodyFatRateData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Each page starts at offset i for the same period and user.
                        BodyFatRateDataResult res = serviceIF.getBodyFatRate(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // i becomes the running total of copied rows; for count 4 and chunks
                            // of 2 and 2, i goes 0, 2, 4.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // Zero or negative count yields an empty array.
                    retValue = new BodyFatRateData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // IPC failure becomes UNKNOWN_ERROR.
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // Service error codes raised above pass through unchanged.
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                // A null stub turns the failure into UNCONNECTED.
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体脂肪データの取得（getBodyFatRate(Timestamp, Timestamp)と同じ）
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFat(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // Alias of the window read; forwards to getBodyFatRate(Timestamp, Timestamp).
        return getBodyFatRate(fromTime, toTime);
    }

    //--------------------------------------------------------------------------------
    // 体脂肪率データの取得
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFatRate(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // All-user window read of body fat rate.
        return getBodyFatRate(ALL_USER, fromTime, toTime);
    }

    /**
     * Window version of the body fat rate read with code 103, counted by
     * getMeasurementCountWithTimeRange and paged by getBodyFatRateWithTimeRange.
     */
    public BodyFatRateData[] getBodyFatRate(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BodyFatRateData[] retValue = null;
        BodyFatRateData[] buf = null;

        try{
            // Count for code 103 inside the window for this user.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(103, fromTime, toTime, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    retValue = new BodyFatRateData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Page call repeats the window and sends the current offset.
                        BodyFatRateDataResult res = serviceIF.getBodyFatRateWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // Offset grows by the chunk size actually returned.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // Empty window gives an empty array.
                    retValue = new BodyFatRateData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }
        // Complete array on success.
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 血圧記録の取得
    //--------------------------------------------------------------------------------
    public BloodPressureData[] getBloodPressure(int timeRange) throws HealthcareLibDBException{
        // All-user period read of blood pressure.
        return getBloodPressure(ALL_USER, timeRange);
    }
    /**
     * Blood pressure uses dedicated service calls: getBloodPressureDataCount for the size and
     * getBloodPressure for pages, with no type code. registerBloodPressure writes codes 200, 201
     * and 202 as separate rows.
     */
    public BloodPressureData[] getBloodPressure(int userId, int timeRange) throws HealthcareLibDBException{

        BloodPressureData[] retValue = null;
        BloodPressureData[] buf = null;

        try{
            // This count call takes period then user; there is no type code argument.
            APIResult result = serviceIF.getBloodPressureDataCount(timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    // One slot per counted blood pressure record.
                    retValue = new BloodPressureData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Page call from offset i for the same period and user.
                        BloodPressureDataResult res = serviceIF.getBloodPressure(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // i tracks copied rows; for count 3 and one chunk of 3, a single call
                            // fills the array.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // Nothing counted gives an empty array.
                    retValue = new BloodPressureData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // The service's own code reaches the caller unchanged.
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                // UNCONNECTED when the stub was null.
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }
        // Full array on success.
        return retValue;
    }

    /**
     * All-user window read of blood pressure.
     */
    public BloodPressureData[] getBloodPressure(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        return getBloodPressure(ALL_USER, fromTime, toTime);
    }

    /**
     * Window variant using getBloodPressureDataCountWithTimeRange for the size and
     * getBloodPressureWithTimeRange for the pages.
     */
    public BloodPressureData[] getBloodPressure(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BloodPressureData[] retValue = null;
        BloodPressureData[] buf = null;

        try{
            // Window count takes from, to, then user.
            APIResult result = serviceIF.getBloodPressureDataCountWithTimeRange(fromTime, toTime, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    retValue = new BloodPressureData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Same window on each page call; only the offset moves.
                        BloodPressureDataResult res = serviceIF.getBloodPressureWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
                            // Offset advances by each chunk's length.
                            i += buf.length;
                        }
                        // エラーの場合
                        else{
                            // 例外を作成
                            throw new HealthcareLibDBException(res.getAdditionalParameter());
                        }
                    }
                }
                // 結果が無い場合
                else {
                    // Empty window yields an empty array.
                    retValue = new BloodPressureData[0];
                }
            }
            // 失敗の場合
            else{
                // エラー
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        }
        catch(RemoteException e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = HealthcareLibDBException.UNKNOWN_ERROR;
            // サービス未接続の判定
            if(serviceIF == null){
                err = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(err);
        }

        // Complete array of counted records.
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 血圧測定時脈拍データの取得
    //--------------------------------------------------------------------------------
    public BpPulseRateData[] getBpPulseRate(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // All-user window read of pulse rate recorded with blood pressure.
        return getBpPulseRate(ALL_USER, fromTime, toTime);
    }

    /**
     * Window read of pulse rates through the dedicated getBpPulseRateDataCountWithTimeRange and
     * getBpPulseRateWithTimeRange calls, written with early returns instead of a result variable.
     */
    public BpPulseRateData[] getBpPulseRate(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Count for the window, with no type code, in the order start, end, user.
            APIResult result = serviceIF.getBpPulseRateDataCountWithTimeRange(startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Returns an empty array immediately, before any page call, when the count is zero
                // or negative.
                if (count <= 0) {
                    return new BpPulseRateData[0];
                }
                // Exactly count slots for the chunks below.
                BpPulseRateData[] rtn = new BpPulseRateData[count];
                // Declared outside the loop because the update clause reads it; the update only
                // runs after the body has assigned it, which satisfies definite assignment.
                BpPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Each call starts at offset ii for the same window and user.
                    data = serviceIF.getBpPulseRateWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Copies the chunk at offset ii; getData() is read again in the update
                        // clause for the same length.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        // A failed page aborts the read with the service's code.
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Returned only after the loop filled every slot.
                return rtn;
            } else {
                // A failed count throws with the service's code.
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            // IPC failure is reported as UNKNOWN_ERROR.
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            // Passes the codes raised above through the generic handler untouched.
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // Single-expression form of the shared rule: UNCONNECTED when serviceIF is null, else
            // UNKNOWN_ERROR.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BpPulseRateData[] getBpPulseRate(final int dataAmount) throws HealthcareLibDBException {
        // All-user form; dataAmount is forwarded unchanged.
        return getBpPulseRate(ALL_USER, dataAmount);
    }

    /**
     * Despite its name, dataAmount goes into the period slot of getBpPulseRateDataCount and
     * getBpPulseRate, and getMeasurementData passes its timeRange here.
     */
    public BpPulseRateData[] getBpPulseRate(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call takes dataAmount first, then user, with no type code.
            APIResult result = serviceIF.getBpPulseRateDataCount(dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Empty array returned before any page call when nothing is counted.
                if (count <= 0) {
                    return new BpPulseRateData[0];
                }
                BpPulseRateData[] rtn = new BpPulseRateData[count];
                // Assigned in the loop body before the update clause reads it.
                BpPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page call uses dataAmount as the period and ii as the offset.
                    data = serviceIF.getBpPulseRate(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Chunk copied at offset ii; the update adds the same length.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Complete array of counted rows.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // UNCONNECTED only when serviceIF is null at the time of failure.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public SPO2Data[] getSPO2(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the SpO2 read.
        return getSPO2(ALL_USER, dataAmount);
    }

    /**
     * SpO2 read by count then pages; type code 300 is the code registerSpO2 writes, and dataAmount
     * is sent as the period.
     */
    public SPO2Data[] getSPO2(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call: type code 300, period, then user.
            APIResult result = serviceIF.getMeasurementCount(300, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Zero or negative count returns an empty array at once.
                if (count <= 0) {
                    return new SPO2Data[0];
                }
                // Sized to the service's count.
                SPO2Data[] rtn = new SPO2Data[count];
                SPO2DataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page call with the period in the dataAmount slot and offset ii.
                    data = serviceIF.getSPO2(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // For count 2 and a single chunk of 2, one call fills the array and the
                        // update makes ii equal 2.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Returned after every slot is filled.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // UNCONNECTED when the stub is missing.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public SPO2Data[] getSPO2(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        // All-user window read of SpO2.
        return getSPO2(ALL_USER, startDate, endDate);
    }

    /**
     * Window read of SpO2 with code 300, counted by getMeasurementCountWithTimeRange and paged by
     * getSPO2WithTimeRange.
     */
    public SPO2Data[] getSPO2(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Window count for code 300, start, end, then user.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(300, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Empty window returns early.
                if (count <= 0) {
                    return new SPO2Data[0];
                }
                SPO2Data[] rtn = new SPO2Data[count];
                SPO2DataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Each page repeats the window with offset ii.
                    data = serviceIF.getSPO2WithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Chunk copied at its offset; the update clause advances by its length.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Full array on success.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // Same null-stub rule as the other readers.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public PoPulseRateData[] getPoPulseRate(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the pulse oximeter pulse rate read.
        return getPoPulseRate(ALL_USER, dataAmount);
    }

    /**
     * Pulse rate from the pulse oximeter, read with dedicated count and page calls and no type
     * code; dataAmount is sent as the period.
     */
    public PoPulseRateData[] getPoPulseRate(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call takes dataAmount then user.
            APIResult result = serviceIF.getPoPulseRateDataCount(dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Returns an empty array at once when nothing is counted.
                if (count <= 0) {
                    return new PoPulseRateData[0];
                }
                PoPulseRateData[] rtn = new PoPulseRateData[count];
                PoPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page call with the period and offset ii.
                    data = serviceIF.getPoPulseRate(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Chunk placed at offset ii; ii then grows by the same length.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // All counted rows, in service order.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // UNCONNECTED when the failure came from a null stub.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public PoPulseRateData[] getPoPulseRate(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        // All-user window read of pulse oximeter pulse rate.
        return getPoPulseRate(ALL_USER, startDate, endDate);
    }

    /**
     * Window variant using getPoPulseRateDataCountWithTimeRange and getPoPulseRateWithTimeRange.
     */
    public PoPulseRateData[] getPoPulseRate(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Count for the window, then user.
            APIResult result = serviceIF.getPoPulseRateDataCountWithTimeRange(startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Empty window returns an empty array before paging.
                if (count <= 0) {
                    return new PoPulseRateData[0];
                }
                PoPulseRateData[] rtn = new PoPulseRateData[count];
                PoPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Same window each call; offset ii moves.
                    data = serviceIF.getPoPulseRateWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Copy at ii, then ii advances by the chunk length in the update clause.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Array filled to the counted size.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // Null stub maps to UNCONNECTED.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BodyTemperatureData[] getBodyTemperature(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the body temperature read.
        return getBodyTemperature(ALL_USER, dataAmount);
    }

    /**
     * Body temperature by count then pages; type code 500 is the code registerBodyTemperature
     * writes with unit Cels.
     */
    public BodyTemperatureData[] getBodyTemperature(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call: code 500, period, user.
            APIResult result = serviceIF.getMeasurementCount(500, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Early empty return when count is not positive.
                if (count <= 0) {
                    return new BodyTemperatureData[0];
                }
                BodyTemperatureData[] rtn = new BodyTemperatureData[count];
                BodyTemperatureDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page from offset ii for the same period and user.
                    data = serviceIF.getBodyTemperature(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Copy at ii; the update clause adds this chunk's length.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Complete array.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // UNCONNECTED only if serviceIF is null.
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BodyTemperatureData[] getBodyTemperature(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        // All-user window read of body temperature.
        return getBodyTemperature(ALL_USER, startDate, endDate);
    }

    /**
     * Window variant with code 500, counted by getMeasurementCountWithTimeRange and paged by
     * getBodyTemperatureWithTimeRange.
     */
    public BodyTemperatureData[] getBodyTemperature(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Window count for code 500.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(500, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Empty window returns at once.
                if (count <= 0) {
                    return new BodyTemperatureData[0];
                }
                BodyTemperatureData[] rtn = new BodyTemperatureData[count];
                BodyTemperatureDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Each page repeats the window with a new offset.
                    data = serviceIF.getBodyTemperatureWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Array filled to the window count.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BodyHeightData[] getBodyHeight(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the body height read.
        return getBodyHeight(ALL_USER, dataAmount);
    }

    /**
     * Body height by count then pages; type code 101 is the code registerBodyHeight writes with
     * unit cm.
     */
    public BodyHeightData[] getBodyHeight(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call: code 101, period, user.
            APIResult result = serviceIF.getMeasurementCount(101, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Nothing counted returns an empty array.
                if (count <= 0) {
                    return new BodyHeightData[0];
                }
                BodyHeightData[] rtn = new BodyHeightData[count];
                BodyHeightDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page from offset ii.
                    data = serviceIF.getBodyHeight(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Copy at ii; ii then grows by the chunk size.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // All rows for the period.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BodyHeightData[] getBodyHeight(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        // All-user window read of body height.
        return getBodyHeight(ALL_USER, startDate, endDate);
    }

    /**
     * Window variant with code 101.
     */
    public BodyHeightData[] getBodyHeight(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Window count for code 101, start, end, user.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(101, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BodyHeightData[0];
                }
                BodyHeightData[] rtn = new BodyHeightData[count];
                BodyHeightDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Each page repeats the window with offset ii.
                    data = serviceIF.getBodyHeightWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Array filled to the window count.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BMIData[] getBMI(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the BMI read.
        return getBMI(ALL_USER, dataAmount);
    }

    /**
     * BMI by count then pages; type code 102 is the code registerBMI writes with unit kg/m2.
     */
    public BMIData[] getBMI(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // Count call: code 102, period, user.
            APIResult result = serviceIF.getMeasurementCount(102, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                // Empty array when nothing is counted.
                if (count <= 0) {
                    return new BMIData[0];
                }
                BMIData[] rtn = new BMIData[count];
                BMIDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Page from offset ii for the same period and user.
                    data = serviceIF.getBMI(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Chunk copied at ii before the update advances ii.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Full array on success.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BMIData[] getBMI(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        // All-user window read of BMI.
        return getBMI(ALL_USER, startDate, endDate);
    }

    /**
     * Window variant with code 102.
     */
    public BMIData[] getBMI(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            // Window count for code 102.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(102, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BMIData[0];
                }
                BMIData[] rtn = new BMIData[count];
                BMIDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // Same window per call; offset moves by chunk length.
                    data = serviceIF.getBMIWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                // Array filled to the window count.
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? HealthcareLibDBException.UNCONNECTED : HealthcareLibDBException.UNKNOWN_ERROR);
        }
    }

    public BasalMetabolismData[] getBasalMetabolism(final int dataAmount) throws HealthcareLibDBException {
        // All-user form of the basal metabolism read.
        return getBasalMetabolism(ALL_USER, dataAmount);
    }

	/**
	 * 基礎代謝量測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 基礎代謝量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BasalMetabolismData[] getBasalMetabolism(int userId, int timeRange) throws HealthcareLibDBException {
		// Basal metabolism by count then pages with type code 105, the code
		// registerBasalMetabolism writes with unit kcal; dispatcher calls arrive here with the
		// caller's period.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(105, timeRange, userId);
			// Guard form: a failed count throws straight away, leaving the rest of the method for
			// the success path.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Total rows the page loop must collect.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BasalMetabolismData[] basalMetabolismDatas;
			// Zero or negative total gives an empty array without paging.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				basalMetabolismDatas = new BasalMetabolismData[0];
			} else {
				// 全件分の配列を保持
				basalMetabolismDatas = new BasalMetabolismData[totalCount];
				// The loop variable named count is the running offset, not the total; it starts at
				// 0 and grows by each chunk's length.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BasalMetabolismDataResult result = serviceIF.getBasalMetabolism(timeRange, count, userId);
					// Any failed page ends the read with the service's code.
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BasalMetabolismData[] resultBasalMetabolismDatas = result.getData();
					// With a total of 9 and chunks of 5 and 4, copies land at offsets 0 and 5 and
					// count ends at 9.
					System.arraycopy(resultBasalMetabolismDatas, 0, basalMetabolismDatas, count, resultBasalMetabolismDatas.length);
					// Advancing by the received length keeps the next offset in step with rows
					// copied.
					count += resultBasalMetabolismDatas.length;
				}
			}
			// Either the empty array or the filled one.
			return basalMetabolismDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// Service error codes pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			// UNCONNECTED when serviceIF is null, else UNKNOWN_ERROR.
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 基礎代謝量測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 基礎代謝量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BasalMetabolismData[] getBasalMetabolism(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of basal metabolism.
		return getBasalMetabolism(ALL_USER, fromTime, toTime);
	}

	/**
	 * 基礎代謝量測定結果データを時刻で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 基礎代謝量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BasalMetabolismData[] getBasalMetabolism(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// Window read of basal metabolism with code 105, counted by
		// getMeasurementCountWithTimeRange and paged by getBasalMetabolismWithTimeRange.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(105, fromTime, toTime, userId);
			// A failed window count throws at once.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Rows the window contains according to the service.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BasalMetabolismData[] basalMetabolismDatas;
			// Nothing in the window gives an empty array.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				basalMetabolismDatas = new BasalMetabolismData[0];
			} else {
				// 全件分の配列を保持
				basalMetabolismDatas = new BasalMetabolismData[totalCount];
				// count is again the running offset for the page calls.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BasalMetabolismDataResult result = serviceIF.getBasalMetabolismWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BasalMetabolismData[] resultBasalMetabolismDatas = result.getData();
					// Chunk copied at the current offset.
					System.arraycopy(resultBasalMetabolismDatas, 0, basalMetabolismDatas, count, resultBasalMetabolismDatas.length);
					count += resultBasalMetabolismDatas.length;
				}
			}
			// Filled array or empty array.
			return basalMetabolismDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 筋肉量測定結果データを期間で取得します。<br>
	 *
	 * @param timeRange 取得期間
	 * @return 筋肉量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public MuscleMassData[] getMuscleMass(int timeRange) throws HealthcareLibDBException {
		// All-user form of the muscle mass read.
		return getMuscleMass(ALL_USER, timeRange);
	}

	/**
	 * 筋肉量測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 筋肉量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public MuscleMassData[] getMuscleMass(int userId, int timeRange) throws HealthcareLibDBException {
		// Muscle mass by count then pages with type code 106.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(106, timeRange, userId);
			// Failed count throws before any allocation.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Total the page loop must reach.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			MuscleMassData[] muscleMassDatas;
			// Empty array when nothing is counted.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				muscleMassDatas = new MuscleMassData[0];
			} else {
				// 全件分の配列を保持
				muscleMassDatas = new MuscleMassData[totalCount];
				// count is the offset sent with each page call.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					MuscleMassDataResult result = serviceIF.getMuscleMass(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						// A failed page aborts with the service's code.
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					MuscleMassData[] resultMuscleMassDatas = result.getData();
					System.arraycopy(resultMuscleMassDatas, 0, muscleMassDatas, count, resultMuscleMassDatas.length);
					// count advances by the chunk length; for 3 rows delivered as 1, 1 and 1, it
					// goes 0, 1, 2, 3.
					count += resultMuscleMassDatas.length;
				}
			}
			// Filled or empty array.
			return muscleMassDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			// UNCONNECTED when serviceIF is null.
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 筋肉量測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 筋肉量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public MuscleMassData[] getMuscleMass(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of muscle mass.
		return getMuscleMass(ALL_USER, fromTime, toTime);
	}

	/**
	 * 筋肉量測定結果データを時刻で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 筋肉量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public MuscleMassData[] getMuscleMass(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// Window variant with code 106.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(106, fromTime, toTime, userId);
			// Failed window count throws at once.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			MuscleMassData[] muscleMassDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				muscleMassDatas = new MuscleMassData[0];
			} else {
				// 全件分の配列を保持
				muscleMassDatas = new MuscleMassData[totalCount];
				// Offset loop for the window pages.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					MuscleMassDataResult result = serviceIF.getMuscleMassWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					MuscleMassData[] resultMuscleMassDatas = result.getData();
					System.arraycopy(resultMuscleMassDatas, 0, muscleMassDatas, count, resultMuscleMassDatas.length);
					// Offset grows by each chunk's length.
					count += resultMuscleMassDatas.length;
				}
			}
			// Complete result for the window.
			return muscleMassDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * インピーダンス測定結果データを期間で取得します。<br>
	 *
	 * @param timeRange 取得期間
	 * @return インピーダンス測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public ImpedanceData[] getImpedance(int timeRange) throws HealthcareLibDBException {
		// All-user form of the impedance read.
		return getImpedance(ALL_USER, timeRange);
	}

	/**
	 * インピーダンス測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return インピーダンス測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public ImpedanceData[] getImpedance(int userId, int timeRange) throws HealthcareLibDBException {
		// Impedance by count then pages with type code 107.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(107, timeRange, userId);
			// A failed count throws immediately.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Number of rows to collect.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			ImpedanceData[] impedanceDatas;
			// Empty array when nothing is counted.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				impedanceDatas = new ImpedanceData[0];
			} else {
				// 全件分の配列を保持
				impedanceDatas = new ImpedanceData[totalCount];
				// count is the running offset for each page request.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					ImpedanceDataResult result = serviceIF.getImpedance(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						// A failed page aborts the whole read.
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					ImpedanceData[] resultImpedanceDatas = result.getData();
					System.arraycopy(resultImpedanceDatas, 0, impedanceDatas, count, resultImpedanceDatas.length);
					// Offset advances by the received chunk size.
					count += resultImpedanceDatas.length;
				}
			}
			// Filled or empty array.
			return impedanceDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * インピーダンス測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return インピーダンス測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public ImpedanceData[] getImpedance(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of impedance.
		return getImpedance(ALL_USER, fromTime, toTime);
	}

	/**
	 * インピーダンス測定結果データを時刻で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return インピーダンス測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public ImpedanceData[] getImpedance(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// Window variant with code 107.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(107, fromTime, toTime, userId);
			// Failed window count throws straight away.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			ImpedanceData[] impedanceDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				impedanceDatas = new ImpedanceData[0];
			} else {
				// 全件分の配列を保持
				impedanceDatas = new ImpedanceData[totalCount];
				// Page loop over the window by offset.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					ImpedanceDataResult result = serviceIF.getImpedanceWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					ImpedanceData[] resultImpedanceDatas = result.getData();
					System.arraycopy(resultImpedanceDatas, 0, impedanceDatas, count, resultImpedanceDatas.length);
					// Offset grows by chunk length.
					count += resultImpedanceDatas.length;
				}
			}
			// Complete window result.
			return impedanceDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 内臓脂肪レベル測定結果データを期間で取得します。<br>
	 *
	 * @param timeRange 取得期間
	 * @return 内臓脂肪レベル測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public VisceralFatLevelData[] getVisceralFatLevel(int timeRange) throws HealthcareLibDBException {
		// All-user form of the visceral fat level read.
		return getVisceralFatLevel(ALL_USER, timeRange);
	}

	/**
	 * 内臓脂肪レベル測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 内臓脂肪レベル測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public VisceralFatLevelData[] getVisceralFatLevel(int userId, int timeRange) throws HealthcareLibDBException {
		// Visceral fat level by count then pages with type code 110, the code
		// registerVisceralFatLevel writes.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(110, timeRange, userId);
			// A failed count throws immediately.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Rows to collect.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			VisceralFatLevelData[] visceralFatLevelDatas;
			// Empty array when nothing is counted.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				visceralFatLevelDatas = new VisceralFatLevelData[0];
			} else {
				// 全件分の配列を保持
				visceralFatLevelDatas = new VisceralFatLevelData[totalCount];
				// count is the offset of the next page.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					VisceralFatLevelDataResult result = serviceIF.getVisceralFatLevel(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						// Failed page aborts with the service's code.
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					VisceralFatLevelData[] resultVisceralFatLevelDatas = result.getData();
					System.arraycopy(resultVisceralFatLevelDatas, 0, visceralFatLevelDatas, count, resultVisceralFatLevelDatas.length);
					// Offset advances by the received chunk size.
					count += resultVisceralFatLevelDatas.length;
				}
			}
			// Filled or empty array.
			return visceralFatLevelDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 内臓脂肪レベル測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 内臓脂肪レベル測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public VisceralFatLevelData[] getVisceralFatLevel(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of visceral fat level.
		return getVisceralFatLevel(ALL_USER, fromTime, toTime);
	}

	/**
	 * 内臓脂肪レベル測定結果データを時刻で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 内臓脂肪レベル測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public VisceralFatLevelData[] getVisceralFatLevel(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// Window variant with code 110.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(110, fromTime, toTime, userId);
			// Failed window count throws at once.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			VisceralFatLevelData[] visceralFatLevelDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				visceralFatLevelDatas = new VisceralFatLevelData[0];
			} else {
				// 全件分の配列を保持
				visceralFatLevelDatas = new VisceralFatLevelData[totalCount];
				// Offset loop for the window pages.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					VisceralFatLevelDataResult result = serviceIF.getVisceralFatLevelWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					VisceralFatLevelData[] resultVisceralFatLevelDatas = result.getData();
					System.arraycopy(resultVisceralFatLevelDatas, 0, visceralFatLevelDatas, count, resultVisceralFatLevelDatas.length);
					// Offset grows by chunk length.
					count += resultVisceralFatLevelDatas.length;
				}
			}
			// Complete window result.
			return visceralFatLevelDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 体年齢測定結果データを期間で取得します。<br>
	 *
	 * @param timeRange 取得期間
	 * @return 体年齢測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BodyAgeData[] getBodyAge(int timeRange) throws HealthcareLibDBException {
		// All-user form of the body age read.
		return getBodyAge(ALL_USER, timeRange);
	}

	/**
	 * 体年齢測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 体年齢測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BodyAgeData[] getBodyAge(int userId, int timeRange) throws HealthcareLibDBException {
		// Body age by count then pages with type code 111, the code registerBodyAge writes with
		// unit age.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(111, timeRange, userId);
			// A failed count throws immediately.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Rows to collect.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BodyAgeData[] bodyAgeDatas;
			// Empty array when nothing is counted.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				bodyAgeDatas = new BodyAgeData[0];
			} else {
				// 全件分の配列を保持
				bodyAgeDatas = new BodyAgeData[totalCount];
				// count is the offset of the next page request.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BodyAgeDataResult result = serviceIF.getBodyAge(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						// Failed page aborts with the service's code.
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BodyAgeData[] resultBodyAgeDatas = result.getData();
					System.arraycopy(resultBodyAgeDatas, 0, bodyAgeDatas, count, resultBodyAgeDatas.length);
					// Offset advances by the chunk size received.
					count += resultBodyAgeDatas.length;
				}
			}
			// Filled or empty array.
			return bodyAgeDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 体年齢測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 体年齢測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BodyAgeData[] getBodyAge(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of body age.
		return getBodyAge(ALL_USER, fromTime, toTime);
	}

	/**
	 * 体年齢測定結果データを時刻で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 体年齢測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BodyAgeData[] getBodyAge(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// Window variant with code 111.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(111, fromTime, toTime, userId);
			// Failed window count throws at once.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BodyAgeData[] bodyAgeDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				bodyAgeDatas = new BodyAgeData[0];
			} else {
				// 全件分の配列を保持
				bodyAgeDatas = new BodyAgeData[totalCount];
				// Offset loop over the window.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BodyAgeDataResult result = serviceIF.getBodyAgeWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BodyAgeData[] resultBodyAgeDatas = result.getData();
					System.arraycopy(resultBodyAgeDatas, 0, bodyAgeDatas, count, resultBodyAgeDatas.length);
					// Offset grows by chunk length.
					count += resultBodyAgeDatas.length;
				}
			}
			// Complete window result.
			return bodyAgeDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 骨格筋率測定結果データを期間で取得します。<br>
	 *
	 * @param timeRange 取得期間
	 * @return 骨格筋率測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(int timeRange) throws HealthcareLibDBException {
		// All-user form of the skeletal muscle rate read.
		return getSkeletalMuscleRate(ALL_USER, timeRange);
	}

	/**
	 * 骨格筋率測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 骨格筋率測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(int userId, int timeRange) throws HealthcareLibDBException {
		// Skeletal muscle rate by count then pages with type code 109, the code
		// registerSkeletalMuscleRate writes.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(109, timeRange, userId);
			// A failed count throws immediately.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			// Rows to collect.
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			SkeletalMuscleRateData[] skeletalMuscleRateDatas;
			// Empty array when nothing is counted.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				skeletalMuscleRateDatas = new SkeletalMuscleRateData[0];
			} else {
				// 全件分の配列を保持
				skeletalMuscleRateDatas = new SkeletalMuscleRateData[totalCount];
				// count is the offset of the next page.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					SkeletalMuscleRateDataResult result = serviceIF.getSkeletalMuscleRate(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						// Failed page aborts the read.
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					SkeletalMuscleRateData[] resultSkeletalMuscleRateDatas = result.getData();
					System.arraycopy(resultSkeletalMuscleRateDatas, 0, skeletalMuscleRateDatas, count, resultSkeletalMuscleRateDatas.length);
					// Offset advances by chunk size.
					count += resultSkeletalMuscleRateDatas.length;
				}
			}
			// Filled or empty array.
			return skeletalMuscleRateDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? HealthcareLibDBException.UNCONNECTED: HealthcareLibDBException.UNKNOWN_ERROR);
		}
	}

	/**
	 * 骨格筋率測定結果データを時刻で取得します。<br>
	 *
	 * @param fromTime 取得開始時刻
	 * @param toTime 取得終了時刻
	 * @return 骨格筋率測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of skeletal muscle rate.
		return getSkeletalMuscleRate(ALL_USER, fromTime, toTime);
	}

	/**
	 * 「骨格筋率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 骨格筋率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {
		
		// Window read with code 109, counted by getMeasurementCountWithTimeRange and paged by
		// getSkeletalMuscleRateWithTimeRange; user may be ALL_USER (-1).
		try {
			// Assigned in both branches below before it is returned.
			SkeletalMuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(109, fromDate, toDate, user);
			// Code 0 with a non-null result is the only path that continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// n is the window's row count from the service.
			int n = result.getAdditionalParameter();
			
			// Zero or negative n gives an empty array.
			if (n <= 0) {
				alld = new SkeletalMuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SkeletalMuscleRateData[n];

				// i is both the offset sent to the service and the number of rows already copied.
				for (int i = 0; i < n;) {
					// 取得。
					SkeletalMuscleRateDataResult getresult = serviceIF.getSkeletalMuscleRateWithTimeRange(fromDate, toDate, i, user);
					
					// A failed page ends the read with the service's code.
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SkeletalMuscleRateData[] data = getresult.getData();
					// Chunk placed at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					// For n of 4 and chunks of 3 and 1, i goes 0, 3, 4.
					i += data.length;
				}
			}
			
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			// IPC failure becomes UNKNOWN_ERROR.
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// Codes raised above pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// Null stub means the failure came from an unconnected manager.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			// Thrown with UNCONNECTED or UNKNOWN_ERROR.
			throw new HealthcareLibDBException(code);
		}
	}
	/**
	 * 「体水分率」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param interval データの取得間隔
	 * @return 体水分率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterRateData[] getBodyWaterRate(int interval) throws HealthcareLibDBException {
		// All-user form; interval is forwarded as the period.
		return getBodyWaterRate(ALL_USER, interval);
	}
    /**
	 * 「体水分率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return 体水分率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterRateData[] getBodyWaterRate(int user, int interval) throws HealthcareLibDBException {
		
		// Body water rate by count then pages with type code 104, the code registerBodyWaterRate
		// writes; interval is sent as the period.
		try {
			// Set by one of the branches below before return.
			BodyWaterRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(104, interval, user);
			// Only a successful count lets the read continue.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect for this period and user.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new BodyWaterRateData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterRateData[n];
				// i is the offset and the copied-row count.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterRateDataResult getresult = serviceIF.getBodyWaterRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts with the service's code.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					// i advances by the received length.
					i += data.length;
				}
			}

			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// Service codes pass through untouched.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「体水分率」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 体水分率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterRateData[] getBodyWaterRate(Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {
		// All-user window read of body water rate.
		return getBodyWaterRate(ALL_USER, fromDate, toDate);
	}
	/**
	 * 「体水分率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 体水分率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterRateData[] getBodyWaterRate(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {

		// Window variant with code 104.
		try {
			// Assigned in one of the two branches below.
			BodyWaterRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(104, fromDate, toDate, user);
			// Failed window count throws straight away.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Window row count.
			int n = result.getAdditionalParameter();
			
			// Empty window gives an empty array.
			if (n <= 0) {
				alld = new BodyWaterRateData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterRateData[n];

				// Offset loop over the window.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterRateDataResult getresult = serviceIF.getBodyWaterRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// Offset grows by chunk length.
					i += data.length;
				}
			}
			
			// Complete window result.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	/**
	 * 「皮下脂肪率」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param interval データの取得間隔
	 * @return 皮下脂肪率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(int interval) throws HealthcareLibDBException {
		// All-user form; interval is forwarded as the period.
		return getSubcutaneousFatRate(ALL_USER, interval);
	}
	/**
	 * 「皮下脂肪率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return 皮下脂肪率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(int user, int interval) throws HealthcareLibDBException {
		
		// Subcutaneous fat rate by count then pages with type code 108, the code
		// registerSubcutaneousFatRate writes.
		try {
			SubcutaneousFatRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(108, interval, user);
			// Only a successful count continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect.
			int n = result.getAdditionalParameter();// n件取得
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new SubcutaneousFatRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SubcutaneousFatRateData[n];
				// i is the running offset.
				for (int i = 0; i < n;) {
					// 取得。
					SubcutaneousFatRateDataResult getresult = serviceIF.getSubcutaneousFatRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts with the service's code.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SubcutaneousFatRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					// i advances by chunk length.
					i += data.length;
				}
			}
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	/**
	 * 「皮下脂肪率」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param fromDate データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 皮下脂肪率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {
		// All-user window read of subcutaneous fat rate.
		return getSubcutaneousFatRate(ALL_USER, fromDate, toDate);
	}
	/**
	 * 「皮下脂肪率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 皮下脂肪率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {

		// Window variant with code 108.
		try {
			SubcutaneousFatRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(108, fromDate, toDate, user);
			// Failed window count throws at once.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Window row count.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty window yields an empty array.
			if (n <= 0) {
				alld = new SubcutaneousFatRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SubcutaneousFatRateData[n];
				// Offset loop over the window pages.
				for (int i = 0; i < n;) {
					// 取得。
					SubcutaneousFatRateDataResult getresult = serviceIF.getSubcutaneousFatRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SubcutaneousFatRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// Offset grows by chunk length.
					i += data.length;
				}
			}
			
			// Complete window result.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「体水分量」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return 体水分量データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterVolumeData[] getBodyWaterVolume(int user, int interval) throws HealthcareLibDBException {
		
		// Body water volume by count then pages with type code 112; this type has only the
		// user-taking forms, and getMeasurementData calls this one.
		try {
			BodyWaterVolumeData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(112, interval, user);
			// Only a successful count continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new BodyWaterVolumeData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterVolumeData[n];
				// i is the running offset.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterVolumeDataResult getresult = serviceIF.getBodyWaterVolume(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts the read.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterVolumeData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// i advances by chunk length.
					i += data.length;
				}
			}
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「体水分量」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 体水分量データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public BodyWaterVolumeData[] getBodyWaterVolume(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {

		// Window variant with code 112.
		try {
			BodyWaterVolumeData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(112, fromDate, toDate, user);
			// Failed window count throws at once.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Window row count.
			int n = result.getAdditionalParameter();// n件取得
			// Empty window yields an empty array.
			if (n <= 0) {
				alld = new BodyWaterVolumeData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterVolumeData[n];
				// Offset loop over the window pages.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterVolumeDataResult getresult = serviceIF.getBodyWaterVolumeWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterVolumeData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// Offset grows by chunk length.
					i += data.length;
				}
			}
			
			// Complete window result.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	/**
	 * 「筋肉率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return 筋肉率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public MuscleRateData[] getMuscleRate(int user, int interval) throws HealthcareLibDBException {
		
		// Muscle rate by count then pages with type code 113; like body water volume it has only
		// the user-taking forms.
		try {
			MuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(113, interval, user);
			// Only a successful count continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new MuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new MuscleRateData[n];
				// i is the running offset.
				for (int i = 0; i < n;) {
					// 取得。
					MuscleRateDataResult getresult = serviceIF.getMuscleRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts with the service's code.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					MuscleRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// i advances by chunk length.
					i += data.length;
				}
			}
			
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	/**
	 * 「筋肉率」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 筋肉率データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public MuscleRateData[] getMuscleRate(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {

		// Window variant with code 113.
		try {
			MuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(113, fromDate, toDate, user);
			// Failed window count throws at once.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Window row count.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty window yields an empty array.
			if (n <= 0) {
				alld = new MuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new MuscleRateData[n];
				// Offset loop over the window pages.
				for (int i = 0; i < n;) {
					// 取得。
					MuscleRateDataResult getresult = serviceIF.getMuscleRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					MuscleRateData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// Offset grows by chunk length.
					i += data.length;
				}
			}
			
			// Complete window result.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「歩数計」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param interval データの取得間隔
	 * @return 歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public StepCountData[] getStepCount(int interval) throws HealthcareLibDBException {
		// All-user form; interval is forwarded as the period.
		return getStepCount(ALL_USER, interval);
	}
	/**
	 * 「歩数計」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return 歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public StepCountData[] getStepCount(int user, int interval) throws HealthcareLibDBException {
		
		// Step count by count then pages with type code 400 and no input-type argument, unlike
		// getStepCountForEmbeddedPedometer and getStepCountForManualInput, which pass 3 and 1.
		try {
			StepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(400, interval, user);
			// Only a successful count continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect.
			int n = result.getAdditionalParameter();
			
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new StepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new StepCountData[n];

				// i is the running offset.
				for (int i = 0; i < n;) {
					// 取得。
					StepCountDataResult getresult = serviceIF.getStepCount(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts the read.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					StepCountData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// i advances by chunk length.
					i += data.length;
				}
			}
			
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「歩数計」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public StepCountData[] getStepCount(Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {
		// All-user window read of step count.
		return getStepCount(ALL_USER, fromDate, toDate);
	}
	/**
	 * 「歩数計」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param fromDate  データの取得開始日付
	 * @param toDate  データの取得終了日付
	 * @return 歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public StepCountData[] getStepCount(int user, Timestamp fromDate, Timestamp toDate) throws HealthcareLibDBException {

		// Window variant with code 400 and no input-type filter.
		try {
			StepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(400, fromDate, toDate, user);
			// Failed window count throws at once.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Window row count.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty window yields an empty array.
			if (n <= 0) {
				alld = new StepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new StepCountData[n];
				// Offset loop over the window pages.
				for (int i = 0; i < n;) {
					// 取得。
					StepCountDataResult getresult = serviceIF.getStepCountWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					StepCountData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// Offset grows by chunk length.
					i += data.length;
				}
			}
			
			// Complete window result.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}
	
	/**
	 * 「エアロビック歩数計」のデータを取得します。
	 * 現在は一人のユーザーのみなので-1のユーザーのデータを取得。
	 * @param interval データの取得間隔
	 * @return エアロビック歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public AerobicStepCountData[] getAerobicStepCount(int interval) throws HealthcareLibDBException {
		// All-user form; interval is forwarded as the period.
		return getAerobicStepCount(ALL_USER, interval);
	}
	/**
	 * 「エアロビック歩数計」のデータを取得します。
	 * 
	 * @param user 　ユーザID(0以上の値)または「すべてのユーザを対象」(-1)
	 * @param interval データの取得間隔
	 * @return エアロビック歩数計データオブジェクト
	 * @throws HealthcareLibDBException データベース接続エラー 
	 */
	public AerobicStepCountData[] getAerobicStepCount(int user, int interval) throws HealthcareLibDBException {
		
		// Aerobic step count by count then pages with type code 401, the code
		// registerAerobicStepCount writes.
		try {
			AerobicStepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(401, interval, user);
			// Only a successful count continues.
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// Rows to collect.
			int n = result.getAdditionalParameter();// n件取得
			
			// Empty array when nothing is counted.
			if (n <= 0) {
				alld = new AerobicStepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new AerobicStepCountData[n];
				// i is the running offset.
				for (int i = 0; i < n;) {
					// 取得。
					AerobicStepCountDataResult getresult = serviceIF.getAerobicStepCount(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						// Failed page aborts the read.
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					AerobicStepCountData[] data = getresult.getData();
					// Chunk copied at offset i.
					System.arraycopy(data, 0, alld, i, data.length);
					
					// i advances by chunk length.
					i += data.length;
				}
			}
			
			// Complete or empty array.
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				// サービスなし。
				code = HealthcareLibDBException.UNCONNECTED;
			}
			throw new HealthcareLibDBException(code);
		}
	}

    /**
     * Acquires aerobic step count data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Aerobic step count data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step count data.
     */
    public AerobicStepCountData[] getAerobicStepCount(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of aerobic step count.
        return getAerobicStepCount(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires aerobic step count data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Aerobic step count data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step count data.
     */
    public AerobicStepCountData[] getAerobicStepCount(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window read with code 401, counted by getMeasurementCountWithTimeRange and paged by
        // getAerobicStepCountWithTimeRange.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(401,
                    fromTime, toTime, userID);
            // The else branch holds the whole success path, so a failed count never reaches
            // allocation.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows the window contains.
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepCountData[] aerobicStepCountDatas;
                // Zero or negative total gives an empty array.
                if (totalCount <= 0) {
                    aerobicStepCountDatas = new AerobicStepCountData[0];
                } else {
                    aerobicStepCountDatas = new AerobicStepCountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepCountDataResult result = serviceIF.getAerobicStepCountWithTimeRange(fromTime,
                                toTime, count , userID);

                        // Failed page aborts with the service's code.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepCountData[] resultAerobicStepCountDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultAerobicStepCountDatas, 0, aerobicStepCountDatas,
                                    count, resultAerobicStepCountDatas.length);
                            // For a total of 10 and chunks of 6 and 4, count goes 0, 6, 10.
                            count += resultAerobicStepCountDatas.length;
                        }
                    }
                }
                // Returned from inside the success branch.
                return aerobicStepCountDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires step count time data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Step count time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring step count time data.
     */
    public StepCountTimeData[] getStepCountTime(int timeRange) throws HealthcareLibDBException {
        // All-user form of the step count time read.
        return getStepCountTime(ALL_USER, timeRange);
    }

    /**
     * Acquires step count time data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param timeRange Time range which specified the period.
     * @return Step count time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring step count time data.
     */
    public StepCountTimeData[] getStepCountTime(int userID, int timeRange)
            throws HealthcareLibDBException {
        // Step count time by count then pages with type code 402, the code registerStepCountTime
        // writes with unit sec.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(402,
                    timeRange, userID);
            // Failed count throws; success continues in the else branch.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows to collect.
                int totalCount = countResult.getAdditionalParameter();
                StepCountTimeData[] stepCountTimeDatas;
                // Empty array when nothing is counted.
                if (totalCount <= 0) {
                    stepCountTimeDatas = new StepCountTimeData[0];
                } else {
                    stepCountTimeDatas = new StepCountTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        StepCountTimeDataResult result = serviceIF.getStepCountTime(timeRange, count, userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            StepCountTimeData[] resultStepCountTimeDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultStepCountTimeDatas, 0, stepCountTimeDatas,
                                    count, resultStepCountTimeDatas.length);
                            // Offset grows by chunk length.
                            count += resultStepCountTimeDatas.length;
                        }
                    }
                }
                // Complete or empty array.
                return stepCountTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires step count time data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Step count time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring step count time data.
     */
    public StepCountTimeData[] getStepCountTime(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of step count time.
        return getStepCountTime(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires step count time data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Step count time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring step count time data.
     */
    public StepCountTimeData[] getStepCountTime(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window variant with code 402.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(402,
                    fromTime, toTime, userID);
            // Failed window count throws at once.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Window row count.
                int totalCount = countResult.getAdditionalParameter();
                StepCountTimeData[] stepCountTimeDatas;
                // Empty window yields an empty array.
                if (totalCount <= 0) {
                    stepCountTimeDatas = new StepCountTimeData[0];
                } else {
                    stepCountTimeDatas = new StepCountTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        StepCountTimeDataResult result = serviceIF.getStepCountTimeWithTimeRange(fromTime,
                                toTime, count , userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            StepCountTimeData[] resultStepCountTimeDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultStepCountTimeDatas, 0, stepCountTimeDatas,
                                    count, resultStepCountTimeDatas.length);
                            // Offset grows by chunk length.
                            count += resultStepCountTimeDatas.length;
                        }
                    }
                }
                // Complete window result.
                return stepCountTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires aerobic step time data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Aerobic step time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step time data.
     */
    public AerobicStepTimeData[] getAerobicStepTime(int timeRange) throws HealthcareLibDBException {
        // All-user form of the aerobic step time read.
        return getAerobicStepTime(ALL_USER, timeRange);
    }

    /**
     * Acquires aerobic step time data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param timeRange Time range which specified the period.
     * @return Aerobic step time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step time data.
     */
    public AerobicStepTimeData[] getAerobicStepTime(int userID, int timeRange)
            throws HealthcareLibDBException {
        // Aerobic step time by count then pages with type code 403, the code
        // registerAerobicStepTime writes with unit sec.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(403,
                    timeRange, userID);
            // Failed count throws; success continues in the else branch.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows to collect.
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepTimeData[] aerobicStepTimeDatas;
                // Empty array when nothing is counted.
                if (totalCount <= 0) {
                    aerobicStepTimeDatas = new AerobicStepTimeData[0];
                } else {
                    aerobicStepTimeDatas = new AerobicStepTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepTimeDataResult result = serviceIF.getAerobicStepTime(timeRange, count, userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepTimeData[] resultAerobicStepTimeDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultAerobicStepTimeDatas, 0, aerobicStepTimeDatas,
                                    count, resultAerobicStepTimeDatas.length);
                            // Offset grows by chunk length.
                            count += resultAerobicStepTimeDatas.length;
                        }
                    }
                }
                // Complete or empty array.
                return aerobicStepTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires aerobic step time data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Aerobic step time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step time data.
     */
    public AerobicStepTimeData[] getAerobicStepTime(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of aerobic step time.
        return getAerobicStepTime(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires aerobic step time data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Aerobic step time data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step time data.
     */
    public AerobicStepTimeData[] getAerobicStepTime(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window variant with code 403.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(403,
                    fromTime, toTime, userID);
            // Failed window count throws at once.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Window row count.
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepTimeData[] aerobicStepTimeDatas;
                // Empty window yields an empty array.
                if (totalCount <= 0) {
                    aerobicStepTimeDatas = new AerobicStepTimeData[0];
                } else {
                    aerobicStepTimeDatas = new AerobicStepTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepTimeDataResult result = serviceIF.getAerobicStepTimeWithTimeRange(fromTime,
                                toTime, count , userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepTimeData[] resultAerobicStepTimeDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultAerobicStepTimeDatas, 0, aerobicStepTimeDatas,
                                    count, resultAerobicStepTimeDatas.length);
                            // Offset grows by chunk length.
                            count += resultAerobicStepTimeDatas.length;
                        }
                    }
                }
                // Complete window result.
                return aerobicStepTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires fat burned amount data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Fat burned amount data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring fat burned amount data.
     */
    public FatBurnedAmountData[] getFatBurnedAmount(int timeRange) throws HealthcareLibDBException {
        // All-user form of the fat burned amount read.
        return getFatBurnedAmount(ALL_USER, timeRange);
    }

    /**
     * Acquires fat burned amount data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param timeRange Time range which specified the period.
     * @return Fat burned amount data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring fat burned amount data.
     */
    public FatBurnedAmountData[] getFatBurnedAmount(int userID, int timeRange)
            throws HealthcareLibDBException {
        // Fat burned amount by count then pages with type code 404, the code
        // registerFatBurnedAmount writes with unit g.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(404,
                    timeRange, userID);
            // Failed count throws; success continues in the else branch.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows to collect.
                int totalCount = countResult.getAdditionalParameter();
                FatBurnedAmountData[] fatBurnedAmountDatas;
                // Empty array when nothing is counted.
                if (totalCount <= 0) {
                    fatBurnedAmountDatas = new FatBurnedAmountData[0];
                } else {
                    fatBurnedAmountDatas = new FatBurnedAmountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        FatBurnedAmountDataResult result = serviceIF.getFatBurnedAmount(timeRange, count, userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            FatBurnedAmountData[] resultFatBurnedAmountDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultFatBurnedAmountDatas, 0, fatBurnedAmountDatas,
                                    count, resultFatBurnedAmountDatas.length);
                            // Offset grows by chunk length.
                            count += resultFatBurnedAmountDatas.length;
                        }
                    }
                }
                // Complete or empty array.
                return fatBurnedAmountDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires fat burned amount data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Fat burned amount data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring fat burned amount data.
     */
    public FatBurnedAmountData[] getFatBurnedAmount(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of fat burned amount.
        return getFatBurnedAmount(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires fat burned amount data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Fat burned amount data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring fat burned amount data.
     */
    public FatBurnedAmountData[] getFatBurnedAmount(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window variant with code 404.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(404,
                    fromTime, toTime, userID);
            // Failed window count throws at once.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Window row count.
                int totalCount = countResult.getAdditionalParameter();
                FatBurnedAmountData[] fatBurnedAmountDatas;
                // Empty window yields an empty array.
                if (totalCount <= 0) {
                    fatBurnedAmountDatas = new FatBurnedAmountData[0];
                } else {
                    fatBurnedAmountDatas = new FatBurnedAmountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        FatBurnedAmountDataResult result = serviceIF.getFatBurnedAmountWithTimeRange(fromTime,
                                toTime, count , userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            FatBurnedAmountData[] resultFatBurnedAmountDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultFatBurnedAmountDatas, 0, fatBurnedAmountDatas,
                                    count, resultFatBurnedAmountDatas.length);
                            // Offset grows by chunk length.
                            count += resultFatBurnedAmountDatas.length;
                        }
                    }
                }
                // Complete window result.
                return fatBurnedAmountDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires consumption calories data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Consumption calories data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring consumption calories data.
     */
    public ConsumptionCaloriesData[] getConsumptionCalories(int timeRange) throws HealthcareLibDBException {
        // All-user form of the consumption calories read.
        return getConsumptionCalories(ALL_USER, timeRange);
    }

    /**
     * Acquires consumption calories data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param timeRange Time range which specified the period.
     * @return Consumption calories data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring consumption calories data.
     */
    public ConsumptionCaloriesData[] getConsumptionCalories(int userID, int timeRange)
            throws HealthcareLibDBException {
        // Consumption calories by count then pages with type code 405, the code
        // registerConsumptionCalories writes with unit kcal.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(405,
                    timeRange, userID);
            // Failed count throws; success continues in the else branch.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows to collect.
                int totalCount = countResult.getAdditionalParameter();
                ConsumptionCaloriesData[] consumptionCaloriesDatas;
                // Empty array when nothing is counted.
                if (totalCount <= 0) {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[0];
                } else {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        ConsumptionCaloriesDataResult result = serviceIF.getConsumptionCalories(timeRange, count, userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            ConsumptionCaloriesData[] resultConsumptionCaloriesDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultConsumptionCaloriesDatas, 0, consumptionCaloriesDatas,
                                    count, resultConsumptionCaloriesDatas.length);
                            // Offset grows by chunk length.
                            count += resultConsumptionCaloriesDatas.length;
                        }
                    }
                }
                // Complete or empty array.
                return consumptionCaloriesDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires consumption calories data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Consumption calories data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring consumption calories data.
     */
    public ConsumptionCaloriesData[] getConsumptionCalories(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of consumption calories.
        return getConsumptionCalories(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires consumption calories data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Consumption calories data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring consumption calories data.
     */
    public ConsumptionCaloriesData[] getConsumptionCalories(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window variant with code 405.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(405,
                    fromTime, toTime, userID);
            // Failed window count throws at once.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Window row count.
                int totalCount = countResult.getAdditionalParameter();
                ConsumptionCaloriesData[] consumptionCaloriesDatas;
                // Empty window yields an empty array.
                if (totalCount <= 0) {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[0];
                } else {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        ConsumptionCaloriesDataResult result =
                                serviceIF.getConsumptionCaloriesWithTimeRange(fromTime, toTime, count , userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            ConsumptionCaloriesData[] resultConsumptionCaloriesDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultConsumptionCaloriesDatas, 0, consumptionCaloriesDatas,
                                    count, resultConsumptionCaloriesDatas.length);
                            // Offset grows by chunk length.
                            count += resultConsumptionCaloriesDatas.length;
                        }
                    }
                }
                // Complete window result.
                return consumptionCaloriesDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires walking distance data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Walking distance data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring walking distance data.
     */
    public WalkingDistanceData[] getWalkingDistance(int timeRange) throws HealthcareLibDBException {
        // All-user form of the walking distance read.
        return getWalkingDistance(ALL_USER, timeRange);
    }

    /**
     * Acquires walking distance data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param timeRange Time range which specified the period.
     * @return Walking distance data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring walking distance data.
     */
    public WalkingDistanceData[] getWalkingDistance(int userID, int timeRange)
            throws HealthcareLibDBException {
        // Walking distance by count then pages with type code 406, the code
        // registerWalkingDistance writes with unit km.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(406,
                    timeRange, userID);
            // Failed count throws; success continues in the else branch.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Rows to collect.
                int totalCount = countResult.getAdditionalParameter();
                WalkingDistanceData[] walkingDistanceDatas;
                // Empty array when nothing is counted.
                if (totalCount <= 0) {
                    walkingDistanceDatas = new WalkingDistanceData[0];
                } else {
                    walkingDistanceDatas = new WalkingDistanceData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        WalkingDistanceDataResult result = serviceIF.getWalkingDistance(timeRange, count, userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            WalkingDistanceData[] resultWalkingDistanceDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultWalkingDistanceDatas, 0, walkingDistanceDatas,
                                    count, resultWalkingDistanceDatas.length);
                            // Offset grows by chunk length.
                            count += resultWalkingDistanceDatas.length;
                        }
                    }
                }
                // Complete or empty array.
                return walkingDistanceDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                // UNCONNECTED when the stub is null.
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }

    /**
     * Acquires walking distance data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Walking distance data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring walking distance data.
     */
    public WalkingDistanceData[] getWalkingDistance(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // All-user window read of walking distance.
        return getWalkingDistance(ALL_USER, fromTime, toTime);
    }

    /**
     * Acquires walking distance data for a specified period.
     * @param userID User ID.(Specify -1 if acquires all user data.)
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Walking distance data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring walking distance data.
     */
    public WalkingDistanceData[] getWalkingDistance(int userID, Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Window variant with code 406.
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(406,
                    fromTime, toTime, userID);
            // Failed window count throws at once.
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // Window row count.
                int totalCount = countResult.getAdditionalParameter();
                WalkingDistanceData[] walkingDistanceDatas;
                // Empty window yields an empty array.
                if (totalCount <= 0) {
                    walkingDistanceDatas = new WalkingDistanceData[0];
                } else {
                    walkingDistanceDatas = new WalkingDistanceData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        WalkingDistanceDataResult result = serviceIF.getWalkingDistanceWithTimeRange(fromTime, toTime,
                                count , userID);

                        // Failed page aborts the read.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            WalkingDistanceData[] resultWalkingDistanceDatas = result.getData();
                            // Chunk copied at the current offset.
                            System.arraycopy(resultWalkingDistanceDatas, 0, walkingDistanceDatas,
                                    count, resultWalkingDistanceDatas.length);
                            // Offset grows by chunk length.
                            count += resultWalkingDistanceDatas.length;
                        }
                    }
                }
                // Complete window result.
                return walkingDistanceDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
            if (serviceIF == null) {
                errorCode = HealthcareLibDBException.UNCONNECTED;
            }
            throw new HealthcareLibDBException(errorCode);
        }
    }


    /**
     * Acquires blood glucose data of all users for a specified period.
     * @param timeRange Time range which specified the period.
     * @return Blood glucose data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring blood glucose data.
     */
    public BloodGlucoseData[] getBloodGlucose(int timeRange) throws HealthcareLibDBException {
        // All-user form of the blood glucose read.
        return getBloodGlucose(ALL_USER, timeRange);
    }

	/**
	 * Get the blood glucose data of a user.
	 * @param userId specified user id
	 * @param timeRange specified time range
	 * @return BloodGlucoseData[]
	 * @throws HealthcareLibDBException
	 */
	public BloodGlucoseData[] getBloodGlucose(int userId, int timeRange) throws HealthcareLibDBException {
		// Blood glucose by count then pages with type code 600, the code registerBloodGlucose
		// writes with unit mg/dL.
		try {
			// Count call: code 600, period, user.
			APIResult aPIResult = serviceIF.getMeasurementCount(
					600, timeRange, userId);
			// Starts at 0 and is only changed by a successful count.
			int dataCount = 0;
			if (aPIResult != null) {
				// Result code 0 is success; the count is then in the additional parameter.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// A non-zero code becomes the exception code unchanged.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			BloodGlucoseData[] results;
			// Zero or negative count gives an empty array with no page calls.
			if (0 >= dataCount) {
				results = new BloodGlucoseData[0];
			} else {
				results = new BloodGlucoseData[dataCount];
				// offset is both the next page start and the number of rows copied.
				int offset = 0;
				BloodGlucoseDataResult bloodGlucoseDataResult;
				// For a count of 12 and chunks of 10 and 2, offset goes 0, 10, 12.
				while (offset < dataCount) {
					// Each page call repeats the period and user with the current offset.
					bloodGlucoseDataResult = serviceIF.getBloodGlucose(timeRange, offset, userId);
					if (bloodGlucoseDataResult.getResultCode() == 0) { // SUCCESS
						BloodGlucoseData[] tmpData = bloodGlucoseDataResult.getData();
						// Chunk copied at offset.
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Advancing by the received length lets the service set the chunk size.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								bloodGlucoseDataResult.getAdditionalParameter());
					}
				}
			}
			// Filled or empty array.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// Codes raised above pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// A null stub turns the failure into UNCONNECTED.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			// Built with UNCONNECTED or UNKNOWN_ERROR and thrown.
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the blood glucose data in the specified time range, with user id -1.
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return BloodGlucoseData[]
	 * @throws HealthcareLibDBException
	 */
	public BloodGlucoseData[] getBloodGlucose(Timestamp fromTime,
			Timestamp toTime) throws HealthcareLibDBException {
		// All-user window read of blood glucose.
		return getBloodGlucose(ALL_USER, fromTime, toTime);
	}

	/**
	 * Get the blood glucose data of a user in the specified time range.
	 * @param userId specified user id
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return BloodGlucoseData[]
	 * @throws HealthcareLibDBException
	 */
	public BloodGlucoseData[] getBloodGlucose(int userId, Timestamp fromTime,
			Timestamp toTime) throws HealthcareLibDBException {
		// Window variant with code 600, counted by getMeasurementCountWithTimeRange and paged by
		// getBloodGlucoseWithTimeRange.
		try {
			// Window count takes code, from, to, then user.
			APIResult aPIResult = serviceIF.getMeasurementCountWithTimeRange(
					600, fromTime, toTime, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// Success reads the count.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// Failure passes the service's code on.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			BloodGlucoseData[] results;
			// Empty window yields an empty array.
			if (0 >= dataCount) {
				results = new BloodGlucoseData[0];
			} else {
				results = new BloodGlucoseData[dataCount];
				// Running offset into the result array.
				int offset = 0;
				BloodGlucoseDataResult bloodGlucoseDataResult;
				while (offset < dataCount) {
					// Each page repeats the window with the current offset.
					bloodGlucoseDataResult = serviceIF
							.getBloodGlucoseWithTimeRange(fromTime, toTime,
									offset, userId);
					if (bloodGlucoseDataResult.getResultCode() == 0) { // SUCCESS
						BloodGlucoseData[] tmpData = bloodGlucoseDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Offset grows by chunk length.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								bloodGlucoseDataResult.getAdditionalParameter());
					}
				}
			}
			// Complete window result.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the step count data recorded by the embedded pedometer, with user id -1.
	 * @param timeRange specified time range
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForEmbeddedPedometer(int timeRange)
			throws HealthcareLibDBException {
		// All-user form of the embedded-pedometer step read.
		return getStepCountForEmbeddedPedometer(ALL_USER, timeRange);
	}

	/**
	 * Get the step count data of a user recorded by the embedded pedometer.
	 * @param userId specified user id
	 * @param timeRange specified time range
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForEmbeddedPedometer(int userId, int timeRange)
			throws HealthcareLibDBException {
		// Step rows filtered by input type 3, the same input type
		// registerStepCountForEmbeddedPedometer writes; counted by getMeasurementCountInputType
		// and paged by getStepCountForEmbeddedPedometer.
		try {
			// Argument order: type code 400, input type 3, period, then user.
			APIResult aPIResult = serviceIF.getMeasurementCountInputType(
					400, 3, timeRange, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// Success reads the count from the additional parameter.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// Failure passes the service's code on.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			// Nothing counted gives an empty array.
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				// Running offset and copied-row count.
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					// The page call has its own service method, so the input type is not passed
					// again here.
					stepCountDataResult = serviceIF
							.getStepCountForEmbeddedPedometer(timeRange, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						// Chunk copied at offset.
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Offset grows by chunk length.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			// Filled or empty array.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the step count data in the specified time range recorded by the embedded pedometer,
	 * with user id -1.
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForEmbeddedPedometer(
			Timestamp fromTime, Timestamp toTime)
					throws HealthcareLibDBException {
		// All-user window read of embedded-pedometer steps.
		return getStepCountForEmbeddedPedometer(ALL_USER, fromTime, toTime);
	}

	/**
	 * Get the step count data of a user in the specified time range recorded by the embedded pedometer.
	 * @param userId specified user id
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForEmbeddedPedometer(
			int userId, Timestamp fromTime, Timestamp toTime)
					throws HealthcareLibDBException {
		// Window variant of the input type 3 step read.
		try {
			// In the window count the input type moves to fourth place: type code, from, to, input
			// type, user.
			APIResult aPIResult = serviceIF
					.getMeasurementCountInputTypeWithTimeRange(
							400, fromTime, toTime,
							3, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// Success reads the count.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// Failure passes the service's code on.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			// Empty window yields an empty array.
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				// Running offset into the result.
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					// Page call with the window and current offset.
					stepCountDataResult = serviceIF
							.getStepCountForEmbeddedPedometerWithTimeRange(
									fromTime, toTime, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Offset grows by chunk length.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			// Complete window result.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the step count data recorded by manual input, with user id -1.
	 * @param timeRange specified time range
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForManualInput(int timeRange)
			throws HealthcareLibDBException {
		// All-user form of the manual-input step read.
		return getStepCountForManualInput(ALL_USER, timeRange);
	}

	/**
	 * Get the step count data of a user recorded by manual input.
	 * @param userId specified user id
	 * @param timeRange specified time range
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForManualInput(int userId, int timeRange)
			throws HealthcareLibDBException {
		// Step rows filtered by input type 1, the input type that registerStepCount and the other
		// register methods without the ForWL suffix write.
		try {
			// Argument order: type code 400, input type 1, period, user.
			APIResult aPIResult = serviceIF.getMeasurementCountInputType(
					400, 1, timeRange, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// Success reads the count.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// Failure passes the service's code on.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			// Nothing counted gives an empty array.
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				// Running offset and copied-row count.
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					// Dedicated page method for manual-input rows.
					stepCountDataResult = serviceIF.getStepCountForManualInput(
							timeRange, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						// Chunk copied at offset.
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Offset grows by chunk length.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			// Filled or empty array.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the step count data in the specified time range recorded by manual input, with user id -1.
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForManualInput(
			Timestamp fromTime, Timestamp toTime)
					throws HealthcareLibDBException {
		// All-user window read of manual-input steps.
		return getStepCountForManualInput(ALL_USER, fromTime, toTime);
	}

	/**
	 * Get the step count data of a user in the specified time range recorded by manual input.
	 * @param userId specified user id
	 * @param fromTime specified time
	 * @param toTime specified time
	 * @return StepCountData[]
	 * @throws HealthcareLibDBException
	 */
	public StepCountData[] getStepCountForManualInput(
			int userId, Timestamp fromTime, Timestamp toTime)
					throws HealthcareLibDBException {
		// Window variant of the input type 1 step read.
		try {
			// Window count order: type code, from, to, input type 1, user.
			APIResult aPIResult = serviceIF
					.getMeasurementCountInputTypeWithTimeRange(
							400, fromTime, toTime,
							1, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// Success reads the count.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					// Failure passes the service's code on.
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			// Empty window yields an empty array.
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				// Running offset into the result.
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					// Page call with the window and current offset.
					stepCountDataResult = serviceIF
							.getStepCountForManualInputWithTimeRange(fromTime,
									toTime, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						// Offset grows by chunk length.
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			// Complete window result.
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the user information from the specified id.
	 * @param userId specified user id to get
	 * @return UserInfo
	 * @throws HealthcareLibDBException
	 */
	public UserInfo getUserInfo(int userId) throws HealthcareLibDBException {
		// One IPC call with no paging; the result wraps an array even though a single user is
		// requested.
		try {
			UserInfoResult userInfoResult = serviceIF.getUserInfo(userId);
			// Only code 0 reads the data; any other code becomes the exception code.
			if (userInfoResult.getResultCode() == 0) { // SUCCESS
				UserInfo[] userInfo = userInfoResult.getData();
				// Only element 0 is returned; any further elements in the array are ignored.
				return userInfo[0];
			}
			// Reached for a non-zero code and carries the service's error.
			throw new HealthcareLibDBException(userInfoResult.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the call above ran through a null stub.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Registration of a user.
	 * @param sharpId specified sharp id of the user
	 * @param userName specified name of the user
	 * @param password specified password of the user
	 * @param permission specified permission of the user
	 * @param sex specified sex of the user
	 * @param birthday specified birthday of the user
	 * @param height specified height of the user
	 * @param language specified language of the user
	 * @return ID that registered to database
	 * @throws HealthcareLibDBException
	 * Note: User name can not be specified an empty string.
	 */
	public int addUserInfo(String sharpId, String userName, String password, int permission,
			int sex, String birthday, float height, int language) throws HealthcareLibDBException {
		// Checked before any IPC, so a null or empty name fails with PARAMETER_ERROR even when no
		// service is connected. The other string arguments are not checked.
		if (null == userName || userName.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		try {
			// All fields go to the service in one call; height crosses IPC as a float.
			APIResult result = serviceIF.addUserInfo(sharpId, userName, password, permission, sex,
					birthday, height, language);
			// Code 0 marks success.
			if (result.getResultCode() == 0) { // SUCCESS
				// On success the additional parameter carries the ID the service assigned to the
				// new user.
				return result.getAdditionalParameter();
			}
			// Otherwise the additional parameter is the error code.
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Update user information.
	 * @param userId specified user id to update
	 * @param sharpId specified sharp id of the user
	 * @param userName specified name of the user
	 * @param password specified password of the user
	 * @param permission specified permission of the user
	 * @param sex specified sex of the user
	 * @param birthday specified birthday of the user
	 * @param height specified height of the user
	 * @param language specified language of the user
	 * @throws HealthcareLibDBException
	 * Note: User name can not be specified an empty string.
	 */
	public void updateUserInfo(int userId, String sharpId, String userName,
			String password, int permission, int sex, String birthday, float height,
			int language) throws HealthcareLibDBException {
		// Same local name check as addUserInfo, run before any IPC.
		if (null == userName || userName.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		try {
			// Sends the user ID first, then the same fields as addUserInfo.
			APIResult result = serviceIF.updateUserInfo(userId, sharpId,
					userName, password, permission, sex, birthday, height, language);
			if (result.getResultCode() == 0) { // SUCCESS
				// Success returns with no value; the service's additional parameter is not read.
				return;
			}
			// Non-zero code becomes the exception code.
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete user information.
	 * @param userId specified user id to delete
	 * @throws HealthcareLibDBException
	 */
	public void deleteUserInfo(int userId) throws HealthcareLibDBException {
		// Single IPC call; success returns nothing and any non-zero code throws.
		try {
			// The user ID is passed through without a local check.
			APIResult result = serviceIF.deleteUserInfo(userId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Get the device information from device id.
	 * @param deviceId specified device id to get
	 * @return DeviceInfo
	 * @throws HealthcareLibDBException
	 */
	public DeviceInfo getDeviceInfo(int deviceId) throws HealthcareLibDBException {
		// Single IPC call returning one device from the wrapped array.
		try {
			DeviceInfoResult deviceInfoResult = serviceIF.getDeviceInfo(deviceId);
			if (deviceInfoResult.getResultCode() == 0) { // SUCCESS
				DeviceInfo[] deviceInfo = deviceInfoResult.getData();
				// Only element 0 is returned.
				return deviceInfo[0];
			}
			// Non-zero code becomes the exception code.
			throw new HealthcareLibDBException(deviceInfoResult.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Register the device information to database.
	 * @param deviceType specified device type to register
	 * @param manufacturer specified manufactuerer to register
	 * @param modelName specified model name to register
	 * @param modelNumber specified model number to register
	 * @param serialNumber specified serial number to register
	 * @param bluetoothAddress specified bluetooth address to register
	 * @return ID that registered to database
	 * @throws HealthcareLibDBException
	 * Note: If all the necessary information can not be acquired,
	 * Note: exception: HealthcareLibDBException will be thrown.
	 */
	public int addDeviceInfo(String deviceType, String manufacturer,
			String modelName, String modelNumber, String serialNumber,
			String bluetoothAddress) throws HealthcareLibDBException {
		// Three of the six strings are required; each empty or null one fails with PARAMETER_ERROR
		// before any IPC.
		if (null == deviceType || deviceType.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		if (null == manufacturer || manufacturer.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// modelName, serialNumber and bluetoothAddress are not checked and may be null or empty.
		if (null == modelNumber || modelNumber.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		try {
			// All six strings go to the service in one call.
			APIResult result = serviceIF.addDeviceInfo(deviceType,
					manufacturer, modelName, modelNumber, serialNumber,
					bluetoothAddress);
			if (result.getResultCode() == 0) { // SUCCESS
				// On success the additional parameter is the ID the service assigned to the
				// device.
				return result.getAdditionalParameter();
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Update the device information in database.
	 * @param deviceId the specified ID to update
	 * @param deviceType specified device type to update
	 * @param manufacturer specified manufactuerer to update
	 * @param modelName specified model name to update
	 * @param modelNumber specified model number to update
	 * @param serialNumber specified serial number to update
	 * @param bluetoothAddress specified bluetooth address to update
	 * @throws HealthcareLibDBException
	 * Note: If all the necessary information can not be acquired,
	 * Note: exception: HealthcareLibDBException will be thrown.
	 */
	public void updateDeviceInfo(int deviceId, String deviceType,
			String manufacturer, String modelName, String modelNumber, String serialNumber,
			String bluetoothAddress) throws HealthcareLibDBException {
		// Same three required strings as addDeviceInfo, checked before IPC.
		if (null == deviceType || deviceType.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		if (null == manufacturer || manufacturer.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		if (null == modelNumber || modelNumber.length() < 1) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		try {
			// Device ID first, then the same six strings.
			APIResult result = serviceIF.updateDeviceInfo(deviceId,deviceType,
					manufacturer, modelName, modelNumber, serialNumber, bluetoothAddress);
			if (result.getResultCode() == 0) { // SUCCESS
				// Success returns with no value.
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete the device information of specified ID.
	 * @param deviceId specified device id to delete
	 * @throws HealthcareLibDBException
	 */
	public void deleteDeviceInfo(int deviceId) throws HealthcareLibDBException {
		// Single IPC call; the device ID is not checked locally.
		try {
			APIResult result = serviceIF.deleteDeviceInfo(deviceId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete all healthcare data, with user id -1.
	 * @return result status of deletion
	 * @throws HealthcareLibDBException
	 */
	public boolean deleteAllMeasurementData() throws HealthcareLibDBException {
		// -1 is the same value as ALL_USER, so this targets every user's healthcare data.
		return deleteAllHealthcareData(-1);
	}

	/**
	 * Delete all healthcare data of the specified user.
	 * @param userId specified user id to delete
	 * @return result status of deletion
	 * @throws HealthcareLibDBException
	 */
	public boolean deleteAllHealthcareData(int userId) throws HealthcareLibDBException {
		// Returns true only on success; every failure inside the try throws, so false is never
		// returned.
		try {
			APIResult result = serviceIF.deleteAllHealthcareData(userId);
			if (result.getResultCode() == 0) { // SUCCESS
				// The boolean carries no more than the absence of an exception.
				return true;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete all healthcare wave data of the specified user through the service's
	 * deleteAllHealthcareWaveData.
	 * @param userId specified user id to delete
	 * @return result status of deletion
	 * @throws HealthcareLibDBException
	 */
	public boolean deleteAllHealthcareWaveData(int userId) throws HealthcareLibDBException {
		// Same single-call shape as deleteAllHealthcareData, returning true or throwing.
		try {
			APIResult result = serviceIF.deleteAllHealthcareWaveData(userId);
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete a specified measurement data.
	 * @param measurementId specified measurement id to delete
	 * @throws HealthcareLibDBException
	 */
	public void deleteMeasurementData(int measurementId) throws HealthcareLibDBException {
		// Single IPC call by measurement ID; success returns nothing.
		try {
			APIResult result = serviceIF.deleteMeasurementData(measurementId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Insert a measurement data into database.
	 * @param inputType specified inputType to insert
	 * @param userId specified user id to insert
	 * @param measurementType specified measurement type to insert
	 * @param timestamp specified time to insert
	 * Note: null means the current time.
	 * @param unit specified unit to insert
	 * @param value specified value to insert
	 * @return id which inserted to the database
	 * @throws HealthcareLibDBException
	 */
	public int addMeasurementData(int inputType, int userId, int measurementType,
			Timestamp timestamp, String unit, float value)
					throws HealthcareLibDBException {
		// A null timestamp is replaced by the current time before validation, so null never fails
		// the check below.
		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}
		// Validation is local and happens before IPC, so an invalid timestamp fails with
		// PARAMETER_ERROR even without a connection.
		if (!Timestamp.isValidTimestamp(timestamp)) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		try {
			// The timestamp crosses IPC as its toString text, whereas addMemo and addIcon pass the
			// Timestamp object itself; unit and value go through unchecked.
			APIResult result = serviceIF
					.addMeasurementData(inputType, userId, measurementType,
							timestamp.toString(), unit, value);
			// Code 0 marks success.
			if (result.getResultCode() == 0) { // SUCCESS
				// The additional parameter is the key of the inserted row, which every register
				// method returns.
				return result.getAdditionalParameter();
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Export the data in the database, with user id -1.
	 * @param dirpath specified directory path to save
	 * @return result status of export
	 * @throws HealthcareLibDBException
	 */
	public boolean exportData(String dirpath) throws HealthcareLibDBException {
		// -1 is the same value as ALL_USER.
		return exportData(dirpath, -1);
	}

	/**
	 * Export the data of the specified user in the database.
	 * @param dirpath specified directory path to save
	 * @param userId specified user id to export
	 * @return result status of export
	 * @throws HealthcareLibDBException
	 */
	public boolean exportData(String dirpath, int userId)
			throws HealthcareLibDBException {
		// Single IPC call; the directory path is not checked locally.
		try {
			APIResult result = serviceIF.exportData(dirpath, userId);
			if (result.getResultCode() == 0) { // SUCCESS
				// true only on success; failures throw.
				return true;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Export the data of the specified user in the database for Continua.
	 * @param dirpath specified directory path to save
	 * @param userId specified user id to export
	 * @param format specified format to export
	 * @return result status of export
	 * @throws HealthcareLibDBException
	 */
	public boolean exportDataForContinua(String dirpath, int userId,
			int format) throws HealthcareLibDBException {
		try {
			// The format value is passed to the service unchecked.
			APIResult result = serviceIF.exportDataForContinua(dirpath, userId,
					format);
			// Success returns true; any other code throws with the service's error.
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (null == serviceIF) {
				errorCode = HealthcareLibDBException.UNCONNECTED;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	public boolean importData(String dirpath) throws HealthcareLibDBException {
		// -1 is the same value as ALL_USER.
		return importData(dirpath, -1);
	}

	/**
	 * Imports from dirpath for userPKey through one IPC call; returns true after the try completes
	 * and throws on every failure inside it.
	 */
	public boolean importData(String dirpath, int userPKey)
			throws HealthcareLibDBException {
		try {
			// Path and key pass through unchecked.
			APIResult result = serviceIF.importData(dirpath, userPKey);
			// A non-zero code throws at once; success falls through to the return below.
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// UNCONNECTED when the stub is null.
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		// Reached only when the service reported success.
		return true;
	}

	/**
	 * Register methods share one shape: check the value locally, then call addMeasurementData with
	 * input type 1, a fixed type code and a fixed unit; the result is the new row key.
	 */
	public int registerBodyWeight(int memberPKey, Timestamp timestamp,
			float bodyWeight) throws HealthcareLibDBException {
		// Zero and negatives are rejected before IPC; 0.0f kg fails with PARAMETER_ERROR.
		if (bodyWeight <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 100 with unit kg, the same code getBodyWeight reads.
		return addMeasurementData(1,
				memberPKey, 100, timestamp,
				"kg", bodyWeight);
	}

	public int registerBodyHeight(int memberPKey, Timestamp timestamp,
			float bodyHeight) throws HealthcareLibDBException {
		// Height must be positive.
		if (bodyHeight <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 101 with unit cm.
		return addMeasurementData(1,
				memberPKey, 101, timestamp,
				"cm", bodyHeight);
	}

	public int registerBMI(int memberPKey, Timestamp timestamp, float bmi)
			throws HealthcareLibDBException {
		// BMI must be positive.
		if (bmi <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 102 with unit kg/m2.
		return addMeasurementData(1,
				memberPKey, 102, timestamp,
				"kg/m2", bmi);
	}

	public int registerBodyFatRate(int memberPKey, Timestamp timestamp,
			float bodyFatRate) throws HealthcareLibDBException {
		// Body fat rate must be positive.
		if (bodyFatRate <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 103 with unit %.
		return addMeasurementData(1,
				memberPKey, 103,
				timestamp, "%", bodyFatRate);
	}

	/**
	 * Takes a boxed Float, which is unboxed both for the comparison and when passed to
	 * addMeasurementData.
	 */
	public int registerBasalMetabolism(int memberPKey, Timestamp timestamp,
			Float basalMetabolism) throws HealthcareLibDBException {
		// Basal metabolism must be positive.
		if (basalMetabolism <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 105 with unit kcal.
		return addMeasurementData(1,
				memberPKey, 105,
				timestamp, "kcal", basalMetabolism);
	}

	/**
	 * No range check: any value, zero included, goes to addMeasurementData with an empty unit
	 * string.
	 */
	public int registerVisceralFatLevel(int memberPKey, Timestamp timestamp,
			Float visceralFatLevel) throws HealthcareLibDBException {
		// Type code 110, read back by getVisceralFatLevel.
		return addMeasurementData(1,
				memberPKey, 110,
				timestamp, "", visceralFatLevel);
	}

	public int registerBodyAge(int memberPKey, Timestamp timestamp,
			float bodyAge) throws HealthcareLibDBException {
		// Only negatives are rejected, so a body age of 0 is accepted.
		if (bodyAge < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Type code 111 with unit age.
		return addMeasurementData(1,
				memberPKey, 111, timestamp,
				"age", bodyAge);
	}

	public int registerSkeletalMuscleRate(int memberPKey, Timestamp timestamp,
			float skeletalMuscleRate) throws HealthcareLibDBException {
		// Skeletal muscle rate must be positive.
		if (skeletalMuscleRate <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Type code 109 with unit %.
		return addMeasurementData(1,
				memberPKey, 109,
				timestamp, "%", skeletalMuscleRate);
	}

	public int registerBodyWaterRate(int memberPKey, Timestamp timestamp,
			float bodyWaterRat) throws HealthcareLibDBException {
		// Body water rate must be positive.
		if (bodyWaterRat <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Type code 104 with unit %.
		return addMeasurementData(1,
				memberPKey, 104,
				timestamp, "%", bodyWaterRat);
	}

	public int registerSubcutaneousFatRate(int memberPKey, Timestamp timestamp,
			float subcutaneousFatRate) throws HealthcareLibDBException {
		// Subcutaneous fat rate must be positive.
		if (subcutaneousFatRate <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Type code 108 with unit %.
		return addMeasurementData(1,
				memberPKey, 108,
				timestamp, "%",
				subcutaneousFatRate);
	}

	/**
	 * Stores one reading as three rows sharing memberPKey, unit mmhg and timestamp, with type
	 * codes 200, 201 and 202; the returned key is the first row's.
	 */
	public int registerBloodPressure(int memberPKey, Timestamp timestamp,
			float systolicBloodPressure, float diastolicBloodPressure,
			float meanBloodPressure) throws HealthcareLibDBException {
		// All three values must be positive; one non-positive value rejects the whole reading
		// before any row is written.
		if ((systolicBloodPressure <= 0) || (diastolicBloodPressure <= 0)
				|| (meanBloodPressure <= 0)) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 収縮期
		// 拡張期
		// 平均

		int result_pkey = addMeasurementData(1,
				memberPKey, 200,
				timestamp, "mmhg", systolicBloodPressure);

		// Second insert; its key is not returned. A null timestamp is resolved to the current time
		// inside each addMeasurementData call separately, not once here.
		addMeasurementData(1, memberPKey
				, 201
				, timestamp, "mmhg", diastolicBloodPressure);
		// Third insert with code 202; its key is also dropped.
		addMeasurementData(1, memberPKey
				, 202
				, timestamp, "mmhg", meanBloodPressure);
		// Key of the row written with code 200.
		return result_pkey;
	}

	// SystolicBloodPressure
	int registerSystolicBP(int memberPKey, Timestamp timestamp,
			float systolicBP) throws HealthcareLibDBException {
		// Package-private single-row form of the code 200 insert; the value must be positive.
		if (systolicBP <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 収縮期
		return addMeasurementData(
				1, memberPKey,
				200,
				timestamp, "mmhg", systolicBP);
	}

	// DiastolicBloodPressure
	int registerDiastolicBP(int memberPKey, Timestamp timestamp,
			float diastolicBP) throws HealthcareLibDBException {
		// Package-private single-row form of the code 201 insert; the value must be positive.
		if (diastolicBP <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 拡張期
		return addMeasurementData(
				1, memberPKey,
				201,
				timestamp, "mmhg", diastolicBP);
	}

	// MeanBloodPressure
	int registerMeanBP(int memberPKey, Timestamp timestamp, float meanBP)
			throws HealthcareLibDBException {
		// Package-private single-row form of the code 202 insert; the value must be positive.
		if (meanBP <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 平均
		return addMeasurementData(
				1, memberPKey,
				202,
				timestamp, "mmhg", meanBP);
	}

	/**
	 * Pulse rate goes in as type code 203 with unit bpm.
	 */
	public int registerPulseRate(int memberPKey, Timestamp timestamp,
			float pulseRate) throws HealthcareLibDBException {
		// Must be positive.
		if (pulseRate <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 脈拍
		return addMeasurementData(1,
				memberPKey, 203,
				timestamp, "bpm", pulseRate);
	}

	/**
	 * SpO2 goes in as type code 300 with unit %, the code getSPO2 reads.
	 */
	public int registerSpO2(int memberPKey, Timestamp timestamp, float spO2)
			throws HealthcareLibDBException {
		// Must be positive.
		if (spO2 <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 動脈血酸素飽和度
		return addMeasurementData(1,
				memberPKey, 300, timestamp,
				"%", spO2);
	}

	/**
	 * Body temperature goes in as type code 500 with unit Cels.
	 */
	public int registerBodyTemperature(int memberPKey, Timestamp timestamp,
			float bodyTemperature) throws HealthcareLibDBException {
		// Must be positive.
		if (bodyTemperature <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Input type 1 like the other register methods without the ForWL suffix.
		return addMeasurementData(1,
				memberPKey, 500, timestamp,
				"Cels", bodyTemperature);
	}

	/**
	 * Step count goes in as type code 400 with unit steps and input type 1, so
	 * getStepCountForManualInput sees these rows.
	 */
	public int registerStepCount(int memberPKey, Timestamp timestamp,
			float stepCount) throws HealthcareLibDBException {
		// Only negatives are rejected; 0 steps is stored as a valid reading.
		if (stepCount < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 歩数。0の場合は有効データとして受け付ける。
		return addMeasurementData(1,
				memberPKey, 400,
				timestamp, "steps", stepCount);
	}

	/**
	 * Aerobic steps go in as type code 401 with unit steps.
	 */
	public int registerAerobicStepCount(int memberPKey, Timestamp timestamp,
			float aerobicStepCount) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (aerobicStepCount < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Read back by getAerobicStepCount.
		return addMeasurementData(1,
				memberPKey, 401,
				timestamp, "steps", aerobicStepCount);
	}

	/**
	 * Aerobic step time goes in as type code 403 with unit sec.
	 */
	public int registerAerobicStepTime(int memberPKey, Timestamp timestamp,
			float aerobicStepTime) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (aerobicStepTime < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		return addMeasurementData(1,
				memberPKey, 403,
				timestamp, "sec", aerobicStepTime);
	}

	/**
	 * Fat burned amount goes in as type code 404 with unit g.
	 */
	public int registerFatBurnedAmount(int memberPKey, Timestamp timestamp,
			float fatBurnedAmount) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (fatBurnedAmount < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		return addMeasurementData(1,
				memberPKey, 404,
				timestamp, "g", fatBurnedAmount);
	}

	/**
	 * Consumption calories go in as type code 405 with unit kcal.
	 */
	public int registerConsumptionCalories(int memberPKey, Timestamp timestamp,
			float consumptionCalories) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (consumptionCalories < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		return addMeasurementData(1,
				memberPKey, 405,
				timestamp, "kcal", consumptionCalories);
	}

	/**
	 * Walking distance goes in as type code 406 with unit km.
	 */
	public int registerWalkingDistance(int memberPKey, Timestamp timestamp,
			float walkingDistance) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (walkingDistance < 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}

		return addMeasurementData(1,
				memberPKey, 406,
				timestamp, "km", walkingDistance);
	}

	/**
	 * Blood glucose goes in as type code 600 with unit mg/dL.
	 */
	public int registerBloodGlucose(int memberPKey, Timestamp timestamp,
			float bloodGlucose) throws HealthcareLibDBException {
		// Must be positive.
		if (bloodGlucose <= 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}


		// The key is held in a local only to be returned.
		int result_pkey = addMeasurementData(1,
				memberPKey, 600,
				timestamp, "mg/dL", bloodGlucose);

		return result_pkey;
	}

	/**
	 * Step count time goes in as type code 402 with unit sec.
	 */
	public int registerStepCountTime(int memberPKey, Timestamp timestamp,
			float stepCountTime) throws HealthcareLibDBException {
		// Zero is allowed; negatives are rejected.
		if (stepCountTime < 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		return addMeasurementData(
				1, memberPKey,
				402, timestamp,
				"sec", stepCountTime);
	}

	// 体重
	public int registerBodyWeightForWL(int memberPKey, Timestamp timestamp,
			float bodyWeight) throws HealthcareLibDBException {
		// ForWL variants use input type 8 instead of 1; the value must be positive.
		if (bodyWeight <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}
		// Type code 100 with unit kg, as in registerBodyWeight.
		return addMeasurementData(
				8,
				memberPKey, 100,
				timestamp, "kg", bodyWeight);
	}

	// 体脂肪率
	public int registerBodyFatRateForWL(int memberPKey, Timestamp timestamp,
			float bodyFatRate) throws HealthcareLibDBException {
		// Must be positive.
		if (bodyFatRate <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Input type 8, type code 103, unit %.
		return addMeasurementData(
				8,
				memberPKey,
				103,
				timestamp, "%",
				bodyFatRate);
	}

	/**
	 * Two rows with input type 8, codes 200 and 201; no mean value row is written here, unlike
	 * registerBloodPressure.
	 */
	public int registerBloodPressureForWL(int memberPKey, Timestamp timestamp,
			float systolicBloodPressure, float diastolicBloodPressure) throws HealthcareLibDBException {
		// Both values must be positive before any row is written.
		if ((systolicBloodPressure <= 0) || (diastolicBloodPressure <= 0)) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Key of the code 200 row, returned below.
		int result_pkey = addMeasurementData(
				8,
				memberPKey,200,
				timestamp, "mmhg", systolicBloodPressure);

		// Second insert; its key is dropped.
		addMeasurementData(
				8,
				memberPKey,201,
				timestamp, "mmhg", diastolicBloodPressure);

		// Key of the first row.
		return result_pkey;
	}

	// SystolicBloodPressure
	int registerSystolicBPForWL(int memberPKey, Timestamp timestamp,
			float systolicBP) throws HealthcareLibDBException {
		// Package-private single-row form with input type 8 and code 200; the value must be
		// positive.
		if (systolicBP <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 収縮期
		return addMeasurementData(
				8,
				memberPKey,
				200,
				timestamp, "mmhg",
				systolicBP);
	}

	// DiastolicBloodPressure
	int registerDiastolicBPForWL(int memberPKey, Timestamp timestamp,
			float diastolicBP) throws HealthcareLibDBException {
		// Package-private single-row form with input type 8 and code 201; the value must be
		// positive.
		if (diastolicBP <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 拡張期
		return addMeasurementData(
				8,
				memberPKey,
				201,
				timestamp, "mmhg", diastolicBP);
	}

	/**
	 * Pulse rate with input type 8, code 203, unit bpm.
	 */
	public int registerPulseRateForWL(int memberPKey, Timestamp timestamp,
			float pulseRate) throws HealthcareLibDBException {
		// Must be positive.
		if (pulseRate <= 0) {
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 脈拍
		return addMeasurementData(
				8,
				memberPKey, 203,
				timestamp, "bpm", pulseRate);
	}

	/**
	 * Deletes this member's rows between fromTime and toTime through one IPC call; neither bound
	 * is checked locally.
	 */
	public boolean deleteMeasurementDataForWL(int memberPKey,
			Timestamp fromTime, Timestamp toTime)
			throws HealthcareLibDBException {
		try {
			// Member key first, then the window.
			APIResult result = serviceIF.deleteMeasurementDataForWL(memberPKey,
					fromTime, toTime);
			// A non-zero code throws; success falls through to the return.
			if (result.getResultCode() != 0) {

				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(
					HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		// Reached only on success.
		return true;
	}

	/**
	 * No value check at all, unlike registerStepCount; input type 3 is what
	 * getStepCountForEmbeddedPedometer filters on.
	 */
	public int registerStepCountForEmbeddedPedometer(int memberPKey,
			Timestamp timestamp, float stepCount) throws HealthcareLibDBException {

		// 歩数
		return addMeasurementData(
				3,
				memberPKey, 400,
				timestamp, "steps", stepCount);
	}

	/* 体調メモ管理API */
	/**
	 * 体調メモを追加します 256文字を超える文字列は失敗します
	 *
	 * @param memberPKey
	 *            会員PKey
	 * @param timestamp
	 *            測定時刻
	 * @param memo
	 *            メモ文字列
	 * @return 登録結果の付加パラメータ
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public int addMemo(int memberPKey, Timestamp timestamp, String memo)
			throws HealthcareLibDBException {

		// A null timestamp becomes the current time before validation.
		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}

		// Invalid timestamps fail locally with PARAMETER_ERROR before any IPC.
		if (!Timestamp.isValidTimestamp(timestamp)) {
			// 引数が不正
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// 空の場合は登録するが、256文字を超える場合は不正とする
		if ((memo != null) && (memo.length() > MAX_MEMO_LENGTH)) {
			// 引数が不正
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Reached only after the timestamp and memo length checks pass; an empty or null memo is
		// sent as is.
		try {
			// Input type 1 is fixed; the Timestamp object itself is sent, not its text.
			APIResult result = serviceIF.addMemo(1, memberPKey, timestamp, memo);
			// Non-zero code throws with the service's error.
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}

			// The additional parameter of the successful result is returned as the new memo's
			// result value.
			return result.getAdditionalParameter();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * アイコンを追加します
	 *
	 * @param memberPKey
	 *            会員PKey
	 * @param timestamp
	 *            測定時刻
	 * @param icon
	 *            アイコン
	 * @param icon_version
	 *            アイコンバージョン
	 * @return 登録結果の付加パラメータ
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public int addIcon(int memberPKey, Timestamp timestamp, int icon, int icon_version)
	throws HealthcareLibDBException {

		// A null timestamp becomes the current time.
		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}

		// Rejects an invalid timestamp or a negative icon_version; icon itself is not checked, so
		// any int is sent.
		if (!Timestamp.isValidTimestamp(timestamp) || icon_version < 0) {
			// 引数が不正
			throw new HealthcareLibDBException(
					HealthcareLibDBException.PARAMETER_ERROR);
		}

		// Reached only with a valid timestamp and non-negative version.
		try {
			// Input type 1 is fixed; the Timestamp object goes over IPC directly.
			APIResult result = serviceIF.addIcon(1, memberPKey, timestamp, icon, icon_version);
			// Non-zero code throws with the service's error.
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}

			// Returns the successful result's additional parameter.
			return result.getAdditionalParameter();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * 体調メモを取得します
	 *
	 * @param timeRange
	 *            履歴取得期間を表す定数
	 * @return 体調メモ配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public MemoData[] getMemo(int timeRange) throws HealthcareLibDBException {
		// All-user memo read for a period.
		return getMemo(ALL_USER, timeRange);
	}

	/**
	 * 体調メモを取得します
	 *
	 * @param timeRange
	 *            履歴取得期間を表す定数
	 * @return 体調メモ配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public MemoData[] getMemo(int memberPKey, int timeRange)
	throws HealthcareLibDBException {
		// Memo read by count then pages, using the memo-specific getMemoDataCount and getMemo
		// calls.
		try {
			// Count call takes period then member key.
			APIResult result = serviceIF.getMemoDataCount(timeRange, memberPKey);

			MemoData[] ret_data;
			// Only a non-null result with code 0 continues.
			if (result != null
				&& result.getResultCode() == 0) {
				// Number of memos to collect.
				int data_num= result.getAdditionalParameter();

				// Empty array when nothing is counted.
				if (data_num <= 0) {
					ret_data = new MemoData[0];
				} else {
					ret_data = new MemoData[data_num];
					// pos is the next offset and the count of memos copied.
					int pos = 0;
					// For 5 memos delivered as 3 and 2, pos goes 0, 3, 5.
					while (pos < data_num) {

						// Each page call sends the period, offset pos and member key.
						MemoDataResult memo_res = serviceIF.getMemo(timeRange, pos, memberPKey);

						// A failed page aborts the read.
						if (memo_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(memo_res
									.getAdditionalParameter());

						} else {
							MemoData[] tmp = memo_res.getData();

							// Chunk copied at pos.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							// Advancing by the received length lets the service choose the chunk
							// size.
							pos = pos + tmp.length;
						}
					}
				}
			} else {
				// Non-zero count code becomes the exception code.
				throw new HealthcareLibDBException(result
						.getAdditionalParameter());
			}
			// Filled or empty array.
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// Codes raised above pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * 体調メモを取得します
	 * @param fromTime
	 *            取得開始日時
	 * @param toTime
	 *            取得終了日時
	 * @return 体調メモ配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public MemoData[] getMemo(Timestamp fromTime, Timestamp toTime)
	throws HealthcareLibDBException {
		// All-user memo read for a window.
		return getMemo(ALL_USER, fromTime, toTime);
	}

	/**
	 * 体調メモを取得します
	 * @param fromTime
	 *            取得開始日時
	 * @param toTime
	 *            取得終了日時
	 * @return 体調メモ配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public MemoData[] getMemo(int memberPKey, Timestamp fromTime, Timestamp toTime)
			throws HealthcareLibDBException {
		// Window memo read via getMemoDataCountWithTimeRange and getMemoWithTimeRange.
		try {
			// Window count takes from, to, then member key.
			APIResult result = serviceIF.getMemoDataCountWithTimeRange(
					fromTime, toTime, memberPKey);

			MemoData[] ret_data;
			// Only a successful count continues.
			if (result != null
				&& result.getResultCode() == 0) {
				// Number of memos in the window.
				int data_num = result.getAdditionalParameter();

				// Empty window yields an empty array.
				if (data_num <= 0) {
					// dataSize == 0
					ret_data = new MemoData[0];
				} else {
					ret_data = new MemoData[data_num];
					// Running offset into the result.
					int pos = 0;
					// Loops until every counted memo is copied.
					while(pos<data_num){

						// Page call repeats the window with offset pos.
						MemoDataResult memo_res = serviceIF.getMemoWithTimeRange(fromTime, toTime, pos, memberPKey);

						if (memo_res.getResultCode() != 0) {

							// Failed page aborts with the service's code.
							throw new HealthcareLibDBException(memo_res.getAdditionalParameter());

						} else{
							MemoData[] tmp = memo_res.getData();

							// Chunk copied at pos.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							// pos grows by chunk length.
							pos = pos + tmp.length;
						}
					}
				}
			} else {
					// Failed count throws with the service's code.
					throw new HealthcareLibDBException(result
							.getAdditionalParameter());
			}
			// Complete window result.
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			// UNCONNECTED when the stub is null.
			if (serviceIF == null) {
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * アイコンを取得します
	 *
	 * @param timeRange
	 *            履歴取得期間を表す定数
	 * @return アイコン配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public IconData[] getIcon(int timeRange) throws HealthcareLibDBException {
		// All-user icon read for a period.
		return getIcon(ALL_USER, timeRange);
	}

	/**
	 * アイコンを取得します
	 *
	 * @param timeRange
	 *            履歴取得期間を表す定数
	 * @param memberPKey
	 *            ユーザーID
	 * @return アイコン配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public IconData[] getIcon(int memberPKey, int timeRange)
	throws HealthcareLibDBException {
		// Icon read by count then pages, using getIconDataCount and getIcon.
		try {
			// Count call takes period then member key.
			APIResult result = serviceIF.getIconDataCount(timeRange, memberPKey);

			IconData[] ret_data;
			// Only a successful count continues.
			if (result != null
				&& result.getResultCode() == 0) {
				// Number of icons to collect.
				int data_num= result.getAdditionalParameter();

				// Empty array when nothing is counted.
				if (data_num <= 0) {
					ret_data = new IconData[0];
				} else {
					ret_data = new IconData[data_num];
					// pos is the next offset and copied-row count.
					int pos = 0;
					while (pos < data_num) {

						// Page call with period, offset pos and member key.
						IconDataResult icon_res = serviceIF.getIcon(timeRange, pos, memberPKey);

						// Failed page aborts the read.
						if (icon_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(icon_res
									.getAdditionalParameter());

						} else {
							IconData[] tmp = icon_res.getData();

							// Chunk copied at pos.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							// pos grows by the received length.
							pos = pos + tmp.length;
						}
					}
				}
			} else {
				// Failed count throws with the service's code.
				throw new HealthcareLibDBException(result
						.getAdditionalParameter());
			}
			// Filled or empty array.
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// UNCONNECTED when the stub is null.
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * アイコンを取得します
	 * @param fromTime
	 *            取得開始日時
	 * @param toTime
	 *            取得終了日時
	 * @return 体調アイコン配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public IconData[] getIcon(Timestamp fromTime, Timestamp toTime)
	throws HealthcareLibDBException {
		// All-user icon read for a window.
		return getIcon(ALL_USER, fromTime, toTime);
	}

	/**
	 * アイコンを取得します
	 * @param memberPKey
	 *            ユーザーID
	 * @param fromTime
	 *            取得開始日時
	 * @param toTime
	 *            取得終了日時
	 * @return 体調アイコン配列
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public IconData[] getIcon(int memberPKey, Timestamp fromTime, Timestamp toTime)
			throws HealthcareLibDBException {
		// Window icon read via getIconDataCountWithTimeRange and getIconWithTimeRange.
		try {
			// Window count takes from, to, then member key.
			APIResult result = serviceIF.getIconDataCountWithTimeRange(
					fromTime, toTime, memberPKey);

			IconData[] ret_data;
			// Only a successful count continues.
			if (result != null
				&& result.getResultCode() == 0) {
				// Number of icons in the window.
				int data_num = result.getAdditionalParameter();

				// Empty window yields an empty array.
				if (data_num <= 0) {
					// dataSize == 0
					ret_data = new IconData[0];
				} else {
					ret_data = new IconData[data_num];
					// Running offset into the result.
					int pos = 0;
					while(pos<data_num){

						// Page call repeats the window with offset pos.
						IconDataResult icon_res = serviceIF.getIconWithTimeRange(fromTime, toTime, pos, memberPKey);

						if (icon_res.getResultCode() != 0) {

							// Failed page aborts with the service's code.
							throw new HealthcareLibDBException(icon_res.getAdditionalParameter());

						} else{
							IconData[] tmp = icon_res.getData();

							// Chunk copied at pos.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							// pos grows by chunk length.
							pos = pos + tmp.length;
						}
					}
				}
			} else {
					// Failed count throws with the service's code.
					throw new HealthcareLibDBException(result
							.getAdditionalParameter());
			}
			// Complete window result.
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// UNCONNECTED when the stub is null.
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
	}

	/**
	 * 体調メモを削除します
	 *
	 * @param memberPKey
	 *            会員PKey
	 * @return 成功状態を返す
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public boolean deleteMemo(int memberPKey)
			throws HealthcareLibDBException {
		// Deletes the member's memos through one IPC call and returns true, or throws.
		try {
			// Member key passes through unchecked.
			APIResult result = serviceIF.deleteMemo(memberPKey);

			// A non-zero code throws; success falls through.
			if (result.getResultCode() != 0) {

				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// DB操作はすべてHealthcareLibDBExceptionとして呼び出し元に返す
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// UNCONNECTED when the stub is null.
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		// Reached only on success, so false is never returned.
		return true;
	}

	/**
	 * アイコンを削除します
	 *
	 * @param memberPKey
	 *            会員PKey
	 * @return 成功状態を返す
	 *
	 * @throws HealthcareLibDBException
	 *             DB例外
	 */
	public boolean deleteIcon(int memberPKey)
			throws HealthcareLibDBException {
		// Same shape as deleteMemo, for icons.
		try {
			// Member key passes through unchecked.
			APIResult result = serviceIF.deleteIcon(memberPKey);

			// A non-zero code throws; success falls through.
			if (result.getResultCode() != 0) {

				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} catch (HealthcareLibDBException e) {
			// DB操作はすべてHealthcareLibDBExceptionとして呼び出し元に返す
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = HealthcareLibDBException.UNKNOWN_ERROR;
			if (serviceIF == null) {
				// UNCONNECTED when the stub is null.
				error_code = HealthcareLibDBException.UNCONNECTED;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		// Reached only on success.
		return true;
	}
}
