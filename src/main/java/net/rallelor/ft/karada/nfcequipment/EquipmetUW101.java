/*
 * Turns the step records read from a pedometer NFC tag into MeasureData entries for the caller.
 * getData drops each record whose date or time fails the base-class checks. For every other record
 * it emits up to four entries: steps, active steps, calories and exercise. All of them share the
 * record's timestamp string and group id, and each is checked with chkExistData before being
 * added. Counts go back through dataCnt and device labels through strEquipmentInf, so callers must
 * pass arrays of at least two and four elements. The Intent-based overload adds nothing and
 * returns 0.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerUw101Nfc;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

public class EquipmetUW101 extends Equipment {
    /** ログ出力タグ */
    private final String LOG_TAG = "[BODY NFC] " + "EquipmetUW101";

	/**
	 *
	 * コンストラクタ
	 *
	 * @param callActivity
	 *            コールバック先Activity
	 */
	public EquipmetUW101(Activity callActivity) {
	    super();
        // LOG_TAG is an instance field initialised before the constructor body runs, so it is
        // already set when it is handed to the base class here.
        super.setLogTag(callActivity, LOG_TAG);
	}

	/**
	 * 機器データ取得処理
	 *
	 * @param callActivity
	 * @param tag
	 * @param rbs
	 * @param strEquipmentInf
	 * @param dataCnt
	 */
	public boolean getData(Activity callActivity, NfcTag tag,
			ArrayList<MeasureData> rbs, String[] strEquipmentInf, int[] dataCnt) {

		int validCnt = 0;              // 有効件数
		int invalidCnt = 0;            // 無効件数
		Calendar date;          	   // 日付
		// The tag must really be a PedometerUw101Nfc, otherwise the cast throws ClassCastException
		// before any check below.
		PedometerUw101Nfc pedoTag = (PedometerUw101Nfc) tag;
		PedometerData[] mPedoData = pedoTag.getStepData();
		// A null step array ends the call with false before dataCnt, strEquipmentInf or rbs are
		// touched.
		if (pedoTag == null || mPedoData == null) {
		    Log.d(LOG_TAG, "pedoTag or mPedoData is null");
			return false;
		}
		Log.d(LOG_TAG, "getDatas mPedoData start size[" + String.valueOf(mPedoData.length) + "]");

		// mPedoDataの処理
		for (int idx = 0; idx < mPedoData.length; idx++) {
			// レコード区切り線出力
			Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:");
			Log.d(LOG_TAG, "件数：" + idx);

			boolean isValidCnt = false;
			int step = 0;
			int astep = 0;
			int cal = 0;
			int ex = 0;
			MeasureData rd = new MeasureData();

			StringBuffer sb = new StringBuffer();
			date = mPedoData[idx].getDate();
			Log.d(LOG_TAG, "mPedoData getDate" + date + "]");

			// Builds a yyyyMMddHHmmss string; Calendar.MONTH is zero-based, hence the +1, so 5
			// March 2024 07:08:09 becomes "20240305070809".
			sb.append(String.valueOf(date.get(Calendar.YEAR)));
			sb.append(String.format("%02d", date.get(Calendar.MONTH) + 1));
			sb.append(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
			sb.append(String.format("%02d", date.get(Calendar.HOUR_OF_DAY)));
			sb.append(String.format("%02d", date.get(Calendar.MINUTE)));
			sb.append(String.format("%02d", date.get(Calendar.SECOND)));
			// 日付チェック
			if(!chkDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))){
			    Log.d(LOG_TAG, "getDatas chkDate NG");
			    continue;
			}
			// 12桁未満はゴミデータとする
			if (sb.toString().length() < 12) {
				Log.d(LOG_TAG, "getDatas Data 12 Orver");
				continue;
			}
            // 時間チェック
            if(!chkTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE))){
                Log.d(LOG_TAG, "getDatas CheckTime");
                continue;
            }

			rd.setDate(sb.toString());
			rd.setIsTime(false);
			// The group id is read once per accepted record and set on rd before any copies are
			// derived from it.
			long grpId = System.currentTimeMillis();
			rd.setGrpId(grpId);
			rd.setCode(NfcConst.CODE_STEP); // 歩数

			// Indexes 0, 1 and 3 are overwritten for every accepted record and index 2 is never
			// written; if no record is accepted the array is left as passed in.
			strEquipmentInf[0] = "A&D Medical";
			strEquipmentInf[1] = "UW-101NFC";
			strEquipmentInf[3] = "歩数計(UW-101NFC)";
			rd.setCompany(strEquipmentInf[0]);
			rd.setEquipment(strEquipmentInf[1]);
            MeasureData rd2 = null;

			// 歩数データ
			if (mPedoData[idx].getStep() > 0) {
				step = mPedoData[idx].getStep();
				rd.setVal(new int[] { step });
				// A true result counts this metric as invalid and keeps it out of rbs.
				if (chkExistData(rd, false)) {
				    invalidCnt += 1;
                    Log.d(LOG_TAG, "getDatas StepData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd.toString() + "]");
				} else {
				    isValidCnt = true;
                    Log.d(LOG_TAG, "getDatas New StepData[" + String.valueOf(validCnt) + "]data["+ rd.toString() + "]");
					rbs.add(rd);
				}
			} else {
				Log.d(LOG_TAG, "getDatas StepData Error[" + mPedoData[idx].getStep() +"]");
            }

			// 活動量 1
			if (mPedoData[idx].getActiveStep() > 0) {
				astep = mPedoData[idx].getActiveStep();
				// copyResultData is called after rd's date, group id, company and equipment are
				// set, so the copy is made from a fully populated template.
				rd2 = copyResultData(rd, NfcConst.CODE_ASTEP); // 活動量
																			// 1
				rd2.setVal(new int[] { astep });
				if (chkExistData(rd2, false)) {
				    invalidCnt += 1;
                    Log.d(LOG_TAG, "getDatas ActStepData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
				} else {
                    Log.d(LOG_TAG, "getDatas New ActStepData[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
				    isValidCnt = true;
					rbs.add(rd2);
				}
			} else {
                Log.d(LOG_TAG, "getDatas ActStepData Error [" + mPedoData[idx].getActiveStep()+ "]");
            }

			// 消費カロリー
			if (mPedoData[idx].getCalorie() > 0) {
				// Integer division truncates, e.g. 12345 becomes 123; raw values 1 to 99 pass the
				// check above but are stored as 0.
				cal = mPedoData[idx].getCalorie() / 100;
				rd2 = copyResultData(rd, NfcConst.CODE_CAL); // 消費カロリー
				rd2.setVal(new int[] { cal });

				if (chkExistData(rd2, false)) {
                    invalidCnt += 1;
                    Log.d(LOG_TAG, "getDatas CalData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
                } else {
                    isValidCnt = true;
                    Log.d(LOG_TAG, "getDatas New CalData[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
                    rbs.add(rd2);
                }
			} else {
                Log.d(LOG_TAG, "getDatas No CalData [" + mPedoData[idx].getCalorie() + "]");
            }

			// 運動量
			if (mPedoData[idx].getEx() > 0) {
				ex = mPedoData[idx].getEx() / 100;
				rd2 = copyResultData(rd, NfcConst.CODE_EX); // 運動量
				rd2.setVal(new int[] { ex });

		          if (chkExistData(rd2, false)) {
			            invalidCnt += 1;
	                    Log.d(LOG_TAG, "getDatas ExData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
	                } else {
                        Log.d(LOG_TAG, "getDatas New ExData[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
	                    isValidCnt = true;
	                    rbs.add(rd2);
	                }
			} else {
                Log.d(LOG_TAG, "getDatas No ExData[" + mPedoData[idx].getEx() + "]");
            }

			// validCnt counts records, while invalidCnt counts individual metrics; a record with a
			// new step entry and a duplicate calorie entry adds 1 to each.
			if (isValidCnt) {
	            validCnt = validCnt + 1;
			}

			// レコード区切り線出力
	        Log.d(LOG_TAG, "-----------------------------------------------------------------------------------------:");
		}

        Log.d(LOG_TAG, "getDatas Data end [" + validCnt + "/" + invalidCnt + "]");

        dataCnt[0] = validCnt;
        dataCnt[1] = invalidCnt;

        // The size check covers the whole list, including any entries the caller put there
        // beforehand, so false means the list is still empty.
        if (rbs.size() == 0) {
            return false;
        } else {
            // 送信データをログに出力
            for (MeasureData wrd : rbs){
                Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
            }
        }
		return true;
	}

    /**
     *
     * 未使用
     *
     * @param rcvIntent
     * @param rbs
     * @param hlDb
     * @return 常に0
     */
    @Override
    protected int getData(Intent rcvIntent, ArrayList<MeasureData> rbs, HealthcareLibDBManager hlDb) {

		// This path adds nothing to rbs and does not touch hlDb.
		return 0;
	}

}
