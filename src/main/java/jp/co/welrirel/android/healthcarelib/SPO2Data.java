package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 動脈血酸素飽和度測定データ<br>
 * 測定種別：動脈血酸素飽和度<br>
 *
 */
public class SPO2Data extends MeasurementData {
    //動脈血酸素飽和度測定データ
    private float spo2;

    /**
     * コンストラクタ<BR>
     * 測定種別は動脈血酸素飽和度(300)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param spo2 動脈血酸素飽和度
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public SPO2Data(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float spo2, int uploadFlag, int inputType) {
        // 300 is the measurement type code for this class. The private Parcel constructor repeats
        // it and both must stay in step.
        super(300,
               id, unit, timestamp, deviceId, userId, uploadFlag, inputType);
        this.spo2 = spo2;
    }

    /**
     * 動脈血酸素飽和度を取得<br>
     * @return 動脈血酸素飽和度
     */
    public float getSPO2() {
        return spo2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The float is appended after the superclass fields. readFromParcel depends on this exact
        // position.
        dest.writeFloat(spo2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // This must be the final read, matching the final write, so that the float is not taken
        // from superclass data.
        spo2= in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private SPO2Data(Parcel in) {
        super();
        // super() does not supply the type code, so it is assigned here to match the 300 used by
        // the public constructor.
        measurementType = 300;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<SPO2Data> CREATOR
            = new Parcelable.Creator<SPO2Data>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public SPO2Data createFromParcel(Parcel in) {
            return new SPO2Data(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SPO2Data[] newArray(int size) {
            return new SPO2Data[size];
        }
    };
}
