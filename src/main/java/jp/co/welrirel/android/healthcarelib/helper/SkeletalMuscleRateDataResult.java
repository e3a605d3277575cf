/*
 * Pairs the result code and detail code kept by APIResult with an array of SkeletalMuscleRateData
 * records, so the whole result can cross processes as a Parcelable. writeToParcel writes the
 * parent fields and then the array, and readFromParcel reads them back in that same order. CREATOR
 * rebuilds an instance through the private constructor, which only calls readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.SkeletalMuscleRateData;

/**
 * [SkeletalMuscleRateDataResult]<br>
 * Result of an API call carrying SkeletalMuscleRateData records, passed between processes as a Parcelable.
 */
public class SkeletalMuscleRateDataResult extends APIResult {

	/**
	 * getData returns this array as is, so callers share it with this result.
	 */
	SkeletalMuscleRateData[] data;

	/**
	 * [SkeletalMuscleRateDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public SkeletalMuscleRateDataResult(int resultCode, int resultDetailCode, SkeletalMuscleRateData[] data) {
		super(resultCode, resultDetailCode);
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public SkeletalMuscleRateData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(SkeletalMuscleRateData[].class.getClassLoader());
		if (datas != null) {
			// Elements are cast one by one because the Parcelable[] that is returned cannot be
			// cast to SkeletalMuscleRateData[] as a whole.
			this.data = new SkeletalMuscleRateData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (SkeletalMuscleRateData) datas[i];
			}
		}
	}

	/** SkeletalMuscleRateDataResult Creator. */
	public static final Parcelable.Creator<SkeletalMuscleRateDataResult> CREATOR = new Parcelable.Creator<SkeletalMuscleRateDataResult>() {
		public SkeletalMuscleRateDataResult createFromParcel(Parcel in) {
			return new SkeletalMuscleRateDataResult(in);
		}

		public SkeletalMuscleRateDataResult[] newArray(int size) {
			return new SkeletalMuscleRateDataResult[size];
		}
	};

	private SkeletalMuscleRateDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
