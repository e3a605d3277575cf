/*
 * Holds an array of BodyFatRateData next to the result code and extra value of APIResult, and
 * passes them through a Parcel with the two ints first and the array after them.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyFatRateData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyFatRateDataResult extends APIResult{
	
	BodyFatRateData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyFatRateDataResult( int resultCode,int resultDetailCode,BodyFatRateData[] data ){
		// resultDetailCode ends up as the inherited extra value read by getAdditionalParameter.
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyFatRateData[] getData() {
		// Returns the internal array, not a copy.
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
		Parcelable[] datas = in.readParcelableArray(BodyFatRateData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// The read yields a Parcelable[], which cannot be cast to BodyFatRateData[] as a whole, so
		// elements are cast one at a time.
		data = new BodyFatRateData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyFatRateData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyFatRateDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyFatRateDataResult> CREATOR = new Parcelable.Creator<BodyFatRateDataResult>(){
		public BodyFatRateDataResult createFromParcel(Parcel in) {
			return new BodyFatRateDataResult(in);
		}
		public BodyFatRateDataResult[] newArray(int size) {
			return new BodyFatRateDataResult[size];
		}
	};
}
