package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 脈拍測定データ<br>
 * 測定種別：脈拍<br>
 *
 */
public class PoPulseRateData extends MeasurementData {
    //脈拍データ
    private float pulseRate;

    /**
     * コンストラクタ<BR>
     * 測定種別は脈拍(301)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param pulseRate 脈拍
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public PoPulseRateData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float pulseRate, int uploadFlag, int inputType) {
        // 301 is the measurement type code for this class. It must match the value set in the
        // private Parcel constructor.
        super(301, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.pulseRate = pulseRate;
    }

    /**
     * 脈拍を取得<br>
     * @return 脈拍
     */
    public float getPulseRate() {
        return pulseRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first and the pulse rate last. readFromParcel must
        // consume the fields in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeFloat(pulseRate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // This is read after the superclass fields, mirroring writeToParcel. Moving it would
        // misalign every later value in the Parcel.
        pulseRate = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private PoPulseRateData(Parcel in) {
        super();
        // The code is set explicitly because super() without arguments does not carry it. It must
        // be kept equal to the 301 passed by the public constructor.
        measurementType = 301;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<PoPulseRateData> CREATOR
            = new Parcelable.Creator<PoPulseRateData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public PoPulseRateData createFromParcel(Parcel in) {
            return new PoPulseRateData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public PoPulseRateData[] newArray(int size) {
            return new PoPulseRateData[size];
        }
    };
}
