/*
 * Turns the extras of a blood-pressure broadcast into MeasureData records appended to the caller's
 * list. It reads the device id, looks up DeviceInfo through the given DB manager and falls back to
 * BlueToothSvc.getBltDB if that throws. It then builds one base record carrying the group id,
 * maker, model, timestamp, systolic and diastolic values, and adds copies of it for mean pressure
 * and pulse when those keys are present. The NFC-tag overload of getData does no work and returns
 * true.
 */
package net.rallelor.ft.karada.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draratro.nfc.NfcTag;

import java.util.ArrayList;

import jp.co.welrirel.android.healthcarelib.DeviceInfo;
import jp.co.welrirel.android.healthcarelib.HealthcareLibDBException;
import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.nfcequipment.Equipment;

public class EquipmentBlood
	extends Equipment{
	
	private final String LOG_TAG = "[BODY NFC] EquipmentBlood";
	
	/**
	 * Kept for the DB fallback in getData, which may block for several seconds inside
	 * BlueToothSvc.getBltDB.
	 */
	private Activity mActivity = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param act
	 */
	public EquipmentBlood(Activity act){
		Log.d(LOG_TAG, " EquipmentBlood activity[" + act + "]");
		setLogTag(act,"[NFCAPL] EquipmentBlood");
		mActivity = act;
	}

	@Override
	protected boolean getData(Activity activity, NfcTag tag,
			ArrayList<MeasureData> rbs, String[] strEpuipmentInf,
			int[] dataCnt) {
		// This overload leaves rbs and dataCnt untouched.
		return true;
	}
	
	/**
	 * 測定データ取得
	 * 
	 * @param intent
	 * @param rbs
	 * @param hldb
	 * @return 1：データあり、0：データなし
	 */
	@Override
	public int getData(Intent intent, ArrayList<MeasureData> rbs,HealthcareLibDBManager hldb) {
		// Extras must be present, because every read below goes through bd.
		Bundle bd = intent.getExtras();
		boolean bData = false;
		Log.d(LOG_TAG,
				"------------------------------------------------------------------------------------------------------------------------------------------");

		// Stays -1 when DEVICE_ID is absent and is then still passed to getDeviceInfo.
		int iDeviceId = -1;
		// ----------------------------------------------
		// デバイスID
		// ----------------------------------------------
		if (bd.containsKey("DEVICE_ID")) {
			iDeviceId = bd.getInt("DEVICE_ID");
			Log.d(LOG_TAG, "DEVICE_ID [" + iDeviceId + "]");
		}
		
		// ----------------------------------------------
		// ユーザID
		// ----------------------------------------------
		if (bd.containsKey("PERSON_ID")) {
			// PERSON_ID is read only for logging.
			int iPersonId = bd.getInt("PERSON_ID");
			Log.d(LOG_TAG, "PERSON_ID [" + iPersonId + "]");
		}

		// 機器詳細情報取得
		DeviceInfo devi = null;	
		try {
			devi = hldb.getDeviceInfo(iDeviceId);
		} catch (HealthcareLibDBException e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "HealthcareLibDBException code[" + e.getErrorCode() + "]");
			// One retry with a freshly checked manager; if that also throws, devi stays null and
			// no maker or model is set.
			HealthcareLibDBManager bltDB = BlueToothSvc.getBltDB(mActivity);
			try {
				devi = bltDB.getDeviceInfo(iDeviceId);
			} catch (HealthcareLibDBException e1) {
				e1.printStackTrace();
			}
		}
		
		// Only this action yields records; any other action returns 0 and leaves rbs unchanged.
		// The action must be non-null.
		if(intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR")){
			Log.d(LOG_TAG, "ACTION_BLOOD_PRESSURE_MONITOR");
			MeasureData rd = new MeasureData();
			
			// グループID
			long lGrpId = System.currentTimeMillis();
			// The mean-pressure and pulse records are copied from this same base record by
			// copyResultData.
			rd.setGrpId(lGrpId);
			rd.setCode(NfcConst.CODE_BLOOD);
			
			//メーカ・製品型番
			if(devi != null){
				// mCompany and mEquipment are inherited fields and are assigned only here; when
				// devi is null they keep earlier values, which the model check further down still
				// reads.
				mCompany = devi.getManufacturer();  //MW用メーカ
				mEquipment = devi.getModelNumber(); // MW用型番
				Log.d(LOG_TAG, "getManufacturer["+mCompany
						+"]getModelNumber[" +mEquipment +"]");
				
				// A non-null result is used as [maker, model], index 0 and index 1.
				String[] strCmpEtpInf = this.getDevInf(mEquipment);
				if(strCmpEtpInf == null){
					//メーカ、型番情報取得失敗のため機器情報から取得した値を使う
					rd.setCompany(mCompany);
					rd.setEquipment(mEquipment);
				}else{	
					rd.setCompany(strCmpEtpInf[0]);
					rd.setEquipment(strCmpEtpInf[1]);
				}
				
				Log.d(LOG_TAG,
						"strCompany[" + rd.company + "]strEquipment["
								+ rd.equipment + "]");
			}else{
				Log.d(LOG_TAG, "No deviceInf");
			}
			
			// 測定時刻
			String strDate = "";
			// BLOOD_PRESSURE_TIME takes precedence over PULSE_RATE_TIME; with neither key, 0 is
			// returned and nothing is added.
			if (bd.containsKey("BLOOD_PRESSURE_TIME")) {
				strDate = bd
						.getString("BLOOD_PRESSURE_TIME");
			}else if(bd.containsKey("PULSE_RATE_TIME")){
				Log.d(LOG_TAG,"PULSE_RATE_TIME");
				strDate = bd.getString("PULSE_RATE_TIME");
			}else{
				Log.d(LOG_TAG, "No BLOOD_PRESSURE_TIME");
				return 0;
			}
			
			//年月日時分秒を連結
			StringBuffer sbDateIns = new StringBuffer();
			// The string must be at least 19 characters long, with fields at positions 0-4, 5-7,
			// 8-10, 11-13, 14-16 and 17-19, which yields a 14-digit yyyyMMddHHmmss value; anything
			// shorter throws StringIndexOutOfBoundsException.
			sbDateIns.append(strDate.substring(0,4)); //年
			sbDateIns.append(strDate.substring(5,7)); //月
			sbDateIns.append(strDate.substring(8,10)); //日
			sbDateIns.append(strDate.substring(11,13)); //時
			sbDateIns.append(strDate.substring(14,16)); //分
			sbDateIns.append(strDate.substring(17,19)); //秒
			
			// A date or time that fails chkDate or chkTime returns 0 before any record is added.
			if(!chkDate(strDate.substring(0,4),strDate.substring(5,7),strDate.substring(8,10))){
				Log.d(LOG_TAG, "getDatas chkDate NG");
				return 0;
			}
			
			if(sbDateIns.toString().length() < 12){
				Log.d(LOG_TAG, "getDatas Data 12 Orver");
				return 0;		
			}
			
			// 時分
			if(!chkTime(strDate.substring(11, 13), strDate.substring(14, 16))){
				Log.d(LOG_TAG, "getDatas CheckTime");
				return 0;
			}

			rd.setDate(sbDateIns.toString());
			rd.setIsTime(true);
			
			// 収縮期血圧
			if (bd.containsKey("SYSTOLIC_BP")) {
				float value = bd.getFloat("SYSTOLIC_BP");
				Log.d(LOG_TAG, "SYSTOLIC_BP[" + value + "]");
				// The cast truncates, so 128.7 is stored as 128.
				rd.val[0] = (int) value;
				bData = true;
			}else{
				Log.d(LOG_TAG, "No SYSTOLIC_BP");
			}
			
			// 拡張期血圧
			if (bd.containsKey("DIASTOLIC_BP")) {
				float value = bd.getFloat("DIASTOLIC_BP");
				Log.d(LOG_TAG, "DIASTOLIC_BP[" + value + "]");
				rd.val[1] = (int) value;
				bData = true;
			}else{
				Log.d(LOG_TAG, "No DIASTOLIC_BP");
			}
			
			// The base record is added whenever the timestamp passed, even if both pressure keys
			// were missing and bData is still false.
			rbs.add(rd);

			// 平均血圧
			if (bd.containsKey("MEAN_BP")) {
				Log.d(LOG_TAG, "MEAN_BP["
						+ bd.getFloat("MEAN_BP") + "]");
				float value = bd.getFloat("MEAN_BP");
				// The copy gets the mean-pressure code and holds the mean in val[0].
				MeasureData rd2 = copyResultData(rd,
						NfcConst.CODE_MAP);
				rd2.val[0] = (int) value;
				rbs.add(rd2);
				bData = true;
			}else{
				Log.d(LOG_TAG, "No MEAN_BP");
			}
			
			// 脈拍
			if(bd.containsKey("PULSE_RATE_VALUE")){
				Log.d(LOG_TAG, "PULSE_RATE_VALUE["+ bd.getFloat("PULSE_RATE_VALUE") + "]");
				float value = bd.getFloat("PULSE_RATE_VALUE");
				MeasureData rd2 = copyResultData(rd,
						NfcConst.CODE_PULS);
				rd2.val[0] = (int) value;
				rbs.add(rd2);
				// For model TM-2656PBT-C the pulse record is still added, but on its own it does
				// not count as data, so a pulse-only reading returns 0 even though rbs grew.
				if(!mEquipment.equals("TM-2656PBT-C")){
					//TM-2656PBT-C以外は脈拍もデータありとして扱う
					bData = true;
				}
			}else {
				Log.d(LOG_TAG, "No PULSE_RATE_VALUE");
			}
		}
		
		// The result is 0 or 1, not a record count: a full reading that adds three records still
		// returns 1.
		int iResult = 0;
		if(bData){
			iResult++;

		}
		
		Log.d(LOG_TAG,"getData End["+iResult+"]");
		Log.d(LOG_TAG,
		"------------------------------------------------------------------------------------------------------------------------------------------");
		return iResult;
	}
}
