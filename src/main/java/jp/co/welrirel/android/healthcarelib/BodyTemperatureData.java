package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body temperature record with one float; type code 500 on both paths.
 */
public class BodyTemperatureData extends MeasurementData {

	private float bodyTemperature;

	/**
	 * デフォルトコンストラクタ
	 */
	public BodyTemperatureData() {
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
	 * @param bodyTemperature 体温
	 * @param sharingFlag
	 *            ShareFlag 共有フラグ 共有 Public（0x01） 非共有 Private（0x00）
	 * @param inputType InputType 測定時として実測を意味（0x00）
	 */
    public BodyTemperatureData(int id, String dataUnit, Timestamp measurementDate,
                int dataSourceId, int userId, float bodyTemperature, int sharingFlag, int inputType) {
		// The code 500 must agree with the Parcel constructor.
		super(500, id, dataUnit, measurementDate, dataSourceId, userId, sharingFlag, inputType);

		this.bodyTemperature = bodyTemperature;
	}

	/**
	 * 体温を取得する。
	 * @return 体温
	 */
	public float getBodyTemperature() {
		return bodyTemperature;
	}

	public static final Parcelable.Creator<BodyTemperatureData> CREATOR = new Parcelable.Creator<BodyTemperatureData>() {
		@Override
		public BodyTemperatureData createFromParcel(final Parcel in) {
			return new BodyTemperatureData(in);
		}

		@Override
		public BodyTemperatureData[] newArray(final int size) {
			return new BodyTemperatureData[size];
		}
	};

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		super.writeToParcel(out, flags);
		// The order is superclass fields, then the temperature; readFromParcel depends on it.
		out.writeFloat(bodyTemperature);
	}

	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		bodyTemperature = in.readFloat();
	}

	private BodyTemperatureData(final Parcel in) {
		// The type code is restored here rather than read from the Parcel; keep it at 500.
		measurementType = 500;
		readFromParcel(in);
	}
}
