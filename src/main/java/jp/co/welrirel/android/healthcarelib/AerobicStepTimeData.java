/*
 * Stores aerobic step time as one float with measurement type 403 and makes it Parcelable
 * alongside the inherited MeasurementData fields. CREATOR rebuilds instances through the private
 * Parcel constructor. That constructor restores the type code and then calls readFromParcel, which
 * reads the inherited part before the float, mirroring writeToParcel. Changing the write order
 * without the read order would hand the float the wrong bytes.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class AerobicStepTimeData extends MeasurementData {

    private float aerobicStepTime;

	/**
     * デフォルトコンストラクタ
     */
    public AerobicStepTimeData() {
    	// 何もしない
    }
    
    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param aerobicStepTimeData 運動強度アップ時の時間
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public AerobicStepTimeData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float aerobicStepTimeData, int sharingFlag, int inputType) {
        super(403, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        aerobicStepTime = aerobicStepTimeData;
    }

    /**
     * 運動強度アップ時の時間を取得する。
     * @return 運動強度アップ時の時間。
     */
    public float getAerobicStepTime() {
        return aerobicStepTime;
    }

    public static final Parcelable.Creator<AerobicStepTimeData> CREATOR = new Parcelable.Creator<AerobicStepTimeData>() {
        @Override
        public AerobicStepTimeData createFromParcel(final Parcel in) {
            return new AerobicStepTimeData(in);
        }

        @Override
        public AerobicStepTimeData[] newArray(final int size) {
            return new AerobicStepTimeData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // This is appended after the superclass fields. A reader expecting it elsewhere would read
        // superclass data as the time value.
        out.writeFloat(aerobicStepTime);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        aerobicStepTime = in.readFloat();
    }

    private AerobicStepTimeData(final Parcel in) {
        // The type code 403 must match the public constructor's super call. Otherwise a parcelled
        // object would come back with a different measurement type than it left with.
        measurementType = 403;
        readFromParcel(in);
    }
}
