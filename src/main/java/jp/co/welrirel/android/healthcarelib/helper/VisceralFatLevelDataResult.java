/*
 * Wraps the APIResult codes and an array of VisceralFatLevelData records as a Parcelable result.
 * Writing puts the parent fields first and the array second, and reading repeats that order.
 * CREATOR creates instances through the private constructor, which leaves all state to
 * readFromParcel.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.VisceralFatLevelData;

/**
 * [VisceralFatLevelDataResult]<br>
 * Result of an API call carrying VisceralFatLevelData records, passed between processes as a Parcelable.
 */
public class VisceralFatLevelDataResult extends APIResult {

	VisceralFatLevelData[] data;

	/**
	 * [VisceralFatLevelDataResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public VisceralFatLevelDataResult(int resultCode, int resultDetailCode, VisceralFatLevelData[] data) {
		super(resultCode, resultDetailCode);
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public VisceralFatLevelData[] getData() {
		return data;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// writeParcelableArray records each element's class name as well as its contents, so the
		// reader can recreate the VisceralFatLevelData objects.
		out.writeParcelableArray(this.data, flags);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		Parcelable[] datas = in.readParcelableArray(VisceralFatLevelData[].class.getClassLoader());
		if (datas != null) {
			this.data = new VisceralFatLevelData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				// Each element is cast separately into a new VisceralFatLevelData[] because the
				// returned array's type is Parcelable[].
				this.data[i] = (VisceralFatLevelData) datas[i];
			}
		}
	}

	/** VisceralFatLevelDataResult Creator. */
	public static final Parcelable.Creator<VisceralFatLevelDataResult> CREATOR = new Parcelable.Creator<VisceralFatLevelDataResult>() {
		public VisceralFatLevelDataResult createFromParcel(Parcel in) {
			return new VisceralFatLevelDataResult(in);
		}

		public VisceralFatLevelDataResult[] newArray(int size) {
			return new VisceralFatLevelDataResult[size];
		}
	};

	private VisceralFatLevelDataResult(Parcel in) {
		this.readFromParcel(in);
	}
}
