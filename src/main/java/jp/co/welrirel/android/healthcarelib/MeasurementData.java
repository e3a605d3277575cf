package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.helper.DBConstants;

/**
 * 測定データを格納するクラスです。
 *   
 */
public class MeasurementData implements Parcelable,DBConstants {
    /*******血圧計*******/
    /** 測定タイプ - 全て */
    public static final int MEASUREMENT_TYPE_ALL = 0x00000000;
    /** 測定タイプ - 血圧 */
    public static final int MEASUREMENT_TYPE_BP = 0x000000C8;
    /** 測定タイプ - 脈 */
    public static final int MEASUREMENT_TYPE_BP_PULSE = 0x000000C9;
    /*******パルスオキシメータ*******/
    /** 測定タイプ - 酸素飽和度 */
    public static final int MEASUREMENT_TYPE_SPO2 = 0x0000012C;
    /** 測定タイプ - 脈 */
    public static final int MEASUREMENT_TYPE_PO_PULSE = 0x0000012D;
    /*******体温計*******/
    /** 測定タイプ - 体温 */
    public static final int MEASUREMENT_TYPE_BODY_TEMP = 0x000001F4;
    /*******血糖計*******/
    /** 測定タイプ - 血糖 */
    public static final int MEASUREMENT_TYPE_BLOOD_GLUCOSE = 0x00000258;
    /*******体重計*******/
    /** 測定世代 - 体重 */
    public static final int MEASUREMENT_TYPE_BODY_WEIGHT = 0x00000064;
    /** 測定世代 - 身長 */
    public static final int MEASUREMENT_TYPE_BODY_HEIGHT = 0x00000065;
    /** 測定世代 - BMI */
    public static final int MEASUREMENT_TYPE_BMI = 0x00000066;
    /** 測定世代 - 体脂肪率 */
    public static final int MEASUREMENT_TYPE_BODY_FAT_RATE = 0x00000067;
    /** 測定世代 - 基礎代謝 */
    public static final int MEASUREMENT_TYPE_BASAL_METABOLISM = 0x00000069;
    /** 測定世代 - 体水分率 */
    public static final int MEASUREMENT_TYPE_BODY_WATER_RATE = 0x00000068;
    /** 測定世代 - 皮下脂肪率 */
    public static final int MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE = 0x0000006C;
    /** 測定世代 - 骨格筋率 */
    public static final int MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE = 0x0000006D;
    /** 測定世代 - 内臓脂肪レベル */
    public static final int MEASUREMENT_TYPE_VISCERAL_FAT_LAVEL = 0x0000006E;
    /** 測定世代 - インピーダンス */
    public static final int MEASUREMENT_TYPE_IMPEDANCE = 0x0000006B;
    /** 測定世代 - 筋肉量 */
    public static final int MEASUREMENT_TYPE_MUSCLE_MASS = 0x0000006A;
    /** 測定世代 - 体内年齢 */
    public static final int MEASUREMENT_TYPE_BODY_AGE = 0x0000006F;
    /** 測定世代 - 体内水分量 */
    public static final int MEASUREMENT_TYPE_BODY_WATER_VOLUME = 0x00000070;
    /** 測定世代 - 筋肉率 */
    public static final int MEASUREMENT_TYPE_MUSCLE_RATE = 0x00000071;
    
    /*******アクティブネット*******/
    /** 測定タイプ - 歩数 */
    public static final int MEASUREMENT_TYPE_STEP_COUNT = 0x00000190;
    /** 測定タイプ - エアロビック歩数 */
    public static final int MEASUREMENT_TYPE_AEROBIC_STEP_COUNT = 0x00000191;
    /** 測定タイプ - 歩数活動時間 */
    public static final int MEASUREMENT_TYPE_STEP_COUNT_TIME = 0x00000192;
    /** 測定タイプ - エアロビック活動時間 */
    public static final int MEASUREMENT_TYPE_AEROBIC_STEP_TIME = 0x00000193;
    /** 測定タイプ - 消費脂質 */
    public static final int MEASUREMENT_TYPE_FAT_BURNED_AMOUNT = 0x00000194;
    /** 測定タイプ - 消費カロリー */
    public static final int MEASUREMENT_TYPE_CONSUMPTION_CALORIES = 0x00000195;
    /** 測定タイプ - 歩行距離 */
    public static final int MEASUREMENT_TYPE_WALKING_DISTANCE = 0X00000196;
    
    
    /**
     * Set by subclass constructors from the MEASUREMENT_TYPE constants. A plain MeasurementData
     * can hold any value, including MEASUREMENT_TYPE_ALL (0).
     */
    protected int measurementType;
    protected int id;
    protected String unit;
    protected Timestamp timestamp;
    protected int deviceId;
    protected int userId;
    /**
     * uploadFlag is included in the parcel, so it keeps its value after the object is unparceled.
     */
    protected int uploadFlag;
    protected int inputType;

    /**
     * MeasurementDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public MeasurementData(){

    }
    /**
     * MeasurementDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param measurementType 測定世代
     * @param id 測定ID
     * @param unit 測定単位
     * @param timestamp 測定日時
     * @param deviceId 測定機器ID
     * @param userId 測定ユーザID
     * @param uploadFlag アップロードフラグ
     * @param inputType 入力タイプ
     */
    public MeasurementData(
            int measurementType,
            int id,
            String unit,
            Timestamp timestamp,
            int deviceId,
            int userId,
            int uploadFlag,
            int inputType){

        this.measurementType = measurementType;
        this.id = id;
        this.unit = unit;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        this.userId = userId;
        this.uploadFlag = uploadFlag;
        this.inputType = inputType;
    }

    /**
     * データベースに登録されている測定世代を返します。
     * @return 測定世代
     */
    public int getMeasurementType(){
        return measurementType;
    }
    /**
     * データベースに登録されている単位を返します。
     * @return 単位
     */
    public String getUnit(){
        return unit;
    }
    /**
     * データベースに登録されている測定日時を返します。
     * @return 測定日時
     */
    public Timestamp getTimestamp(){
        return timestamp;
    }
    /**
     * データベースに登録されている測定機器IDを返します。
     * @return 測定機器ID
     */
    public int getDeviceId(){
        return deviceId;
    }
    /**
     * データベースに登録されている測定ユーザーIDを返します。
     * @return 測定ユーザーID
     */
    public int getUserId(){
        return userId;
    }
    /**
     * データベースに登録されているIDを返します。
     * @return ID
     */
    public int getId(){
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this method first and then append their own value, so changing this field
     * order changes the parcel layout of every subclass.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(measurementType);
        out.writeInt(id);
        out.writeString(unit);
        out.writeParcelable(timestamp, flags);
        out.writeInt(deviceId);
        out.writeInt(userId);
        out.writeInt(inputType);
        out.writeInt(uploadFlag);
    }

    /**
     * Reads in the same order as writeToParcel. Subclasses override this and call super before
     * reading their own value.
     */
    public void readFromParcel(Parcel in) {
        measurementType = in.readInt();
        id = in.readInt();
        unit = in.readString();
        timestamp = in.readParcelable(Timestamp.class.getClassLoader());
        deviceId = in.readInt();
        userId = in.readInt();
        inputType = in.readInt();
        uploadFlag = in.readInt();
    }

    /**
     * This creator always builds a plain MeasurementData, so a subclass's extra value is lost
     * unless its own CREATOR is used.
     */
    public static final Parcelable.Creator<MeasurementData> CREATOR = new Parcelable.Creator<MeasurementData>() {
        public MeasurementData createFromParcel(Parcel in) {
            return new MeasurementData(in);
        }

        public MeasurementData[] newArray(int size) {
            return new MeasurementData[size];
        }
    };
    /**
     * Used only by CREATOR.
     */
    private MeasurementData(Parcel in) {
        readFromParcel(in);
    }
    public int getUploadFlag(){
        return uploadFlag;
    }
    public int getInputType(){
        return inputType;
    }
}
