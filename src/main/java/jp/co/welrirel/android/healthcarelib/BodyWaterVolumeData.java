/*
 * Represents a body water volume as a float under measurement type 112, built on MeasurementData
 * and transferable through an Android Parcel. The public constructor passes 112 to super. The
 * private Parcel constructor, called by CREATOR, sets the same code itself and then uses
 * readFromParcel, which expects the inherited fields followed by one float, just as writeToParcel
 * lays them out.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyWaterVolumeData extends MeasurementData {

    private float bodyWaterVolumeData;

    /**
     * デフォルトコンストラクタ
     */
    public BodyWaterVolumeData() {
        // 何もしない
    }

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param bodyWaterVolumeData 体水分量
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BodyWaterVolumeData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float bodyWaterVolumeData, int sharingFlag, int inputType) {
        super(112, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        this.bodyWaterVolumeData = bodyWaterVolumeData;
    }

    /**
     * 体水分量を取得する。
     * @return 体水分量値
     */
    public float getBodyWaterVolume() {
        return bodyWaterVolumeData;
    }

    public static final Parcelable.Creator<BodyWaterVolumeData> CREATOR = new Parcelable.Creator<BodyWaterVolumeData>() {
        @Override
        public BodyWaterVolumeData createFromParcel(final Parcel in) {
            return new BodyWaterVolumeData(in);
        }

        @Override
        public BodyWaterVolumeData[] newArray(final int size) {
            return new BodyWaterVolumeData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The volume sits after the superclass data in the Parcel. Adding fields later means
        // appending them here and in readFromParcel in the same order.
        out.writeFloat(bodyWaterVolumeData);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        bodyWaterVolumeData = in.readFloat();
    }

    private BodyWaterVolumeData(final Parcel in) {
        // Assigned directly because the super call with 112 is skipped on the Parcel path.
        measurementType = 112;
        readFromParcel(in);
    }
}
