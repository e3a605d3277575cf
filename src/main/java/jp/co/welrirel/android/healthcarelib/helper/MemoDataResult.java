/*
 * Couples an APIResult code pair with an array of MemoData records and carries both through a
 * Parcel. The parent's state is written and read ahead of the array. Keeping writeToParcel and
 * readFromParcel in the same order is what lets the private constructor, used by CREATOR, restore
 * a full instance.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.MemoData;

public class MemoDataResult extends APIResult {

    /**
     * Package-private. getData returns this very array, and the constructor stores the argument
     * without copying it.
     */
    MemoData[] data;

    /**
     * 
     * @param resultCode
     * @param resultDetailCode
     * @param data
     */
    public MemoDataResult(int resultCode, int resultDetailCode, MemoData[] data) {
        super(resultCode, resultDetailCode);
        this.data = data;
    }

    /**
     * 
     * @return data
     */
    public MemoData[] getData() {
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

        Parcelable[] datas = in.readParcelableArray(MemoData[].class
                .getClassLoader());

        // A null written for the array comes back as null, and the early return leaves data null
        // rather than empty.
        if (datas == null) {
            this.data = null;
            return;
        }

        this.data = new MemoData[datas.length];

        for (int i = 0; i < datas.length; i++) {

            // The cast assumes every parcelled element is a MemoData, and other types throw
            // ClassCastException.
            this.data[i] = (MemoData) datas[i];

        }

    }
    
    /**
     * <p>
     * MemoDataResult Creator.
     * </p>
     */
    public static final Parcelable.Creator<MemoDataResult> CREATOR
        = new Parcelable.Creator<MemoDataResult>() {
            public MemoDataResult createFromParcel(Parcel in) {
                // Delegates to the private constructor, which fills the object from the parcel.
                return new MemoDataResult(in);
            }

            public MemoDataResult[] newArray(int size) {
                return new MemoDataResult[size];
            }
        };

    /**
     * 
     * @param in
     */
    private MemoDataResult(Parcel in) {
        this.readFromParcel(in);
    }
}
