/*
 * Keeps a body height as a float under measurement type 101 together with the MeasurementData
 * fields, and can be sent through a Parcel. CREATOR builds instances with the private constructor,
 * which sets the type code and then defers to readFromParcel. That method reads the superclass
 * part and then the height, the same layout writeToParcel writes.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyHeightData extends MeasurementData {

    private float height;

    /**
     * デフォルトコンストラクタ
     */
    public BodyHeightData() {
        // 何もしない
    }
    
    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param rawBodyHeightData 身長の値
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyHeightData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float rawBodyHeightData, int sharingFlag, int inputType) {
        super(101, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        height = rawBodyHeightData;
    }

    /**
     * 身長を取得する。
     * @return 身長。
     */
    public float getBodyHeight() {
        return height;
    }

    public static final Parcelable.Creator<BodyHeightData> CREATOR = new Parcelable.Creator<BodyHeightData>() {
        @Override
        public BodyHeightData createFromParcel(final Parcel in) {
            return new BodyHeightData(in);
        }

        @Override
        public BodyHeightData[] newArray(final int size) {
            return new BodyHeightData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The height follows the inherited fields, so both methods must agree on this trailing
        // position.
        out.writeFloat(height);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        height = in.readFloat();
    }

    private BodyHeightData(final Parcel in) {
        // This matches the 101 passed to super by the public constructor, so a height sent through
        // a Parcel keeps its type.
        measurementType = 101;
        readFromParcel(in);
    }
}
