/*
 * Combines the APIResult codes with an array of UserInfo records so the result can pass through a
 * Parcel between processes. The private constructor used by CREATOR only calls readFromParcel.
 * That method reads the parent codes and then the array, matching the order in which writeToParcel
 * writes them.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.UserInfo;

/**
 * [UserInfoResult]<br>
 * Result of an API call carrying UserInfo records, passed between processes as a Parcelable.
 */
public class UserInfoResult extends APIResult {

	UserInfo[] data;

	/**
	 * [UserInfoResult]<br>
	 * @param resultCode
	 * @param resultDetailCode
	 * @param data
	 */
	public UserInfoResult(int resultCode, int resultDetailCode, UserInfo[] data) {
		super(resultCode, resultDetailCode);
		this.data = data;
	}

	/**
	 * [getData]<br>
	 * @return data
	 */
	public UserInfo[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(UserInfo[].class.getClassLoader());
		// When null was written, data stays null, so callers of getData must allow for null as
		// well as for an empty array.
		if (datas != null) {
			this.data = new UserInfo[datas.length];
			for (int i = 0; i < datas.length; i++) {
				this.data[i] = (UserInfo) datas[i];
			}
		}
	}

	/** UserInfoResult Creator. */
	public static final Parcelable.Creator<UserInfoResult> CREATOR = new Parcelable.Creator<UserInfoResult>() {
		public UserInfoResult createFromParcel(Parcel in) {
			return new UserInfoResult(in);
		}

		public UserInfoResult[] newArray(int size) {
			return new UserInfoResult[size];
		}
	};

	private UserInfoResult(Parcel in) {
		this.readFromParcel(in);
	}
}
