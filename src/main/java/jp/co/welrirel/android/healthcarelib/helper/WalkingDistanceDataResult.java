/*
 * Carries the result code and detail code from APIResult, along with WalkingDistanceData records,
 * between processes as a Parcelable. writeToParcel and readFromParcel share one field order in the
 * Parcel: parent codes first, then the record array. CREATOR depends on that order through the
 * private constructor.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.WalkingDistanceData;

/**
 * [WalkingDistanceDataResult]<br>
 * Result of an API call carrying WalkingDistanceData records, passed between processes as a Parcelable.
 */
public class WalkingDistanceDataResult extends APIResult {

	WalkingDistanceData[] data;

	/**
	 * [WalkingDistanceDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public WalkingDistanceDataResult(int resultCode, int resultDetailCode, WalkingDistanceData[] data) {
		super(resultCode, resultDetailCode);
		// Stored without copying. A null array is allowed and comes back as null after a round
		// trip through the Parcel.
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public WalkingDistanceData[] getData() {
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
		// Passing the array class's loader lets the Parcel resolve the WalkingDistanceData class
		// named for each element.
		Parcelable[] datas = in.readParcelableArray(WalkingDistanceData[].class.getClassLoader());
		if (datas != null) {
			this.data = new WalkingDistanceData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (WalkingDistanceData) datas[i];
			}
		}
	}

	/** WalkingDistanceDataResult Creator. */
	public static final Parcelable.Creator<WalkingDistanceDataResult> CREATOR = new Parcelable.Creator<WalkingDistanceDataResult>() {
		public WalkingDistanceDataResult createFromParcel(Parcel in) {
			return new WalkingDistanceDataResult(in);
		}

		public WalkingDistanceDataResult[] newArray(int size) {
			return new WalkingDistanceDataResult[size];
		}
	};

	private WalkingDistanceDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
