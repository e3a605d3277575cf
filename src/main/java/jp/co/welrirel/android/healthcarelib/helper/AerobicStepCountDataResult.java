/*
 * Pairs an array of AerobicStepCountData with the inherited result code and extra value, and sends
 * both through a Parcel: writeToParcel puts the array after the two ints, and CREATOR rebuilds an
 * instance by reading them back in that same order.
 */
package jp.co.welrirel.android.healthcarelib.helper;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.healthcarelib.AerobicStepCountData;

/**
 * このデータを扱うAPI関数の戻り値を表すクラスです。
 *
 */
public class AerobicStepCountDataResult extends APIResult{
	
	AerobicStepCountData[] data;

	/**
	 * 新しく作成します。
	 * @hide
	 */
	public AerobicStepCountDataResult( int resultCode,int resultDetailCode,AerobicStepCountData[] data ){
		// resultDetailCode becomes the inherited extra value returned by getAdditionalParameter.
		super(resultCode,resultDetailCode);
		this.data = data;
	}
	
	/**
	 * 取得したデータの配列を取得します。
	 * @return データの配列です。
	 */
	public AerobicStepCountData[] getData() {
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
		Parcelable[] datas = in.readParcelableArray(AerobicStepCountData[].class.getClassLoader());
		// A null array written earlier comes back null, and the field stays null rather than
		// turning into an empty array.
		if( datas == null ){
			data = null;
			return;
		}
		data = new AerobicStepCountData[datas.length];
		for( int i=0;i<datas.length;i++ ){
			data[i] = (AerobicStepCountData)datas[i];
		}
	}
	/**
	 * @hide
	 */
	private AerobicStepCountDataResult(Parcel in){
		readFromParcel(in);
	}
	/**
	 * @hide
	 */
	public static final Parcelable.Creator<AerobicStepCountDataResult> CREATOR = new Parcelable.Creator<AerobicStepCountDataResult>(){
		public AerobicStepCountDataResult createFromParcel(Parcel in) {
			return new AerobicStepCountDataResult(in);
		}
		public AerobicStepCountDataResult[] newArray(int size) {
			return new AerobicStepCountDataResult[size];
		}
	};
}
