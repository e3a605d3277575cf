/*
 * Wraps a body water rate as one float with measurement type 104 over the MeasurementData fields,
 * with Parcelable support. Data passes out through writeToParcel and back through CREATOR into the
 * private constructor. That constructor sets the type code before readFromParcel restores the
 * inherited fields and then the rate, in write order.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyWaterRateData extends MeasurementData {

    private float bodyWaterRate;

    /**
     * デフォルトコンストラクタ
     */
    public BodyWaterRateData() {
        // 何もしない
    }

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param bodyWaterRateData 体水分率
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyWaterRateData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bodyWaterRateData, int sharingFlag, int inputType) {
        super(104, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        bodyWaterRate = bodyWaterRateData;
    }

    /**
     * 体水分率を取得する。
     * @return 体水分率値
     */
    public float getBodyWaterRate() {
        return bodyWaterRate;
    }

    public static final Parcelable.Creator<BodyWaterRateData> CREATOR = new Parcelable.Creator<BodyWaterRateData>() {
        @Override
        public BodyWaterRateData createFromParcel(final Parcel in) {
            return new BodyWaterRateData(in);
        }

        @Override
        public BodyWaterRateData[] newArray(final int size) {
            return new BodyWaterRateData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // This is written last, so readFromParcel reads it only after the superclass has read its
        // own fields. Reordering one side alone would misalign the values.
        out.writeFloat(bodyWaterRate);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        bodyWaterRate = in.readFloat();
    }

    private BodyWaterRateData(final Parcel in) {
        // The value 104 must mirror the public constructor. Otherwise an unparcelled instance
        // carries a different measurement type.
        measurementType = 104;
        readFromParcel(in);
    }
}
