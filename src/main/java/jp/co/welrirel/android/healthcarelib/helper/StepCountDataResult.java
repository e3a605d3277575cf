/*
 * Carries an APIResult's result code and detail code, plus an array of StepCountData records,
 * across process boundaries as a Parcelable. Serialisation always writes the parent fields before
 * the array. Reading must follow that order, or the array would be read from the wrong position in
 * the Parcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.StepCountData;

/**
 * [StepCountDataResult]<br>
 * Result of an API call carrying StepCountData records, passed between processes as a Parcelable.
 */
public class StepCountDataResult extends APIResult {

	StepCountData[] data;

	/**
	 * [StepCountDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public StepCountDataResult(int resultCode, int resultDetailCode, StepCountData[] data) {
		super(resultCode, resultDetailCode);
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public StepCountData[] getData() {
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
		// The class loader of the array type lets the Parcel instantiate each StepCountData
		// element.
		Parcelable[] datas = in.readParcelableArray(StepCountData[].class.getClassLoader());
		// A null array written by writeToParcel reads back as null, which leaves data unset.
		if (datas != null) {
			this.data = new StepCountData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (StepCountData) datas[i];
			}
		}
	}

	/** StepCountDataResult Creator. */
	public static final Parcelable.Creator<StepCountDataResult> CREATOR = new Parcelable.Creator<StepCountDataResult>() {
		public StepCountDataResult createFromParcel(Parcel in) {
			return new StepCountDataResult(in);
		}

		public StepCountDataResult[] newArray(int size) {
			return new StepCountDataResult[size];
		}
	};

	private StepCountDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
