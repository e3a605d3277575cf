/*
 * Keeps an array of BasalMetabolismData together with the result code and extra value of
 * APIResult; writeToParcel stores the two ints and then the array, and CREATOR builds an instance
 * that reads them back in that order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BasalMetabolismData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BasalMetabolismDataResult extends APIResult{
	
	BasalMetabolismData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BasalMetabolismDataResult( int resultCode,int resultDetailCode,BasalMetabolismData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BasalMetabolismData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(BasalMetabolismData[].class.getClassLoader());
		// An array that was null when written reads back as null, and the method returns before
		// allocating anything.
		if( datas == null ){
			data = null;
			return;
		}
		data = new BasalMetabolismData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BasalMetabolismData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BasalMetabolismDataResult(Parcel in){
		// The implicit super() first sets the success code and 0, which readFromParcel then
		// overwrites from the Parcel.
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BasalMetabolismDataResult> CREATOR = new Parcelable.Creator<BasalMetabolismDataResult>(){
		public BasalMetabolismDataResult createFromParcel(Parcel in) {
			return new BasalMetabolismDataResult(in);
		}
		public BasalMetabolismDataResult[] newArray(int size) {
			return new BasalMetabolismDataResult[size];
		}
	};
}
