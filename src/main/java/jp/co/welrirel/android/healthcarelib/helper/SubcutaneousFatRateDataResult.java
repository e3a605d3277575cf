/*
 * Holds the result code and detail code from APIResult together with SubcutaneousFatRateData
 * records, and moves them between processes as a Parcelable. writeToParcel lays down the parent
 * fields and then the record array with the same flags, and readFromParcel consumes them in that
 * order. Both overrides must therefore change together.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.SubcutaneousFatRateData;

/**
 * [SubcutaneousFatRateDataResult]<br>
 * Result of an API call carrying SubcutaneousFatRateData records, passed between processes as a Parcelable.
 */
public class SubcutaneousFatRateDataResult extends APIResult {

	SubcutaneousFatRateData[] data;

	/**
	 * [SubcutaneousFatRateDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public SubcutaneousFatRateDataResult(int resultCode, int resultDetailCode, SubcutaneousFatRateData[] data) {
		super(resultCode, resultDetailCode);
		// The array is kept by reference, and getData hands back that same array.
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public SubcutaneousFatRateData[] getData() {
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
		// Reading the elements needs a class loader that can see SubcutaneousFatRateData, so the
		// loader for its array class is used.
		Parcelable[] datas = in.readParcelableArray(SubcutaneousFatRateData[].class.getClassLoader());
		if (datas != null) {
			this.data = new SubcutaneousFatRateData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (SubcutaneousFatRateData) datas[i];
			}
		}
	}

	/** SubcutaneousFatRateDataResult Creator. */
	public static final Parcelable.Creator<SubcutaneousFatRateDataResult> CREATOR = new Parcelable.Creator<SubcutaneousFatRateDataResult>() {
		public SubcutaneousFatRateDataResult createFromParcel(Parcel in) {
			return new SubcutaneousFatRateDataResult(in);
		}

		public SubcutaneousFatRateDataResult[] newArray(int size) {
			return new SubcutaneousFatRateDataResult[size];
		}
	};

	private SubcutaneousFatRateDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
