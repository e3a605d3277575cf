/*
 * Bundles an array of BMIData with the inherited result code and extra value and moves them
 * through a Parcel, the two ints first and the array after them.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BMIData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BMIDataResult extends APIResult{
	
	BMIData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BMIDataResult( int resultCode,int resultDetailCode,BMIData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BMIData[] getData() {
		return data;
	}
	
	/**
	 * @hide
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Appended after the inherited ints, so readFromParcel has to take the array only after
		// super.readFromParcel.
		out.writeParcelableArray(data, flags);
	}
	
	/**
	 * @hide
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		Parcelable[] datas = in.readParcelableArray(BMIData[].class.getClassLoader());
		if( datas == null ){
			data = null;
			return;
		}
		// Copies element by element because the array read back has runtime type Parcelable[];
		// null elements pass through the cast as null.
		data = new BMIData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BMIData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BMIDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BMIDataResult> CREATOR = new Parcelable.Creator<BMIDataResult>(){
		public BMIDataResult createFromParcel(Parcel in) {
			return new BMIDataResult(in);
		}
		public BMIDataResult[] newArray(int size) {
			return new BMIDataResult[size];
		}
	};
}
