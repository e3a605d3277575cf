/*
 * Bundles an array of BodyWaterRateData with the inherited result code and extra value so the
 * whole result can travel in a Parcel, inherited ints first and array after them.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyWaterRateData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyWaterRateDataResult extends APIResult{
	
	BodyWaterRateData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyWaterRateDataResult( int resultCode,int resultDetailCode,BodyWaterRateData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyWaterRateData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(BodyWaterRateData[].class.getClassLoader());
		// When the writer passed a null array, the read gives null and the field is set to null
		// without allocating.
		if( datas == null ){
			data = null;
			return;
		}
		data = new BodyWaterRateData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyWaterRateData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyWaterRateDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyWaterRateDataResult> CREATOR = new Parcelable.Creator<BodyWaterRateDataResult>(){
		// This class's own creator is needed to restore the array; APIResult's creator reads only
		// the two ints.
		public BodyWaterRateDataResult createFromParcel(Parcel in) {
			return new BodyWaterRateDataResult(in);
		}
		public BodyWaterRateDataResult[] newArray(int size) {
			return new BodyWaterRateDataResult[size];
		}
	};
}
