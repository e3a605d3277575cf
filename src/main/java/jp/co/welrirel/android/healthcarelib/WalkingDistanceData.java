/*
 * Holds one walking distance reading as a MeasurementData with type code 406 plus one float, and
 * carries it through Android Parcels. writeToParcel writes the base fields through super, then the
 * float; readFromParcel reads them in that same order, so the two methods must change together.
 * CREATOR makes instances through the private Parcel constructor, which sets the type code first.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *歩行距離データ<br>
 * 測定種別：歩行距離<br>
 *
 */
public class WalkingDistanceData extends MeasurementData {
    //歩行距離測定データ
    private float walkingDistance;

    /**
     * コンストラクタ
     */
    public WalkingDistanceData() {
        // Leaves the distance at 0.0f and the type code to the base no-argument constructor.
        super();
    }

    /**
     * コンストラクタ<BR>
     * 測定種別は歩行距離(406)になります
     * @param id 登録データID
     * @param unit 単位
     * @param timestamp 計測時間
     * @param deviceId 機器ID
     * @param userId ユーザID
     * @param walkingDistance 歩行距離
     * @param uploadFlag アップロードフラグ
     * @param inputType 登録区分
     */
    public  WalkingDistanceData(int id, String unit, Timestamp timestamp, int deviceId,
            int userId, float walkingDistance, int uploadFlag, int inputType) {
        // 406 is the type code; the Parcel constructor sets the same number and must match it.
        super(406, id, unit, timestamp,
               deviceId, userId, uploadFlag, inputType);
        this.walkingDistance = walkingDistance;
    }

    /**
     * 歩行距離を取得<br>
     * @return 歩行距離
     */
    public float getWalkingDistance() {
        return walkingDistance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, and read back last by readFromParcel.
        dest.writeFloat(walkingDistance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        walkingDistance = in.readFloat();
    }

    /**
     * Parcelable.CreatorのcreateFromParcel()で呼び出される場合を想定し、
     * このコンストラクタを非公開とする
     */
    private WalkingDistanceData(Parcel in) {
        super();
        // The no-argument super passes no type code, so 406 is set here, then the fields are read
        // from the Parcel.
        measurementType = 406;
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースに必要なCreatorを決める
     */
    public static final Parcelable.Creator<WalkingDistanceData> CREATOR
            = new Parcelable.Creator<WalkingDistanceData>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public WalkingDistanceData createFromParcel(Parcel in) {
            return new WalkingDistanceData(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WalkingDistanceData[] newArray(int size) {
            return new WalkingDistanceData[size];
        }
    };
}
