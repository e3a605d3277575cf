/*
 * Links an APIResult code pair with an array of MuscleRateData records and moves them through a
 * Parcel. The parent's fields are written and read before the array, and both methods must keep
 * that order. CREATOR makes instances with a private constructor that only runs readFromParcel,
 * and newArray allocates arrays of this type.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.MuscleRateData;

public class MuscleRateDataResult extends APIResult {

    MuscleRateData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public MuscleRateDataResult(int resultCode, int resultDetailCode, MuscleRateData[] data) {
        super(resultCode, resultDetailCode);
        // Stored without copying. Null is allowed and round-trips through the parcel as null.
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public MuscleRateData[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        super.writeToParcel(out, flags);

        // Writes a length and then each element along with its class name, and each element
        // receives the same flags.
        out.writeParcelableArray(this.data, flags);

    }
    
    @Override
    public void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        Parcelable[] datas = in.readParcelableArray(MuscleRateData[].class
                .getClassLoader());

        // Keeps a parcelled null as null instead of turning it into an empty array.
        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new MuscleRateData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            this.data[i] = (MuscleRateData) datas[i];

        }

    }

    /**
     * <p>
     * MuscleRateDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<MuscleRateDataResult> CREATOR
        = new Parcelable.Creator<MuscleRateDataResult>() {
            public MuscleRateDataResult createFromParcel(Parcel in) {
                return new MuscleRateDataResult(in);
            }

            public MuscleRateDataResult[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                return new MuscleRateDataResult[size];
            }
        };

    /**
     * 
     * @param in
     */
    private MuscleRateDataResult(Parcel in) {
        this.readFromParcel(in);
    }

}
