/*
 * Pairs an array of BodyTemperatureData with the result code and extra value from APIResult;
 * writeToParcel stores both ints before the array, and CREATOR rebuilds an instance that reads
 * them in the same order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyTemperatureData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyTemperatureDataResult extends APIResult{
	
	BodyTemperatureData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyTemperatureDataResult( int resultCode,int resultDetailCode,BodyTemperatureData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyTemperatureData[] getData() {
		// Gives out the stored array itself, so a caller's edits change this result; it may be
		// null.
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
		Parcelable[] datas = in.readParcelableArray(BodyTemperatureData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// Copies into a new BodyTemperatureData array of the same length because the array read
		// back is typed Parcelable[]; four parcelled items give length 4.
		data = new BodyTemperatureData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyTemperatureData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyTemperatureDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyTemperatureDataResult> CREATOR = new Parcelable.Creator<BodyTemperatureDataResult>(){
		public BodyTemperatureDataResult createFromParcel(Parcel in) {
			return new BodyTemperatureDataResult(in);
		}
		public BodyTemperatureDataResult[] newArray(int size) {
			return new BodyTemperatureDataResult[size];
		}
	};
}
