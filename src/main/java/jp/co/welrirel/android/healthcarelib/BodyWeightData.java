/*
 * Holds a body weight as a float under measurement type 100, extending MeasurementData and
 * round-tripping through a Parcel. writeToParcel stores the superclass part and then the weight.
 * The private constructor behind CREATOR sets the type code and reads both back in that order.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyWeightData extends MeasurementData {

    private float value;

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param value 体重値。
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyWeightData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float value, int sharingFlag, int inputType) {
        super(100, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        this.value = value;
    }

    /**
     * 体重値を取得する。
     * @return 体重値
     */
    public float getBodyWeight() {
        return value;
    }

    public static final Parcelable.Creator<BodyWeightData> CREATOR = new Parcelable.Creator<BodyWeightData>() {
        @Override
        public BodyWeightData createFromParcel(final Parcel in) {
            return new BodyWeightData(in);
        }

        @Override
        public BodyWeightData[] newArray(final int size) {
            return new BodyWeightData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The weight is placed after the inherited fields, and readFromParcel reads it from the
        // same trailing spot.
        out.writeFloat(value);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        value = in.readFloat();
    }

    private BodyWeightData(final Parcel in) {
        // This is 100 to match the public constructor's super call, so a restored weight keeps its
        // measurement type.
        measurementType = 100;
        readFromParcel(in);
    }
}
