/*
 * Holds an aerobic step count as one float on top of the shared MeasurementData fields, tagged
 * with measurement type 401, and can be passed through an Android Parcel. Objects come either from
 * the public constructor or from CREATOR, which uses the private Parcel constructor. writeToParcel
 * and readFromParcel both handle the superclass fields first and the float last, so the two must
 * keep the same order.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class AerobicStepCountData extends MeasurementData {

    private float aerobicStepCount;

	/**
     * デフォルトコンストラクタ
     */
    public AerobicStepCountData() {
    	// 何もしない
    }
    
    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param aerobicStepCountData 運動強度アップ時の歩数
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public AerobicStepCountData(int id, String dataUnit, Timestamp measurementDate,
            int dataSourceId, int userId, float aerobicStepCountData, int sharingFlag, int inputType) {
        super(401, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        aerobicStepCount = aerobicStepCountData;
    }

    /**
     * 運動強度アップ時の歩数を取得する。
     * @return 運動強度アップ時の歩数
     */
    public float getAerobicStepCount() {
        return aerobicStepCount;
    }

    public static final Parcelable.Creator<AerobicStepCountData> CREATOR = new Parcelable.Creator<AerobicStepCountData>() {
        @Override
        public AerobicStepCountData createFromParcel(final Parcel in) {
            return new AerobicStepCountData(in);
        }

        @Override
        public AerobicStepCountData[] newArray(final int size) {
            return new AerobicStepCountData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // The float goes after everything the superclass writes, and readFromParcel reads it back
        // at that position. Any new field must be appended to both methods in matching order.
        out.writeFloat(aerobicStepCount);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        aerobicStepCount = in.readFloat();
    }

    private AerobicStepCountData(final Parcel in) {
        // The Parcel path bypasses the public constructor that passes 401 to super, so the type
        // code is set here directly. This keeps a restored object's code equal to the one that was
        // written.
        measurementType = 401;
        readFromParcel(in);
    }
}
