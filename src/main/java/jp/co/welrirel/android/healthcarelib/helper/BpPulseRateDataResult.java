/*
 * Wraps an array of BpPulseRateData with the inherited result code and extra value, and flattens
 * them into a Parcel as the two ints followed by the array, which CREATOR reads back in that
 * order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BpPulseRateData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BpPulseRateDataResult extends APIResult{
	
	BpPulseRateData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BpPulseRateDataResult( int resultCode,int resultDetailCode,BpPulseRateData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BpPulseRateData[] getData() {
		return data;
	}
	
	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Must follow super.writeToParcel, because readFromParcel reads the inherited ints before
		// the array.
		out.writeParcelableArray(data, flags);
	}
	
	/**
	 * @hide
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		Parcelable[] datas = in.readParcelableArray(BpPulseRateData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// A new typed array of the read length is filled by casting each Parcelable; five
		// parcelled items give length 5.
		data = new BpPulseRateData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BpPulseRateData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BpPulseRateDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BpPulseRateDataResult> CREATOR = new Parcelable.Creator<BpPulseRateDataResult>(){
		public BpPulseRateDataResult createFromParcel(Parcel in) {
			return new BpPulseRateDataResult(in);
		}
		public BpPulseRateDataResult[] newArray(int size) {
			return new BpPulseRateDataResult[size];
		}
	};
}
