package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.AerobicStepCountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.AerobicStepTimeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.ConsumptionCaloriesDataResult;
import jp.co.welrirel.android.healthcarelib.helper.FatBurnedAmountDataResult;
import jp.co.welrirel.android.healthcarelib.helper.StepCountTimeDataResult;
import jp.co.welrirel.android.healthcarelib.helper.WalkingDistanceDataResult;
import jp.co.welrirel.logging.Logger;

/**
 * A class needed to get data.<br>
 */
public class HealthcareLibDBManager {
    /** HealthcareLib Service I/F */
    private HealthcareLibServiceIF serviceIF;

    /**
     * Acquires aerobic step count data of all users for a specified period.
     * @param fromTime Time which indicates start of the period.(year, month, day, hour, minute)
     * @param toTime Time which indicates end of the period.
     * @return Aerobic step count data.(0-length array if there is no data for specified period.)
     * @throws HealthcareLibDBException Error on acquiring aerobic step count data.
     */
    public AerobicStepCountData[] getAerobicStepCount(Timestamp fromTime, Timestamp toTime)
            throws HealthcareLibDBException {
        // Passing -1 as the user ID asks the service for every user's data.
        return getAerobicStepCount(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(401,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                // A failed count query is reported with the code the service put in the additional
                // parameter. This exception is rethrown unchanged by the catch below.
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                // On success, the count query's additional parameter holds the number of rows for
                // the period. On failure, the same field holds the error code thrown above.
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepCountData[] aerobicStepCountDatas;
                // A zero or negative count yields an empty array rather than null, as the Javadoc
                // promises, and no data call is made.
                if (totalCount <= 0) {
                    aerobicStepCountDatas = new AerobicStepCountData[0];
                } else {
                    // The array is sized from the count taken before paging starts. Every chunk is
                    // copied at offset count, so the chunks together must fit within totalCount
                    // entries or arraycopy throws.
                    aerobicStepCountDatas = new AerobicStepCountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepCountDataResult result = serviceIF.getAerobicStepCountWithTimeRange(fromTime,
                                toTime, count , userID);

                        // A non-zero result code aborts the whole fetch. Rows already copied are
                        // dropped and the service's additional parameter becomes the exception's
                        // error code.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepCountData[] resultAerobicStepCountDatas = result.getData();
                            System.arraycopy(resultAerobicStepCountDatas, 0, aerobicStepCountDatas,
                                    count, resultAerobicStepCountDatas.length);
                            // Advancing by the returned length, rather than by a fixed page size,
                            // keeps the next offset aligned with the rows already stored.
                            count += resultAerobicStepCountDatas.length;
                        }
                    }
                }
                return aerobicStepCountDatas;
            }
        } catch (RemoteException e) {
            // A remote call failure is logged and reported with the fixed code 65535, whatever the
            // cause.
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            // Rethrown as is, so the error code from the service reaches the caller instead of
            // being replaced by the generic handler below.
            throw e;
        } catch (Exception e) {
            // Any other runtime failure ends up here, including one raised because serviceIF is
            // null. Such failures are logged and mapped to a code.
            Logger.error(e);
            int errorCode = 65535;
            // A null service interface is told apart from other failures by giving it the distinct
            // code 16385.
            if (serviceIF == null) {
                errorCode = 16385;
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
        // -1 selects every user.
        return getStepCountTime(-1, timeRange);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(402,
                    timeRange, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                StepCountTimeData[] stepCountTimeDatas;
                if (totalCount <= 0) {
                    stepCountTimeDatas = new StepCountTimeData[0];
                } else {
                    stepCountTimeDatas = new StepCountTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        StepCountTimeDataResult result = serviceIF.getStepCountTime(timeRange, count, userID);

                        // Any failing chunk discards the partial result and throws with the
                        // service's code.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            StepCountTimeData[] resultStepCountTimeDatas = result.getData();
                            System.arraycopy(resultStepCountTimeDatas, 0, stepCountTimeDatas,
                                    count, resultStepCountTimeDatas.length);
                            count += resultStepCountTimeDatas.length;
                        }
                    }
                }
                return stepCountTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            // Remote failures map to 65535.
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            // A null service interface maps to 16385 and other unexpected failures map to 65535.
            if (serviceIF == null) {
                errorCode = 16385;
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
        // -1 selects every user.
        return getStepCountTime(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(402,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                StepCountTimeData[] stepCountTimeDatas;
                if (totalCount <= 0) {
                    stepCountTimeDatas = new StepCountTimeData[0];
                } else {
                    stepCountTimeDatas = new StepCountTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        StepCountTimeDataResult result = serviceIF.getStepCountTimeWithTimeRange(fromTime,
                                toTime, count , userID);

                        // A failed chunk ends the fetch with the service's error code and returns
                        // no partial data.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            StepCountTimeData[] resultStepCountTimeDatas = result.getData();
                            System.arraycopy(resultStepCountTimeDatas, 0, stepCountTimeDatas,
                                    count, resultStepCountTimeDatas.length);
                            count += resultStepCountTimeDatas.length;
                        }
                    }
                }
                return stepCountTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            // 16385 marks a null service interface. Everything else unexpected is 65535.
            if (serviceIF == null) {
                errorCode = 16385;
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
        // -1 selects every user.
        return getAerobicStepTime(-1, timeRange);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(403,
                    timeRange, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepTimeData[] aerobicStepTimeDatas;
                if (totalCount <= 0) {
                    aerobicStepTimeDatas = new AerobicStepTimeData[0];
                } else {
                    aerobicStepTimeDatas = new AerobicStepTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepTimeDataResult result = serviceIF.getAerobicStepTime(timeRange, count, userID);

                        // The first failing page aborts the whole call.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepTimeData[] resultAerobicStepTimeDatas = result.getData();
                            System.arraycopy(resultAerobicStepTimeDatas, 0, aerobicStepTimeDatas,
                                    count, resultAerobicStepTimeDatas.length);
                            count += resultAerobicStepTimeDatas.length;
                        }
                    }
                }
                return aerobicStepTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            // A null service interface is reported as 16385.
            if (serviceIF == null) {
                errorCode = 16385;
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
        // -1 selects every user.
        return getAerobicStepTime(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(403,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                AerobicStepTimeData[] aerobicStepTimeDatas;
                if (totalCount <= 0) {
                    aerobicStepTimeDatas = new AerobicStepTimeData[0];
                } else {
                    aerobicStepTimeDatas = new AerobicStepTimeData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        AerobicStepTimeDataResult result = serviceIF.getAerobicStepTimeWithTimeRange(fromTime,
                                toTime, count , userID);

                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            AerobicStepTimeData[] resultAerobicStepTimeDatas = result.getData();
                            System.arraycopy(resultAerobicStepTimeDatas, 0, aerobicStepTimeDatas,
                                    count, resultAerobicStepTimeDatas.length);
                            count += resultAerobicStepTimeDatas.length;
                        }
                    }
                }
                return aerobicStepTimeDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            // A null service interface is reported as 16385. Other unexpected errors are reported
            // as 65535.
            if (serviceIF == null) {
                errorCode = 16385;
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
        // -1 selects every user.
        return getFatBurnedAmount(-1, timeRange);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(404,
                    timeRange, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                FatBurnedAmountData[] fatBurnedAmountDatas;
                if (totalCount <= 0) {
                    fatBurnedAmountDatas = new FatBurnedAmountData[0];
                } else {
                    fatBurnedAmountDatas = new FatBurnedAmountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        FatBurnedAmountDataResult result = serviceIF.getFatBurnedAmount(timeRange, count, userID);

                        // A non-zero result code discards the rows fetched so far.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            FatBurnedAmountData[] resultFatBurnedAmountDatas = result.getData();
                            System.arraycopy(resultFatBurnedAmountDatas, 0, fatBurnedAmountDatas,
                                    count, resultFatBurnedAmountDatas.length);
                            count += resultFatBurnedAmountDatas.length;
                        }
                    }
                }
                return fatBurnedAmountDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // 16385 distinguishes a null service interface from other failures.
                errorCode = 16385;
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
        // -1 selects every user.
        return getFatBurnedAmount(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(404,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                FatBurnedAmountData[] fatBurnedAmountDatas;
                if (totalCount <= 0) {
                    fatBurnedAmountDatas = new FatBurnedAmountData[0];
                } else {
                    fatBurnedAmountDatas = new FatBurnedAmountData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        FatBurnedAmountDataResult result = serviceIF.getFatBurnedAmountWithTimeRange(fromTime,
                                toTime, count , userID);

                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            FatBurnedAmountData[] resultFatBurnedAmountDatas = result.getData();
                            System.arraycopy(resultFatBurnedAmountDatas, 0, fatBurnedAmountDatas,
                                    count, resultFatBurnedAmountDatas.length);
                            count += resultFatBurnedAmountDatas.length;
                        }
                    }
                }
                return fatBurnedAmountDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // A null service interface is reported as 16385.
                errorCode = 16385;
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
        // -1 selects every user.
        return getConsumptionCalories(-1, timeRange);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(405,
                    timeRange, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                ConsumptionCaloriesData[] consumptionCaloriesDatas;
                if (totalCount <= 0) {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[0];
                } else {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        ConsumptionCaloriesDataResult result = serviceIF.getConsumptionCalories(timeRange, count, userID);

                        // Any failing page aborts with the service's error code.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            ConsumptionCaloriesData[] resultConsumptionCaloriesDatas = result.getData();
                            System.arraycopy(resultConsumptionCaloriesDatas, 0, consumptionCaloriesDatas,
                                    count, resultConsumptionCaloriesDatas.length);
                            count += resultConsumptionCaloriesDatas.length;
                        }
                    }
                }
                return consumptionCaloriesDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // A null service interface is reported as 16385.
                errorCode = 16385;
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
        // -1 selects every user.
        return getConsumptionCalories(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(405,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                ConsumptionCaloriesData[] consumptionCaloriesDatas;
                if (totalCount <= 0) {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[0];
                } else {
                    consumptionCaloriesDatas = new ConsumptionCaloriesData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        ConsumptionCaloriesDataResult result =
                                serviceIF.getConsumptionCaloriesWithTimeRange(fromTime, toTime, count , userID);

                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            ConsumptionCaloriesData[] resultConsumptionCaloriesDatas = result.getData();
                            System.arraycopy(resultConsumptionCaloriesDatas, 0, consumptionCaloriesDatas,
                                    count, resultConsumptionCaloriesDatas.length);
                            count += resultConsumptionCaloriesDatas.length;
                        }
                    }
                }
                return consumptionCaloriesDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // A null service interface is reported as 16385.
                errorCode = 16385;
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
        // -1 selects every user.
        return getWalkingDistance(-1, timeRange);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCount(406,
                    timeRange, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                WalkingDistanceData[] walkingDistanceDatas;
                if (totalCount <= 0) {
                    walkingDistanceDatas = new WalkingDistanceData[0];
                } else {
                    walkingDistanceDatas = new WalkingDistanceData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        WalkingDistanceDataResult result = serviceIF.getWalkingDistance(timeRange, count, userID);

                        // A failing page discards everything fetched so far.
                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            WalkingDistanceData[] resultWalkingDistanceDatas = result.getData();
                            System.arraycopy(resultWalkingDistanceDatas, 0, walkingDistanceDatas,
                                    count, resultWalkingDistanceDatas.length);
                            count += resultWalkingDistanceDatas.length;
                        }
                    }
                }
                return walkingDistanceDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // A null service interface is reported as 16385.
                errorCode = 16385;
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
        // -1 selects every user.
        return getWalkingDistance(-1, fromTime, toTime);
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
        try {

            // Data count
            APIResult countResult = serviceIF.getMeasurementCountWithTimeRange(406,
                    fromTime, toTime, userID);
            if ((countResult == null) || (countResult.getResultCode() != 0)) {
                throw new HealthcareLibDBException(countResult.getAdditionalParameter());
            } else {
                int totalCount = countResult.getAdditionalParameter();
                WalkingDistanceData[] walkingDistanceDatas;
                if (totalCount <= 0) {
                    walkingDistanceDatas = new WalkingDistanceData[0];
                } else {
                    walkingDistanceDatas = new WalkingDistanceData[totalCount];

                    // Data
                    for (int count = 0; count < totalCount;) {

                        // Get data
                        WalkingDistanceDataResult result = serviceIF.getWalkingDistanceWithTimeRange(fromTime, toTime,
                                count , userID);

                        if (result.getResultCode() != 0) {
                            throw new HealthcareLibDBException(result.getAdditionalParameter());
                        } else {
                            WalkingDistanceData[] resultWalkingDistanceDatas = result.getData();
                            System.arraycopy(resultWalkingDistanceDatas, 0, walkingDistanceDatas,
                                    count, resultWalkingDistanceDatas.length);
                            count += resultWalkingDistanceDatas.length;
                        }
                    }
                }
                return walkingDistanceDatas;
            }
        } catch (RemoteException e) {
            Logger.error(e);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(e);
            int errorCode = 65535;
            if (serviceIF == null) {
                // A null service interface is reported as 16385. Other failures are reported as
                // 65535.
                errorCode = 16385;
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
        // -1 selects every user. The per-user overload does the actual fetch.
        return getBloodGlucose(-1, timeRange);
    }

}
