package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.BMIDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyHeightDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyTemperatureDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BpPulseRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.PoPulseRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.SPO2DataResult;
import jp.co.welrirel.logging.Logger;

/**
 * client object for manager of Database
 */
public class HealthcareLibDBManager {

    /**
     * Binder-side interface that every query goes through. When it is null, each call fails with a
     * NullPointerException, which the generic catch reports as code 16385.
     */
    private HealthcareLibServiceIF serviceIF;

    /**
     * Fetches blood-pressure pulse-rate rows for one user between startDate and endDate. It first
     * asks for the row count, then pulls the rows page by page, starting at each offset. Returns
     * an empty array when the count is zero or negative.
     */
    public BpPulseRateData[] getBpPulseRate(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getBpPulseRateDataCountWithTimeRange(startDate, endDate, userId);
            // A non-zero result code means the count query failed, and its additional parameter is
            // thrown as the error code. On success the same field carries the row count instead.
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BpPulseRateData[0];
                }
                // The array is sized from the count reported up front. A later page that returns
                // more rows than remain makes System.arraycopy throw, and that surfaces as code
                // 65535 through the generic catch.
                BpPulseRateData[] rtn = new BpPulseRateData[count];
                BpPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getBpPulseRateWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        // Each page lands at offset ii. For example, a count of 250 served in
                        // pages of 100, 100 and 50 is copied at offsets 0, 100 and 200.
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        // A page failure aborts the whole fetch, so a partly filled array is never
                        // returned.
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            // A null serviceIF is told apart from other runtime failures by code 16385. Everything
            // else maps to 65535.
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public BpPulseRateData[] getBpPulseRate(final int dataAmount) throws HealthcareLibDBException {
        return getBpPulseRate(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount blood-pressure pulse-rate rows for one user. The same dataAmount is
     * sent to both the count query and every page request, so both calls see the same limit.
     */
    public BpPulseRateData[] getBpPulseRate(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getBpPulseRateDataCount(dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BpPulseRateData[0];
                }
                BpPulseRateData[] rtn = new BpPulseRateData[count];
                BpPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    // The page offset ii is the number of rows already copied, so it advances by
                    // the length of each page received.
                    data = serviceIF.getBpPulseRate(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public SPO2Data[] getSPO2(final int dataAmount) throws HealthcareLibDBException {
        return getSPO2(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount SpO2 rows for one user. The count goes through the generic
     * measurement-count call with code 300, while the rows come from the SpO2-specific call.
     */
    public SPO2Data[] getSPO2(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            // This uses the same code 300 as the time-range SpO2 count, so both count paths query
            // with one value.
            APIResult result = serviceIF.getMeasurementCount(300, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new SPO2Data[0];
                }
                SPO2Data[] rtn = new SPO2Data[count];
                SPO2DataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getSPO2(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the three-argument overload.
     */
    public SPO2Data[] getSPO2(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        return getSPO2(-1, startDate, endDate);
    }

    /**
     * Fetches SpO2 rows for one user within the time range. The count and the pages must use the
     * same startDate and endDate, or the pre-sized array will not match the rows returned.
     */
    public SPO2Data[] getSPO2(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(300, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new SPO2Data[0];
                }
                SPO2Data[] rtn = new SPO2Data[count];
                SPO2DataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getSPO2WithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public PoPulseRateData[] getPoPulseRate(final int dataAmount) throws HealthcareLibDBException {
        return getPoPulseRate(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount pulse-oximeter pulse-rate rows for one user. This kind has its own
     * count call instead of the generic measurement-count call.
     */
    public PoPulseRateData[] getPoPulseRate(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getPoPulseRateDataCount(dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new PoPulseRateData[0];
                }
                PoPulseRateData[] rtn = new PoPulseRateData[count];
                PoPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getPoPulseRate(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the three-argument overload.
     */
    public PoPulseRateData[] getPoPulseRate(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        return getPoPulseRate(-1, startDate, endDate);
    }

    /**
     * Fetches pulse-oximeter pulse-rate rows for one user between startDate and endDate, using the
     * dedicated count call for the time range.
     */
    public PoPulseRateData[] getPoPulseRate(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getPoPulseRateDataCountWithTimeRange(startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new PoPulseRateData[0];
                }
                PoPulseRateData[] rtn = new PoPulseRateData[count];
                PoPulseRateDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getPoPulseRateWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public BodyTemperatureData[] getBodyTemperature(final int dataAmount) throws HealthcareLibDBException {
        return getBodyTemperature(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount body-temperature rows for one user. The count query uses code 500,
     * the same value as the time-range variant.
     */
    public BodyTemperatureData[] getBodyTemperature(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getMeasurementCount(500, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BodyTemperatureData[0];
                }
                BodyTemperatureData[] rtn = new BodyTemperatureData[count];
                BodyTemperatureDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getBodyTemperature(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the three-argument overload.
     */
    public BodyTemperatureData[] getBodyTemperature(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        return getBodyTemperature(-1, startDate, endDate);
    }

    /**
     * Fetches body-temperature rows for one user within the time range. The count query uses code
     * 500.
     */
    public BodyTemperatureData[] getBodyTemperature(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(500, startDate, endDate, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BodyTemperatureData[0];
                }
                BodyTemperatureData[] rtn = new BodyTemperatureData[count];
                BodyTemperatureDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getBodyTemperatureWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public BodyHeightData[] getBodyHeight(final int dataAmount) throws HealthcareLibDBException {
        return getBodyHeight(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount body-height rows for one user. The count query uses code 101, the
     * same value as the time-range variant.
     */
    public BodyHeightData[] getBodyHeight(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getMeasurementCount(101, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BodyHeightData[0];
                }
                BodyHeightData[] rtn = new BodyHeightData[count];
                BodyHeightDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getBodyHeight(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the three-argument overload.
     */
    public BodyHeightData[] getBodyHeight(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        return getBodyHeight(-1, startDate, endDate);
    }

    /**
     * Fetches body-height rows for one user within the time range. The count query uses code 101.
     */
    public BodyHeightData[] getBodyHeight(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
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
                    data = serviceIF.getBodyHeightWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload.
     */
    public BMIData[] getBMI(final int dataAmount) throws HealthcareLibDBException {
        return getBMI(-1, dataAmount);
    }

    /**
     * Fetches up to dataAmount BMI rows for one user. The count query uses code 102, the same
     * value as the time-range variant.
     */
    public BMIData[] getBMI(final int userId, final int dataAmount) throws HealthcareLibDBException {
        try {
            APIResult result = serviceIF.getMeasurementCount(102, dataAmount, userId);
            if (result != null && result.getResultCode() == 0) {
                int count = result.getAdditionalParameter();
                if (count <= 0) {
                    return new BMIData[0];
                }
                BMIData[] rtn = new BMIData[count];
                BMIDataResult data;
                // the service returns the rows in chunks starting at the given offset
                for (int ii = 0; ii < count; ii += data.getData().length) {
                    data = serviceIF.getBMI(dataAmount, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the three-argument overload.
     */
    public BMIData[] getBMI(final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        return getBMI(-1, startDate, endDate);
    }

    /**
     * Fetches BMI rows for one user within the time range. The count query uses code 102.
     */
    public BMIData[] getBMI(final int userId, final Timestamp startDate, final Timestamp endDate) throws HealthcareLibDBException {
        try {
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
                    data = serviceIF.getBMIWithTimeRange(startDate, endDate, ii, userId);
                    if (data.getResultCode() == 0) {
                        System.arraycopy(data.getData(), 0, rtn, ii, data.getData().length);
                    } else {
                        throw new HealthcareLibDBException(data.getAdditionalParameter());
                    }
                }
                return rtn;
            } else {
                throw new HealthcareLibDBException(result.getAdditionalParameter());
            }
        } catch (RemoteException re) {
            Logger.error(re);
            throw new HealthcareLibDBException(65535);
        } catch (HealthcareLibDBException de) {
            throw de;
        } catch (Exception e) {
            Logger.error(e);
            throw new HealthcareLibDBException((serviceIF == null) ? 16385 : 65535);
        }
    }

    /**
     * Passes userId -1 to the two-argument overload of getBasalMetabolism.
     */
    public BasalMetabolismData[] getBasalMetabolism(final int dataAmount) throws HealthcareLibDBException {
        return getBasalMetabolism(-1, dataAmount);
    }

}
