package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BMI record; type code 102 is used in both constructors.
 */
public class BMIData extends MeasurementData {

	private float bmiData;

	/**
	 * デフォルトコンストラクタ
	 */
	public BMIData() {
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
	 * @param bmiData BMI
	 * @param sharingFlag
	 *            ShareFlag 共有フラグ 共有 Public（0x01） 非共有 Private（0x00）
	 * @param inputType InputType 測定時として実測を意味（0x00）
	 */
    public BMIData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bmiData, int sharingFlag, int inputType) {
		// The type code 102 must agree with the Parcel constructor so both paths produce the same
		// type.
		super(102, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

		this.bmiData = bmiData;
	}

    /**
     * BMIを取得する
     * @return BMI
     */
	public float getBMI() {
		return bmiData;
	}

	public static final Parcelable.Creator<BMIData> CREATOR = new Parcelable.Creator<BMIData>() {
		@Override
		public BMIData createFromParcel(final Parcel in) {
			return new BMIData(in);
		}

		@Override
		public BMIData[] newArray(final int size) {
			return new BMIData[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		super.writeToParcel(out, flags);
		// The float follows the superclass fields; readFromParcel relies on this order.
		out.writeFloat(bmiData);
	}

	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		bmiData = in.readFloat();
	}

	private BMIData(final Parcel in) {
		// The type code is restored here because writeToParcel does not depend on it being read
		// back; keep it at 102.
		measurementType = 102;
		readFromParcel(in);
	}
}
