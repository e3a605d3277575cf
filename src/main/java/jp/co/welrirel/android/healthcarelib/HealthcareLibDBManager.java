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
import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareDataResult;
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


	private static final int MAX_MEMO_LENGTH = 256;

	//IPCの接続用
	/** システム側サービスに対するインターフェース. */
	private HealthcareLibServiceIF serviceIF ;
	/** システム側サービス接続完了通知イベントを受け取るリスナー. */
	private HealthcareLibServiceConnectedListener connectListener = null;

	/**
	 * システム側サービス接続処理に対するコールバック.<br>
	 * serviceIFの取得やコールバックの通知を行う.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// this is called upon having made our connection.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// serviceIF is assigned before the listener is notified so the connected() callback
			// can already issue queries.
			serviceIF = HealthcareLibServiceIF.Stub.asInterface(service);
			Logger.debug("serviceIF = " + serviceIF);
			if(connectListener != null){
				connectListener.connected();
			}
		}

		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the interface lets query methods tell a lost connection (16385) apart from
			// other failures (65535).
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
		// The delegated constructor stores nothing, so the context is not retained and must be
		// passed again to each service method.
		this(context);
		connectListener = listener;
	}

	/**
	 * HealthcareLibServiceの起動状態を確認する.<br>
	 *<br>
     * @param context アプリケーションContext
     * @return true:起動している false:停止している
	 */
    public static boolean isServiceStarted(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are examined, so the target service can be missed on
        // a device running more.
        List<ActivityManager.RunningServiceInfo> rsinfoList = activityManager.getRunningServices(100);

        if (null != rsinfoList) {
            for (ActivityManager.RunningServiceInfo srvInfo : rsinfoList) {
                // Matching by class name alone means a service with this class name in any package
                // counts as started.
                if ( (srvInfo.service.getClassName()).equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService") ) {
                    return true;
                }
            }
        }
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
		boolean result = false;
		if(context != null){

			// The service is addressed by an action string equal to the interface's class name,
			// and startService and bindService share this Intent.
			Intent startIntent = new Intent(HealthcareLibServiceIF.class.getName());
	        context.startService(startIntent);

	        // Returns true as soon as the bind request is accepted; serviceIF is only usable after
	        // onServiceConnected fires asynchronously.
	        boolean bindResult = context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	        if (!bindResult) {
				Logger.error("bind failed");
			} else {
				result = true;
				Logger.debug("bind service");
			}

		}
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
		boolean result = false;

		if(context != null){

			// A null listener replaces any listener passed to the constructor, turning off the
			// connection notification.
			connectListener = listener;

			Intent startIntent = new Intent(HealthcareLibServiceIF.class.getName());

			// bind to the service.  It will run until unbindService() is called.
	        boolean bindResult = context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	        if (!bindResult) {
				Logger.error("bind failed");
			} else {
				result = true;
				Logger.debug("bind service");
			}

	    }
		return result;
    }

	/**
	 * システム側サービスとのバインド解除を行う.
	 *<br>
     * @param context アプリケーションContext
	 */
	public void disconnectService(Context context) {
		// unbindService is only called when a connection has been established; if
		// onServiceDisconnected already cleared serviceIF, the binding is left in place.
		if(serviceIF != null){
			context.unbindService(serviceConnection);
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
		if(context == null){
			return result;
	    }

		// Unbinding first matters because a service still bound with BIND_AUTO_CREATE keeps
		// running after stopService.
		disconnectService( context );

		Intent stopIntent = new Intent(HealthcareLibServiceIF.class.getName());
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
		try {
			return serviceIF.getAllUsesr();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			// serviceIF stays null until onServiceConnected runs and is reset by
			// onServiceDisconnected, so a call made before binding completes or after the service
			// dies fails with a NullPointerException here and is reported as 16385 instead of
			// 65535.
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = 16385;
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
		try {
			return serviceIF.getAllDevices();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = 16385;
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
		MeasurementData[] dataArray = null;
		try {
			switch(measurementItem){
				case 100:
					dataArray = this.getBodyWeight(userID, timeRange);
					break;
				case 101:
					dataArray = this.getBodyHeight(userID, timeRange);
					break;
				case 102:
					dataArray = this.getBMI(userID, timeRange);
					break;
				case 103:
					dataArray = this.getBodyFatRate(userID, timeRange);
					break;
				case 104:
					dataArray = this.getBodyWaterRate(userID, timeRange);
					break;
				case 105:
					dataArray = this.getBasalMetabolism(userID, timeRange);
					break;
				case 106:
					dataArray = this.getMuscleMass(userID, timeRange);
					break;
				case 107:
					dataArray = this.getImpedance(userID, timeRange);
					break;
				case 108:
					dataArray = this.getSubcutaneousFatRate(userID, timeRange);
					break;
				case 109:
					dataArray = this.getSkeletalMuscleRate(userID, timeRange);
					break;
				case 110:
					dataArray = this.getVisceralFatLevel(userID, timeRange);
					break;
				case 111:
					dataArray = this.getBodyAge(userID, timeRange);
					break;
				case 112:
					dataArray = this.getBodyWaterVolume(userID, timeRange);
					break;
				case 113:
					dataArray = this.getMuscleRate(userID, timeRange);
					break;
				case 200:
					dataArray = this.getBloodPressure(userID, timeRange);
					break;
				case 201:
					dataArray = this.getBpPulseRate(userID, timeRange);
					break;
				case 300:
					dataArray = this.getSPO2(userID, timeRange);
					break;
				case 301:
					dataArray = this.getPoPulseRate(userID, timeRange);
					break;
				case 400:
					dataArray = this.getStepCount(userID, timeRange);
					break;
				case 401:
					dataArray = this.getAerobicStepCount(userID, timeRange);
					break;
				case 402:
					dataArray = this.getStepCountTime(userID, timeRange);
					break;
				case 403:
					dataArray = this.getAerobicStepTime(userID, timeRange);
					break;
				case 404:
					dataArray = this.getFatBurnedAmount(userID, timeRange);
					break;
				case 405:
					dataArray = this.getConsumptionCalories(userID, timeRange);
					break;
				case 406:
					dataArray = this.getWalkingDistance(userID, timeRange);
					break;
				case 500:
					dataArray = this.getBodyTemperature(userID, timeRange);
					break;
				case 600:
					dataArray = this.getBloodGlucose(userID, timeRange);
					break;
				// Item codes without a dedicated getter fall through to the paged generic query,
				// which filters only by timeRange and userID and never receives measurementItem.
				default:
					// 個別の取得メソッドがない計測項目はサービスから件数を取得し、分割して読み出す
					APIResult countResult = serviceIF.getHealthcareDatasCount(timeRange, userID);
					if( countResult != null && countResult.getResultCode() == 0 ) {

						int length = countResult.getAdditionalParameter();
						if(length > 0){
							HealthcareData[] datas = new HealthcareData[length];

							int offset = 0;
							// Each service call returns at most one page of records starting at
							// offset; the loop advances by however many came back, so pages of 40
							// and 12 for a count of 52 fill datas in two calls.
							while(offset < length){
								HealthcareDataResult result = serviceIF.getHealthcareDatas(timeRange, offset, userID);
								if(result.getResultCode() == 0){
									HealthcareData[] resultDatas = result.getData();
									int itemsCount = resultDatas.length;
									// The copy assumes the service never returns more records in
									// total than the count reported earlier; extra records would
									// overrun datas and surface as the generic error from the
									// Exception branch.
									System.arraycopy(resultDatas, 0, datas, offset, itemsCount);
									offset += itemsCount;
								} else {
									throw new HealthcareLibDBException(result.getAdditionalParameter());
								}
							}

							dataArray = Common.createMeasurementDataFromHealthcareData(datas);
							// The service query for LATEST_DATA can return several records, so
							// only the first converted element is kept, and the converted array is
							// assumed to put the newest first.
							if((timeRange == HealthcareLibDBManager.LATEST_DATA) && (dataArray.length > 1)){
								MeasurementData latest = dataArray[0];
								dataArray = new MeasurementData[1];
								dataArray[0] = latest;
							}
						} else {
							// A zero or negative count yields an empty array rather than null, so
							// callers can iterate without a null check on success.
							dataArray = new MeasurementData[0];
						}
					} else {
						// Reached when countResult is null or its result code is nonzero; a null
						// countResult throws a NullPointerException here, which the Exception
						// branch turns into 65535, or 16385 when serviceIF is null.
						throw new HealthcareLibDBException(countResult.getAdditionalParameter());
					}
					break;
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e){
        	throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if(serviceIF == null){
				// システムサービスから切断された
				errorCode = 16385;
			}
			throw new HealthcareLibDBException(errorCode);
		}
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
		return this.getMeasurementData(ALL_USER, measurementItem, fromTime, toTime);
	}

}
