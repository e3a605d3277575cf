/*
 * Carries an integer result code plus one extra integer, and moves both across a Parcel as two
 * ints, result code first; the typed result subclasses write their data array after these two
 * values and read it back in that same order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * API関数の戻り値を表すクラスです。各API関数の戻り値をオーバーライドして使用します。
 *
 */
public class APIResult implements Parcelable{
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = -1;
	
	private int resultCode;
	private int additionalParameter;
	
	public APIResult(int resultCode,int additionalParameter){
		this.resultCode = resultCode;
		this.additionalParameter = additionalParameter;
	}
	public APIResult(int resultCode){
		this(resultCode,0);
	}
	/**
	 * Defaults to RESULT_SUCCESS with an extra value of 0.
	 */
	public APIResult(){
		this(RESULT_SUCCESS,0);
	}
	
	public int getResultCode(){
		return resultCode;
	}
	
	public int getAdditionalParameter(){
		return additionalParameter;
	}
	
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(resultCode);
		out.writeInt(additionalParameter);
	}
	/**
	 * Overwrites both fields in place, so it must see the ints in the order writeToParcel put
	 * them.
	 */
	public void readFromParcel(Parcel in){
		resultCode = in.readInt();
		additionalParameter = in.readInt();
	}
	
	/**
	 * @hide
	 */
	protected APIResult(Parcel in){
		readFromParcel(in);
	}

	/**
	 * @hide
	 */
	public static final Parcelable.Creator<APIResult> CREATOR = new Parcelable.Creator<APIResult>(){
		public APIResult createFromParcel(Parcel in) {
			return new APIResult(in);
		}

		public APIResult[] newArray(int size) {
			return new APIResult[size];
		}
	};
	
}
