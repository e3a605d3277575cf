/*
 * Wraps an APIResult code pair together with an array of ConsumptionCaloriesData records so the
 * pair and the array can cross a Parcel together. writeToParcel lets APIResult write its own state
 * first and then appends the array. readFromParcel reads in that same order, so the two methods
 * must change together. CREATOR rebuilds instances through the private Parcel constructor, which
 * leaves all field filling to readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.ConsumptionCaloriesData;

public class ConsumptionCaloriesDataResult extends APIResult {

    /**
     * Package-private, so classes in this package can read or replace it without going through
     * getData.
     */
    ConsumptionCaloriesData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public ConsumptionCaloriesDataResult(int resultCode, int resultDetailCode,
            ConsumptionCaloriesData[] data) {
        super(resultCode, resultDetailCode);
        // The caller's array is kept by reference, not copied, so later changes to it show through
        // getData.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public ConsumptionCaloriesData[] getData() {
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

        Parcelable[] datas = in.readParcelableArray(ConsumptionCaloriesData[].class
                .getClassLoader());

        // A null array written by writeParcelableArray reads back as null, so this branch keeps
        // null apart from an empty array.
        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new ConsumptionCaloriesData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // Each element is cast to ConsumptionCaloriesData. An element of any other Parcelable
            // type throws ClassCastException here.
            this.data[i] = (ConsumptionCaloriesData) datas[i];

        }

    }
    
    /**
     * <p>
     * ConsumptionCaloriesDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<ConsumptionCaloriesDataResult> CREATOR
        = new Parcelable.Creator<ConsumptionCaloriesDataResult>() {
            public ConsumptionCaloriesDataResult createFromParcel(Parcel in) {
                return new ConsumptionCaloriesDataResult(in);
            }

            public ConsumptionCaloriesDataResult[] newArray(int size) {
                return new ConsumptionCaloriesDataResult[size];
            }
        };
    
    /**
     * 
     * @param in
     */
    private ConsumptionCaloriesDataResult(Parcel in) {
        this.readFromParcel(in);
    }
    
}
