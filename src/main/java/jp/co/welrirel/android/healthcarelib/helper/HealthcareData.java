/*
 * Holds one health measurement record and marshals it through an Android Parcel. Eleven fields are
 * written by writeToParcel in a fixed order and read back in that same order by readFromParcel,
 * which both the protected Parcel constructor and CREATOR use. The MEASUREMENT_TYPE codes fall in
 * bands by hundred: 100–113 body composition, 200–203 blood pressure and pulse, 300–301, 400–406
 * walking and activity, 500, 600 and 700–702. They are declared out of numeric order, so check the
 * values rather than their position before adding a code.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing DBConstants brings the INPUT_TYPE codes into scope unqualified, for use with
 * inputType.
 */
public class HealthcareData implements Parcelable, DBConstants {

    /** key and unique id. */
    private int id;

    /** input type. */
    private int inputType;

    /** user id. */
    private int userId;

    /** device id. */
    private int deviceId;

    /** measurement type. */
    private int measurementType;

    /** measurement time. */
    private String measurementTime;

    /** measurement unit. */
    private String measurementUnit;

    /** measurement value. */
    private float measurementValue;

    /** data report APDU Id. */

    private int dataReportApduId;

    /** device type. */
    private String deviceType;

    /**
     * アップロードフラッグ
     */
    private int uploadFlag;

    /**
     * アップロード未完了
     */
    public static final int UPLOAD_FAILURE = 0;

    /**
     * アップロード完了
     */
    public static final int UPLOAD_COMPLETE = 1;

    /**
     * 体重
     */
    public static final int MEASUREMENT_TYPE_BODY_WEIGHT = 100;

    /**
     * BMI
     */
    public static final int MEASUREMENT_TYPE_BMI = 102;

    /**
     * 体脂肪率
     */
    public static final int MEASUREMENT_TYPE_BODY_FAT_RATE = 103;

    /**
     * 身長
     */
    public static final int MEASUREMENT_TYPE_BODY_HEIGHT = 101;

    /**
     * 基礎代謝
     */
    public static final int MEASUREMENT_TYPE_BASAL_METABOLISM = 105;

    /**
     * 筋肉量
     */
    public static final int MEASUREMENT_TYPE_MUSCLE_MASS = 106;

    /**
     * インピーダンス
     */
    public static final int MEASUREMENT_TYPE_IMPEDANCE = 107;

    /**
     * 皮下脂肪率
     */
    public static final int MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE = 108;

    /**
     * 骨格筋率
     */
    public static final int MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE = 109;

    /**
     * 内臓脂肪レベル
     */
    public static final int MEASUREMENT_TYPE_VISCERAL_FAT_LAVEL = 110;

    /**
     * 体年齢
     */
    public static final int MEASUREMENT_TYPE_BODY_AGE = 111;

    /**
     * 体水率
     */
    public static final int MEASUREMENT_TYPE_BODY_WATER_RATE = 104;

    /**
     * 体水量
     */
    public static final int MEASUREMENT_TYPE_BODY_WATER_VOLUME = 112;

    /**
     * 筋肉率
     */
    public static final int MEASUREMENT_TYPE_MUSCLE_RATE = 113;

    /**
     * 収縮期血圧
     */
    public static final int MEASUREMENT_TYPE_SYSTOLIC_BP = 200;

    /**
     * 拡張期血圧
     */
    public static final int MEASUREMENT_TYPE_DIASTOLIC_BP = 201;

    /**
     * 平均動脈血圧
     */
    public static final int MEASUREMENT_TYPE_MEAN_BP = 202;

    /**
     * 脈拍
     */
    public static final int MEASUREMENT_TYPE_PULSE_RATE = 203;

    /**
     * IR
     */
    public static final int MEASUREMENT_TYPE_IR = 301;

    /**
     * 歩数
     */
    public static final int MEASUREMENT_TYPE_STEP_COUNT = 400;

    /**
     * 歩行時間
     */
    public static final int MEASUREMENT_TYPE_STEP_COUNT_TIME = 402;

    /**
     * 有酸素歩数
     */
    public static final int MEASUREMENT_TYPE_AEROBIC_STEP_COUNT = 401;

    /**
     * 有酸素歩行時間
     */
    public static final int MEASUREMENT_TYPE_AEROBIC_STEP_TIME = 403;

    /**
     * 脂肪燃焼量測定
     */
    public static final int MEASUREMENT_TYPE_FAT_BURNED_AMOUNT = 404;

    /**
     * 消費カロリー測定
     */
    public static final int MEASUREMENT_TYPE_CONSUMPTION_CALORIES = 405;

    /**
     * 歩行距離
     */
    public static final int MEASUREMENT_TYPE_WALKING_DISTANCE = 406;

    /**
     * 人体表面温度
     */
    public static final int MEASUREMENT_TYPE_BODY_TEMP = 500;

    /**
     * 血糖値
     */
    public static final int MEASUREMENT_TYPE_BLOOD_GLUCOSE = 600;

    /**
     * 酸素飽和濃度(SpO2)
     */
    public static final int MEASUREMENT_TYPE_SPO2 = 300;

    /**
     * 心拍数
     */
    public static final int MEASUREMENT_TYPE_HEART_RATE = 700;

    /**
     * 心音波形値
     */
    public static final int MEASUREMENT_TYPE_HEART_SOUND_WAVE = 701;

    /**
     * 心音無音区間
     */
    public static final int MEASUREMENT_TYPE_HEART_SOUND = 702;

    /**
     * Constructor.
     * 
     * @param id
     *            id
     * 
     * @param inputType
     *            inputType
     * 
     * @param userId
     *            userId
     * 
     * @param deviceId
     *            deviceId
     * 
     * @param measurementType
     *            measurementType
     * 
     * @param measurementTime
     *            measurementTime
     * 
     * @param measurementUnit
     *            measurementUnit
     * 
     * @param measurementValue
     *            measurementValue
     * 
     * @param dataReportApduId
     *            dataReportApduId
     * 
     * @param deviceType
     *            deviceType
     * 
     * @param uploadFlag
     *            uploadFlag
     */
    public HealthcareData(int id, int inputType, int userId, int deviceId, int measurementType,
            String measurementTime, String measurementUnit, float measurementValue,
            int dataReportApduId, String deviceType, int uploadFlag) {
        // Stores every argument as given without validation, so any int is accepted for inputType,
        // measurementType or uploadFlag, even one that matches no constant.
        super();
        this.id = id;
        this.inputType = inputType;
        this.userId = userId;
        this.deviceId = deviceId;
        this.measurementType = measurementType;
        // The strings are kept by reference. Null is allowed and survives a parcel round trip,
        // because writeString and readString carry null.
        this.measurementTime = measurementTime;
        this.measurementUnit = measurementUnit;
        this.measurementValue = measurementValue;
        this.dataReportApduId = dataReportApduId;
        this.deviceType = deviceType;
        this.uploadFlag = uploadFlag;
    }

    /**
     * 
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * 
     * @return inputType
     */
    public int getInputType() {
        return inputType;
    }

    /**
     * 
     * @return userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * 
     * @return deviceId
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * 
     * @return measurementType
     */
    public int getMeasurementType() {
        return measurementType;
    }

    /**
     * 
     * @return measurementTime
     */
    public String getMeasurementTime() {
        return measurementTime;
    }

    /**
     * 
     * @return measurementUnit
     */
    public String getMeasurementUnit() {
        return measurementUnit;
    }

    /**
     * 
     * @return measurementValue
     */
    public float getMeasurementValue() {
        // The float is returned exactly as stored, and no conversion is applied based on
        // measurementUnit or measurementType.
        return measurementValue;
    }

    /**
     * 
     * @return dataReportApduId
     */
    public int getDataReportApduId() {
        return dataReportApduId;
    }

    /**
     * 
     * @return deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * アップロードフラッグ
     * 
     * @return int アップロードステータス
     * @see #UPLOAD_COMPLETE
     * @see #UPLOAD_FAILURE
     */
    public int getUploadFlag() {
        // Expected to be UPLOAD_FAILURE (0) or UPLOAD_COMPLETE (1), but the class does not enforce
        // this.
        return uploadFlag;
    }

    // implements Parcelable

    public int describeContents() {

        // Zero means no file descriptors are among the written values.
        return 0;

    }

    /**
     * 
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {

        // The write order is part of the parcel format. For example, measurementTime is the sixth
        // value and the first string, and readFromParcel must take it sixth as well. Inserting,
        // removing or reordering a write without the matching read would shift every later field.
        out.writeInt(this.id);

        out.writeInt(this.inputType);

        out.writeInt(this.userId);

        out.writeInt(this.deviceId);

        out.writeInt(this.measurementType);

        out.writeString(this.measurementTime);

        out.writeString(this.measurementUnit);

        // Written as a 32-bit float, so measurementValue keeps full float precision across the
        // parcel.
        out.writeFloat(this.measurementValue);

        out.writeInt(this.dataReportApduId);

        out.writeString(this.deviceType);

        // uploadFlag is written last, so a new field added after it must also be read after
        // uploadFlag is read.
        out.writeInt(this.uploadFlag);

    }

    /**
     * HealthcareData Creator.
     */
    public static final Parcelable.Creator<HealthcareData> CREATOR = new Parcelable.Creator<HealthcareData>() {
        // Used when HealthcareData is read directly or as an element of a parcelled array, as
        // HealthcareDataResult does.
        public HealthcareData createFromParcel(Parcel in) {
            return new HealthcareData(in);
        }

        public HealthcareData[] newArray(int size) {
            return new HealthcareData[size];
        }
    };

    /**
     * 
     * @param in
     */
    protected HealthcareData(Parcel in) {

        // Protected, so subclasses can build themselves from a parcel. All fields come from
        // readFromParcel.
        this.readFromParcel(in);

    }

    /**
     * 
     * @param in
     */
    public void readFromParcel(Parcel in) {

        // Public and overwrites all eleven fields in place, so calling it on an existing instance
        // replaces its contents. Each read mirrors the write order in writeToParcel.
        this.id = in.readInt();

        this.inputType = in.readInt();

        this.userId = in.readInt();

        this.deviceId = in.readInt();

        this.measurementType = in.readInt();

        this.measurementTime = in.readString();

        this.measurementUnit = in.readString();

        this.measurementValue = in.readFloat();

        this.dataReportApduId = in.readInt();

        this.deviceType = in.readString();

        // The last read. The parcel must have been written by writeToParcel, or the values will be
        // misaligned.
        this.uploadFlag = in.readInt();

    }

}
