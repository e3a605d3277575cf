package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.AerobicStepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWaterRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWaterVolumeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.MuscleRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SkeletalMuscleRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.StepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SubcutaneousFatRateDataResult;
import jp.co.welrirel.logging.Logger;

/**
 * Reads health measurement records from the healthcare service. Each lookup
 * is made by a count query followed by paged fetches.
 */
public class HealthcareLibDBManager {

	/**
	 * Every lookup calls through this interface, so any method run while it is null ends in the
	 * generic catch. That catch reports 16385 instead of 65535.
	 */
	private HealthcareLibServiceIF serviceIF;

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
		
		try {
			SkeletalMuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(109, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			// The additional parameter is the record count here, but after a failed call it
			// carries the error code instead.
			int n = result.getAdditionalParameter();
			
			// A zero or negative count returns an empty array, not null, so callers can iterate
			// without a null check.
			if (n <= 0) {
				alld = new SkeletalMuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SkeletalMuscleRateData[n];

				// The loop advances by however many records each page returns, so the service
				// decides the page size. For example, with n = 250 and pages of 100, the offsets
				// are 0, 100 and 200, and the last page carries 50 records.
				for (int i = 0; i < n;) {
					// 取得。
					SkeletalMuscleRateDataResult getresult = serviceIF.getSkeletalMuscleRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SkeletalMuscleRateData[] data = getresult.getData();
					// Each page is copied into the slot that starts at offset i. This keeps
					// records in the order the service returns them and relies on the pages adding
					// up to exactly n.
					System.arraycopy(data, 0, alld, i, data.length);
					// The next fetch asks for the record after the last one copied. The offset
					// therefore has to match the position the service uses for the same type,
					// range and user.
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			// A remote failure always maps to 65535, whatever caused it on the service side.
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// This catch must stay before the generic Exception catch. Otherwise, codes from the
			// service would be replaced by 65535 or 16385.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			// Any other failure reports 65535, except when the service interface is missing.
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
			}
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
		// This overload always reads with user -1, which covers all users.
		return getBodyWaterRate(-1, interval);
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
		
		try {
			BodyWaterRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(104, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new BodyWaterRateData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterRateData[n];
				// The offset grows by each page's length until it reaches n. The sum of the page
				// sizes sets how many fetches are made.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterRateDataResult getresult = serviceIF.getBodyWaterRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterRateData[] data = getresult.getData();
					// Page records land at offset i, keeping the service order within the array
					// sized by the count.
					System.arraycopy(data, 0, alld, i, data.length);
					i += data.length;
				}
			}

			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			// A remote failure always maps to 65535.
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// This rethrow keeps service result codes. It has to stay ahead of the catch-all
			// below.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			// A null service interface is told apart from other unexpected errors by code 16385.
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1, so the date-range read covers all users.
		return getBodyWaterRate(-1, fromDate, toDate);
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

		try {
			BodyWaterRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(104, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();
			
			if (n <= 0) {
				alld = new BodyWaterRateData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterRateData[n];

				// Each iteration requests records starting at the number already copied.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterRateDataResult getresult = serviceIF.getBodyWaterRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterRateData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					// The offset moves past exactly the records just copied, so the next page
					// starts where this one ended.
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Keeps the original service code instead of mapping it to a generic one.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1 for all users.
		return getSubcutaneousFatRate(-1, interval);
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
		
		try {
			SubcutaneousFatRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(108, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			if (n <= 0) {
				alld = new SubcutaneousFatRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SubcutaneousFatRateData[n];
				// The paging loop ends once the copied total reaches the count.
				for (int i = 0; i < n;) {
					// 取得。
					SubcutaneousFatRateDataResult getresult = serviceIF.getSubcutaneousFatRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SubcutaneousFatRateData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					i += data.length;
				}
			}
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Service errors pass through unchanged. The catch order matters.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1 for all users.
		return getSubcutaneousFatRate(-1, fromDate, toDate);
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

		try {
			SubcutaneousFatRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(108, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new SubcutaneousFatRateData[0];
			} else {

				// n件のデータ領域。
				alld = new SubcutaneousFatRateData[n];
				// Pages are requested by the offset of the next record still needed.
				for (int i = 0; i < n;) {
					// 取得。
					SubcutaneousFatRateDataResult getresult = serviceIF.getSubcutaneousFatRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					SubcutaneousFatRateData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Rethrown as-is so the service's code reaches the caller.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		
		try {
			BodyWaterVolumeData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(112, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new BodyWaterVolumeData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterVolumeData[n];
				// The offset advances by each page's length until n records are copied.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterVolumeDataResult getresult = serviceIF.getBodyWaterVolume(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterVolumeData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Rethrown before the catch-all so service codes survive.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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

		try {
			BodyWaterVolumeData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(112, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			if (n <= 0) {
				alld = new BodyWaterVolumeData[0];
			} else {

				// n件のデータ領域。
				alld = new BodyWaterVolumeData[n];
				// Each page starts at the number of records already copied.
				for (int i = 0; i < n;) {
					// 取得。
					BodyWaterVolumeDataResult getresult = serviceIF.getBodyWaterVolumeWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					BodyWaterVolumeData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Service codes pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		
		try {
			MuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(113, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new MuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new MuscleRateData[n];
				// The loop advances by the returned page length until n is reached.
				for (int i = 0; i < n;) {
					// 取得。
					MuscleRateDataResult getresult = serviceIF.getMuscleRate(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					MuscleRateData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			
			// A remote failure always maps to 65535.
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Rethrown so the catch-all does not replace the service's code.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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

		try {
			MuscleRateData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(113, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new MuscleRateData[0];
			} else {

				// n件のデータ領域。
				alld = new MuscleRateData[n];
				// Pages are fetched from the running offset until the count is filled.
				for (int i = 0; i < n;) {
					// 取得。
					MuscleRateDataResult getresult = serviceIF.getMuscleRateWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					MuscleRateData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Service codes pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1 for all users.
		return getStepCount(-1, interval);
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
		
		try {
			StepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(400, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();
			
			if (n <= 0) {
				alld = new StepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new StepCountData[n];

				// The offset grows by each page's length until all n records are copied.
				for (int i = 0; i < n;) {
					// 取得。
					StepCountDataResult getresult = serviceIF.getStepCount(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					StepCountData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Rethrown so service codes are not masked by the generic mapping.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1 for all users.
		return getStepCount(-1, fromDate, toDate);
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

		try {
			StepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCountWithTimeRange(400, fromDate, toDate, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new StepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new StepCountData[n];
				// Each fetch resumes at the number of records already copied.
				for (int i = 0; i < n;) {
					// 取得。
					StepCountDataResult getresult = serviceIF.getStepCountWithTimeRange(fromDate, toDate, i, user);
					
					if (getresult.getResultCode() != 0) {
						// 取得エラー。
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					StepCountData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Service codes pass through unchanged.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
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
		// Delegates with user -1 for all users.
		return getAerobicStepCount(-1, interval);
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
		
		try {
			AerobicStepCountData[] alld = null;
			
			// 件数を取得。
			APIResult result = serviceIF.getMeasurementCount(401, interval, user);
			if (result == null || result.getResultCode() != 0) {
				throw new HealthcareLibDBException(result.getAdditionalParameter());
			}
			
			int n = result.getAdditionalParameter();// n件取得
			
			if (n <= 0) {
				alld = new AerobicStepCountData[0];
			} else {

				// n件のデータ領域。
				alld = new AerobicStepCountData[n];
				// The loop advances by each page's length until n records are copied.
				for (int i = 0; i < n;) {
					// 取得。
					AerobicStepCountDataResult getresult = serviceIF.getAerobicStepCount(interval, i, user);
					
					if (getresult.getResultCode() != 0) {
						throw new HealthcareLibDBException(getresult.getAdditionalParameter());
					}
					
					// 返ってきた件数分、オブジェクトの配列にセットする。
					AerobicStepCountData[] data = getresult.getData();
					System.arraycopy(data, 0, alld, i, data.length);
					
					i += data.length;
				}
			}
			
			return alld;
		} catch (RemoteException e) {
			// サービスがないときはこの例外がとんできます。
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			// Rethrown before the catch-all so the service's code reaches the caller.
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int code = 65535;
			if (serviceIF == null) {
				// サービスなし。
				code = 16385;
			}
			// The code is 16385 only when the service interface is null, and 65535 otherwise.
			throw new HealthcareLibDBException(code);
		}
	}
}
