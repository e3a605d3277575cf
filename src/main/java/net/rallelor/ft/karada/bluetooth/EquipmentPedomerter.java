/*
 * Turns one Bluetooth pedometer broadcast, delivered as Intent extras, into MeasureData entries
 * appended to the caller's list. getData looks up the device's manufacturer and model, first in
 * the given database and then in BlueToothSvc's database if that throws. It stamps one shared
 * record with a time-based group id and the reading's timestamp, then adds one entry per present
 * value through the inherited setRecordSet. It overwrites the inherited mCompany and mEquipment
 * fields on each call and returns 1 when a reading was stored, otherwise 0.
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

public class EquipmentPedomerter extends Equipment{
	private final String LOG_TAG = "[BODY NFC] EquipmentPedomerter";
	/**
	 * Kept so the fallback lookup can open the Bluetooth database with an Activity context.
	 */
	private Activity mActivity = null;

	public EquipmentPedomerter(Activity a) {
		setLogTag(a, LOG_TAG);
		mActivity = a;
	}

	/**
	 * Satisfies the NFC entry point of Equipment; it returns true without reading the tag or
	 * touching rbs, dataCnt or strEpuipmentInf.
	 */
	@Override
	protected boolean getData(Activity a, NfcTag tag,
                              ArrayList<MeasureData> rbs, String[] strEpuipmentInf,
                              int[] dataCnt){
		return true;
	}

	//Bluetooth特化
	@Override
	public int getData(Intent intent, ArrayList<MeasureData> rbs, HealthcareLibDBManager hldb){

		Bundle bundle = intent.getExtras();
		int dtCnt = 0;
		MeasureData rd;
		boolean isData = false;

		Log.d(LOG_TAG, "------------------------------------------------------------------------------------------------------------------------------------------");

		int deviceId = -1;
		// Without DEVICE_ID the id stays -1, and that value is still passed to the device lookup
		// below.
		if(bundle.containsKey("DEVICE_ID")){
			deviceId = bundle.getInt("DEVICE_ID");
			Log.d(LOG_TAG, "DEVICE_ID [" + deviceId + "]");
		}

		// PERSON_ID is only logged; nothing below uses it to select or tag records.
		if(bundle.containsKey("PERSON_ID")){
			int personId = bundle.getInt("PERSON_ID");
			Log.d(LOG_TAG, "PERSON_ID [" + personId + "]");
		}


		DeviceInfo deviceInf = null;
		// If the primary lookup throws, the second database is tried for the same id; if that also
		// throws, deviceInf stays null and the record gets no company or equipment.
		try {
			deviceInf = hldb.getDeviceInfo(deviceId);
		} catch (HealthcareLibDBException e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "HealthcareLibDBException code[" + e.getErrorCode() + "]");

			// DBインスタンスを作成
			HealthcareLibDBManager bltDB = BlueToothSvc.getBltDB(mActivity);

			try {
				deviceInf = bltDB.getDeviceInfo(deviceId);
			} catch (HealthcareLibDBException e1) {
				e1.printStackTrace();
			}
		}


		rd = new MeasureData();
		// Every value appended below is built from this one record and a group id taken from the
		// current wall-clock milliseconds.
		long grpId = System.currentTimeMillis();
		rd.setGrpId(grpId);
		rd.setCode(1);

		if(deviceInf != null){
			mCompany = deviceInf.getManufacturer();
			mEquipment = deviceInf.getModelNumber();
			Log.d(LOG_TAG, "getManufacturer[" + mCompany + "]"
					+ "getModelNumber[" + mEquipment + "]");

			// When getDevInf returns an array for the model number, its first two entries replace
			// the raw manufacturer and model on the record.
			String[] devInf = getDevInf(mEquipment);
			if( devInf == null ){
				rd.setCompany(mCompany);
				rd.setEquipment(mEquipment);
			}else{
				rd.setCompany(devInf[0]);
				rd.setEquipment(devInf[1]);
			}

			Log.d(LOG_TAG, "strCompany["
					+ rd.company + "]"
					+ "strEquipment[" + rd.equipment + "]");
		}


		String strDate;
		if(bundle.containsKey("AEROBIC_STEP_COUNT_TIME")){

			strDate = bundle.getString("AEROBIC_STEP_COUNT_TIME");
			// Copies fixed ranges and skips the characters at indexes 4, 7, 10, 13 and 16, so a
			// stamp shaped yyyy-MM-dd HH:mm:ss becomes yyyyMMddHHmmss (14 characters); a string
			// shorter than 19 characters makes substring throw StringIndexOutOfBoundsException.
			StringBuffer sb = new StringBuffer();
			sb.append(strDate.substring(0, 4));
			sb.append(strDate.substring(5, 7));
			sb.append(strDate.substring(8, 10));
			sb.append(strDate.substring(11, 13));
			sb.append(strDate.substring(14, 16));
			sb.append(strDate.substring(17, 19));

			// The date and then the hour and minute are validated before any setRecordSet call, so
			// a rejected stamp returns 0 and leaves rbs unchanged.
			Log.d(LOG_TAG, "date[" + strDate + "]");

			//測定日 時間書式チェック
			if (!chkDate(strDate.substring(0, 4) , strDate.substring(5, 7),
					strDate.substring(8, 10))) {
				Log.d(LOG_TAG, "getDatas chkDate NG");

				return dtCnt;
			}

			if (sb.toString().length() < 12) {
				Log.d(LOG_TAG, "getDatas Data 12 Orver");
				return dtCnt;
			}

			if (!chkTime(strDate.substring(11, 13), strDate.substring(14, 16))) {
				Log.d(LOG_TAG, "getDatas CheckTime");
				return dtCnt;
			}

			rd.setDate(sb.toString());
			rd.setIsTime(false);


			//運動中歩数[歩]
			float fStep;
			if(bundle.containsKey("AEROBIC_STEP_COUNT_VALUE")){
				fStep = bundle.getFloat("AEROBIC_STEP_COUNT_VALUE");

				Log.d(LOG_TAG, "BodyWeight [" + fStep + "]");
				// Each present key adds one entry under its own NfcConst code, and all of these
				// entries come from the same record.
				setRecordSet(rbs,rd, NfcConst.CODE_STEP, fStep);
				isData = true;
			}


			//消費カロリー[kcal*0.01]
			float fCal;
			if(bundle.containsKey("CONSUMPTION_CALORIES_VALUE")){
				fCal = bundle.getFloat("CONSUMPTION_CALORIES_VALUE");

				Log.d(LOG_TAG, "CONSUMPTION_CALORIES_VALUE [" + fCal + "]");
				// The device reports calories in units of 0.01 kcal, so a raw 12345 is stored as
				// 123.45.
				setRecordSet(rbs,rd,NfcConst.CODE_CAL, fCal / 100);
				isData = true;
			}


			//脂肪燃料量
			float fBurn;
			if(bundle.containsKey("FAT_BURNED_AMOUNT_VALUE")){
				fBurn = bundle.getFloat("FAT_BURNED_AMOUNT_VALUE");

				Log.d(LOG_TAG, "FAT_BURNED_AMOUNT [" + fBurn + "]");
				setRecordSet(rbs,rd,NfcConst.CODE_BURN, fBurn);
				isData = true;
			}


			//運動距離
			float fDistance;
			if(bundle.containsKey("WALKING_DISTANCE_VALUE")){
				fDistance = bundle.getFloat("WALKING_DISTANCE_VALUE");

				Log.d(LOG_TAG, "WALKING_DISTANCE [" + fDistance + "]");
			}

			// dtCnt counts readings, not values: it becomes 1 when at least one value was stored,
			// however many entries were added to rbs.
			if(isData){
				dtCnt ++;
			}


			Log.d(LOG_TAG, "getData End[" + dtCnt + "]");
			Log.d(LOG_TAG, "------------------------------------------------------------------------------------------------------------------------------------------");

		}else{
			return dtCnt;
		}

		return dtCnt;
	}

}
