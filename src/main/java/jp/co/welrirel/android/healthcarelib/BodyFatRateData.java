/*
 * Stores a body fat rate as a float under measurement type 103, extending MeasurementData with
 * Parcel support. The value is read through getBodyFatRate, or through getBodyFat, which simply
 * delegates to it. Restoration goes from CREATOR to the private constructor, which sets the type
 * code and then runs readFromParcel in the order writeToParcel used: inherited fields first, then
 * the rate.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyFatRateData extends MeasurementData {

    private float bodyFatRate;

	/**
     * デフォルトコンストラクタ
     */
    public BodyFatRateData() {
    	// 何もしない
    }

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param bodyFat 体脂肪率の値
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyFatRateData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float bodyFat, int sharingFlag, int inputType) {
        super(103, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        bodyFatRate = bodyFat;
    }

    /**
     * 体脂肪率を取得する。
     * @return 体脂肪率。
     */
    public float getBodyFatRate() {
        return bodyFatRate;
    }

    /**
     * getBodyFatRate() と同等．
     * @return 体脂肪率
     */
    public float getBodyFat() {
        // Because this delegates to getBodyFatRate, a subclass overriding that method changes what
        // both getters return.
        return getBodyFatRate();
    }

    public static final Parcelable.Creator<BodyFatRateData> CREATOR = new Parcelable.Creator<BodyFatRateData>() {
        @Override
        public BodyFatRateData createFromParcel(final Parcel in) {
            return new BodyFatRateData(in);
        }

        @Override
        public BodyFatRateData[] newArray(final int size) {
            return new BodyFatRateData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // This is appended after the superclass data and read back in the same slot.
        out.writeFloat(bodyFatRate);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        bodyFatRate = in.readFloat();
    }

    private BodyFatRateData(final Parcel in) {
        // The Parcel path must restore 103 itself, since the public constructor's super call is
        // not run here.
        measurementType = 103;
        readFromParcel(in);
    }
}
