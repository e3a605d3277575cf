/*
 * Holds an array of BodyWeightData beside the result code and extra value from APIResult and moves
 * them through a Parcel, two ints first and then the array, restored by CREATOR in the same order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyWeightData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyWeightDataResult extends APIResult{
	
	BodyWeightData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyWeightDataResult( int resultCode,int resultDetailCode,BodyWeightData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyWeightData[] getData() {
		// Returns the stored array rather than a copy; null if the result was built or parcelled
		// with null.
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
		Parcelable[] datas = in.readParcelableArray(BodyWeightData[].class.getClassLoader());
		// A null array on the writing side is read back as null and kept as null.
		if( datas == null ){
			data = null;
			return;
		}
		data = new BodyWeightData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyWeightData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyWeightDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyWeightDataResult> CREATOR = new Parcelable.Creator<BodyWeightDataResult>(){
		public BodyWeightDataResult createFromParcel(Parcel in) {
			return new BodyWeightDataResult(in);
		}
		public BodyWeightDataResult[] newArray(int size) {
			return new BodyWeightDataResult[size];
		}
	};
}
