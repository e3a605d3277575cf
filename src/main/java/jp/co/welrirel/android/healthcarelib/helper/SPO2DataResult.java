/*
 * Carries an APIResult code pair with an array of SPO2Data records through a Parcel. The parent
 * writes and reads its state ahead of the array, in the same order on both sides. CREATOR rebuilds
 * instances through a private constructor that calls only readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.SPO2Data;

public class SPO2DataResult extends APIResult {

    SPO2Data[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public SPO2DataResult(int resultCode, int resultDetailCode, SPO2Data[] data) {
        super(resultCode, resultDetailCode);
        // Stored as given, with no copy. getData exposes this same array.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public SPO2Data[] getData() {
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

        // The SPO2Data class loader lets each element be instantiated from the class name recorded
        // in the parcel. A null array returns early with data set to null.
        Parcelable[] datas = in.readParcelableArray(SPO2Data[].class
                .getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new SPO2Data[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // The cast into the typed array requires every element to be an SPO2Data.
            this.data[i] = (SPO2Data) datas[i];

        }

    }

    /**
     * <p>
     * SPO2DataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<SPO2DataResult> CREATOR
        = new Parcelable.Creator<SPO2DataResult>() {
            public SPO2DataResult createFromParcel(Parcel in) {
                return new SPO2DataResult(in);
            }

            public SPO2DataResult[] newArray(int size) {
                // Used by the framework when it reads arrays of SPO2DataResult. The array starts
                // with every slot null.
                return new SPO2DataResult[size];
            }
        };
    
    /**
     * 
     * @param in
     */
    private SPO2DataResult(Parcel in) {
        this.readFromParcel(in);
    }

}
