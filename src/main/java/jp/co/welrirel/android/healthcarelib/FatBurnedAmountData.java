/*
 * Adds a float fat-burned amount to the common measurement record and fixes the record's type to
 * the fat-burned-amount code. In parcel form the base class's fields come first and the float
 * follows. writeToParcel and readFromParcel produce and consume that form, and CREATOR rebuilds
 * instances through the private Parcel constructor.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消費脂質を格納するクラスです。
 */
public class FatBurnedAmountData extends MeasurementData {
    private float fatBurnedAmount;
    /**
     * FatBurnedAmountDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public FatBurnedAmountData() {

    }
    /**
     * FatBurnedAmountDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param id データID
     * @param unit 単位
     * @param timestamp 測定日時
     * @param deviceId 機器ID
     * @param userId 測定ユーザーID
     * @param fatBurnedAmount 消費脂質
     * @param uploadFlag アップロードフラグ
     * @param inputType 入力タイプ
     */
    public FatBurnedAmountData(
            int id,
            String unit,
            Timestamp timestamp,
            int deviceId,
            int userId,
            float fatBurnedAmount,
            int uploadFlag,
            int inputType) {

        // The type code is supplied here, so callers of this constructor cannot give the record
        // another type.
        super(MEASUREMENT_TYPE_FAT_BURNED_AMOUNT, id, unit, timestamp, deviceId, userId, uploadFlag, inputType);
        this.fatBurnedAmount = fatBurnedAmount;
    }

    /**
     * データベースに登録されている消費脂質を返します。
     * @return 消費脂質
     */
    public float getFatBurnedAmount(){
        return fatBurnedAmount;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first, and readFromParcel reads them with super.readFromParcel before the
        // float, so the two methods must stay in step.
        super.writeToParcel(out, flags);
        out.writeFloat(fatBurnedAmount);
    }

    public static final Parcelable.Creator<FatBurnedAmountData> CREATOR = new Parcelable.Creator<FatBurnedAmountData>() {
        public FatBurnedAmountData createFromParcel(Parcel in) {
            return new FatBurnedAmountData(in);
        }

        public FatBurnedAmountData[] newArray(int size) {
            return new FatBurnedAmountData[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        fatBurnedAmount = in.readFloat();
    }

    private FatBurnedAmountData(Parcel in) {
        // Set first, then replaced by the type value that super.readFromParcel reads from the
        // Parcel.
        measurementType = MEASUREMENT_TYPE_FAT_BURNED_AMOUNT;
        readFromParcel(in);
    }
}
