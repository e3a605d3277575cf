/*
 * Bundles an array of BodyAgeData with the inherited result code and extra value and flattens them
 * into a Parcel, inherited ints first and array last, restoring them through CREATOR in the same
 * order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyAgeData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyAgeDataResult extends APIResult{
	
	BodyAgeData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyAgeDataResult( int resultCode,int resultDetailCode,BodyAgeData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyAgeData[] getData() {
		return data;
	}
	
	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// The array goes after the inherited ints; moving this above super.writeToParcel would
		// break readFromParcel, which reads the ints first.
		out.writeParcelableArray(data, flags);
	}
	
	/**
	 * @hide
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		Parcelable[] datas = in.readParcelableArray(BodyAgeData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// Builds a typed array of the same length, so one parcelled entry gives a BodyAgeData
		// array of length 1.
		data = new BodyAgeData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyAgeData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyAgeDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyAgeDataResult> CREATOR = new Parcelable.Creator<BodyAgeDataResult>(){
		public BodyAgeDataResult createFromParcel(Parcel in) {
			return new BodyAgeDataResult(in);
		}
		public BodyAgeDataResult[] newArray(int size) {
			return new BodyAgeDataResult[size];
		}
	};
}
