package jp.co.welrirel.android.healthcarelib;
import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.IconDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MemoDataResult;
import jp.co.welrirel.logging.Logger;

/**
 * ヘルスケアライブラリにアクセスする為のクラスです。
 */
public class HealthcareLibDBManager {
	private HealthcareLibServiceIF serviceIF;

	/**
	 * Delegates with a user key of -1, the same value the one-argument memo and icon getters pass
	 * for the member key.
	 */
	public boolean importData(String dirpath) throws HealthcareLibDBException {
		return importData(dirpath, -1);
	}

	public boolean importData(String dirpath, int userPKey)
			throws HealthcareLibDBException {
		try {
			APIResult result = serviceIF.importData(dirpath, userPKey);
			// Any nonzero result code is thrown as the code itself. The memo, icon and WL-delete
			// methods throw the additional parameter instead, so error values differ between these
			// groups.
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getResultCode());
			}
		} catch (RemoteException e) {
			// Every failure in the remote call is reported as the single code 65535. The cause is
			// only kept in the log.
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		return true;
	}

	public int registerBodyWeight(int memberPKey, Timestamp timestamp,
			float bodyWeight) throws HealthcareLibDBException {
		// Zero is rejected along with negatives. Every register method throws code 1 on a bad
		// value before anything reaches addMeasurementData.
		if (bodyWeight <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 100, timestamp,
				"kg", bodyWeight);
	}

	public int registerBodyHeight(int memberPKey, Timestamp timestamp,
			float bodyHeight) throws HealthcareLibDBException {
		if (bodyHeight <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 101, timestamp,
				"cm", bodyHeight);
	}

	public int registerBMI(int memberPKey, Timestamp timestamp, float bmi)
			throws HealthcareLibDBException {
		if (bmi <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 102, timestamp,
				"kg/m2", bmi);
	}

	public int registerBodyFatRate(int memberPKey, Timestamp timestamp,
			float bodyFatRate) throws HealthcareLibDBException {
		if (bodyFatRate <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 103,
				timestamp, "%", bodyFatRate);
	}

	public int registerBasalMetabolism(int memberPKey, Timestamp timestamp,
			Float basalMetabolism) throws HealthcareLibDBException {
		// The parameter is a boxed Float. A null value throws a NullPointerException from this
		// comparison instead of a HealthcareLibDBException.
		if (basalMetabolism <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 105,
				timestamp, "kcal", basalMetabolism);
	}

	public int registerVisceralFatLevel(int memberPKey, Timestamp timestamp,
			Float visceralFatLevel) throws HealthcareLibDBException {
		// There is no range check here, so zero, negative and null values are passed straight to
		// addMeasurementData. The unit is an empty string.
		return addMeasurementData(1,
				memberPKey, 110,
				timestamp, "", visceralFatLevel);
	}

	public int registerBodyAge(int memberPKey, Timestamp timestamp,
			float bodyAge) throws HealthcareLibDBException {
		// Unlike most measurements, an age of 0 is accepted and only negatives are rejected.
		if (bodyAge < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 111, timestamp,
				"age", bodyAge);
	}

	public int registerSkeletalMuscleRate(int memberPKey, Timestamp timestamp,
			float skeletalMuscleRate) throws HealthcareLibDBException {
		if (skeletalMuscleRate <= 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 109,
				timestamp, "%", skeletalMuscleRate);
	}

	public int registerBodyWaterRate(int memberPKey, Timestamp timestamp,
			float bodyWaterRat) throws HealthcareLibDBException {
		if (bodyWaterRat <= 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 104,
				timestamp, "%", bodyWaterRat);
	}

	public int registerSubcutaneousFatRate(int memberPKey, Timestamp timestamp,
			float subcutaneousFatRate) throws HealthcareLibDBException {
		if (subcutaneousFatRate <= 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 108,
				timestamp, "%",
				subcutaneousFatRate);
	}

	public int registerBloodPressure(int memberPKey, Timestamp timestamp,
			float systolicBloodPressure, float diastolicBloodPressure,
			float meanBloodPressure) throws HealthcareLibDBException {
		// All three values are checked before the first write, so bad input stores nothing.
		if ((systolicBloodPressure <= 0) || (diastolicBloodPressure <= 0)
				|| (meanBloodPressure <= 0)) {
			throw new HealthcareLibDBException(1);
		}

		// 収縮期
		// 拡張期
		// 平均

		int result_pkey = addMeasurementData(1,
				memberPKey, 200,
				timestamp, "mmhg", systolicBloodPressure);

		addMeasurementData(1, memberPKey
				, 201
				, timestamp, "mmhg", diastolicBloodPressure);
		addMeasurementData(1, memberPKey
				, 202
				, timestamp, "mmhg", meanBloodPressure);
		// Only the key of the systolic row is returned. The keys of the diastolic and mean rows
		// are discarded.
		return result_pkey;
	}

	// SystolicBloodPressure
	int registerSystolicBP(int memberPKey, Timestamp timestamp,
			float systolicBP) throws HealthcareLibDBException {
		if (systolicBP <= 0) {
			throw new HealthcareLibDBException(
					1);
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
		if (diastolicBP <= 0) {
			throw new HealthcareLibDBException(
					1);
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
		if (meanBP <= 0) {
			throw new HealthcareLibDBException(
					1);
		}

		// 平均
		return addMeasurementData(
				1, memberPKey,
				202,
				timestamp, "mmhg", meanBP);
	}

	public int registerPulseRate(int memberPKey, Timestamp timestamp,
			float pulseRate) throws HealthcareLibDBException {
		if (pulseRate <= 0) {
			throw new HealthcareLibDBException(1);
		}

		// 脈拍
		return addMeasurementData(1,
				memberPKey, 203,
				timestamp, "bpm", pulseRate);
	}

	public int registerSpO2(int memberPKey, Timestamp timestamp, float spO2)
			throws HealthcareLibDBException {
		if (spO2 <= 0) {
			throw new HealthcareLibDBException(1);
		}

		// 動脈血酸素飽和度
		return addMeasurementData(1,
				memberPKey, 300, timestamp,
				"%", spO2);
	}

	public int registerBodyTemperature(int memberPKey, Timestamp timestamp,
			float bodyTemperature) throws HealthcareLibDBException {
		if (bodyTemperature <= 0) {
			throw new HealthcareLibDBException(1);
		}
		return addMeasurementData(1,
				memberPKey, 500, timestamp,
				"Cels", bodyTemperature);
	}

	public int registerStepCount(int memberPKey, Timestamp timestamp,
			float stepCount) throws HealthcareLibDBException {
		// Step counts and the other activity values below allow 0 and reject only negatives.
		if (stepCount < 0) {
			throw new HealthcareLibDBException(1);
		}

		// 歩数。0の場合は有効データとして受け付ける。
		return addMeasurementData(1,
				memberPKey, 400,
				timestamp, "steps", stepCount);
	}

	public int registerAerobicStepCount(int memberPKey, Timestamp timestamp,
			float aerobicStepCount) throws HealthcareLibDBException {
		if (aerobicStepCount < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 401,
				timestamp, "steps", aerobicStepCount);
	}

	public int registerAerobicStepTime(int memberPKey, Timestamp timestamp,
			float aerobicStepTime) throws HealthcareLibDBException {
		if (aerobicStepTime < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 403,
				timestamp, "sec", aerobicStepTime);
	}

	public int registerFatBurnedAmount(int memberPKey, Timestamp timestamp,
			float fatBurnedAmount) throws HealthcareLibDBException {
		if (fatBurnedAmount < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 404,
				timestamp, "g", fatBurnedAmount);
	}

	public int registerConsumptionCalories(int memberPKey, Timestamp timestamp,
			float consumptionCalories) throws HealthcareLibDBException {
		if (consumptionCalories < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 405,
				timestamp, "kcal", consumptionCalories);
	}

	public int registerWalkingDistance(int memberPKey, Timestamp timestamp,
			float walkingDistance) throws HealthcareLibDBException {
		if (walkingDistance < 0) {
			throw new HealthcareLibDBException(1);
		}

		return addMeasurementData(1,
				memberPKey, 406,
				timestamp, "km", walkingDistance);
	}

	public int registerBloodGlucose(int memberPKey, Timestamp timestamp,
			float bloodGlucose) throws HealthcareLibDBException {
		if (bloodGlucose <= 0) {
			throw new HealthcareLibDBException(1);
		}


		// Kept in a local only to be returned. This behaves the same as returning the call
		// directly.
		int result_pkey = addMeasurementData(1,
				memberPKey, 600,
				timestamp, "mg/dL", bloodGlucose);

		return result_pkey;
	}

	public int registerStepCountTime(int memberPKey, Timestamp timestamp,
			float stepCountTime) throws HealthcareLibDBException {
		if (stepCountTime < 0) {
			throw new HealthcareLibDBException(
					1);
		}

		return addMeasurementData(
				1, memberPKey,
				402, timestamp,
				"sec", stepCountTime);
	}

	// 体重
	public int registerBodyWeightForWL(int memberPKey, Timestamp timestamp,
			float bodyWeight) throws HealthcareLibDBException {
		if (bodyWeight <= 0) {
			throw new HealthcareLibDBException(
					1);
		}
		// The WL variants pass 8 as the first argument where the plain variants pass 1. The type
		// codes and units are otherwise the same.
		return addMeasurementData(
				8,
				memberPKey, 100,
				timestamp, "kg", bodyWeight);
	}

	// 体脂肪率
	public int registerBodyFatRateForWL(int memberPKey, Timestamp timestamp,
			float bodyFatRate) throws HealthcareLibDBException {
		if (bodyFatRate <= 0) {
			throw new HealthcareLibDBException(
					1);
		}

		return addMeasurementData(
				8,
				memberPKey,
				103,
				timestamp, "%",
				bodyFatRate);
	}

	/**
	 * Only systolic and diastolic values are written here, with no mean. The systolic key is
	 * returned, and a failure on the second write leaves the first row stored.
	 */
	public int registerBloodPressureForWL(int memberPKey, Timestamp timestamp,
			float systolicBloodPressure, float diastolicBloodPressure) throws HealthcareLibDBException {
		if ((systolicBloodPressure <= 0) || (diastolicBloodPressure <= 0)) {
			throw new HealthcareLibDBException(
					1);
		}

		int result_pkey = addMeasurementData(
				8,
				memberPKey,200,
				timestamp, "mmhg", systolicBloodPressure);

		addMeasurementData(
				8,
				memberPKey,201,
				timestamp, "mmhg", diastolicBloodPressure);

		return result_pkey;
	}

	// SystolicBloodPressure
	int registerSystolicBPForWL(int memberPKey, Timestamp timestamp,
			float systolicBP) throws HealthcareLibDBException {
		if (systolicBP <= 0) {
			throw new HealthcareLibDBException(
					1);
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
		if (diastolicBP <= 0) {
			throw new HealthcareLibDBException(
					1);
		}

		// 拡張期
		return addMeasurementData(
				8,
				memberPKey,
				201,
				timestamp, "mmhg", diastolicBP);
	}

	public int registerPulseRateForWL(int memberPKey, Timestamp timestamp,
			float pulseRate) throws HealthcareLibDBException {
		if (pulseRate <= 0) {
			throw new HealthcareLibDBException(
					1);
		}

		// 脈拍
		return addMeasurementData(
				8,
				memberPKey, 203,
				timestamp, "bpm", pulseRate);
	}

	public boolean deleteMeasurementDataForWL(int memberPKey,
			Timestamp fromTime, Timestamp toTime)
			throws HealthcareLibDBException {
		try {
			// The time range is passed through unchecked. Null or reversed bounds are left for the
			// service to handle.
			APIResult result = serviceIF.deleteMeasurementDataForWL(memberPKey,
					fromTime, toTime);
			if (result.getResultCode() != 0) {

				// The additional parameter is thrown, not the result code, unlike importData and
				// the delete methods.
				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(
					65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		return true;
	}

	/**
	 * There is no value check here, so negative step counts are passed on. The first argument is
	 * 3.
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

		// A null timestamp means now. It is replaced before validation, so null never reaches
		// isValidTimestamp.
		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}

		if (!Timestamp.isValidTimestamp(timestamp)) {
			// 引数が不正
			throw new HealthcareLibDBException(
					1);
		}

		// 空の場合は登録するが、256文字を超える場合は不正とする
		if ((memo != null) && (memo.length() > 256)) {
			// 引数が不正
			throw new HealthcareLibDBException(
					1);
		}

		try {
			// The leading 1 is the same first argument the plain register methods use.
			APIResult result = serviceIF.addMemo(1, memberPKey, timestamp, memo);
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}

			// On success the additional parameter is the value returned to the caller.
			return result.getAdditionalParameter();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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

		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}

		// icon_version 0 is allowed. The icon value itself is not checked.
		if (!Timestamp.isValidTimestamp(timestamp) || icon_version < 0) {
			// 引数が不正
			throw new HealthcareLibDBException(
					1);
		}

		try {
			APIResult result = serviceIF.addIcon(1, memberPKey, timestamp, icon, icon_version);
			if (result.getResultCode() != 0) {
				throw new HealthcareLibDBException(
						result.getAdditionalParameter());
			}

			return result.getAdditionalParameter();

		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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
		return getMemo(-1, timeRange);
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
		try {
			// The count is fetched first to size the array. The rows are then pulled in chunks
			// starting at offset pos.
			APIResult result = serviceIF.getMemoDataCount(timeRange, memberPKey);

			MemoData[] ret_data;
			if (result != null
				&& result.getResultCode() == 0) {
				// On success the additional parameter holds the row count. A count of 0 or below
				// gives an empty array, not null.
				int data_num= result.getAdditionalParameter();

				if (data_num <= 0) {
					ret_data = new MemoData[0];
				} else {
					ret_data = new MemoData[data_num];
					int pos = 0;
					while (pos < data_num) {

						// Each call asks for rows from offset pos. The chunk it returns is copied
						// at that offset. For example, with a count of 5 and chunks of 3 and 2,
						// pos goes 0, 3, 5.
						MemoDataResult memo_res = serviceIF.getMemo(timeRange, pos, memberPKey);

						if (memo_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(memo_res
									.getAdditionalParameter());

						} else {
							MemoData[] tmp = memo_res.getData();

							// A chunk longer than the remaining slots makes arraycopy throw. That
							// is reported as 65535 through the generic catch.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							pos = pos + tmp.length;
						}
					}
				}
			} else {
				// When result is null this dereference throws a NullPointerException. That
				// surfaces as 65535, or as 16385 when serviceIF is null.
				throw new HealthcareLibDBException(result
						.getAdditionalParameter());
			}
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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
		return getMemo(-1, fromTime, toTime);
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
		try {
			// This uses the same count-then-page scheme as the timeRange overload. The time bounds
			// are passed again with every chunk request.
			APIResult result = serviceIF.getMemoDataCountWithTimeRange(
					fromTime, toTime, memberPKey);

			MemoData[] ret_data;
			if (result != null
				&& result.getResultCode() == 0) {
				int data_num = result.getAdditionalParameter();

				if (data_num <= 0) {
					// dataSize == 0
					ret_data = new MemoData[0];
				} else {
					ret_data = new MemoData[data_num];
					int pos = 0;
					while(pos<data_num){

						// The count and the chunks are separate remote calls. Rows changing
						// between them can make the chunks disagree with the allocated size.
						MemoDataResult memo_res = serviceIF.getMemoWithTimeRange(fromTime, toTime, pos, memberPKey);

						if (memo_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(memo_res.getAdditionalParameter());

						} else{
							MemoData[] tmp = memo_res.getData();

							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							pos = pos + tmp.length;
						}
					}
				}
			} else {
					throw new HealthcareLibDBException(result
							.getAdditionalParameter());
			}
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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
		return getIcon(-1, timeRange);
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
		try {
			// This mirrors getMemo(int, int) for icons, with the same paging and error mapping.
			APIResult result = serviceIF.getIconDataCount(timeRange, memberPKey);

			IconData[] ret_data;
			if (result != null
				&& result.getResultCode() == 0) {
				int data_num= result.getAdditionalParameter();

				if (data_num <= 0) {
					ret_data = new IconData[0];
				} else {
					ret_data = new IconData[data_num];
					int pos = 0;
					while (pos < data_num) {

						IconDataResult icon_res = serviceIF.getIcon(timeRange, pos, memberPKey);

						if (icon_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(icon_res
									.getAdditionalParameter());

						} else {
							IconData[] tmp = icon_res.getData();

							// Overflowing the array sized from the count throws inside the try.
							// The caller sees 65535.
							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							pos = pos + tmp.length;
						}
					}
				}
			} else {
				throw new HealthcareLibDBException(result
						.getAdditionalParameter());
			}
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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
		return getIcon(-1, fromTime, toTime);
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
		try {
			// This mirrors getMemo(int, Timestamp, Timestamp) for icons.
			APIResult result = serviceIF.getIconDataCountWithTimeRange(
					fromTime, toTime, memberPKey);

			IconData[] ret_data;
			if (result != null
				&& result.getResultCode() == 0) {
				int data_num = result.getAdditionalParameter();

				if (data_num <= 0) {
					// dataSize == 0
					ret_data = new IconData[0];
				} else {
					ret_data = new IconData[data_num];
					int pos = 0;
					while(pos<data_num){

						IconDataResult icon_res = serviceIF.getIconWithTimeRange(fromTime, toTime, pos, memberPKey);

						if (icon_res.getResultCode() != 0) {

							throw new HealthcareLibDBException(icon_res.getAdditionalParameter());

						} else{
							IconData[] tmp = icon_res.getData();

							System.arraycopy(tmp, 0, ret_data, pos, tmp.length);

							pos = pos + tmp.length;
						}
					}
				}
			} else {
					throw new HealthcareLibDBException(result
							.getAdditionalParameter());
			}
			return ret_data;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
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
		try {
			// All memos for this member key are deleted in one call.
			APIResult result = serviceIF.deleteMemo(memberPKey);

			if (result.getResultCode() != 0) {

				// The result code is thrown here, matching importData rather than addMemo.
				throw new HealthcareLibDBException(result.getResultCode());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// DB操作はすべてHealthcareLibDBExceptionとして呼び出し元に返す
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		// True is the only value returned. Every failure leaves as an exception instead.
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
		try {
			// All icons for this member key are deleted in one call. Errors map exactly as in
			// deleteMemo.
			APIResult result = serviceIF.deleteIcon(memberPKey);

			if (result.getResultCode() != 0) {

				throw new HealthcareLibDBException(result.getResultCode());
			}
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// DB操作はすべてHealthcareLibDBExceptionとして呼び出し元に返す
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int error_code = 65535;
			if (serviceIF == null) {
				error_code = 16385;
			}

			// DBManagerがnullなら不正なAPIの順序
			throw new HealthcareLibDBException(error_code);
		}
		return true;
	}
}
