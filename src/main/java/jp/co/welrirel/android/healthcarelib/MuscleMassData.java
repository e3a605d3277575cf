/*
 * Adds a float muscle mass to the common measurement record and types the record as muscle mass.
 * In parcel form the base class's fields come first, then the float. CREATOR rebuilds instances
 * through the private Parcel constructor.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 筋肉量データを格納するクラスです。
 */
public class MuscleMassData extends MeasurementData {
    private float muscleMass;
    /**
     * MuscleMassDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public MuscleMassData(){

    }
    /**
     * MuscleMassDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param id データID
     * @param unit 単位
     * @param timestamp 測定日時
     * @param deviceId 機器ID
     * @param userId 測定ユーザーID
     * @param muscleMass 筋肉量
     * @param uploadFlag アップロードフラグ
     * @param inputType 入力タイプ
     */
    public MuscleMassData(
            int id,
            String unit,
            Timestamp timestamp,
            int deviceId,
            int userId,
            float muscleMass,
            int uploadFlag,
            int inputType) {

        // Supplies the muscle-mass type code, so callers pass only the shared fields and the
        // value.
        super(MEASUREMENT_TYPE_MUSCLE_MASS, id, unit, timestamp, deviceId, userId, uploadFlag, inputType);
        this.muscleMass = muscleMass;
    }

    /**
     * データベースに登録されている筋肉量を返します。
     * @return 筋肉量
     */
    public float getMuscleMass(){
        return muscleMass;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The float is appended after the base fields, and readFromParcel consumes them in that
        // same order.
        super.writeToParcel(out, flags);
        out.writeFloat(muscleMass);
    }

    /**
     * Declared here so unparceling yields MuscleMassData rather than a base object from
     * MeasurementData.CREATOR.
     */
    public static final Parcelable.Creator<MuscleMassData> CREATOR = new Parcelable.Creator<MuscleMassData>() {
        public MuscleMassData createFromParcel(Parcel in) {
            return new MuscleMassData(in);
        }

        public MuscleMassData[] newArray(int size) {
            return new MuscleMassData[size];
        }
    };

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        muscleMass = in.readFloat();
    }

    private MuscleMassData(Parcel in) {
        // Set first, then replaced by the type value that super.readFromParcel reads from the
        // Parcel.
        measurementType = MEASUREMENT_TYPE_MUSCLE_MASS;
        readFromParcel(in);
    }
}
