/*
 * Carries an array of BodyWaterVolumeData together with the inherited result code and extra value,
 * and writes them to a Parcel as the two ints followed by the array, which readFromParcel takes
 * back in that order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyWaterVolumeData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyWaterVolumeDataResult extends APIResult{
	
	BodyWaterVolumeData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyWaterVolumeDataResult( int resultCode,int resultDetailCode,BodyWaterVolumeData[] data ){
		// resultDetailCode is stored as the inherited extra value for getAdditionalParameter.
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyWaterVolumeData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(BodyWaterVolumeData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// Element-wise casting fills a typed array, since the read returns Parcelable[]; null
		// entries written in the array come back null.
		data = new BodyWaterVolumeData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyWaterVolumeData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyWaterVolumeDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyWaterVolumeDataResult> CREATOR = new Parcelable.Creator<BodyWaterVolumeDataResult>(){
		public BodyWaterVolumeDataResult createFromParcel(Parcel in) {
			return new BodyWaterVolumeDataResult(in);
		}
		public BodyWaterVolumeDataResult[] newArray(int size) {
			return new BodyWaterVolumeDataResult[size];
		}
	};
}
