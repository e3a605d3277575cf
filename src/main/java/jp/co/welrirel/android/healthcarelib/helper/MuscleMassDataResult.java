/*
 * Keeps an APIResult code pair alongside an array of MuscleMassData records and sends both through
 * a Parcel. writeToParcel lets the parent write first, then appends the array. readFromParcel
 * follows the same order, which the private constructor behind CREATOR relies on to restore every
 * field. The two methods therefore have to be changed together.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.MuscleMassData;

public class MuscleMassDataResult extends APIResult {

    MuscleMassData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public MuscleMassDataResult(int resultCode, int resultDetailCode, MuscleMassData[] data) {
        super(resultCode, resultDetailCode);
        // The array reference is stored directly, so changes made by the caller after construction
        // are seen by getData.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public MuscleMassData[] getData() {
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

        // Uses the element class's loader to find MuscleMassData when each element is rebuilt. A
        // null array takes the early return below.
        Parcelable[] datas = in.readParcelableArray(MuscleMassData[].class
                .getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new MuscleMassData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // The copy from Parcelable[] into MuscleMassData[] fails with ClassCastException if an
            // element has another type.
            this.data[i] = (MuscleMassData) datas[i];

        }

    }

    /**
     * <p>
     * MuscleMassDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<MuscleMassDataResult> CREATOR
        = new Parcelable.Creator<MuscleMassDataResult>() {
            public MuscleMassDataResult createFromParcel(Parcel in) {
                // The framework calls this when it unmarshals a MuscleMassDataResult. The new
                // instance is filled through readFromParcel.
                return new MuscleMassDataResult(in);
            }

            public MuscleMassDataResult[] newArray(int size) {
                return new MuscleMassDataResult[size];
            }
        };
    
    /**
     * 
     * @param in
     */
    private MuscleMassDataResult(Parcel in) {
        this.readFromParcel(in);
    }

}
