/*
 * Holds one measuring device's record and carries it between processes as a Parcelable. The record
 * holds identity strings, a Bluetooth address, a configuration ID, four APDU IDs and a raw
 * configuration APDU. Values are set once through the public constructor and read back through
 * getters. The configuration and APDU getters are package-private, so only code in this package
 * can see those values. writeToParcel and readFromParcel walk the fields in one fixed order, and
 * CREATOR rebuilds an instance by handing the Parcel to the private constructor, which delegates
 * to readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> 測定機器データを格納するクラスです。 </p>
 *
 */
public class DeviceInfo implements Parcelable {
    private int id;
    private String deviceType;
    private String manufacturer;
    private String modelName;
    private String modelNumber;
    private String serialNumber;
    private int configId;
    private String systemId;
    private String btAddress;
    private int assocReqApduId;
    private int configApduId;
    private int mdsApduId;
    private int assocRelReqApduId;
    /**
     * Kept by reference: the constructor stores the caller's array and getConfigApdu returns that
     * same array, so a change made through either side shows through the other.
     */
    private byte[] configApdu;

    /**
     * DeviceInfoのコンストラクタメソッドです。 DeviceInfoに各項目をセットします。
     */
    public DeviceInfo(int id, String deviceType, String manufacturer,
            String modelName, String modelNumber, String serialNumber,
            int configId, String systemId, String btAddress,
            int assocReqApduId, int configApduId, int mdsApduId,
            int assocRelReqApduId, byte[] configApdu) {
        // Plain assignments with no checks, so null strings and a null array are accepted as they
        // are.
        this.id = id;
        this.deviceType = deviceType;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        this.configId = configId;
        this.systemId = systemId;
        this.btAddress = btAddress;
        this.assocReqApduId = assocReqApduId;
        this.configApduId = configApduId;
        this.mdsApduId = mdsApduId;
        this.assocRelReqApduId = assocRelReqApduId;
        this.configApdu = configApdu;
    }

    /**
     * DBに登録されているIDを返します。
     *
     * @return ID
     */
    public int getId() {
        return id;
    }

    /**
     * DBに登録されている機器種別を返します。
     *
     * @return 機器種別
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * DBに登録されている製造元名を返します。
     *
     * @return 製造元名
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * DBに登録されている型式を返します。
     *
     * @return 型式
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * DBに登録されている型番を返します。
     *
     * @return 型番
     */
    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * DBに登録されている製造番号を返します。
     *
     * @return 製造番号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * DBに登録されているConfigIDを返します。
     *
     * @return ConfigID
     */
    int getConfigId() {
        // Package-private, like the four APDU ID getters and getConfigApdu below, so these values
        // stay outside the public API of this class.
        return configId;
    }

    /**
     * DBに登録されているシステムIDを返します。
     *
     * @return システムID
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * DBに登録されているBluetoothアドレスを返します。
     *
     * @return Bluetoothアドレス
     */
    public String getBtAddress() {
        return btAddress;
    }

    /**
     * DBに登録されているAssocReqApduIdを返します。
     *
     * @return AssocReqApduId
     */
    int getAssocReqApduId() {
        return assocReqApduId;
    }

    /**
     * DBに登録されているConfigApduIdを返します。
     *
     * @return ConfigApduId
     */
    int getConfigApduId() {
        return configApduId;
    }

    /**
     * DBに登録されているMdsApduIdを返します。
     *
     * @return MdsApduId
     */
    int getMdsApduId() {
        return mdsApduId;
    }

    /**
     * DBに登録されているAssocRelReqApduIdを返します。
     *
     * @return AssocRelReqApduId
     */
    int getAssocRelReqApduId() {
        return assocRelReqApduId;
    }

    /**
     * DBに登録されているConfigApduを返します。
     *
     * @return ConfigApdu
     */
    byte[] getConfigApdu() {
        return configApdu;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format: readFromParcel reads the same 14 values in the same
        // order, and a field added, removed or moved in only one of the two methods makes every
        // later value read from the wrong position.
        out.writeInt(id);
        out.writeString(deviceType);
        out.writeString(manufacturer);
        out.writeString(modelName);
        out.writeString(modelNumber);
        out.writeString(serialNumber);
        out.writeInt(configId);
        out.writeString(systemId);
        out.writeString(btAddress);
        out.writeInt(assocReqApduId);
        out.writeInt(configApduId);
        out.writeInt(mdsApduId);
        out.writeInt(assocRelReqApduId);
        // A null array is written as length -1, which createByteArray turns back into null;
        // writeString and readString likewise carry null strings through.
        out.writeByteArray(configApdu);
    }

    /**
     * Android looks up this public static field by name to unparcel DeviceInfo objects and arrays
     * of them.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Public, so it can also refill an existing instance; every field is overwritten from the
     * Parcel's current read position.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        deviceType = in.readString();
        manufacturer = in.readString();
        modelName = in.readString();
        modelNumber = in.readString();
        serialNumber = in.readString();
        configId = in.readInt();
        systemId = in.readString();
        btAddress = in.readString();
        assocReqApduId = in.readInt();
        configApduId = in.readInt();
        mdsApduId = in.readInt();
        assocRelReqApduId = in.readInt();
        configApdu = in.createByteArray();
    }

    /**
     * Used by CREATOR; fields start at their defaults and each one is then filled from the Parcel.
     */
    private DeviceInfo(Parcel in) {
        readFromParcel(in);
    }
}
