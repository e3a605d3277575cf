/*
 * Holds an array of AerobicStepTimeData beside the result code and extra value from APIResult, and
 * carries all three across a Parcel in a fixed order: the two inherited ints first, then the
 * array.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.AerobicStepTimeData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class AerobicStepTimeDataResult extends APIResult{
	
	AerobicStepTimeData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public AerobicStepTimeDataResult( int resultCode,int resultDetailCode,AerobicStepTimeData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public AerobicStepTimeData[] getData() {
		// Hands back the stored array itself rather than a copy, so changes by the caller show in
		// this result; it may be null.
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
		Parcelable[] datas = in.readParcelableArray(AerobicStepTimeData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// readParcelableArray returns a plain Parcelable[], so each element is cast into a new
		// typed array; two parcelled items give an array of length 2.
		data = new AerobicStepTimeData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (AerobicStepTimeData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private AerobicStepTimeDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<AerobicStepTimeDataResult> CREATOR = new Parcelable.Creator<AerobicStepTimeDataResult>(){
		public AerobicStepTimeDataResult createFromParcel(Parcel in) {
			return new AerobicStepTimeDataResult(in);
		}
		public AerobicStepTimeDataResult[] newArray(int size) {
			return new AerobicStepTimeDataResult[size];
		}
	};
}
