/*
 * Holds an APIResult code pair plus an array of IconData records and marshals both through a
 * Parcel. The parent writes its state before the array, and readFromParcel mirrors that order
 * exactly. The private Parcel constructor, reached through CREATOR, depends on readFromParcel
 * alone to set every field.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.IconData;

public class IconDataResult extends APIResult {

    IconData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public IconDataResult(int resultCode, int resultDetailCode, IconData[] data) {
        super(resultCode, resultDetailCode);
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public IconData[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // flags are handed on to each element's writeToParcel. Null is written as a null marker
        // that reads back as null.
        out.writeParcelableArray(this.data, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        Parcelable[] datas = in.readParcelableArray(IconData[].class.getClassLoader());
        // A null array keeps data null instead of giving an empty array, so callers of getData
        // must check for null.
        if (datas == null) {
            this.data = null;
            return;
        }
        this.data = new IconData[datas.length];
        for (int i = 0; i < datas.length; i++) {
            // Each Parcelable is cast to IconData while it is copied into the typed array.
            this.data[i] = (IconData) datas[i];
        }
    }

    /**
     * <p>
     * IconDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<IconDataResult> CREATOR
        = new Parcelable.Creator<IconDataResult>() {
            public IconDataResult createFromParcel(Parcel in) {
                return new IconDataResult(in);
            }

            public IconDataResult[] newArray(int size) {
                return new IconDataResult[size];
            }
        };

    /**
     * 
     * @param in
     */
    private IconDataResult(Parcel in) {
        // The parcel must be positioned at the start of data written by writeToParcel, because
        // reading begins with the parent's fields.
        this.readFromParcel(in);
    }

}
