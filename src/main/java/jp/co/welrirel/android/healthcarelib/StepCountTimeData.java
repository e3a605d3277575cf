/*
 * Holds one walking time reading as a MeasurementData with type code 402 plus one float, and
 * carries it through Android Parcels. The base class writes and reads its own fields first, then
 * this class appends or reads the float, so writeToParcel and readFromParcel must keep the same
 * order. CREATOR builds instances through the private Parcel constructor, which sets the type code
 * before it reads.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * StepCountTimeData(歩行時間)測定データ<br>
 *
 */
public class StepCountTimeData extends MeasurementData {
    //歩行時間データ
    private float stepCountTime;

    /**
     * コンストラクタ
     */
    public StepCountTimeData() {
        // Leaves the walking time at 0.0f and the type code to the base no-argument constructor.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は歩行時間(402)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param stepCountTime 歩行時間
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public StepCountTimeData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float stepCountTime, int uploadFlag, int inputType) {
        // 402 is the type code; the Parcel constructor assigns the same number and must match it.
        super(402, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.stepCountTime = stepCountTime;
    }

    /**
     * 歩行時間を取得<br>
     * @return 歩行時間
     */
    public float getStepCountTime() {
        return stepCountTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Comes after the base fields, matching the read order in readFromParcel.
        dest.writeFloat(stepCountTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        stepCountTime = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private StepCountTimeData(Parcel in) {
        super();
        // The no-argument super receives no type code, so 402 is set here before readFromParcel
        // fills the other fields.
        measurementType = 402;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<StepCountTimeData> CREATOR
            = new Parcelable.Creator<StepCountTimeData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public StepCountTimeData createFromParcel(Parcel in) {
            return new StepCountTimeData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public StepCountTimeData[] newArray(int size) {
            return new StepCountTimeData[size];
        }
    };
}
