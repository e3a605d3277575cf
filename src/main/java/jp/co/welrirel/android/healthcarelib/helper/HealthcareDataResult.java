/*
 * Pairs an APIResult code pair with an array of HealthcareData records so that a result and its
 * records travel through a Parcel together. Parent state goes first and the array second, in both
 * writeToParcel and readFromParcel. CREATOR builds instances with the private constructor, which
 * fills the fields only through readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthcareDataResult extends APIResult {

    /**
     * Package-private and not copied. The constructor, getData and other classes in this package
     * share the same array object.
     */
    HealthcareData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public HealthcareDataResult(int resultCode, int resultDetailCode, HealthcareData[] data) {

        super(resultCode, resultDetailCode);

        this.data = data;

    }

    /**
     * 
     * @return data
     */
    public HealthcareData[] getData() {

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

        // HealthcareData sits in this package, so its class loader is the one used to rebuild each
        // element through HealthcareData.CREATOR.
        Parcelable[] datas = in.readParcelableArray(HealthcareData[].class.getClassLoader());

        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new HealthcareData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // Copying into a HealthcareData[] gives getData its declared type. An element of
            // another type fails the cast.
            this.data[i] = (HealthcareData) datas[i];

        }

    }

    /**
     * <p>
     * HealthcareDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<HealthcareDataResult> CREATOR = new Parcelable.Creator<HealthcareDataResult>() {
        public HealthcareDataResult createFromParcel(Parcel in) {
            // createFromParcel and newArray are what the framework calls when a
            // HealthcareDataResult is read from a parcel, singly or as an array.
            return new HealthcareDataResult(in);
        }

        public HealthcareDataResult[] newArray(int size) {
            return new HealthcareDataResult[size];
        }
    };

    /**
     * 
     * @param in
     */
    private HealthcareDataResult(Parcel in) {

        this.readFromParcel(in);

    }
}
