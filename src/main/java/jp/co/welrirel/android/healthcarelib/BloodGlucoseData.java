package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Blood glucose record with one float; type code 600 on both construction paths.
 */
public class BloodGlucoseData extends MeasurementData {

	private float bloodGlucose;

	/**
	 * デフォルトコンストラクタ
	 */
	public BloodGlucoseData() {
		// 何もしない
	}
	
	/**
	 * 引数付きコンストラクタ
	 * 
	 * @param id データ識別用のID
	 * @param dataUnit アプリ側でのデータの単位
	 * @param measurementDate MeasurementDate 測定日時
	 * @param dataSourceId WiLifeの測定機器ID
	 * @param userId アプリ側が決めたユーザID
	 * @param bloodGlucose 血糖値データ
	 * @param sharingFlag
	 *            ShareFlag 共有フラグ 共有 Public（0x01） 非共有 Private（0x00）
	 * @param inputType InputType 測定時として実測を意味（0x00）
	 */
	public BloodGlucoseData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bloodGlucose, int sharingFlag, int inputType) {
		// The code 600 must match the value set in the private Parcel constructor.
		super(600, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

		this.bloodGlucose = bloodGlucose;
	}

	/**
	 * 血糖値値を取得する。
	 * @return 血糖値値
	 */
	public float getBloodGlucose() {
		return bloodGlucose;
	}

	public static final Parcelable.Creator<BloodGlucoseData> CREATOR = new Parcelable.Creator<BloodGlucoseData>() {
		@Override
		public BloodGlucoseData createFromParcel(final Parcel in) {
			return new BloodGlucoseData(in);
		}

		@Override
		public BloodGlucoseData[] newArray(final int size) {
			return new BloodGlucoseData[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		super.writeToParcel(out, flags);
		// The order is superclass fields, then this float; readFromParcel mirrors it exactly.
		out.writeFloat(bloodGlucose);
	}

	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		bloodGlucose = in.readFloat();
	}

	private BloodGlucoseData(final Parcel in) {
		// The type code is reassigned here rather than taken from the Parcel; keep it equal to 600
		// above.
		measurementType = 600;
		readFromParcel(in);
	}
}
