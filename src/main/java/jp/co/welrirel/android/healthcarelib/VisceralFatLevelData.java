/*
 * Holds one visceral fat level reading as a MeasurementData with type code 110 plus one float, and
 * carries it through Android Parcels. The base class writes and reads its fields first, then the
 * float follows, so writeToParcel and readFromParcel must list fields in the same order. CREATOR
 * makes instances through the private Parcel constructor, which sets the type code before reading.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内臓脂肪レベルデータ<br>
 * 測定種別：内臓脂肪レベル<br>
 *
 */
public class VisceralFatLevelData extends MeasurementData {
    //脂肪レベル測定データ
    private float visceralFatLevel;

    /**
     * コンストラクタ
     */
    public VisceralFatLevelData() {
        // Leaves the level at 0.0f and the type code as the base no-argument constructor sets it.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は内臓脂肪レベル(110)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param visceralFatLevel 脂肪レベル
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public  VisceralFatLevelData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float visceralFatLevel, int uploadFlag, int inputType) {
        // 110 is the type code; the Parcel constructor assigns the same number, so the two must
        // agree.
        super(110, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.visceralFatLevel = visceralFatLevel;
    }

     /**
     * 内臓脂肪レベルを取得<br>
     * @return 内臓脂肪レベル
     */
    public float getVisceralFatLevel() {
        return visceralFatLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Follows the base fields; readFromParcel reads it in the same place.
        dest.writeFloat(visceralFatLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        visceralFatLevel = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private VisceralFatLevelData(Parcel in) {
        super();
        // The no-argument super carries no type code, so 110 is set here before readFromParcel
        // runs.
        measurementType = 110;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<VisceralFatLevelData> CREATOR
            = new Parcelable.Creator<VisceralFatLevelData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public VisceralFatLevelData createFromParcel(Parcel in) {
            return new VisceralFatLevelData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public VisceralFatLevelData[] newArray(int size) {
            return new VisceralFatLevelData[size];
        }
    };
}
