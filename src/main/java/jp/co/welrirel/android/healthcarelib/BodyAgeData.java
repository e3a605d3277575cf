/*
 * Represents a body age value as a float with measurement type 111, layered over the
 * MeasurementData fields and made Parcelable. writeToParcel emits the superclass part and then the
 * float. The private constructor, reached through CREATOR, sets the type code and reads back in
 * that same order through readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyAgeData extends MeasurementData {

    private float bodyAge;

    /**
     * デフォルトコンストラクタ
     */
    public BodyAgeData() {
        // 何もしない
    }
    
    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param bodyAgeData 体内年齢
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyAgeData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bodyAgeData, int sharingFlag, int inputType) {
        super(111, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        bodyAge = bodyAgeData;
    }

    /**
     * 体内年齢を取得する。
     * @return 体内年齢。
     */
    public float getBodyAge() {
        return bodyAge;
    }

    public static final Parcelable.Creator<BodyAgeData> CREATOR = new Parcelable.Creator<BodyAgeData>() {
        @Override
        public BodyAgeData createFromParcel(final Parcel in) {
            return new BodyAgeData(in);
        }

        @Override
        public BodyAgeData[] newArray(final int size) {
            return new BodyAgeData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // Because this is written last, readFromParcel must take its float only after
        // super.readFromParcel has consumed the inherited fields.
        out.writeFloat(bodyAge);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        bodyAge = in.readFloat();
    }

    private BodyAgeData(final Parcel in) {
        // The code 111 has to equal the public constructor's value. Otherwise objects restored
        // from a Parcel would report a different measurement type.
        measurementType = 111;
        readFromParcel(in);
    }
}
