/*
 * Reads the daily records from a pedometer NFC tag and converts each one into MeasureData entries
 * for the caller. The flow matches the simpler pedometer handler: date and time checks first, then
 * one entry per positive metric, added only when chkExistData does not report it. Each record can
 * produce up to seven entries: steps, active steps, active calories, burning time, total calories,
 * exercise and jogging steps. Valid and invalid counts are returned through dataCnt, and device
 * labels through strEquipmentInf. An empty record array returns true without writing either array.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerUw201Nfc;
import com.draratro.nfc.pedometer.PedometerUw201NfcData;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

public class EquipmetUW201 extends Equipment {
    /** ログ出力タグ */
    private final String LOG_TAG = "[BODY NFC] " + "EquipmetUW201";

	/**
	 *
	 * コンストラクタ
	 *
	 * @param callActivity
	 *            コールバック先Activity
	 */
	public EquipmetUW201(Activity callActivity) {
	    super();
        // LOG_TAG is initialised before the constructor body, so the base class receives the
        // finished tag.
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
		int step = 0;                  // 歩数
		int astep = 0;                 // 活動量・歩数
		int jstep = 0;                 // ジョギング 歩数
		int calorie = 0;               // カロリー
		int allcal = 0;                // 総消費カロリー
		int burn = 0;                  // 運動時間
		int ex = 0;                    // 活動量・運動量
		Calendar date;          	   // 日付

		// Both casts require the tag to be a PedometerUw201Nfc whose getStepData returns a
		// PedometerUw201NfcData array; otherwise a ClassCastException is thrown.
		PedometerUw201Nfc pedoTag = (PedometerUw201Nfc) tag;
		PedometerUw201NfcData[] mPedoData = (PedometerUw201NfcData[]) pedoTag.getStepData();
		if (pedoTag == null || mPedoData == null) {
		    Log.d(LOG_TAG, "pedoTag or mPedoData is null");
			return false;
		} else {
		    // Any exception while logging the device id or PMM is only printed, so a failure in
		    // these diagnostics never stops record processing.
		    try{
                Log.d(LOG_TAG, "getDatas mPedoData start size[" + String.valueOf(mPedoData.length) + "]");
                Log.d(LOG_TAG, "getDatas mPedoData DeviceId[" + pedoTag.getDeviceId() + "]");
                Log.d(LOG_TAG, "getDatas mPedoData Pmm[" + toHex(pedoTag.getPmm()) + "]");
		    } catch (Exception e){
		        e.printStackTrace();
		    }
		}

		// With zero records the method returns true at the end without writing dataCnt or
		// strEquipmentInf, which differs from the non-empty case where an empty rbs yields false.
		if (mPedoData.length != 0) {
	        // mPedoDataの処理
	        for (int idx = 0; idx < mPedoData.length; idx++) {
                // レコード区切り線出力
                Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:");
                Log.d(LOG_TAG, "件数：" + idx);

	            boolean isValidCnt = false;
	            // The metric variables are declared outside the loop, so they are reset here to
	            // keep one record's values from leaking into the next.
	            step = 0;
	            astep = 0;
                jstep = 0;
	            calorie = 0;
	            allcal = 0;
	            burn = 0;
	            ex = 0;
	            MeasureData rd = new MeasureData();

	            StringBuffer sb = new StringBuffer();
	            date = mPedoData[idx].getDate();

				Log.d(LOG_TAG, "mPedoData getDate" + date + "]");
				// Produces yyyyMMddHHmmss with a 1-based month, e.g. 31 December 2023 23:59:00
				// gives "20231231235900".
				sb.append(String.valueOf(date.get(Calendar.YEAR)));
				sb.append(String.format("%02d", date.get(Calendar.MONTH) + 1));
				sb.append(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
				sb.append(String.format("%02d", date.get(Calendar.HOUR_OF_DAY)));
				sb.append(String.format("%02d", date.get(Calendar.MINUTE)));
				sb.append(String.format("%02d", date.get(Calendar.SECOND)));

		        // Records failing the date check are skipped before they are counted as either
		        // valid or invalid.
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
				// One group id per accepted record is stored on rd before any derived entries are
				// copied from it.
				long grpId = System.currentTimeMillis();
	            rd.setGrpId(grpId);
	            rd.setCode(NfcConst.CODE_STEP); // 歩数

	            // Indexes 0, 1 and 3 are rewritten for every accepted record; index 2 is left as
	            // the caller set it.
	            strEquipmentInf[0] = "A&D Medical";
	            strEquipmentInf[1] = "UW-201NFC";
	            strEquipmentInf[3] = "活動量計(UW-201NFC)";
	            rd.setCompany(strEquipmentInf[0]);
	            rd.setEquipment(strEquipmentInf[1]);
	            MeasureData rd2 = null;

	            // 歩数
	            if (mPedoData[idx].getStep() > 0) {
	                step = mPedoData[idx].getStep();
	                rd.setVal(new int[] { step });

	                if (chkExistData(rd, false)) {
	                    invalidCnt += 1;
	                    Log.d(LOG_TAG, "getDatas StepData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd.toString() + "]");
	                } else {
	                    isValidCnt = true;
	                    Log.d(LOG_TAG, "getDatas New StepData[" + String.valueOf(validCnt) + "]data["+ rd.toString() + "]");
	                    rbs.add(rd);
	                }
	            } else {
	                Log.d(LOG_TAG, "getDatas StepData Error[" + mPedoData[idx].getStep() + "]");
	            }

	            // 活動量１ 歩数
	            if (mPedoData[idx].getActiveStep() > 0) {
	                astep = mPedoData[idx].getActiveStep();
	                rd2 = copyResultData(rd, NfcConst.CODE_ASTEP); // 活動量1 歩数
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
	                Log.d(LOG_TAG, "getDatas ActStepData Error [" + mPedoData[idx].getActiveStep() + "]");
	            }

	            // 消費カロリー 活動量２ 消費カロリー
	            if (mPedoData[idx].getActiveCalorie() > 0) {
	                // Integer division truncates, e.g. 2599 becomes 25, and raw values 1 to 99 are
	                // stored as 0.
	                calorie = mPedoData[idx].getActiveCalorie() / 100;
	                rd2 = copyResultData(rd, NfcConst.CODE_CAL); // 消費カロリー
	                rd2.setVal(new int[] { calorie });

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

	            // 活動量3 運動時間
	            Log.d(LOG_TAG, "getDatas UW201 Burn[" + String.valueOf(mPedoData[idx].getBurning()) + "]");
	            // Burning time is accepted only in the range 1 to 1000 inclusive; 0, negatives and
	            // anything above 1000 produce no entry and are not counted as invalid.
	            if (mPedoData[idx].getBurning() > 0 && mPedoData[idx].getBurning() <= 1000) {
	                burn = mPedoData[idx].getBurning();
	                Log.d(LOG_TAG, "getDatas Burn[" + String.valueOf(burn) + "]");
	                rd2 = copyResultData(rd, NfcConst.CODE_BURN); // 活動量3
	                rd2.setVal(new int[] { burn });

	                if (chkExistData(rd2, false)) {
	                    invalidCnt += 1;
	                    Log.d(LOG_TAG, "getDatas BurnData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
	                } else {
	                    isValidCnt = true;
	                    Log.d(LOG_TAG, "getDatas New BurnData[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
	                    rbs.add(rd2);
	                }
	            } else {
	                Log.d(LOG_TAG, "getDatas No BurnBurn[" + String.valueOf(mPedoData[idx].getBurning()) + "]");
	            }

	            // 総消費カロリー
	            if (mPedoData[idx].getCalorie() > 0) {
	                Log.d(LOG_TAG, "getDatas UW201 New AllCal[" + String.valueOf(mPedoData[idx].getCalorie()) + "]");
	                // Same truncating division by 100 as the active calorie value.
	                allcal = mPedoData[idx].getCalorie() / 100;
	                rd2 = copyResultData(rd, NfcConst.CODE_ALLCAL); // 総消費カロリー
	                rd2.setVal(new int[] { allcal });

	                if (chkExistData(rd2, false)) {
	                    invalidCnt += 1;
	                    Log.d(LOG_TAG, "getDatas UW201 AllCal is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
	                } else {
	                    isValidCnt = true;
	                    Log.d(LOG_TAG, "getDatas UW201 New AllCal rd2[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
	                    rbs.add(rd2);
	                }
	            } else {
	                Log.d(LOG_TAG, "getDatas UW201 AllCal Error[" + String.valueOf(mPedoData[idx].getCalorie()) + "]");
	            }

	            // 運動量
	            if (mPedoData[idx].getEx() > 0) {
	                // Exercise is also divided by 100 with truncation, so a raw 150 is stored as
	                // 1.
	                ex = mPedoData[idx].getEx() / 100;
	                rd2 = copyResultData(rd, NfcConst.CODE_EX); // 運動量
	                rd2.setVal(new int[] { ex });

                    if (chkExistData(rd2, false)) {
	                    invalidCnt += 1;
	                    Log.d(LOG_TAG, "getDatas ExData is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
	                } else {
	                    isValidCnt = true;
                        Log.d(LOG_TAG, "getDatas New ExData[" + String.valueOf(validCnt) + "]data["+ rd2.toString() + "]");
	                    rbs.add(rd2);
	                }
	            } else {
	                Log.d(LOG_TAG, "getDatas ExData[" + String.valueOf(mPedoData[idx].getEx()) + "]");
	            }

                // UW201 ジョギング　歩数
                Log.d(LOG_TAG, "getDatas UW201 JoggingStep[" + String.valueOf(mPedoData[idx].getJoggingStep()) + "]");

                // Jogging steps are stored unscaled, like the other step counts.
                if (mPedoData[idx].getJoggingStep() > 0) {
                    jstep = mPedoData[idx].getJoggingStep();
                    Log.d(LOG_TAG, "getDatas UW201 JoggingStep["+ String.valueOf(jstep) + "]");

                    rd2 = copyResultData(rd, NfcConst.CODE_JSTEP); // ジョギング 歩数
                    rd2.setVal(new int[] { jstep });

                    // As with every metric, a true result adds to invalidCnt instead of appending
                    // the entry to rbs.
                    if (chkExistData(rd2, false)) {
                        invalidCnt += 1;
                        Log.d(LOG_TAG, "getDatas Data is Exit["+ String.valueOf(invalidCnt) + "]data[" + rd2.toString() + "]");
                    } else {
                        isValidCnt = true;
                        Log.d(LOG_TAG, "getDatas New Data["+ String.valueOf(invalidCnt) + "]data["+ rd2.toString() + "]");
                        rbs.add(rd2);
                    }
                } else {
                    Log.d(LOG_TAG, "getDatas UW201 JStep Error[" + String.valueOf(mPedoData[idx].getJoggingStep())+ "]");
                }

                // A record counts once as valid if at least one of its up to seven metrics was
                // new, however many duplicates it also had.
                if (isValidCnt) {
                    validCnt = validCnt + 1;
                }

	            // レコード区切り線出力
                Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:");
	        }

            Log.d(LOG_TAG, "getDatas Data end [" + validCnt+ "/" + invalidCnt + "]");
            // Index 0 holds valid records and index 1 holds duplicate metrics, so the caller's
            // array needs at least two elements.
            dataCnt[0] = validCnt;
            dataCnt[1] = invalidCnt;

            // rbs may already hold caller entries, so false here means the list is still empty
            // after all records were processed.
            if (rbs.size() == 0) {
                return false;
            } else {
                // 送信データをログに出力
                for (MeasureData wrd : rbs){
                    Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
                }
            }

	        return true;

		} else {
			// Reached only when the tag returned an empty array; rbs and dataCnt are left
			// unchanged.
			return true;
		}
	}

    /**
     * 未使用
     *
     * @param rcvIntent
     * @param rbs
     * @param hlDb
     * @return 常に0
     */
    @Override
    protected int getData(Intent rcvIntent, ArrayList<MeasureData> rbs, HealthcareLibDBManager hlDb) {
		// The Intent path produces no records for this device and leaves rbs and hlDb untouched.
		return 0;
	}

}
