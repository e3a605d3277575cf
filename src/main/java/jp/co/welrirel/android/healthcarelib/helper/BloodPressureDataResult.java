/*
 * Wraps an array of BloodPressureData with the result code and extra value from APIResult so it
 * can cross a Parcel; writeToParcel emits the two ints then the array, and readFromParcel consumes
 * them in that order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BloodPressureData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BloodPressureDataResult extends APIResult{
	
	BloodPressureData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BloodPressureDataResult( int resultCode,int resultDetailCode,BloodPressureData[] data ){
		// The second argument is stored as the inherited extra value rather than in a field of
		// this class.
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BloodPressureData[] getData() {
		return data;
	}
	
	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelableArray(data, flags);
	}
	
	/**
	 * @hide
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		Parcelable[] datas = in.readParcelableArray(BloodPressureData[].class.getClassLoader());
		// Null on the writing side reads back as null here, so callers of getData must still check
		// for null.
		if( datas == null ){
			data = null;
			return;
		}
		data = new BloodPressureData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BloodPressureData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BloodPressureDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BloodPressureDataResult> CREATOR = new Parcelable.Creator<BloodPressureDataResult>(){
		public BloodPressureDataResult createFromParcel(Parcel in) {
			return new BloodPressureDataResult(in);
		}
		public BloodPressureDataResult[] newArray(int size) {
			return new BloodPressureDataResult[size];
		}
	};
}
