/*
 * Bundles the APIResult codes with an array of StepCountTimeData records for transfer through a
 * Parcel. CREATOR builds instances with the private constructor, which does nothing but call
 * readFromParcel. The parent codes are therefore read first and the record array second, mirroring
 * writeToParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.StepCountTimeData;

/**
 * [StepCountTimeDataResult]<br>
 * Result of an API call carrying StepCountTimeData records, passed between processes as a Parcelable.
 */
public class StepCountTimeDataResult extends APIResult {

	/**
	 * Package-private and possibly null, either when constructed with null or when a null array
	 * was parcelled.
	 */
	StepCountTimeData[] data;

	/**
	 * [StepCountTimeDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public StepCountTimeDataResult(int resultCode, int resultDetailCode, StepCountTimeData[] data) {
		super(resultCode, resultDetailCode);
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public StepCountTimeData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(StepCountTimeData[].class.getClassLoader());
		if (datas != null) {
			// A fresh typed array is filled element by element, since the Parcelable[] from
			// readParcelableArray cannot be cast to StepCountTimeData[] directly.
			this.data = new StepCountTimeData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (StepCountTimeData) datas[i];
			}
		}
	}

	/** StepCountTimeDataResult Creator. */
	public static final Parcelable.Creator<StepCountTimeDataResult> CREATOR = new Parcelable.Creator<StepCountTimeDataResult>() {
		public StepCountTimeDataResult createFromParcel(Parcel in) {
			return new StepCountTimeDataResult(in);
		}

		public StepCountTimeDataResult[] newArray(int size) {
			return new StepCountTimeDataResult[size];
		}
	};

	private StepCountTimeDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
