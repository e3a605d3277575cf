/*
 * Holds one subcutaneous fat rate reading as a MeasurementData with type code 108 plus one float,
 * and carries it through Android Parcels. writeToParcel writes the base fields through super and
 * then the float; readFromParcel reads them back in that order, so changing one without the other
 * shifts every later value. CREATOR creates instances through the private Parcel constructor,
 * which sets the type code and then reads the Parcel.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 皮下脂肪率測定データ<br>
 * 測定種別：皮下脂肪率<br>
 *
 */
public class SubcutaneousFatRateData extends MeasurementData {
    //皮下脂肪率測定データ
    private float subcutaneousFatRate;

    /**
     * コンストラクタ
     */
    public SubcutaneousFatRateData() {
        // Leaves the rate at 0.0f; the type code comes from the base no-argument constructor.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は皮下脂肪率(108)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param subcutaneousFatRate 皮下脂肪率
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public  SubcutaneousFatRateData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float subcutaneousFatRate, int uploadFlag, int inputType) {
        // 108 is the type code; the Parcel constructor sets the same number and must stay equal to
        // it.
        super(108, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.subcutaneousFatRate = subcutaneousFatRate;
    }

    /**
     * 皮下脂肪率を取得<br>
     * @return 皮下脂肪率
     */
    public float getSubcutaneousFatRate() {
        return subcutaneousFatRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields; readFromParcel reads this float last.
        dest.writeFloat(subcutaneousFatRate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        subcutaneousFatRate = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private SubcutaneousFatRateData(Parcel in) {
        super();
        // The no-argument super sets no type code from this class, so 108 is assigned here before
        // the Parcel is read.
        measurementType = 108;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<SubcutaneousFatRateData> CREATOR
            = new Parcelable.Creator<SubcutaneousFatRateData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public SubcutaneousFatRateData createFromParcel(Parcel in) {
            return new SubcutaneousFatRateData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SubcutaneousFatRateData[] newArray(int size) {
            return new SubcutaneousFatRateData[size];
        }
    };
}
