package jp.co.welrirel.android.healthcarelib;

import android.os.RemoteException;

import jp.co.welrirel.android.healthcarelib.helper.APIResult;
import jp.co.welrirel.android.healthcarelib.helper.BloodPressureDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyFatRateDataResult;
import jp.co.welrirel.android.healthcarelib.helper.BodyWeightDataResult;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareDataResult;
import jp.co.welrirel.logging.Logger;

/**
 * Facade over HealthcareLibServiceIF. Every fetch follows the same pattern: ask the service for a
 * count, then pull the records in pages until that count is filled. Service result codes are
 * turned into HealthcareLibDBException.
 */
public class HealthcareLibDBManager {

    // サービスインターフェース
    private HealthcareLibServiceIF serviceIF;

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
        // retValue stays null only if a case assigns nothing. Every branch shown either assigns an
        // array or throws.
        MeasurementData[] retValue = null;
        try{
            // These codes are the measurement kinds used by the service: 1xx body composition, 2xx
            // blood pressure, 3xx blood oxygen, 4xx step counting, 5xx temperature and 6xx blood
            // glucose.
            switch(measurementType){

                // 身体測定
                case 100:             // 体重
                    retValue = getBodyWeight(userId, fromTime, toTime);
                    break;
                case 101:                 // 身長
                    retValue = getBodyHeight(userId, fromTime, toTime);
                    break;
                case 102:                             // BMI
                    retValue = getBMI(userId, fromTime, toTime);
                    break;
                case 103:     // 体脂肪率
                    retValue = getBodyFatRate(userId, fromTime, toTime);
                    break;
                case 104:  // 体水分率
                    retValue = getBodyWaterRate(userId, fromTime, toTime);
                    break;
                case 105:    // 基礎代謝量
                    retValue = getBasalMetabolism(userId, fromTime, toTime);
                    break;
                case 106:             // 筋肉量
                    retValue = getMuscleMass(userId, fromTime, toTime);
                    break;
                case 107:          // インピーダンス
                    retValue = getImpedance(userId, fromTime, toTime);
                    break;
                case 108:                      // 皮下脂肪率
                    retValue = getSubcutaneousFatRate(userId, fromTime, toTime);
                    break;
                case 109:        // 骨格筋率
                    retValue = getSkeletalMuscleRate(userId, fromTime, toTime);
                    break;
                case 110:          // 内臓脂肪レベル
                    retValue = getVisceralFatLevel(userId, fromTime, toTime);
                    break;
                case 111:    // 体内年齢
                    retValue = getBodyAge(userId, fromTime, toTime);
                    break;
                case 112:    // 体水分量
                    retValue = getBodyWaterVolume(userId, fromTime, toTime);
                    break;
                case 113:     // 筋肉率
                    retValue = getMuscleRate(userId, fromTime, toTime);
                    break;

                // 血圧測定
                case 200:           // 血圧
                    retValue = getBloodPressure(userId, fromTime, toTime);
                    break;
                case 201:            // 脈拍
                    retValue = getBpPulseRate(userId, fromTime, toTime);
                    break;

                // 血中酸素
                case 300:                 // SPO2
                    retValue = getSPO2(userId, fromTime, toTime);
                    break;
                case 301:        // 脈拍
                    retValue = getPoPulseRate(userId, fromTime, toTime);
                    break;

                // 歩数測定
                case 400:           // 歩数
                    retValue = getStepCount(userId, fromTime, toTime);
                    break;
                case 401:  // 有酸素歩数
                    retValue = getAerobicStepCount(userId, fromTime, toTime);
                    break;
                case 402:      // 歩数時間
                    retValue = getStepCountTime(userId, fromTime, toTime);
                    break;
                case 403:  // 有酸素歩数時間
                    retValue = getAerobicStepTime(userId, fromTime, toTime);
                    break;
                case 404:          // 脂肪燃焼量
                    retValue = getFatBurnedAmount(userId, fromTime, toTime);
                    break;
                case 405:    // 消費カロリー
                    retValue = getConsumptionCalories(userId, fromTime, toTime);
                    break;
                case 406:                 // 歩行距離
                    retValue = getWalkingDistance(userId, fromTime, toTime);
                    break;

                // 体温測定
                case 500:    // 体温
                    retValue = getBodyTemperature(userId, fromTime, toTime);
                    break;

                // 血糖測定
                case 600:        // 血糖値
                    retValue = getBloodGlucose(userId, fromTime, toTime);
                    break;

                // Any type not listed above, including unknown codes, falls through to here.
                // measurementType is then ignored, and every healthcare record in the range for
                // the user is fetched and converted, whatever its kind.
                default:
                    APIResult result = serviceIF.getHealthcareDatasCountWithTimeRange(fromTime, toTime, userId);
                    int count;
                    if(result != null && result.getResultCode() == 0){
                        // 取得数
                        count = result.getAdditionalParameter();
                        // A count of zero or below yields an empty array, never null, so callers
                        // can iterate the result without a null check.
                        if(count <= 0){
                            retValue = new MeasurementData[0];
                        }
                        else{
                            // The array is sized once from the count reported before paging.
                            // Records added or removed in the service between the count and the
                            // page calls are not reflected here.
                            HealthcareData[] datas = new HealthcareData[count];
                            // i advances by the length of each page the service returns, not by a
                            // fixed step, so pages of any size are accepted. The offset passed on
                            // the next request is the number of records already stored.
                            for(int i = 0;i < count;){
                                // Each page request uses the same range and user as the count
                                // request, so the offset i refers to the same result set the count
                                // was taken from.
                                HealthcareDataResult res = serviceIF.getHealthcareDatasWithTimeRange(fromTime, toTime, i, userId);
                                if(res.getResultCode() == 0){
                                    HealthcareData [] buffer = res.getData();
                                    // 配列をコピー
                                    System.arraycopy(buffer, 0, datas, i, buffer.length);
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
            // A failed remote call has no service error code to pass on, so 65535 is used for it.
            Logger.error(e);
            // エラーコード
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // The service's own error code is rethrown as is. Without this clause the general
            // Exception handler below would replace it with 65535 or 16385.
            throw e;
        }
        catch(Exception e){
            // Anything not thrown on purpose above ends here, for example a null page result or an
            // out-of-range copy. All of these share 65535 unless serviceIF is null.
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                // serviceIF being null means the first call threw NullPointerException. 16385
                // tells callers the service was never connected, as opposed to 65535 for a failed
                // call.
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }

        // The method returns only after all count records have been copied, or it throws. A partly
        // filled array is never returned.
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体重記録の取得
    //--------------------------------------------------------------------------------
    public BodyWeightData[] getBodyWeight(int timeRange) throws HealthcareLibDBException{
        // -1 is passed as the userId when the caller gives none. The service receives it
        // unchanged.
        return getBodyWeight(-1, timeRange);
    }
    /**
     * timeRange is passed to the service unchanged, both for the count and for every page. The two
     * calls must agree so that the count matches the pages.
     */
    public BodyWeightData[] getBodyWeight(int userId, int timeRange) throws HealthcareLibDBException{

        BodyWeightData[] retValue = null;
        BodyWeightData[] buf = null;

        try{
            // 100 is the same body weight code used in getMeasurementData.
            APIResult result = serviceIF.getMeasurementCount(100, timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    // The array is sized to the reported count. A count of 3 with pages of 2 and 1
                    // copies into slots 0–1 and then slot 2.
                    retValue = new BodyWeightData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // The page call takes the offset i. It must be the number of records
                        // already copied, so no record is fetched twice.
                        BodyWeightDataResult res = serviceIF.getBodyWeight(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
                    // No matching records gives an empty array rather than null.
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            // The service's error code is kept. Only unexpected exceptions are remapped below.
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                // 16385 marks a service that is not connected, because the count call on a null
                // serviceIF is what threw.
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    /**
     * Same as the userId form, with -1 as the userId.
     */
    public BodyWeightData[] getBodyWeight(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        return getBodyWeight(-1, fromTime, toTime);
    }

    /**
     * Same paging as the timeRange form, but both the count and every page are limited to
     * fromTime–toTime.
     */
    public BodyWeightData[] getBodyWeight(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BodyWeightData[] retValue = null;
        BodyWeightData[] buf = null;

        try{
            // The count and the page calls below must use the same fromTime, toTime and userId, or
            // the array size will not match the pages returned.
            APIResult result = serviceIF.getMeasurementCountWithTimeRange(100, fromTime, toTime, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    retValue = new BodyWeightData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // Each page starts at offset i, the number of records already copied into
                        // retValue.
                        BodyWeightDataResult res = serviceIF.getBodyWeightWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体脂肪データの取得（getBodyFatRate(int)と同じ）
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFat(int timeRange) throws HealthcareLibDBException{
        // getBodyFat is a pure alias. Any change to body fat fetching belongs in getBodyFatRate.
        return getBodyFatRate(timeRange);
    }

    //--------------------------------------------------------------------------------
    // 体脂肪率データの取得
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFatRate(int timeRange) throws HealthcareLibDBException{
        // -1 is the userId used when none is given.
        return getBodyFatRate(-1, timeRange);
    }
    /**
     * Same paging pattern as getBodyWeight, using measurement code 103.
     */
    public BodyFatRateData[] getBodyFatRate(int userId, int timeRange) throws HealthcareLibDBException{

        BodyFatRateData[] retValue = null;
        BodyFatRateData[] buf = null;

        try{
            // 103 matches the body fat rate case in getMeasurementData.
            APIResult result = serviceIF.getMeasurementCount(103, timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    retValue = new BodyFatRateData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        BodyFatRateDataResult res = serviceIF.getBodyFatRate(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 体脂肪データの取得（getBodyFatRate(Timestamp, Timestamp)と同じ）
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFat(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // Alias that forwards to getBodyFatRate(Timestamp, Timestamp) unchanged.
        return getBodyFatRate(fromTime, toTime);
    }

    //--------------------------------------------------------------------------------
    // 体脂肪率データの取得
    //--------------------------------------------------------------------------------
    public BodyFatRateData[] getBodyFatRate(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // -1 is the userId used when none is given.
        return getBodyFatRate(-1, fromTime, toTime);
    }

    /**
     * The range form of getBodyFatRate. Count and pages both use 103 with the same range and user.
     */
    public BodyFatRateData[] getBodyFatRate(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BodyFatRateData[] retValue = null;
        BodyFatRateData[] buf = null;

        try{
            // The count and the page calls must share fromTime, toTime and userId so the array
            // size matches the pages.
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
                        BodyFatRateDataResult res = serviceIF.getBodyFatRateWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 血圧記録の取得
    //--------------------------------------------------------------------------------
    public BloodPressureData[] getBloodPressure(int timeRange) throws HealthcareLibDBException{
        // -1 is the userId used when none is given.
        return getBloodPressure(-1, timeRange);
    }
    /**
     * Blood pressure uses its own count call instead of getMeasurementCount with a type code, but
     * pages the same way.
     */
    public BloodPressureData[] getBloodPressure(int userId, int timeRange) throws HealthcareLibDBException{

        BloodPressureData[] retValue = null;
        BloodPressureData[] buf = null;

        try{
            // This count must cover the same records that getBloodPressure(timeRange, i, userId)
            // returns page by page.
            APIResult result = serviceIF.getBloodPressureDataCount(timeRange, userId);
            // 成功の場合
            if(result != null && result.getResultCode() == 0){
                // 検索結果数
                int count = result.getAdditionalParameter();
                // 0より大きい場合
                if(count > 0){
                    retValue = new BloodPressureData[count];
                    // 検索結果数に達するまでループする
                    for(int i = 0;i < count;){
                        // The offset i is the number of records already copied into retValue.
                        BloodPressureDataResult res = serviceIF.getBloodPressure(timeRange, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }
        return retValue;
    }

    /**
     * -1 is the userId used when none is given.
     */
    public BloodPressureData[] getBloodPressure(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        return getBloodPressure(-1, fromTime, toTime);
    }

    /**
     * The range form of getBloodPressure. Count and pages use the same fromTime, toTime and
     * userId.
     */
    public BloodPressureData[] getBloodPressure(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{

        BloodPressureData[] retValue = null;
        BloodPressureData[] buf = null;

        try{
            // The count taken here sizes retValue, so it must cover the same records as
            // getBloodPressureWithTimeRange.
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
                        // Each request continues from offset i, the number of records already
                        // copied.
                        BloodPressureDataResult res = serviceIF.getBloodPressureWithTimeRange(fromTime, toTime, i, userId);
                        if(res.getResultCode() == 0){
                            buf = res.getData();
                            // 取得したものを返す配列にコピー
                            System.arraycopy(buf, 0, retValue, i, buf.length);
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
            int err = 65535;
            throw new HealthcareLibDBException(err);
        }
        // このメソッドで生成した例外はそのまま投げる
        catch(HealthcareLibDBException e){
            throw e;
        }
        catch(Exception e){
            Logger.error(e);
            // エラーコード
            int err = 65535;
            // サービス未接続の判定
            if(serviceIF == null){
                err = 16385;
            }
            throw new HealthcareLibDBException(err);
        }

        return retValue;
    }

    //--------------------------------------------------------------------------------
    // 血圧測定時脈拍データの取得
    //--------------------------------------------------------------------------------
    public BpPulseRateData[] getBpPulseRate(Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException{
        // -1 is the userId used when none is given, as in the other range forms.
        return getBpPulseRate(-1, fromTime, toTime);
    }

}
