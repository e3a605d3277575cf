/*
 * Carries an array of BloodGlucoseData along with the inherited result code and extra value, and
 * writes them to a Parcel in a fixed order, the two ints before the array, which CREATOR reads
 * back the same way.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BloodGlucoseData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BloodGlucoseDataResult extends APIResult{
	
	BloodGlucoseData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BloodGlucoseDataResult( int resultCode,int resultDetailCode,BloodGlucoseData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BloodGlucoseData[] getData() {
		// The caller gets the stored array itself, not a copy; it is null when constructed or
		// parcelled with null.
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
		Parcelable[] datas = in.readParcelableArray(BloodGlucoseData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// Each Parcelable element is cast to BloodGlucoseData; an element of another type would
		// fail the cast here.
		data = new BloodGlucoseData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BloodGlucoseData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BloodGlucoseDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BloodGlucoseDataResult> CREATOR = new Parcelable.Creator<BloodGlucoseDataResult>(){
		public BloodGlucoseDataResult createFromParcel(Parcel in) {
			return new BloodGlucoseDataResult(in);
		}
		public BloodGlucoseDataResult[] newArray(int size) {
			return new BloodGlucoseDataResult[size];
		}
	};
}
