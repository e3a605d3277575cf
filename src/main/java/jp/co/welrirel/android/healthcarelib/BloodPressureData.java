package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one blood pressure reading as three floats (systolic, diastolic, mean) under measurement
 * type 200, extending MeasurementData and implementing Parcel round-trips. Values are set by the
 * public constructor, by the package-private setters, or by readFromParcel when CREATOR rebuilds
 * an object.
 */
public class BloodPressureData extends MeasurementData {

    public static final Parcelable.Creator<BloodPressureData> CREATOR = new Parcelable.Creator<BloodPressureData>() {
        @Override
        public BloodPressureData createFromParcel(final Parcel in) {
            return new BloodPressureData(in);
        }

        @Override
        public BloodPressureData[] newArray(final int size) {
            return new BloodPressureData[size];
        }
    };

    /**
     * The three values are stored exactly as given, and the constructor does no range or
     * consistency check. For example, mean is not derived from systolic and diastolic.
     */
    private float systolic;
    private float diastolic;
    private float mean;

    /**
     * 引数付きコンストラクタ
     * 
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param systolic 収縮期血圧
     * @param diastolic 拡張期血圧
     * @param mean 平均血圧
     * @param sharingFlag
     *            ShareFlag 共有フラグ 共有 Public（0x01） 非共有 Private（0x00）
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BloodPressureData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float systolic, float diastolic,
            float mean, int sharingFlag, int inputType) {
        super(200, id, dataUnit, measurementDate,
                dataSourceId, userId, sharingFlag, inputType);

        this.systolic = systolic;
        this.diastolic = diastolic;
        this.mean = mean;
    }

    /**
     * 収縮期血圧を取得する
     * @return 収縮期血圧
     */
    public float getSystolic() {
        return systolic;
    }

    /**
     * 拡張期血圧を取得する
     * @return 拡張期血圧
     */
    public float getDiasotlic() {
        return diastolic;
    }

    /**
     * 平均血圧を取得する
     * @return 平均血圧値
     */
    public float getMean() {
        return mean;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The order is inherited fields, then systolic, diastolic and mean. readFromParcel reads
        // in this exact sequence, so swapping two lines here without the matching swap there would
        // silently exchange values.
        out.writeFloat(systolic);
        out.writeFloat(diastolic);
        out.writeFloat(mean);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        systolic = in.readFloat();
        diastolic = in.readFloat();
        mean = in.readFloat();
    }

    private BloodPressureData(final Parcel in) {
        // This repeats the 200 passed to super by the public constructor, so a restored reading
        // keeps the same type code.
        measurementType = 200;
        readFromParcel(in);
    }

    /**
     * These setters are package-private, so only classes in this package can alter a reading after
     * construction. Such changes are carried by the next writeToParcel.
     */
    void setSystolic(final float systolic) {
        this.systolic = systolic;
    }

    void setDiastolic(final float diastolic) {
        this.diastolic = diastolic;
    }

    void setMean(final float mean) {
        this.mean = mean;
    }
}
