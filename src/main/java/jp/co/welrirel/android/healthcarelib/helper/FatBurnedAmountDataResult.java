/*
 * Bundles an APIResult code pair with an array of FatBurnedAmountData records for passing through
 * a Parcel. Writing puts the parent's state first and the array after it. Reading consumes the
 * parcel in that exact order, and a mismatch would misread every later value. CREATOR creates
 * instances through a private constructor that does nothing but call readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.FatBurnedAmountData;

public class FatBurnedAmountDataResult extends APIResult {

    FatBurnedAmountData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public FatBurnedAmountDataResult(int resultCode, int resultDetailCode,
            FatBurnedAmountData[] data) {
        super(resultCode, resultDetailCode);
        // Stored by reference. Null is accepted and survives a parcel round trip as null.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public FatBurnedAmountData[] getData() {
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

        // Each element is rebuilt with the element class's loader. On a null array the method
        // stops early and data is set to null rather than to an empty array.
        Parcelable[] datas = in.readParcelableArray(FatBurnedAmountData[].class
                .getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new FatBurnedAmountData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // The cast requires every parcelled element to be a FatBurnedAmountData, and any other
            // type throws ClassCastException.
            this.data[i] = (FatBurnedAmountData) datas[i];

        }

    }
    
    /**
     * <p>
     * FatBurnedAmountDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<FatBurnedAmountDataResult> CREATOR
        = new Parcelable.Creator<FatBurnedAmountDataResult>() {
            public FatBurnedAmountDataResult createFromParcel(Parcel in) {
                return new FatBurnedAmountDataResult(in);
            }

            public FatBurnedAmountDataResult[] newArray(int size) {
                return new FatBurnedAmountDataResult[size];
            }
        };
    
    /**
     * 
     * @param in
     */
    private FatBurnedAmountDataResult(Parcel in) {
        // Private, so outside this class instances come from the public constructor or from
        // CREATOR.
        this.readFromParcel(in);
    }
    
}
