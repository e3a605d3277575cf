package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.BasalMetabolismDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyAgeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.ImpedanceDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MuscleMassDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SkeletalMuscleRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.VisceralFatLevelDataResult;
import jp.co.welrirel.logging.Logger;

public class HealthcareLibDBManager {

	/**
	 * Every query goes through this field. It is never assigned in this class, so while it is null
	 * each query fails with code 16385.
	 */
	private HealthcareLibServiceIF serviceIF;

	/**
	 * 基礎代謝量測定結果データを期間で取得します。<br>
	 *
	 * @param userId ユーザーID
	 * @param timeRange 取得期間
	 * @return 基礎代謝量測定結果一覧（取得件数が0件の場合は要素数0の配列）
	 * @exception HealthcareLibDBException DB関連例外
	 */
	public BasalMetabolismData[] getBasalMetabolism(int userId, int timeRange) throws HealthcareLibDBException {
		// Each query makes one count call first, then one or more batch calls with the same
		// filter. The array is sized once from the count and filled in place.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(105, timeRange, userId);
			// On a non-zero result code, the exception carries the service's additional parameter
			// as its code, not a fixed value. The same field holds the record count when the call
			// succeeds.
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BasalMetabolismData[] basalMetabolismDatas;
			// A zero or negative count returns an empty array rather than null, so callers can
			// always iterate the result.
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				basalMetabolismDatas = new BasalMetabolismData[0];
			} else {
				// 全件分の配列を保持
				basalMetabolismDatas = new BasalMetabolismData[totalCount];
				// The loop advances by however many records each call returns, not by a fixed page
				// size, so the service may split the result across any number of calls. The
				// current count is passed as the start offset, and each batch lands at that same
				// index in the output array.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BasalMetabolismDataResult result = serviceIF.getBasalMetabolism(timeRange, count, userId);
					// A failed batch call discards the records gathered so far. The service's
					// additional parameter becomes the exception code, as it does for the count
					// call.
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BasalMetabolismData[] resultBasalMetabolismDatas = result.getData();
					// If a batch would run past totalCount, arraycopy throws
					// IndexOutOfBoundsException. The generic Exception handler below catches it
					// and reports 65535.
					System.arraycopy(resultBasalMetabolismDatas, 0, basalMetabolismDatas, count, resultBasalMetabolismDatas.length);
					count += resultBasalMetabolismDatas.length;
				}
			}
			return basalMetabolismDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		// -1 is passed as the user ID when none is given. Every overload without a user ID
		// delegates this way.
		return getBasalMetabolism(-1, fromTime, toTime);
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
		// The time-window variant follows the same steps as the timeRange variant. The only
		// differences are the count call and the batch call, which take fromTime and toTime.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(105, fromTime, toTime, userId);
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			BasalMetabolismData[] basalMetabolismDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				basalMetabolismDatas = new BasalMetabolismData[0];
			} else {
				// 全件分の配列を保持
				basalMetabolismDatas = new BasalMetabolismData[totalCount];
				// Paging works as in the timeRange variant. The offset passed is the number of
				// records already copied.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BasalMetabolismDataResult result = serviceIF.getBasalMetabolismWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BasalMetabolismData[] resultBasalMetabolismDatas = result.getData();
					System.arraycopy(resultBasalMetabolismDatas, 0, basalMetabolismDatas, count, resultBasalMetabolismDatas.length);
					count += resultBasalMetabolismDatas.length;
				}
			}
			return basalMetabolismDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		// This delegates with -1 as the user ID.
		return getMuscleMass(-1, timeRange);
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
		// This follows the same count-then-batch pattern, using the muscle mass kind for the
		// count.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(106, timeRange, userId);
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
				// The offset grows by each batch length until it reaches the reported total.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					MuscleMassDataResult result = serviceIF.getMuscleMass(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					MuscleMassData[] resultMuscleMassDatas = result.getData();
					System.arraycopy(resultMuscleMassDatas, 0, muscleMassDatas, count, resultMuscleMassDatas.length);
					count += resultMuscleMassDatas.length;
				}
			}
			return muscleMassDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getMuscleMass(-1, fromTime, toTime);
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
		// This is the time-window variant for muscle mass. Count and batch calls take the same
		// fromTime and toTime.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(106, fromTime, toTime, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					MuscleMassDataResult result = serviceIF.getMuscleMassWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					MuscleMassData[] resultMuscleMassDatas = result.getData();
					System.arraycopy(resultMuscleMassDatas, 0, muscleMassDatas, count, resultMuscleMassDatas.length);
					count += resultMuscleMassDatas.length;
				}
			}
			return muscleMassDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getImpedance(-1, timeRange);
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
		// This follows the same count-then-batch pattern for impedance records.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(107, timeRange, userId);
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
				// Each batch is copied at the running offset, so batch order defines record order
				// in the result.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					ImpedanceDataResult result = serviceIF.getImpedance(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					ImpedanceData[] resultImpedanceDatas = result.getData();
					System.arraycopy(resultImpedanceDatas, 0, impedanceDatas, count, resultImpedanceDatas.length);
					count += resultImpedanceDatas.length;
				}
			}
			return impedanceDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getImpedance(-1, fromTime, toTime);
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
		// This is the time-window variant for impedance. The count and each batch must use
		// identical bounds so that the total matches the rows returned.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(107, fromTime, toTime, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					ImpedanceDataResult result = serviceIF.getImpedanceWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					ImpedanceData[] resultImpedanceDatas = result.getData();
					System.arraycopy(resultImpedanceDatas, 0, impedanceDatas, count, resultImpedanceDatas.length);
					count += resultImpedanceDatas.length;
				}
			}
			return impedanceDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getVisceralFatLevel(-1, timeRange);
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
		// This follows the same count-then-batch pattern for visceral fat level records.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(110, timeRange, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					VisceralFatLevelDataResult result = serviceIF.getVisceralFatLevel(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					VisceralFatLevelData[] resultVisceralFatLevelDatas = result.getData();
					System.arraycopy(resultVisceralFatLevelDatas, 0, visceralFatLevelDatas, count, resultVisceralFatLevelDatas.length);
					count += resultVisceralFatLevelDatas.length;
				}
			}
			return visceralFatLevelDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getVisceralFatLevel(-1, fromTime, toTime);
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
		// This is the time-window variant for visceral fat level, with the same error mapping as
		// the other queries.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(110, fromTime, toTime, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					VisceralFatLevelDataResult result = serviceIF.getVisceralFatLevelWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					VisceralFatLevelData[] resultVisceralFatLevelDatas = result.getData();
					System.arraycopy(resultVisceralFatLevelDatas, 0, visceralFatLevelDatas, count, resultVisceralFatLevelDatas.length);
					count += resultVisceralFatLevelDatas.length;
				}
			}
			return visceralFatLevelDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getBodyAge(-1, timeRange);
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
		// This follows the same count-then-batch pattern for body age records.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(111, timeRange, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BodyAgeDataResult result = serviceIF.getBodyAge(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BodyAgeData[] resultBodyAgeDatas = result.getData();
					System.arraycopy(resultBodyAgeDatas, 0, bodyAgeDatas, count, resultBodyAgeDatas.length);
					count += resultBodyAgeDatas.length;
				}
			}
			return bodyAgeDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getBodyAge(-1, fromTime, toTime);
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
		// This is the time-window variant for body age.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(111, fromTime, toTime, userId);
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
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					BodyAgeDataResult result = serviceIF.getBodyAgeWithTimeRange(fromTime, toTime, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					BodyAgeData[] resultBodyAgeDatas = result.getData();
					System.arraycopy(resultBodyAgeDatas, 0, bodyAgeDatas, count, resultBodyAgeDatas.length);
					count += resultBodyAgeDatas.length;
				}
			}
			return bodyAgeDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		return getSkeletalMuscleRate(-1, timeRange);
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
		// This follows the same count-then-batch pattern for skeletal muscle rate records. Its
		// count call uses its own kind value.
		try {
			// 件数を取得
			APIResult countResult = serviceIF.getMeasurementCount(109, timeRange, userId);
			if (countResult == null || countResult.getResultCode() != 0) {
				throw new HealthcareLibDBException(countResult.getAdditionalParameter());
			}
			int totalCount = countResult.getAdditionalParameter();
			// 全件分の配列を保持
			SkeletalMuscleRateData[] skeletalMuscleRateDatas;
			if (totalCount <= 0) {
				// データが存在しない場合は、空の配列を返却
				skeletalMuscleRateDatas = new SkeletalMuscleRateData[0];
			} else {
				// 全件分の配列を保持
				skeletalMuscleRateDatas = new SkeletalMuscleRateData[totalCount];
				// Paging rules match the other queries. The loop ends once the copied total
				// reaches the reported count.
				for (int count = 0; count < totalCount; ) {
					// レコードを取得
					SkeletalMuscleRateDataResult result = serviceIF.getSkeletalMuscleRate(timeRange, count, userId);
					if (result.getResultCode() != 0) {
						throw new HealthcareLibDBException(result.getAdditionalParameter());
					}
					SkeletalMuscleRateData[] resultSkeletalMuscleRateDatas = result.getData();
					System.arraycopy(resultSkeletalMuscleRateDatas, 0, skeletalMuscleRateDatas, count, resultSkeletalMuscleRateDatas.length);
					count += resultSkeletalMuscleRateDatas.length;
				}
			}
			return skeletalMuscleRateDatas;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			throw new HealthcareLibDBException((serviceIF == null)? 16385: 65535);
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
		// This delegates with -1 as the user ID, as the other overloads without a user ID do.
		return getSkeletalMuscleRate(-1, fromTime, toTime);
	}

}
