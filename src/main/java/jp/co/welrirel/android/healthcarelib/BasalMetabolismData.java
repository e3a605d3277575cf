/*
 * Carries a basal metabolism value as a float under measurement type 105, with the common fields
 * handled by MeasurementData. Instances reach another component by writeToParcel and come back
 * through CREATOR and the private Parcel constructor. That constructor fixes the type code before
 * readFromParcel fills the inherited fields and then the float, in the same sequence writeToParcel
 * produced them.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class BasalMetabolismData extends MeasurementData {

    private float basalMetabolism;

    /**
     * デフォルトコンストラクタ
     */
    public BasalMetabolismData() {
        // 何もしない
    }

    /**
     * 引数付きコンストラクタ
     * @param id データ識別用のID
     * @param dataUnit アプリ側でのデータの単位
     * @param measurementDate MeasurementDate 測定日時
     * @param dataSourceId WiLifeの測定機器ID
     * @param userId アプリ側が決めたユーザID
     * @param basalMetabolismData 基礎代謝
     * @param sharingFlag 共有フラグ
     * @param inputType InputType 測定時として実測を意味（0x00）
     */
    public BasalMetabolismData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float basalMetabolismData, int sharingFlag, int inputType) {
        super(105, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

        basalMetabolism = basalMetabolismData;
    }

    /**
     * 基礎代謝を取得する。
     * @return 基礎代謝。
     */
    public float getBasalMetabolism() {
        return basalMetabolism;
    }

    public static final Parcelable.Creator<BasalMetabolismData> CREATOR = new Parcelable.Creator<BasalMetabolismData>() {
        @Override
        public BasalMetabolismData createFromParcel(final Parcel in) {
            return new BasalMetabolismData(in);
        }

        @Override
        public BasalMetabolismData[] newArray(final int size) {
            return new BasalMetabolismData[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // This trails the inherited fields so that readFromParcel can call super first and then
        // take one float.
        out.writeFloat(basalMetabolism);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        basalMetabolism = in.readFloat();
    }

    private BasalMetabolismData(final Parcel in) {
        // The public constructor's code 105 is not available on this path, so it is assigned here
        // before reading.
        measurementType = 105;
        readFromParcel(in);
    }
}
