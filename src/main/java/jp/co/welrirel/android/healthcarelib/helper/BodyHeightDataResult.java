/*
 * Keeps an array of BodyHeightData beside the inherited result code and extra value and moves them
 * through a Parcel, writing the two ints and then the array and reading them back in that order
 * via CREATOR.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.BodyHeightData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class BodyHeightDataResult extends APIResult{
	
	BodyHeightData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public BodyHeightDataResult( int resultCode,int resultDetailCode,BodyHeightData[] data ){
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public BodyHeightData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(BodyHeightData[].class.getClassLoader());
		// A null array stays null after the round trip instead of becoming an empty array.
		if( datas == null ){
			data = null;
			return;
		}
		data = new BodyHeightData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (BodyHeightData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private BodyHeightDataResult(Parcel in){
		// Runs after the implicit super(), so the default success code and 0 are replaced by the
		// parcelled values.
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<BodyHeightDataResult> CREATOR = new Parcelable.Creator<BodyHeightDataResult>(){
		public BodyHeightDataResult createFromParcel(Parcel in) {
			return new BodyHeightDataResult(in);
		}
		public BodyHeightDataResult[] newArray(int size) {
			return new BodyHeightDataResult[size];
		}
	};
}
