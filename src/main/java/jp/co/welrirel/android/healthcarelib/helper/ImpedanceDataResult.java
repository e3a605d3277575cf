/*
 * Combines an APIResult code pair with an array of ImpedanceData records for transport in a
 * Parcel. writeToParcel emits the parent's state, then the array. readFromParcel reads them back
 * in the same sequence, so the order of the two calls must stay aligned. CREATOR constructs
 * instances through a private constructor that defers entirely to readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.ImpedanceData;

public class ImpedanceDataResult extends APIResult {

    ImpedanceData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public ImpedanceDataResult(int resultCode, int resultDetailCode, ImpedanceData[] data) {
        super(resultCode, resultDetailCode);
        // Kept as the caller passed it, with no copy and no null check.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public ImpedanceData[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        super.writeToParcel(out, flags);

        out.writeParcelableArray(this.data, flags);

    }
    
    @Override
    public void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // Passing the ImpedanceData class loader lets each element be rebuilt from the class name
        // stored beside it in the parcel.
        Parcelable[] datas = in.readParcelableArray(ImpedanceData[].class
                .getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new ImpedanceData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // The elements are copied into an ImpedanceData[] so that getData returns its declared
            // type. A different element type throws ClassCastException.
            this.data[i] = (ImpedanceData) datas[i];

        }

    }

    /**
     * <p>
     * ImpedanceDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<ImpedanceDataResult> CREATOR
        = new Parcelable.Creator<ImpedanceDataResult>() {
            public ImpedanceDataResult createFromParcel(Parcel in) {
                return new ImpedanceDataResult(in);
            }

            public ImpedanceDataResult[] newArray(int size) {
                return new ImpedanceDataResult[size];
            }
        };
    
    /**
     * 
     * @param in
     */
    private ImpedanceDataResult(Parcel in) {
        // The parent's state and the array are both restored here through readFromParcel.
        this.readFromParcel(in);
    }

}
