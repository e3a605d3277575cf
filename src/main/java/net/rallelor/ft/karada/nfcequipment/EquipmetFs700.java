package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerFs700;
import com.draratro.nfc.pedometer.PedometerFs700Data;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

/**
 * カラダリモコンをかざした場合の機器別処理用クラス<br/>
 * <br/>
 * 処理概要<br/>
 * 各機器が出力するデータを取り出し<br/>
 * データベースの性質に合わせて登録できるように成形します。<br/>
 * 
 */
public class EquipmetFs700 extends Equipment {
    /** LOG表示用タグ */
    private final String LOG_TAG = "[BODY NFC] EquipmetFs700";

    /**
     * コンストラクタ
     * @param hActivity Activity
     */
    public EquipmetFs700(Activity hActivity) {
        // Runs on construction, before any getData call, handing the activity and this class's tag
        // to the parent.
        super();
        super.setLogTag(hActivity, LOG_TAG);
    }

    /**
     * Returns false when the tag or its record array is null, or when mResultDatas is empty after
     * the loop; otherwise returns true. equipmentInf needs at least four slots and cntInf at least
     * two.
     */
    @Override
    public boolean getData(Activity hActivity, NfcTag tag,
            ArrayList<MeasureData> mResultDatas, String[] equipmentInf,
            int[] cntInf) {
        // Counts records that added at least one item, not items: a record adding all six items
        // still adds 1.
        int newResultCnt = 0; // 新規取得データ数
        // Counts individual items already found stored, so one record can add up to six here.
        int noChangeCnt = 0; // データ変更無し件数
        String tmpLog; // ログ表示用一時保持

        MeasureData rd;

        // Fs700の歩数取得
        PedometerFs700 pedoTag = (PedometerFs700) tag;
        // A null tag passes the cast above and is caught by this test. The step data is cast to
        // PedometerFs700Data[] because the per-record getters used below (active calorie, burning)
        // are read from that type.
        PedometerFs700Data[] mPedoData700 = pedoTag != null ? (PedometerFs700Data[]) pedoTag
                .getStepData() : null;
        if (pedoTag != null && mPedoData700 != null) {
            tmpLog = "getDatas mPedoData700 start["
                    + String.valueOf(mPedoData700.length) + "]";
            Log.d(LOG_TAG, tmpLog);

            for (int ii = 0; ii < mPedoData700.length; ii++) {
                boolean isAddData = false;
                Log.d(LOG_TAG,
                        "---------------------------------------------------------------------------------------------------------------------------:");
                Log.d(LOG_TAG, "件数：" + ii);
                rd = new MeasureData();

                // Collects the timestamp as yyyyMMddHHmmss; with zero-padding, minute 5 becomes
                // "05".
                StringBuffer dateBuf = new StringBuffer();

                // Fs700から日時取得
                Calendar cal = mPedoData700[ii].getDate();
                dateBuf.append(String.valueOf(cal.get(Calendar.YEAR)));
                // Calendar months start at 0, so 1 is added here and again for chkDate.
                dateBuf.append(String.format("%02d", cal.get(Calendar.MONTH) + 1));
                dateBuf.append(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
                dateBuf.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
                dateBuf.append(String.format("%02d", cal.get(Calendar.MINUTE)));
                dateBuf.append(String.format("%02d", cal.get(Calendar.SECOND)));

                // 日時チェック
                if (chkDate(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH)) == false) {
                    tmpLog = "getDatas chkDate NG";
                    Log.d(LOG_TAG, tmpLog);
                    continue;
                }

                // The string is the year's digits plus 10 padded characters, so only a one-digit
                // year (11 characters) is skipped here.
                if (dateBuf.toString().length() < 12) {
                    tmpLog = "getDatas Data 12 Orver";
                    Log.d(LOG_TAG, tmpLog);
                    continue;
                }

                // 日付が現在の日時か判断
                if (chkTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) == false) {
                    tmpLog = "getDatas CheckTime";
                    Log.d(LOG_TAG, tmpLog);
                    continue;
                }
                // These fields are set only after all three checks pass, so a skipped record adds
                // nothing to mResultDatas.
                rd.setDate(dateBuf.toString());
                rd.setIsTime(false);
                // One id per record is set on rd before the copyResultData calls below, so every
                // item of a record is built after it exists.
                long id = System.currentTimeMillis();
                rd.setGrpId(id);

                rd.setCode(NfcConst.CODE_STEP);
                // These slots are rewritten with the same values for each accepted record, and
                // index 2 is never touched. If every record is skipped, the array stays as the
                // caller passed it.
                equipmentInf[0] = "ESTERA";
                equipmentInf[1] = "FS-700";
                equipmentInf[3] = "歩数計(FS-700)";
                rd.setCompany(equipmentInf[0]);
                rd.setEquipment(equipmentInf[1]);

                // 歩数取得
                if (mPedoData700[ii].getStep() > 0) {
                    rd.setVal(new int[] { mPedoData700[ii].getStep() });
                    // 既存データ重複チェック
                    if (chkExistData(rd, false) == true) {
                        tmpLog = "getDatas Step Exit[" + String.valueOf(++noChangeCnt)
                                + "]data[" + rd.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas New Step [" + String.valueOf(newResultCnt)
                                + "]data[" + rd.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd);
                    }
                } else {
                    tmpLog = "getDatas No Step Error["
                            + String.valueOf(mPedoData700[ii].getStep()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                }

                // 活動歩数取得
                if (mPedoData700[ii].getActiveStep() > 0) {
                    int aCount = mPedoData700[ii].getActiveStep();

                    MeasureData rd2 = copyResultData(rd, NfcConst.CODE_ASTEP);
                    rd2.setVal(new int[] { aCount });
                    if (chkExistData(rd2, false) == true) {
                        tmpLog = "getDatas ActStepData is Exit[" + String.valueOf(++noChangeCnt) + "]data[" + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas New ActStepData[" + String.valueOf(newResultCnt) + "]data[" + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd2);
                    }
                } else {
                    tmpLog = "getDatas ActStepData Error["
                            + String.valueOf(mPedoData700[ii].getActiveStep()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                }

                // 消費カロリー取得
                tmpLog = "getDatas 700 ActiveCalorie["
                        + String.valueOf(mPedoData700[ii].getActiveCalorie()) + "]";
                Log.d(LOG_TAG, tmpLog);
                if (mPedoData700[ii].getActiveCalorie() > 0) {
                    // The device's active calorie, not its total, is stored under CODE_CAL, with
                    // integer division by 100. For example, 4567 becomes 45, and a raw 1 to 99 is
                    // stored as 0 because the test above uses the raw value.
                    int calorie100 = mPedoData700[ii].getActiveCalorie() / 100;
                    tmpLog = "getDatas 700 ActiveCalorie["
                            + String.valueOf(calorie100) + "]";
                    Log.d(LOG_TAG, tmpLog);
                    MeasureData rd2 = copyResultData(rd , NfcConst.CODE_CAL);
                    rd2.setVal(new int[] { calorie100 });
                    if (chkExistData(rd2, false) == true) {
                        tmpLog = "getDatas CalData is Exit["
                                + String.valueOf(++noChangeCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas New CalData[" + String.valueOf(newResultCnt)
                                + "]data[" + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd2);
                    }
                } else {
                    tmpLog = "getDatas CalData Error["
                            + String.valueOf(mPedoData700[ii].getActiveCalorie()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                }

                if (mPedoData700[ii].getEx() > 0) {
                    int exData = mPedoData700[ii].getEx();
                    // Scaled like the calorie values: 250 becomes 2.
                    exData = exData / 100;
                    MeasureData rd2 = copyResultData(rd, NfcConst.CODE_EX);

                    rd2.setVal(new int[] { exData });
                    if (chkExistData(rd2, false) == true) {
                        tmpLog = "getDatas ExData is Exit["
                                + String.valueOf(++noChangeCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas New ExData[" + String.valueOf(newResultCnt)
                                + "]data[" + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd2);
                    }
                } else {
                    tmpLog = "getDatas ExData[" + String.valueOf(mPedoData700[ii].getEx())
                            + "]";
                    Log.d(LOG_TAG, tmpLog);
                }
                Log.d(LOG_TAG,
                        "getDatas 700 Burn["
                                + String.valueOf(mPedoData700[ii].getBurning()) + "]");
                // Burning is the only value with an upper bound: values above 1000 are skipped,
                // and accepted values are stored unscaled, so 1000 is kept but 1001 is dropped.
                if (mPedoData700[ii].getBurning() > 0
                        && mPedoData700[ii].getBurning() <= 1000) {
                    int burn = mPedoData700[ii].getBurning();

                    tmpLog = "getDatas Burn[" + String.valueOf(burn) + "]";
                    Log.d(LOG_TAG, tmpLog);
                    MeasureData rd2 = copyResultData(rd, NfcConst.CODE_BURN);
                    rd2.setVal(new int[] { burn });
                    if (chkExistData(rd2, false) == true) {
                        tmpLog = "getDatas BurnData is Exit["
                                + String.valueOf(++noChangeCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas New BurnData["
                                + String.valueOf(newResultCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd2);
                    }
                } else {
                    tmpLog = "getDatas No BurnBurn["
                            + String.valueOf(mPedoData700[ii].getBurning()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                }

                // The total calorie reading goes under CODE_ALLCAL with the same division by 100,
                // alongside the active calorie stored under CODE_CAL.
                if (mPedoData700[ii].getCalorie() > 0) {
                    tmpLog = "getDatas Fs700 New AllCal["
                            + String.valueOf(mPedoData700[ii].getCalorie()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                    int calorie100 = mPedoData700[ii].getCalorie() / 100;
                    MeasureData rd2 = copyResultData(rd, NfcConst.CODE_ALLCAL);

                    rd2.setVal(new int[] { calorie100 });
                    if (chkExistData(rd2, false) == true) {
                        tmpLog = "getDatas Fs700 AllCal is Exit["
                                + String.valueOf(++noChangeCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                    } else {
                        isAddData = true;
                        tmpLog = "getDatas Fs700 New AllCal rd2["
                                + String.valueOf(newResultCnt) + "]data["
                                + rd2.toString() + "]";
                        Log.d(LOG_TAG, tmpLog);
                        mResultDatas.add(rd2);
                    }
                } else {
                    tmpLog = "getDatas Fs700 AllCal Error["
                            + String.valueOf(mPedoData700[ii].getCalorie()) + "]";
                    Log.d(LOG_TAG, tmpLog);
                }

                // Raised once per record, however many of its items were appended.
                if (isAddData) {
                    newResultCnt++;
                }

                Log.d(LOG_TAG,
                        "---------------------------------------------------------------------------------------------------------------------------:");
            }
            tmpLog = "getDatas Data end [" + newResultCnt + "/" + noChangeCnt + "]";
            Log.d(LOG_TAG, tmpLog);
        } else {
            Log.d(LOG_TAG, "pedoTag or mPedoData700 is null");
            return false;
        }

        // Written only on the non-null path; an early false return leaves cntInf as the caller
        // passed it.
        cntInf[0] = newResultCnt;
        cntInf[1] = noChangeCnt;

        // Checks the size of the whole list passed in, so entries it held before this call also
        // make the result true.
        if (mResultDatas.size() == 0) {
            return false;
        }

        for (MeasureData wrd : mResultDatas) {
            Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
        }

        return true;

    }

    /**
     * ドック経由のデータ取得処理
     */
    @Override
    protected int getData(Intent intent, ArrayList<MeasureData> mResultDatas,HealthcareLibDBManager mDbManager) {
        // Returns 0 and leaves mResultDatas untouched.
        return 0;
    }
}
