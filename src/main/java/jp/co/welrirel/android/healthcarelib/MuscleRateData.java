package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筋肉率測定データ<br>
 * 測定種別：筋肉率<br>
 *
 */
public class MuscleRateData extends MeasurementData {
    //筋肉率測定データ
    private float muscleRateData;

    /**
     * コンストラクタ
     */
    public MuscleRateData() {
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は筋肉率(113)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param muscleRateData 筋肉率
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public MuscleRateData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float muscleRateData, int uploadFlag, int inputType) {
        // 113 is the measurement type code for this class. The private Parcel constructor sets the
        // same value, so the two must be changed together.
        super(113, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.muscleRateData = muscleRateData;
    }

    /**
     * 筋肉率を取得<br>
     * @return 筋肉率
     */
    public float getMuscleRate() {
        return muscleRateData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first and this class's float goes last. readFromParcel reads in
        // the same order, so reordering either side shifts every value after it.
        super.writeToParcel(dest, flags);
        dest.writeFloat(muscleRateData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // This must stay the last read, matching the last write in writeToParcel, or the float is
        // taken from the wrong position.
        muscleRateData = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private MuscleRateData(Parcel in) {
        super();
        // The no-argument super() does not receive a type code, so it is set here before reading.
        // It must equal the 113 used by the public constructor.
        measurementType = 113;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<MuscleRateData> CREATOR
            = new Parcelable.Creator<MuscleRateData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public MuscleRateData createFromParcel(Parcel in) {
            // The Parcel is expected to have been written by writeToParcel of this same class.
            // Otherwise the field order does not match.
            return new MuscleRateData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MuscleRateData[] newArray(int size) {
            return new MuscleRateData[size];
        }
    };
}
