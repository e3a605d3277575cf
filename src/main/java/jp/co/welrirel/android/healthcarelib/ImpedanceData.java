/*
 * Adds a float impedance value to the common measurement record and types the record as impedance.
 * In parcel form the base fields come first, then the float. CREATOR rebuilds instances through
 * the private Parcel constructor.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * インピーダンスデータを格納するクラスです。
 */
public class ImpedanceData extends MeasurementData {
    private float impedance;
    /**
     * ImpedanceDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public ImpedanceData(){

    }
    /**
     * ImpedanceDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param id データID
     * @param unit 単位
     * @param timestamp 測定日時
     * @param deviceId 機器ID
     * @param userId 測定ユーザーID
     * @param impedance インピーダンス
     * @param uploadFlag アップロードフラグ
     * @param inputType 入力タイプ
     */
    public ImpedanceData(
            int id,
            String unit,
            Timestamp timestamp,
            int deviceId,
            int userId,
            float impedance,
            int uploadFlag,
            int inputType) {

        // The type code is passed to the base constructor, so every instance built this way is
        // typed as impedance.
        super(MEASUREMENT_TYPE_IMPEDANCE, id, unit, timestamp, deviceId, userId, uploadFlag, inputType);
        this.impedance = impedance;
    }

    /**
     * データベースに登録されているインピーダンスを返します。
     * @return インピーダンス
     */
    public float getImpedance(){
        return impedance;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The float follows the base fields; readFromParcel reads it after super.readFromParcel,
        // keeping both orders identical.
        super.writeToParcel(out, flags);
        out.writeFloat(impedance);
    }

    /**
     * Declared here so unparceling yields ImpedanceData rather than a base object from
     * MeasurementData.CREATOR.
     */
    public static final Parcelable.Creator<ImpedanceData> CREATOR = new Parcelable.Creator<ImpedanceData>() {
        public ImpedanceData createFromParcel(Parcel in) {
            return new ImpedanceData(in);
        }

        public ImpedanceData[] newArray(int size) {
            return new ImpedanceData[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        impedance = in.readFloat();
    }

    private ImpedanceData(Parcel in) {
        measurementType = MEASUREMENT_TYPE_IMPEDANCE;
        readFromParcel(in);
    }
}
