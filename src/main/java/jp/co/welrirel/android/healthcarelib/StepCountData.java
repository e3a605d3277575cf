package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * StepCount(歩数)測定データ<br>
 *
 */
public class StepCountData extends MeasurementData {
    //歩数データ
    private float stepCount;

    /**
     * コンストラクタ
     */
    public StepCountData() {
        // This leaves stepCount at 0.0f and sets no measurement type code.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は歩数(400)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param stepCount 歩数
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public StepCountData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float stepCount, int uploadFlag, int inputType) {
        // 400 is the measurement type code for this class. It must match the value in the private
        // Parcel constructor. The step count is held as a float, so fractional values are carried
        // as given.
        super(400, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.stepCount = stepCount;
    }

    /**
     * 歩数を取得<br>
     * @return 歩数
     */
    public float getStepCount() {
        return stepCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The step count is written after the superclass fields. readFromParcel reads it at the
        // same position.
        dest.writeFloat(stepCount);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // This must remain the last read, mirroring the last write in writeToParcel.
        stepCount = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private StepCountData(Parcel in) {
        super();
        // The type code is set explicitly because super() does not supply it. It must stay equal
        // to the 400 in the public constructor.
        measurementType = 400;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<StepCountData> CREATOR
            = new Parcelable.Creator<StepCountData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public StepCountData createFromParcel(Parcel in) {
            return new StepCountData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public StepCountData[] newArray(int size) {
            return new StepCountData[size];
        }
    };
}
