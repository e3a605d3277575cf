/*
 * Packs an APIResult code pair with an array of PoPulseRateData records into a Parcel and restores
 * them. writeToParcel sends the parent's state, then the array. readFromParcel must read in that
 * same order, because the private constructor used by CREATOR fills the object only through it. A
 * change on one side alone would misread the parcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.PoPulseRateData;

public class PoPulseRateDataResult extends APIResult {

    PoPulseRateData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public PoPulseRateDataResult(int resultCode, int resultDetailCode, PoPulseRateData[] data) {
        super(resultCode, resultDetailCode);
        // Keeps the caller's array by reference, and getData returns that same array.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public PoPulseRateData[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        super.writeToParcel(out, flags);

        // The array goes after the parent's state, and flags are passed on to each element's
        // writeToParcel.
        out.writeParcelableArray(this.data, flags);

    }
    
    @Override
    public void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        Parcelable[] datas = in.readParcelableArray(PoPulseRateData[].class
                .getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new PoPulseRateData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // Each element is cast to PoPulseRateData while being copied into the typed array, so
            // a foreign type throws ClassCastException.
            this.data[i] = (PoPulseRateData) datas[i];

        }

    }

    /**
     * <p>
     * PoPulseRateDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<PoPulseRateDataResult> CREATOR
        = new Parcelable.Creator<PoPulseRateDataResult>() {
            public PoPulseRateDataResult createFromParcel(Parcel in) {
                return new PoPulseRateDataResult(in);
            }

            public PoPulseRateDataResult[] newArray(int size) {
                return new PoPulseRateDataResult[size];
            }
        };

    /**
     * 
     * @param in
     */
    private PoPulseRateDataResult(Parcel in) {
        // Reads the parent state first through readFromParcel, matching the order writeToParcel
        // used.
        this.readFromParcel(in);
    }

}
