/*
 * Carries an APIResult code pair with an array of DeviceInfo records across a Parcel. The parent's
 * state is written and read first, then the array. The private Parcel constructor relies on
 * readFromParcel to fill every field, so CREATOR depends on that read order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.DeviceInfo;

public class DeviceInfoResult extends APIResult {

    /**
     * The constructor stores the caller's array without copying it, and getData hands back the
     * same reference.
     */
    DeviceInfo[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public DeviceInfoResult(int resultCode, int resultDetailCode, DeviceInfo[] data) {

        super(resultCode, resultDetailCode);

        this.data = data;

    }

    /**
     * 
     * @return data
     */
    public DeviceInfo[] getData() {

        return this.data;

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        super.writeToParcel(out, flags);

        out.writeParcelableArray(this.data, flags);

    }

    @Override
    public void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // The element class's loader is passed so the parcel can find each DeviceInfo class by the
        // name written with it.
        Parcelable[] datas = in.readParcelableArray(DeviceInfo[].class.getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new DeviceInfo[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // readParcelableArray returns a Parcelable[], so the elements are copied into a typed
            // array one by one. A foreign element type fails the cast.
            this.data[i] = (DeviceInfo) datas[i];

        }

    }
    
    /**
     * <p>
     * DeviceInfoResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<DeviceInfoResult> CREATOR = new Parcelable.Creator<DeviceInfoResult>() {
            public DeviceInfoResult createFromParcel(Parcel in) {
                return new DeviceInfoResult(in);
            }

            public DeviceInfoResult[] newArray(int size) {
                return new DeviceInfoResult[size];
            }
        };
        
    /**
     * 
     * @param in
     */
    private DeviceInfoResult(Parcel in) {
        // Any state the parent constructor sets is overwritten by super.readFromParcel.
        this.readFromParcel(in);
    }
}
