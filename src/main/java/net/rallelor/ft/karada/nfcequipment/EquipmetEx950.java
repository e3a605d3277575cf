/*
 * Turns the step records read from a pedometer NFC tag into display entries. getData casts the tag
 * and reads its record array. For each record passing the base class date and time checks, it
 * builds one MeasureData for the step count and derives active-step, calorie and exercise entries
 * from it, adding each to rbs unless chkExistData reports it as already present. Record and
 * duplicate counts go back through dataCnt, and maker and model strings through strEpuipmentInf,
 * while the Intent-based getData adds nothing.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerEx950;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

/**
 * Ex-950ﾏｼﾝｸﾗｽ
 * 
 */
public class EquipmetEx950 extends Equipment {

	/** LOG_TAG */
	private final String LOG_TAG = "[BODY NFC] EquipmetEx950";

	/**
	 * Registers this class's log tag with the base class through setLogTag.
	 */
	public EquipmetEx950(Activity act) {
		super();
		setLogTag(act, LOG_TAG);
	}

	/**
	 * ﾃﾞｨｽﾊﾟｯ＆Tagから取得したﾃﾞｰﾀを計測ﾃﾞｰﾀ配列ﾃｰﾌﾞﾙへ設定するやで
	 * 
	 * @param act
	 *            現在のActivity
	 * @param tag
	 *            タグ
	 * @param rbs
	 *            表示用のSensorData List
	 * @param strEpuipmentInf
	 *            会社名・機種名格納配列
	 * @param dataCnt
	 *            件数格納変数
	 * @return true:ﾃﾞｰﾀあり false:ﾃﾞｰﾀなし
	 */
	@Override
	public boolean getData(final Activity act, final NfcTag tag,
			final ArrayList<MeasureData> rbs, final String[] strEpuipmentInf,
			final int[] dataCnt) {

		// Code 3 marks the step-count entry; the derived items use their own NfcConst codes.
		final int EQUIPMENT_CODE 	= 3; // 歩数計なのでここは3です
		int validCnt 				= 0; // 正常カウント
		int invalidCnt 				= 0; // 不正カウント
		// The tag must be of this pedometer's type or the cast throws ClassCastException, and
		// getStepData is read from it right after.
		PedometerEx950 pedoTag 		= (PedometerEx950) tag;
		PedometerData[] mPedoData 	= pedoTag.getStepData();

		// ﾃﾞﾊﾞｲｽにﾃﾞｰﾀがない時の処理
		if (pedoTag == null || mPedoData == null) {
			// A null record array ends the call with false, leaving rbs and dataCnt unchanged.
			Log.d(LOG_TAG, "pedoTag or mPedoData is null");
			return false;
		}

		Log.d(LOG_TAG, "getDatas mPedoData start size[" + String.valueOf(mPedoData.length) + "]");
		for (int i = 0; i < mPedoData.length; i++) {
			Log.d(LOG_TAG,
					"---------------------------------------------------------------------------------------------------------------------------:");
			Log.d(LOG_TAG, "件数：" + i);
			// Set by any new item in this record, so validCnt counts records and invalidCnt counts
			// single duplicate items.
			boolean isValidCnt 	= false; // データを表示用に渡す判定
			boolean isTime 		= false; // データに時間を含めるか
			long grpId 			= 0; // ｸﾞﾙｰﾌﾟID
			MeasureData rd 		= new MeasureData();
			StringBuffer sb 	= new StringBuffer();
			// 計測日時を文字列化する
			Calendar date = mPedoData[i].getDate();
			// Same yyyyMMddHHmmss layout as the scale: Calendar months are 0-based, hence the +1,
			// and later fields are zero-padded.
			sb.append(String.valueOf(date.get(Calendar.YEAR)));
			sb.append(String.format("%02d", date.get(Calendar.MONTH) + 1));
			sb.append(String.format("%02d", date.get(Calendar.DATE)));
			sb.append(String.format("%02d", date.get(Calendar.HOUR_OF_DAY)));
			sb.append(String.format("%02d", date.get(Calendar.MINUTE)));
			sb.append(String.format("%02d", date.get(Calendar.SECOND)));
			// 個別項目チェック
			// 計測日 異常値が有ったら破棄
			if (chkDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)) == false) {
				Log.d(LOG_TAG, "getDatas chkDate NG");
				continue;
			}
			// ﾃﾞｰﾀが12桁足りていない場合は処理しない
			if (sb.toString().length() < 12) {
				// Five two-digit fields give 10 characters, so only a one-digit year falls below
				// 12 and skips the record.
				Log.d(LOG_TAG, "getDatas Data 12 Orver");
				continue;
			}
			// 時間順チェック
			if (false == chkTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE))) {
				Log.d(LOG_TAG, "getDatas CheckTime");
				continue;
			}
			// ここで表示用データへ格納
			rd.setDate(sb.toString());
			// 歩数は時間を含めない
			isTime = false;
			// Step entries are stored without time of day, and the isDspData flags passed to
			// chkExistData below are all false as well.
			rd.setIsTime(isTime);
			grpId = System.currentTimeMillis();
			rd.setGrpId(grpId);
			rd.setCode(EQUIPMENT_CODE);
			// Indexes 0, 1 and 3 are rewritten with the same constants for each accepted record;
			// index 2 is never set here.
			strEpuipmentInf[0] = "YAMASA";
			strEpuipmentInf[1] = "Ex-950";
			strEpuipmentInf[3] = "歩数計(Ex-950)";
			rd.setCompany(strEpuipmentInf[0]);
			rd.setEquipment(strEpuipmentInf[1]);

			if (mPedoData[i].getStep() > 0) {

				// 計測時間表示フラグ
				boolean isDspData = false;

				// The step count goes onto rd itself unscaled, and rd then serves as the template
				// for the derived items.
				rd.setVal(new int[] {mPedoData[i].getStep() });
				// 取得した値に同じ値有るか確認
				if (chkExistData(rd, isDspData) == true) {
					invalidCnt++;
					Log.d(LOG_TAG, "getDatas StepData is Exit[" + String.valueOf(invalidCnt) + "]"+ "data[" + rd.toString() + "]");
				} else {
					isValidCnt = true;
					Log.d(LOG_TAG, "getDatas New StepData[" + String.valueOf(validCnt) + "]" + "data[" + rd.toString() + "]");
					// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
					rbs.add(rd);
				}
			} else {
				Log.d(LOG_TAG, "getDatas No StepData [" + mPedoData[i].getStep()+ "]");
			}

			if (mPedoData[i].getActiveStep() > 0) {
				int iWork = mPedoData[i].getActiveStep();
				boolean isDspData = false;

				// Built from rd with the active-step code after rd's date, flags and maker fields
				// are in place, even when the step count was zero.
				MeasureData rd2 = copyResultData(rd, NfcConst.CODE_ASTEP);
				rd2.setVal(new int[] { iWork});
				// 取得した値に同じ値有るか確認
				if (chkExistData(rd2, isDspData) == true) {
					invalidCnt++;
					Log.d(LOG_TAG, "getDatas CalData is Exit[" + String.valueOf(invalidCnt) + "]" + "data["+ rd2.toString() + "]");
				} else {
					isValidCnt = true;
					Log.d(LOG_TAG, "getDatas New CalData[" + String.valueOf(validCnt) + "]"+ "data[" + rd2.toString() + "]");
					// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
					rbs.add(rd2);
				}
			} else {
				Log.d(LOG_TAG, "getDatas No CalData[" + mPedoData[i].getActiveStep() + "]");
			}

			if (mPedoData[i].getCalorie() > 0) {
				// Integer division drops two digits, so a raw 12345 becomes 123; exercise below is
				// scaled the same way.
				int iWork = mPedoData[i].getCalorie() / 100;
				boolean isDspData = false;
				MeasureData rd2 = copyResultData(rd, NfcConst.CODE_CAL);
				rd2.setVal(new int[] { iWork });
				// 取得した値に同じ値有るか確認
				if (chkExistData(rd2, isDspData) == true) {
					invalidCnt++;
					Log.d(LOG_TAG, "getDatas Cal Data is Exit[" + String.valueOf(invalidCnt) + "]" + "data["+ rd2.toString() + "]");
				} else {
					isValidCnt = true;
					Log.d(LOG_TAG, "getDatas New Cal Data[" + String.valueOf(validCnt) + "]" + "data[" + rd2.toString() + "]");
					// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
					rbs.add(rd2);
				}
			} else {
				Log.d(LOG_TAG, "getDatas No CalData[" + mPedoData[i].getCalorie() + "]");
			}

			if (mPedoData[i].getEx() > 0) {
				int iWork = mPedoData[i].getEx() / 100;

				boolean isDspData = false;
				MeasureData rd2 = copyResultData(rd, NfcConst.CODE_EX);
				rd2.setVal(new int[] { iWork});
				// 取得した値に同じ値有るか確認
				if (chkExistData(rd2, isDspData) == true) {
					invalidCnt++;
					Log.d(LOG_TAG, "getDatas ExData is Exit[" + String.valueOf(invalidCnt) + "]" + "data["+ rd2.toString() + "]");
				} else {
					isValidCnt = true;
					Log.d(LOG_TAG, "getDatas New Exata[" + String.valueOf(validCnt) + "]"+ "data[" + rd2.toString() + "]");
					// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
					rbs.add(rd2);
				}
			} else {
				Log.d(LOG_TAG, "getDatas ExData [" + mPedoData[i].getEx() + "]");
			}

			// A record counts once, however many of its four items were new.
			if (isValidCnt) {
				validCnt++;

			}

			Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:");

		}


		Log.d(LOG_TAG, "getDatas Data end [" + validCnt + "/"+ invalidCnt + "]");
		// dataCnt needs at least two slots: [0] records with a new item, [1] duplicate items.
		dataCnt[0] = validCnt;
		dataCnt[1] = invalidCnt;

		// The size covers the whole list, so entries already in rbs from the caller also make this
		// return true.
		if (rbs.size() == 0) {
			return false;
		} else {
			for (MeasureData wrd : rbs) {
				Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
			}
		}

		return true;
	}

	/**
	 * ﾃﾞｨｽﾊﾟｯ＆Tagから取得したﾃﾞｰﾀを計測ﾃﾞｰﾀ配列ﾃｰﾌﾞﾙへ設定するやで
	 * 
	 * @param intent
	 *            現在のIntent
	 * @param rbs
	 *            表示用のSensorData List
	 * @param hlDb
	 *            健康管理ﾃﾞｰﾀﾍﾞｰｽへのｲﾝﾀｰﾌｪｰｽ
	 * @return 挿入ﾃﾞｰﾀ件数
	 */
	@Override
	protected int getData(final Intent intent, final ArrayList<MeasureData> rbs,
			final HealthcareLibDBManager hlDb) {
		// The Intent-based overload always reports zero inserted items for this pedometer.
		return 0;
	}

}
