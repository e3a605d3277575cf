package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.BloodGlucoseDataResult;
import jp.co.welrirel.android.healthcarelib.helper.DeviceInfoResult;
import jp.co.welrirel.android.healthcarelib.helper.StepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.UserInfoResult;
import jp.co.welrirel.logging.Logger;

/**
 * Healthcare database manager. The data-access methods for blood glucose, step count,
 * user info, device info and measurement records call the remote service and convert
 * its results or errors into the library's exceptions.
 */
public class HealthcareLibDBManager {

	private HealthcareLibServiceIF serviceIF;

	/**
	 * Get the blood glucose data of a user.
	 * @param userId specified user id
	 * @param timeRange specified time range
	 * @return BloodGlucoseData[]
	 * @throws HealthcareLibDBException
	 */
	public BloodGlucoseData[] getBloodGlucose(int userId, int timeRange) throws HealthcareLibDBException {
		// The count is fetched first so the result array can be sized once. The pages below are
		// then written into it at increasing offsets.
		try {
			APIResult aPIResult = serviceIF.getMeasurementCount(
					600, timeRange, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				// On success the additional parameter holds the record count. On failure it holds
				// the error code passed to the exception.
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			BloodGlucoseData[] results;
			// A count of zero or less yields an empty array, never null, and no page is requested.
			if (0 >= dataCount) {
				results = new BloodGlucoseData[0];
			} else {
				results = new BloodGlucoseData[dataCount];
				int offset = 0;
				BloodGlucoseDataResult bloodGlucoseDataResult;
				// Each call returns the page that starts at offset, and offset advances by the
				// page length. For example, a count of 250 served as pages of 100, 100 and 50 is
				// copied at offsets 0, 100 and 200, and the loop stops at 250. A page longer than
				// the space left makes arraycopy throw, which the generic catch turns into 65535.
				while (offset < dataCount) {
					bloodGlucoseDataResult = serviceIF.getBloodGlucose(timeRange, offset, userId);
					// Any failing page aborts the whole read, so callers never receive a partly
					// filled array.
					if (bloodGlucoseDataResult.getResultCode() == 0) { // SUCCESS
						BloodGlucoseData[] tmpData = bloodGlucoseDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								bloodGlucoseDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
			}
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
		return getBloodGlucose(-1, fromTime, toTime);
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
		try {
			// The time-range variant uses the same count-then-page scheme as the timeRange
			// overload. Here the bounds go to both the count call and every page call, so the
			// count and the pages describe the same set.
			APIResult aPIResult = serviceIF.getMeasurementCountWithTimeRange(
					600, fromTime, toTime, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			BloodGlucoseData[] results;
			if (0 >= dataCount) {
				results = new BloodGlucoseData[0];
			} else {
				results = new BloodGlucoseData[dataCount];
				int offset = 0;
				BloodGlucoseDataResult bloodGlucoseDataResult;
				// Pages are requested by offset within the fromTime to toTime window, and the loop
				// runs until the reported count is filled.
				while (offset < dataCount) {
					bloodGlucoseDataResult = serviceIF
							.getBloodGlucoseWithTimeRange(fromTime, toTime,
									offset, userId);
					if (bloodGlucoseDataResult.getResultCode() == 0) { // SUCCESS
						BloodGlucoseData[] tmpData = bloodGlucoseDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								bloodGlucoseDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		return getStepCountForEmbeddedPedometer(-1, timeRange);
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
		try {
			// The embedded-pedometer and manual-input readers differ only in the input type passed
			// with 400: 3 here and 1 in the manual-input methods. The page call must match the
			// input type used for the count, or the array size would not fit the pages.
			APIResult aPIResult = serviceIF.getMeasurementCountInputType(
					400, 3, timeRange, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				// Same paging rule as for blood glucose: offset advances by each page's length
				// until dataCount is reached.
				while (offset < dataCount) {
					stepCountDataResult = serviceIF
							.getStepCountForEmbeddedPedometer(timeRange, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		return getStepCountForEmbeddedPedometer(-1, fromTime, toTime);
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
		try {
			// The count call takes the input type after the time bounds, unlike the timeRange
			// overload where it comes first.
			APIResult aPIResult = serviceIF
					.getMeasurementCountInputTypeWithTimeRange(
							400, fromTime, toTime,
							3, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					stepCountDataResult = serviceIF
							.getStepCountForEmbeddedPedometerWithTimeRange(
									fromTime, toTime, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		return getStepCountForManualInput(-1, timeRange);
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
		try {
			// Input type 1 selects manual-input records for both the count and the pages.
			APIResult aPIResult = serviceIF.getMeasurementCountInputType(
					400, 1, timeRange, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					stepCountDataResult = serviceIF.getStepCountForManualInput(
							timeRange, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		return getStepCountForManualInput(-1, fromTime, toTime);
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
		try {
			// Input type 1 again, this time combined with the fromTime to toTime window.
			APIResult aPIResult = serviceIF
					.getMeasurementCountInputTypeWithTimeRange(
							400, fromTime, toTime,
							1, userId);
			int dataCount = 0;
			if (aPIResult != null) {
				if (aPIResult.getResultCode() == 0) { // SUCCESS
					dataCount = aPIResult.getAdditionalParameter();
				} else {
					throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
				}
			} else {
				// aPIResult==null:
				throw new HealthcareLibDBException(aPIResult.getAdditionalParameter());
			}
			StepCountData[] results;
			if (0 >= dataCount) {
				results = new StepCountData[0];
			} else {
				results = new StepCountData[dataCount];
				int offset = 0;
				StepCountDataResult stepCountDataResult;
				while (offset < dataCount) {
					stepCountDataResult = serviceIF
							.getStepCountForManualInputWithTimeRange(fromTime,
									toTime, offset, userId);
					if (stepCountDataResult.getResultCode() == 0) { // SUCCESS
						StepCountData[] tmpData = stepCountDataResult.getData();
						System.arraycopy(tmpData, 0, results, offset, tmpData.length);
						offset += tmpData.length;
					} else {
						throw new HealthcareLibDBException(
								stepCountDataResult.getAdditionalParameter());
					}
				}
			}
			return results;
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		try {
			// Only the first element of the returned data is handed back, even if the service
			// returns more than one.
			UserInfoResult userInfoResult = serviceIF.getUserInfo(userId);
			if (userInfoResult.getResultCode() == 0) { // SUCCESS
				UserInfo[] userInfo = userInfoResult.getData();
				return userInfo[0];
			}
			// This method and the delete, export and getDeviceInfo methods use the result code as
			// the exception code. The add and update methods use the additional parameter instead.
			throw new HealthcareLibDBException(userInfoResult.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// A null or empty user name is rejected with code 1 before any service call is made.
		if (null == userName || userName.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		try {
			APIResult result = serviceIF.addUserInfo(sharpId, userName, password, permission, sex,
					birthday, height, language);
			// On success the additional parameter carries the new user's ID. On failure it carries
			// the error code.
			if (result.getResultCode() == 0) { // SUCCESS
				return result.getAdditionalParameter();
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// The user-name check matches addUserInfo, so an update can never set an empty name.
		if (null == userName || userName.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		try {
			APIResult result = serviceIF.updateUserInfo(userId, sharpId,
					userName, password, permission, sex, birthday, height, language);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		try {
			APIResult result = serviceIF.deleteUserInfo(userId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		try {
			// As with getUserInfo, only the first returned record is used.
			DeviceInfoResult deviceInfoResult = serviceIF.getDeviceInfo(deviceId);
			if (deviceInfoResult.getResultCode() == 0) { // SUCCESS
				DeviceInfo[] deviceInfo = deviceInfoResult.getData();
				return deviceInfo[0];
			}
			throw new HealthcareLibDBException(deviceInfoResult.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// Device type, manufacturer and model number are required, and each is rejected with code
		// 1. Model name, serial number and Bluetooth address are passed through without checks.
		if (null == deviceType || deviceType.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		if (null == manufacturer || manufacturer.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		if (null == modelNumber || modelNumber.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		try {
			APIResult result = serviceIF.addDeviceInfo(deviceType,
					manufacturer, modelName, modelNumber, serialNumber,
					bluetoothAddress);
			if (result.getResultCode() == 0) { // SUCCESS
				// On success the additional parameter is the ID assigned to the new device.
				return result.getAdditionalParameter();
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// These are the same required fields as in addDeviceInfo, checked before contacting the
		// service.
		if (null == deviceType || deviceType.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		if (null == manufacturer || manufacturer.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		if (null == modelNumber || modelNumber.length() < 1) {
			throw new HealthcareLibDBException(1);
		}
		try {
			APIResult result = serviceIF.updateDeviceInfo(deviceId,deviceType,
					manufacturer, modelName, modelNumber, serialNumber, bluetoothAddress);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		try {
			APIResult result = serviceIF.deleteDeviceInfo(deviceId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// This delegates with user id -1 to deleteAllHealthcareData.
		return deleteAllHealthcareData(-1);
	}

	/**
	 * Delete all healthcare data of the specified user.
	 * @param userId specified user id to delete
	 * @return result status of deletion
	 * @throws HealthcareLibDBException
	 */
	public boolean deleteAllHealthcareData(int userId) throws HealthcareLibDBException {
		try {
			APIResult result = serviceIF.deleteAllHealthcareData(userId);
			// The method returns true on success and otherwise throws. It never returns false.
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

	/**
	 * Delete all healthcare data of the specified user through the service's
	 * deleteAllHealthcareData.
	 * @param userId specified user id to delete
	 * @return result status of deletion
	 * @throws HealthcareLibDBException
	 */
	public boolean deleteAllHealthcareWaveData(int userId) throws HealthcareLibDBException {
		try {
			// This calls the same service method as deleteAllHealthcareData, so the two methods
			// currently behave alike.
			APIResult result = serviceIF.deleteAllHealthcareData(userId);
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		try {
			APIResult result = serviceIF.deleteMeasurementData(measurementId);
			if (result.getResultCode() == 0) { // SUCCESS
				return;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// A null timestamp is replaced by the current time before validation, so null is always
		// accepted.
		if (timestamp == null) {
			timestamp = Timestamp.createCurrentTimestamp();
		}
		// An invalid timestamp is rejected with code 1 before the service is called.
		if (!Timestamp.isValidTimestamp(timestamp)) {
			throw new HealthcareLibDBException(1);
		}
		try {
			// The timestamp crosses to the service as its string form.
			APIResult result = serviceIF
					.addMeasurementData(inputType, userId, measurementType,
							timestamp.toString(), unit, value);
			if (result.getResultCode() == 0) { // SUCCESS
				// On success the additional parameter is the ID of the inserted record.
				return result.getAdditionalParameter();
			}
			throw new HealthcareLibDBException(result.getAdditionalParameter());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
		// This delegates with user id -1 to the two-argument export.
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
		try {
			APIResult result = serviceIF.exportData(dirpath, userId);
			// As with the delete methods, failure is reported only by the exception, and the
			// method never returns false.
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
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
			// The format value is passed to the service unchecked, and failures carry the
			// service's result code.
			APIResult result = serviceIF.exportDataForContinua(dirpath, userId,
					format);
			if (result.getResultCode() == 0) { // SUCCESS
				return true;
			}
			throw new HealthcareLibDBException(result.getResultCode());
		} catch (RemoteException e) {
			Logger.error(e);
			throw new HealthcareLibDBException(65535);
		} catch (HealthcareLibDBException e) {
			throw e;
		} catch (Exception e) {
			Logger.error(e);
			int errorCode = 65535;
			if (null == serviceIF) {
				errorCode = 16385;
			}
			HealthcareLibDBException exception = new HealthcareLibDBException(
					errorCode);
			throw exception;
		}
	}

}
