/*
 * Converts one Bluetooth body-composition broadcast, delivered as Intent extras, into MeasureData
 * entries appended to the caller's list. getData resolves the device's manufacturer and model from
 * the given database, falling back to BlueToothSvc's database when that throws. It builds one
 * shared record carrying a group id and the BODY_WEIGHT_TIME stamp, then calls the inherited
 * setRecordSet once for each metric present in the extras. The inherited mCompany and mEquipment
 * fields are overwritten on each call. The result is 1 when the stamp passes validation and at
 * least one metric was stored, otherwise 0.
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

public class EquipmentWeight extends Equipment{
	private final String LOG_TAG = "[BODY NFC] EquipmentWeight";
	/**
	 * Held for the fallback database lookup, which needs an Activity.
	 */
	private Activity mActivity = null;

	public EquipmentWeight(Activity a) {
		setLogTag(a, LOG_TAG);
		mActivity = a;
	}

	/**
	 * NFC entry point required by Equipment; here it returns true, reads nothing from the tag and
	 * leaves rbs and dataCnt as they were.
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

		//デバイスID
		int deviceId = -1;
		// Without DEVICE_ID the id stays -1 and is still sent to getDeviceInfo.
		if(bundle.containsKey("DEVICE_ID")){
			deviceId = bundle.getInt("DEVICE_ID");
			Log.d(LOG_TAG, "DEVICE_ID [" + deviceId + "]");
		}

		//ユーザーID
		if(bundle.containsKey("PERSON_ID")){
			// PERSON_ID is only logged; nothing below uses it to pick or tag records.
			int personId = bundle.getInt("PERSON_ID");
			Log.d(LOG_TAG, "PERSON_ID [" + personId + "]");
		}


		// デバイス情報を取得
		DeviceInfo deviceInf = null;
		// If the primary lookup throws, BlueToothSvc.getBltDB supplies a second database for the
		// same id; a failure there too leaves deviceInf null, so the record carries no company or
		// equipment.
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


		//レコード生成
		rd = new MeasureData();
		// All metrics from this broadcast go through this same record and a group id taken from
		// the current milliseconds.
		long grpId = System.currentTimeMillis();
		rd.setGrpId(grpId);
		rd.setCode(1);

		// デバイス情報を保管
		if(deviceInf != null){
			mCompany = deviceInf.getManufacturer();
			mEquipment = deviceInf.getModelNumber();
			Log.d(LOG_TAG, "getManufacturer[" + mCompany + "]"
					+ "getModelNumber[" + mEquipment + "]");

			// A non-null result from getDevInf for the model number overrides both names with its
			// first and second entries; otherwise the raw manufacturer and model are used.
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
		//計測日時(体重)
		if(bundle.containsKey("BODY_WEIGHT_TIME")){

			strDate = bundle.getString("BODY_WEIGHT_TIME");
			// Builds yyyyMMddHHmmss from a stamp shaped yyyy-MM-dd HH:mm:ss by copying fixed
			// ranges and skipping indexes 4, 7, 10, 13 and 16; a string shorter than 19 characters
			// makes substring throw StringIndexOutOfBoundsException.
			StringBuffer sb = new StringBuffer();
			sb.append(strDate.substring(0, 4));
			sb.append(strDate.substring(5, 7));
			sb.append(strDate.substring(8, 10));
			sb.append(strDate.substring(11, 13));
			sb.append(strDate.substring(14, 16));
			sb.append(strDate.substring(17, 19));

			// The date and then the hour and minute are validated before any setRecordSet call, so
			// a rejected stamp returns 0 and adds nothing to rbs.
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
			// This record is flagged true here, whereas the pedometer handler sets the same flag
			// to false.
			rd.setIsTime(true);


			//計測データ(体重kg)取得
			float fWieght;
			// Each metric is handled independently: a missing key only logs and the remaining keys
			// are still checked, while each present key adds an entry under its own NfcConst code.
			if(bundle.containsKey("BODY_WEIGHT_VALUE")){
				fWieght = bundle.getFloat("BODY_WEIGHT_VALUE");

				Log.d(LOG_TAG, "BodyWeight [" + fWieght + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_WEIGHT, fWieght);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BodyWeight");
			}


			//身長
			float fHeight;
			if(bundle.containsKey("BODY_HEIGHT_VALUE")){
				fHeight = bundle.getFloat("BODY_HEIGHT_VALUE");

				Log.d(LOG_TAG, "BodyHeight [" + fHeight  + "]");
			}


			//BMI
			float fBmi;
			if(bundle.containsKey("BMI_VALUE")){
				fBmi = bundle.getFloat("BMI_VALUE");

				Log.d(LOG_TAG, "BMI [" + fBmi + "]");
				setRecordSet(rbs,rd,NfcConst.CODE_BMI, fBmi);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BMI");
			}


			//体脂肪率(%)
			float fBodyFat;
			if(bundle.containsKey("BODY_FAT_RATE_VALUE")){
				fBodyFat = bundle.getFloat("BODY_FAT_RATE_VALUE");
				Log.d(LOG_TAG, "BodyFatRate [" + fBodyFat + "]");
				setRecordSet(rbs,rd,NfcConst.CODE_FAT, fBodyFat);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BODY_FAT_RATE_VALUE");
			}


			//体水分率(%)
			float fBodyWater;
			if(bundle.containsKey("BODY_WATER_VOLUME_VALUE")){
				fBodyWater = bundle.getFloat("BODY_WATER_VOLUME_VALUE");

				Log.d(LOG_TAG, "BodyWaterRate [" + fBodyWater + "]");
				setRecordSet(rbs,rd,NfcConst.CODE_WATER, fBodyWater);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BODY_WATER_VOLUME_VALUE");
			}


			//基礎代謝(kcal)
			float fMetabo;
			if(bundle.containsKey("BASAL_METABOLISM_VALUE")){
				fMetabo = bundle.getFloat("BASAL_METABOLISM_VALUE");

				Log.d(LOG_TAG, "BasalMetabolism [" + fMetabo + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_METABO, fMetabo);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BASAL_METABOLISM_VALUE");
			}


			//筋肉量(kg)
			float fMuscle;
			if(bundle.containsKey("MUSCLE_MASS_VALUE")){
				fMuscle = bundle.getFloat("MUSCLE_MASS_VALUE");

				Log.d(LOG_TAG, "MuscleMass [" + fMuscle + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_MUSCLE, fMuscle);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No MUSCLE_MASS_VALUE");
			}


			//インピーダンス
			float fImpedance;
			if(bundle.containsKey("IMPEDANCE_VALUE")){
				fImpedance = bundle.getFloat("IMPEDANCE_VALUE");

				Log.d(LOG_TAG, "Impedance [" + fImpedance + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_IMP, fImpedance);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No IMPEDANCE_VALUE");
			}



			//皮下脂肪率(%)
			float fSubcutaneous;
			if(bundle.containsKey("SUBCUTANEOUS_FAT_RATE_VALUE")){
				fSubcutaneous = bundle.getFloat("SUBCUTANEOUS_FAT_RATE_VALUE");

				Log.d(LOG_TAG, "SubcutaneousFatRate [" + fSubcutaneous + "]");
			}else{
				Log.d(LOG_TAG, "No SUBCUTANEOUS_FAT_RATE_VALUE");
			}


			//骨格筋率(%)
			float fSkeletalMuscle;
			if(bundle.containsKey("SKELETAL_MUSCLE_RATE_VALUE")){
				fSkeletalMuscle = bundle.getFloat("SKELETAL_MUSCLE_RATE_VALUE");

				Log.d(LOG_TAG, "SkeletalMuscleRate [" + fSkeletalMuscle + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_SMRW, fSkeletalMuscle);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No SKELETAL_MUSCLE_RATE_VALUE");
			}


			//内臓脂肪レベル
			float fVFL;
			if(bundle.containsKey("VISCERAL_FAT_LEVEL_VALUE")){
				fVFL = bundle.getFloat("VISCERAL_FAT_LEVEL_VALUE");

				Log.d(LOG_TAG, "VisceralFatLevel [" + fVFL + "]");
				setRecordSet(rbs,rd, NfcConst.CODE_VFL, fVFL);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No VISCERAL_FAT_LEVEL_VALUE");
			}


			//体内年齢(歳)
			float fBodyAge;
			if(bundle.containsKey("BODY_AGE_VALUE")){
				fBodyAge = bundle.getFloat("BODY_AGE_VALUE");

				Log.d(LOG_TAG, "fBodyAge [" + fBodyAge + "]");
				setRecordSet(rbs,rd,NfcConst.CODE_BODY_AGE, fBodyAge);
				isData = true;
			}else{
				Log.d(LOG_TAG, "No BODY_AGE_VALUE");
			}



			// At most 1 is returned per broadcast, so even when all ten stored metrics are present
			// the count is still 1.
			if(isData){
				dtCnt ++;
			}

			Log.d(LOG_TAG, "getData End[" + dtCnt + "]");
			Log.d(LOG_TAG, "------------------------------------------------------------------------------------------------------------------------------------------");
		}else{
			// Without BODY_WEIGHT_TIME nothing is recorded, even when metric keys are present in
			// the extras.
			Log.d(LOG_TAG, "No BODY_WEIGHT_TIME");
			return dtCnt;
		}

		return dtCnt;
	}

}
