/*
 * Holds one skeletal muscle rate reading as a MeasurementData with type code 109 plus one float,
 * and carries it through Android Parcels. writeToParcel lets the base class write its fields first
 * and then appends the float, and readFromParcel reads back in that same order, so the two must
 * change together. CREATOR rebuilds instances through the private Parcel constructor, which sets
 * the type code before reading.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 骨格筋肉率測定データ<br>
 * 測定種別：骨格筋率<br>
 *
 */
public class SkeletalMuscleRateData extends MeasurementData {
    //骨格筋率測定データ
    private float skeletalMuscleRate;

    /**
     * コンストラクタ
     */
    public SkeletalMuscleRateData() {
        // Leaves the rate at 0.0f; the type code is whatever the base no-argument constructor
        // sets.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は骨格筋率(109)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param skeletalMuscleRate 骨格筋肉率
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public  SkeletalMuscleRateData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float skeletalMuscleRate, int uploadFlag, int inputType) {
        // 109 is the type code; the Parcel constructor below assigns the same number, so keep both
        // equal.
        super(109, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.skeletalMuscleRate = skeletalMuscleRate;
    }

    /**
     * 骨格筋肉率を取得<br>
     * @return 骨格筋肉率
     */
    public float getSkeletalMuscleRate() {
        return skeletalMuscleRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; readFromParcel reads it last, so the positions must stay
        // in step.
        dest.writeFloat(skeletalMuscleRate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        skeletalMuscleRate = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private SkeletalMuscleRateData(Parcel in) {
        super();
        // The no-argument super gets no type code, so it is set here, to the same 109 as the
        // public constructor, before the fields are read.
        measurementType = 109;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<SkeletalMuscleRateData> CREATOR
            = new Parcelable.Creator<SkeletalMuscleRateData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public SkeletalMuscleRateData createFromParcel(Parcel in) {
            return new SkeletalMuscleRateData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SkeletalMuscleRateData[] newArray(int size) {
            return new SkeletalMuscleRateData[size];
        }
    };
}
