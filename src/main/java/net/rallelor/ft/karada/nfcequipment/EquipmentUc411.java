/*
 * Turns the body-composition records read from a scale NFC tag into display entries. getData casts
 * the tag and reads its record array. For each record that passes the base class date and time
 * checks, it builds one MeasureData for weight and derives entries for body fat, basal metabolism,
 * BMI, muscle, water and impedance from it, adding each to rbs unless chkExistData reports it as
 * already present. Counts of records with new values and of duplicate values go back through
 * dataCnt, and maker and model strings through strrEquipmentInf. The user ID of the last accepted
 * record may be saved to preferences as the slot, while the Intent-based getData adds nothing.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.wscale.WScaleUc411Nfc;
import com.draratro.nfc.wscale.WScaleUc411NfcData;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcComUtils;
import net.rallelor.ft.karada.nfc.NfcConst;

/**
 * UC-411NFCﾏｼﾝｸﾗｽ
 * 
 */
public class EquipmentUc411 extends Equipment {

	/** LOG_TAG */
	private final String LOG_TAG = "[BODY NFC] EquipmentUc411";

	/**
	 * Passes the activity and this class's tag to the base class's setLogTag before any data is
	 * read.
	 */
	public EquipmentUc411(Activity act) {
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
	 * @param strrEquipmentInf
	 *            会社名・機種名格納配列
	 * @param dataCnt
	 *            件数格納変数
	 * @return true:ﾃﾞｰﾀあり false:ﾃﾞｰﾀなし
	 */
	@Override
	public boolean getData(final Activity act, final NfcTag tag,
			final ArrayList<MeasureData> rbs, final String[] strrEquipmentInf,
			final int[] dataCnt) {

		// Code 0 marks the weight entry; the other items get their own NfcConst codes through
		// copyResultData.
		final int EQUIPMENT_CODE = 0; // 体組成計なのでここは０です
		int validCnt 			= 0; // 正常カウント
		int invalidCnt 			= 0; // 不正カウント
		// The caller must pass a tag of this scale's type; any other NfcTag makes this cast throw
		// ClassCastException.
		WScaleUc411Nfc wsTag 	= (WScaleUc411Nfc) tag;
		int slotNo 				= 0;
		WScaleUc411NfcData[] mWeightData411 = (WScaleUc411NfcData[]) wsTag
				.getScaleData();

		Log.d(LOG_TAG, "mWeightData411 Start " + "TagInf DeviceId["
				+ wsTag.getDeviceId() + "]" + "Pmm[" + wsTag.getPmm() + "]");
		// 取得データを1件づつ判定する
		if (mWeightData411 == null) {
			// A null array means nothing was read, so the call returns false without touching rbs
			// or dataCnt.
			Log.d(LOG_TAG, "mWeightData411 readScaleData mWeightData411 is null");
			return false;
		} else {
			Log.d(LOG_TAG,
					"getDatas data cnt[" + String.valueOf(mWeightData411.length)+ "]");
		}

		// With an empty array the loop, the slot step and the dataCnt writes are all skipped and
		// the method returns true.
		if (0 != mWeightData411.length) {
			for (int i = 0; i < mWeightData411.length; i++) {
				Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");
				Log.d(LOG_TAG, "件数：" + i);
				// Set by any of the seven items below that is new, so validCnt counts records
				// while invalidCnt counts single duplicate items.
				boolean isValidCnt = false; // データを表示用に渡す判定
				boolean isTime = false; // データに時間を含めるか
				long grpId = 0; // ｸﾞﾙｰﾌﾟID
				MeasureData rd = new MeasureData();
				StringBuffer sb = new StringBuffer();
				// 計測日時を文字列化する
				Calendar date = mWeightData411[i].getDate();
				// Builds yyyyMMddHHmmss: Calendar months are 0-based, hence the +1, and each later
				// field is zero-padded, so month index 2 becomes "03" and a four-digit year gives
				// 14 characters.
				sb.append(String.valueOf(date.get(Calendar.YEAR)));
				sb.append(String.format("%02d", date.get(Calendar.MONTH) + 1));
				sb.append(String.format("%02d", date.get(Calendar.DATE)));
				sb.append(String.format("%02d", date.get(Calendar.HOUR_OF_DAY)));
				sb.append(String.format("%02d", date.get(Calendar.MINUTE)));
				sb.append(String.format("%02d", date.get(Calendar.SECOND)));
				// 個別項目チェック
				// 計測日 異常値が有ったら破棄
				if (chkDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)) == false) {
					// A record failing chkDate is dropped whole: nothing is added and neither
					// count changes.
					Log.d(LOG_TAG, "getDatas chkDate NG");
					continue;
				}
				// ﾃﾞｰﾀが12桁足りていない場合は処理しない
				if (sb.toString().length() < 12) {
					// The five two-digit fields add 10 characters, so only a one-digit year leaves
					// fewer than 12 and skips the record.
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
				// 時間を含める
				isTime = true;
				// Scale entries keep the time of day, unlike the pedometer's entries.
				rd.setIsTime(isTime);
				// Taken once per accepted record, so each later record gets a new value.
				grpId = System.currentTimeMillis();
				rd.setGrpId(grpId);
				// Index 2 is left for the slot number set after the loop; indexes 0, 1 and 3 are
				// rewritten with the same constants on every accepted record.
				strrEquipmentInf[0] = "A&D Medical";
				strrEquipmentInf[1] = "UC-411NFC";
				strrEquipmentInf[3] = "体組成計(UC-411NFC)";
				// rd is the template for every derived item, so its date, flags, maker and code
				// must be set before the copyResultData calls below.
				rd.setCompany(strrEquipmentInf[0]);
				rd.setEquipment(strrEquipmentInf[1]);
				rd.setCode(EQUIPMENT_CODE);
				if (mWeightData411[i].getWeight() > 0) {
					Log.d(LOG_TAG,"getDatas Weight unit[" + String.valueOf(mWeightData411[i].getWeight()) + "]");
					// Integer division drops the last two digits: a raw 6520 becomes 65.
					int iWork = mWeightData411[i].getWeight() / 100;

					// 計測時間表示フラグ
					boolean isDspData = true;

					rd.setVal(new int[] { iWork });

					// 取得した値に同じ値有るか確認
					if (chkExistData(rd, isDspData) == true) {
						// chkExistData decides duplicates; a duplicate item is counted but not
						// added, and the record's remaining items are still checked.
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas WeightData is Exit["
								                      + String.valueOf(invalidCnt) + "]" + "data[" + rd.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG,"getDatas New WeightData[" + String.valueOf(validCnt) + "]data[" + rd.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd);
					}

				} else {
					Log.d(LOG_TAG,
							"getDatas No WeightData ["
									+ mWeightData411[i].getWeight() + "]");
				}

				// Body fat is kept only for raw values 1 to 999 and stored unscaled; 0, negatives
				// and 1000 or more are logged and skipped.
				if (mWeightData411[i].getBodyFatRate() > 0
						&& mWeightData411[i].getBodyFatRate() < 1000) {
					int iWork = mWeightData411[i].getBodyFatRate();

					// 計測時間表示フラグ
					boolean isDspData = true;
					// 計測項目の変更を行う

					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_FAT);
					// rd2 is built from rd with the body-fat code, then given its own value, so
					// rd's fields must already be set even when weight was skipped.
					rd2.setVal(new int[] { iWork });
					// 取得した値に同じ値有るか確認
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas FatData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New FatData["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}

				} else {
					Log.d(LOG_TAG, "getDatas No FatData ["
							+ mWeightData411[i].getBodyFatRate() + "]");
				}

				if (mWeightData411[i].getBasalMetabolism() > 0) {
					// Divided by 1000 with truncation: a raw 1450999 gives 1450.
					int iWork = mWeightData411[i].getBasalMetabolism() / 1000;

					// 計測時間表示フラグ
					boolean isDspData = true;
					// 計測項目の変更を行う
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_METABO);
					rd2.setVal(new int[] { iWork });
					// 取得した値に同じ値有るか確認
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas MetaboData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New MetaboData ["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}
				} else {
					Log.d(LOG_TAG, "getDatas No MetaboData ["
							+ mWeightData411[i].getBasalMetabolism() + "]");
				}

				if (mWeightData411[i].getBmi() > 0) {

					// BMI is stored as read, with no scaling.
					int iWork = mWeightData411[i].getBmi();

					// 計測時間表示フラグ
					boolean isDspData = true;

					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_BMI);
					rd2.setVal(new int[] { iWork });
					// 取得した値に同じ値有るか確認
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas BmiData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New BmiData["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}
				} else {
					Log.d(LOG_TAG, "getDatas No BmiData ["
							+ mWeightData411[i].getBmi() + "]");
				}

				if (mWeightData411[i].getMuscle() > 0) {
					int iWork = mWeightData411[i].getMuscle();
					boolean isDspData = true;

					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_MUSCLE);
					// Muscle and water both drop their last two digits, e.g. a raw 4275 becomes
					// 42.
					rd2.setVal(new int[] { iWork / 100 });
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas MuscleData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New MuscleData["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}

				} else {
					Log.d(LOG_TAG, "getDatas No MuscleData ["
							+ mWeightData411[i].getMuscle() + "]");
				}

				if (mWeightData411[i].getWater() > 0) {
					int iWork = mWeightData411[i].getWater();
					boolean isDspData = true;

					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_WATER);
					rd2.setVal(new int[] { iWork / 100 });
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas WaterData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New WaterData Data["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}

				} else {
					Log.d(LOG_TAG, "getDatas No WaterData ["
							+ mWeightData411[i].getWater() + "]");
				}

				if (mWeightData411[i].getImpedance() > 0) {
					// Impedance is stored as read, with no scaling.
					int iWork = mWeightData411[i].getImpedance();
					boolean isDspData = true;

					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_IMP);
					rd2.setVal(new int[] { iWork });
					if (chkExistData(rd2, isDspData) == true) {
						invalidCnt++;
						Log.d(LOG_TAG, "getDatas ImpData is Exit["
								+ String.valueOf(invalidCnt) + "]" + "data["
								+ rd2.toString() + "]");
					} else {
						isValidCnt = true;
						Log.d(LOG_TAG, "getDatas New ImpData Data["
								+ String.valueOf(validCnt) + "]" + "data["
								+ rd2.toString() + "]");
						// ここで表示用ﾃﾞｰﾀﾃｰﾌﾞﾙへ追加
						rbs.add(rd2);
					}

				} else {
					Log.d(LOG_TAG, "getDatas No ImpData ["
							+ mWeightData411[i].getImpedance() + "]");
				}

				if (isValidCnt) {
					validCnt++;
				}
				Log.d(LOG_TAG, "getDatas UserID["+ mWeightData411[i].getUserId() + "]");
				// Overwritten on each record that passed the date and time checks, so after the
				// loop it holds the last such record's user ID.
				slotNo = mWeightData411[i].getUserId();
				Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");

			}

			// The saved slot is read from the app preferences, falling back to NfcConst's default
			// when none is stored.
			String strSlotNo = NfcComUtils.getPrefs(act).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, NfcConst.PERSONAL_DATA_DEF_SLOT);
			// 始めて計測した端末を保持
			if (strSlotNo.equals("0")) {
				// slotNoが1以上（有効）の場合
				if (slotNo > 0) {
					try {
						// Saved only when the stored slot is "0" and this tag gave a positive user
						// ID; commit() writes synchronously and the same value is reported through
						// strrEquipmentInf[2], which otherwise keeps whatever the caller put
						// there.
						NfcComUtils.getPrefs(act)
								.edit()
								.putString(NfcConst.PRE_KEY_SLOT_UC411NFC,
										String.valueOf(slotNo)).commit();
						strrEquipmentInf[2] = String.valueOf(slotNo);
						Log.d(LOG_TAG, "First slotNo Setting!!! slotNo["+ slotNo + "]");
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "slotNo parseInt NumberFormatException");
					}
				}
			}

			Log.d(LOG_TAG, "getDatas Data end [" + validCnt + "/" + invalidCnt + "]");
			// dataCnt must have at least two elements: [0] records with something new, [1]
			// duplicate items.
			dataCnt[0] = validCnt;
			dataCnt[1] = invalidCnt;

			// rbs.size() counts the whole list, including entries the caller added before this
			// call.
			if (rbs.size() == 0) {
				return false;
			} else {
				Log.d(LOG_TAG, "rbs.size()[" + rbs.size() + "]");
				for (MeasureData wrd : rbs) {
					Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
				}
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
		// The Intent-based overload always reports zero inserted items for this scale.
		return 0;
	}
}
