/*
 * Carries one measurement, filled either field by field through the setters or from the current
 * row of a MeasureResult cursor. NfcComUtils.insertDBFromNfc writes code, val, date, company,
 * equipment and grp_id back to that table under the same column names, so both paths line up.
 * flags is never read from or written to the table.
 */
package net.rallelor.ft.karada.nfc;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * 計測データ(1件)。
 * 機器から読んだ値、またはMeasureResultテーブルの1行を保持する。
 */
public class MeasureData {

	/** 種別コード(NfcConst.CODE_*) */
	public int code = -1;
	/** 計測日時(yyyyMMddHHmmss) */
	public String date = "";
	/** フラグ [0]:時刻あり [1]:予備 */
	public boolean[] flags = new boolean[2];
	/** 値 [0]:値(血圧は最高血圧) [1]:最低血圧 */
	public int[] val = new int[2];
	/** メーカー */
	public String company = "";
	/** 機器 */
	public String equipment = "";
	/** グループID(同時に計測したデータ) */
	public long grp_id = 0;

	/**
	 * 空の計測データ。
	 */
	public MeasureData() {
	}

	/**
	 * MeasureResultテーブルの現在行から作る。
	 *
	 * @param cur カーソル
	 */
	public MeasureData(Cursor cur) {
		// The cursor must already be positioned on a row. Each column is looked up by name, and
		// flags keeps its default values.
		code = cur.getInt(cur.getColumnIndex("code"));
		date = cur.getString(cur.getColumnIndex("created"));
		val[0] = cur.getInt(cur.getColumnIndex("val_1"));
		val[1] = cur.getInt(cur.getColumnIndex("val_2"));
		company = cur.getString(cur.getColumnIndex("company"));
		equipment = cur.getString(cur.getColumnIndex("equipment"));
		grp_id = cur.getLong(cur.getColumnIndex("grp_id"));
	}

	/** 種別コード設定 */
	public void setCode(int code) {
		this.code = code;
	}

	/** 計測日時(yyyyMMddHHmmss)設定 */
	public void setDate(String date) {
		this.date = date;
	}

	/** 時刻ありフラグ設定 */
	public void setIsTime(boolean isTime) {
		flags[0] = isTime;
	}

	/** グループID設定 */
	public void setGrpId(long grpId) {
		grp_id = grpId;
	}

	/** メーカー設定 */
	public void setCompany(String company) {
		this.company = company;
	}

	/** 機器設定 */
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	/**
	 * 値を先頭から設定する(渡されなかった値はそのまま)。
	 *
	 * @param v 値
	 */
	public void setVal(int[] v) {
		// Copies only the overlapping prefix. A one-element array sets val[0] and keeps val[1],
		// and any elements past the second are ignored.
		for (int i = 0; i < v.length && i < val.length; i++) {
			val[i] = v[i];
		}
	}

	/**
	 * 小数点をずらした文字列にする(digit 1 : 654 → "65.4")。
	 *
	 * @param val 値
	 * @param digit 小数桁数(0以下は整数のまま)
	 * @return 文字列
	 */
	public static String shiftMinusToString(int val, int digit) {
		// BigDecimal.valueOf(val, digit) treats val as an unscaled value, so -5 with digit 2 gives
		// "-0.05", while digit 0 gives "-5".
		return digit > 0 ? BigDecimal.valueOf(val, digit).toPlainString() : String.valueOf(val);
	}

	/** ログ用文字列 */
	@Override
	public String toString() {
		return "code[" + code + "]date[" + date + "]val[" + val[0] + "/" + val[1] + "]" + company + "/" + equipment;
	}
}
