/*
 * Stores a pulse rate from a blood pressure reading as a float under measurement type 201, on top
 * of MeasurementData, with Parcelable support. Objects restored through CREATOR go through the
 * private constructor. That constructor assigns the type code and then calls readFromParcel, which
 * consumes the superclass fields before the rate, mirroring writeToParcel.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BpPulseRateData extends MeasurementData {

    private float pulseRate;

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param bpPulseRate 血圧脈拍数
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BpPulseRateData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bpPulseRate, int sharingFlag, int inputType) {
        super(201, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        pulseRate = bpPulseRate;
    }

    /**
     * 血圧脈拍数を取得する。
     * @return 血圧脈拍数値
     */
    public float getPulseRate() {
        return pulseRate;
    }

    public static final Parcelable.Creator<BpPulseRateData> CREATOR = new Parcelable.Creator<BpPulseRateData>() {
        @Override
        public BpPulseRateData createFromParcel(final Parcel in) {
            return new BpPulseRateData(in);
        }

        @Override
        public BpPulseRateData[] newArray(final int size) {
            return new BpPulseRateData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The rate follows everything the superclass wrote. Keep this and the read in
        // readFromParcel in the same position.
        out.writeFloat(pulseRate);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        pulseRate = in.readFloat();
    }

    private BpPulseRateData(final Parcel in) {
        // This duplicates the 201 given to super in the public constructor, since that constructor
        // does not run when unparcelling.
        measurementType = 201;
        readFromParcel(in);
    }
}
