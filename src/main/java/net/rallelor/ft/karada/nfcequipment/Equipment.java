/*
 * Base class for NFC device readers: subclasses pull readings off a tag and turn each one into
 * MeasureData records. They use the helpers here to check date and time fields, build derived
 * records and ask the local SQLite store whether a reading was already saved. The Activity given
 * to setLogTag supplies preferences, string resources, the database and the login id that scopes
 * every duplicate check. It must therefore be set, as the subclass constructors do, before
 * chkExistData or chkBloodExistData runs.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.draratro.nfc.NfcTag;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcComUtils;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.nfc.SQLite;

public abstract class Equipment {
	
	/**
	 * Replaced through setLogTag so that log lines carry the subclass's tag.
	 */
	private String LOG_TAG = "[BODY NFC] Equipment";
	/**
	 * Stays null until setLogTag runs, and both database-check methods dereference it.
	 */
	private Activity mActivity = null;
	
	/**
	 * Empty by default; nothing shown here assigns mCompany or mEquipment, so the getters return
	 * whatever a subclass stores.
	 */
	protected String mCompany = "";
	protected String mEquipment = "";


	public void setLogTag(Activity activity,String LOG_TAG){
		this.mActivity = activity;
		this.LOG_TAG = LOG_TAG;
	}

	
	/**
	 * Only negative values fail, e.g. -1 gives false, while 0 and any positive value give true.
	 */
	protected boolean chkNumber(int val){
		if (val<0)return false;
		else return true;
		
	}
	
	public String getCompany(){
		return mCompany;
	}

	public String getEquimpemt(){
		return mEquipment;//Bluetoothデバイスの名前
	}

	
	/**
	 * The month comes in 1-based and is shifted to Calendar's 0-based month. Because the calendar
	 * is not lenient, getTime throws IllegalArgumentException for out-of-range fields instead of
	 * rolling them over, so month 2 with day 30 returns false rather than moving into the next
	 * month.
	 */
	protected boolean chkDate(int nYear,int nMonth,int nDay){
		boolean r = true;
		
		Calendar tmpCal = Calendar.getInstance();
		tmpCal.setLenient(false);
		Log.d(LOG_TAG,"chkDate["+String.valueOf(nYear)+"/"+String.valueOf(nMonth)+"/"+String.valueOf(nDay)+"]");

		// Fields set here are only validated later, when getTime forces the calendar to compute.
		tmpCal.set(nYear, nMonth - 1, nDay);


		try {
			tmpCal.getTime();
		}catch (IllegalArgumentException e){
			e.printStackTrace();
			r = false;
		}

		return r;
		
	}
	
	/**
	 * Text variant of chkDate: any part that is not a decimal integer, including empty or null
	 * text, returns false before the calendar is checked.
	 */
	protected boolean chkDate(String nYear,String nMonth,String nDay){
		boolean r = true;
		
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setLenient(false);
		Log.d(LOG_TAG,"chkDate["+nYear+"/"+nMonth+"/"+nDay+"]");

        try {
	        int tmpYear = Integer.parseInt(nYear);
	        int tmpMonth = Integer.parseInt(nMonth);
	        int tmpDay = Integer.parseInt(nDay);
	        
	        // 月を1引いて調整
	        tmpCal.set(tmpYear, tmpMonth - 1, tmpDay);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.d(LOG_TAG,"chkDate NumberFormatException");
	        return false;
		}

        try {
            // With an invalid date, the getTime call inside this log line already throws, so the
            // log is skipped and the catch runs.
            Log.d(LOG_TAG,"chkDate Calender["+tmpCal.getTime()+"]");
            // 非寛容モードなので不正な日付はここで例外になる
            tmpCal.getTime();
        }catch (IllegalArgumentException e){
			e.printStackTrace();
			Log.d(LOG_TAG,"chkDate IllegalArgumentException");
            r = false;
        }

		return r;
		
	}

	/**
	 * Pure range check with inclusive bounds of hour 0–23 and minute 0–59, e.g. 23:59 gives true
	 * while 24:00 or 12:60 give false.
	 */
	protected boolean chkTime(int nHour,int nMin){
		Log.d(LOG_TAG,"chkTime ["+String.valueOf(nHour)+":"+String.valueOf(nMin)+"]");
		
		if((nHour >= 0) && (23 >= nHour)){
			if((nMin >= 0) && (59>= nMin)){
				return true;
			}
		}

		return false;	
	}

	
	/**
	 * Both parts are parsed first, and non-numeric text returns false; the ranges are the same as
	 * in the int form, and a log line names the part that failed.
	 */
	protected boolean chkTime(String nHour,String nMin){
		Log.d(LOG_TAG,"chkTime ["+nHour+":"+nMin+"]");

		try{
			int tmpHour = Integer.parseInt(nHour);
			int tmpMin = Integer.parseInt(nMin);

			if((tmpHour >= 0) && (23 >= tmpHour)){
				if((tmpMin >= 0) && (59>= tmpMin)){
					return true;
				}
				else{
					Log.d(LOG_TAG,"chkTime min NG!!!");
				}
			}else{
				Log.d(LOG_TAG,"chkTime hour NG!!!");
			}

			return false;

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.d(LOG_TAG,"chkTime NumberFormatException");
	        return false;
		}
	}		
	
	
	/**
	 * Builds a new record that keeps rd's date, flags, company, equipment and group id but takes
	 * the given code. val is left as new MeasureData() sets it, so callers write their own value
	 * afterwards. rd.flags needs at least two entries.
	 */
	protected MeasureData copyResultData(MeasureData rd,int code){
		
		MeasureData resultData = new MeasureData();

		resultData.code = rd.code;
		resultData.date = rd.date;
		resultData.flags[0] = rd.flags[0];
		resultData.flags[1] = rd.flags[1];


		resultData.setCode(code);
		resultData.setCompany(rd.company);
		resultData.setDate(rd.date);
		resultData.setEquipment(rd.equipment);
		resultData.setGrpId(rd.grp_id);

		return resultData;
	}

	/**
	 * Returns true when a stored row has the same code, first value, company, equipment and login
	 * id. With isTime the full date string is bound. Without it the date is bound as %yyyymmdd%
	 * with wildcards, so any stored date containing that day matches. rd.date must be at least
	 * eight characters or substring throws, and a null cursor yields false.
	 */
	protected boolean chkExistData(
			MeasureData rd,
			boolean isTime
			) {

		boolean nRet = false;
		Cursor cr = null;
		// With no saved login id, the empty string is bound as the user.
		String userId = NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_LOGIN_ID,"");
		Log.d(LOG_TAG,"chkExistData Start date["+rd.date.substring(0,8)+"]");

		if(isTime){
			Log.d(LOG_TAG,"chkExistData sql_check_exist_nfc2");
			//社名と機器名、日時が同じデータがあるか？
			cr = SQLite.get(mActivity).rawQuery(mActivity.getString(R.string.sql_check_exist_yyyymmddhhmmss),new String[]{
					String.valueOf(rd.code),
					String.valueOf(rd.val[0]),
					rd.company,
					rd.equipment,
					rd.date,
					userId});
		}else{
			Log.d(LOG_TAG,"chkExistData sql_check_exist_nfc");
			cr = SQLite.get(mActivity).rawQuery(mActivity.getString(R.string.sql_check_exist_yyyymmdd),new String[]{
					String.valueOf(rd.code),
					String.valueOf(rd.val[0]),
					rd.company,
					rd.equipment,
					"%" + rd.date.substring(0,8) + "%",
					userId});
		}

		// The cursor is closed as soon as its row count has been read.
		if(null != cr){
			if(cr.getCount() > 0){
				nRet = true;
				Log.d(LOG_TAG,"!!Ext ["+rd+"]");
			}else{
				nRet = false;
				Log.d(LOG_TAG,"<<<New>>> ["+rd+"]");
			}
			cr.close();
		}

		return nRet;
	}	
	
	/**
	 * Blood-pressure form of chkExistData: it also binds val[1], right after val[0], so rd must
	 * hold both values, and it uses its own pair of queries.
	 */
	protected boolean chkBloodExistData(
			MeasureData rd,
			boolean isTime
			) {

		boolean nRet = false;
		Cursor cr = null;
		String userId = NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_LOGIN_ID,"");		
		Log.d(LOG_TAG,"chkExistData Start date["+rd.date.substring(0,8)+"]");

		if(isTime){
			Log.d(LOG_TAG,"chkExistData sql_check_exist_blooddata");
			//社名と機器名、日時が同じデータがあるか？
			cr = SQLite.get(mActivity).rawQuery(mActivity.getString(R.string.sql_check_blood_exist_yyyymmddhhmmss),new String[]{
					String.valueOf(rd.code),
					String.valueOf(rd.val[0]),
					String.valueOf(rd.val[1]),
					rd.company,
					rd.equipment,
					rd.date,
					userId});
		}else{
			Log.d(LOG_TAG,"chkExistData sql_check_exist_blooddata_notime");
			cr = SQLite.get(mActivity).rawQuery(mActivity.getString(R.string.sql_check_blood_exist_yyyymmdd),new String[]{
					String.valueOf(rd.code),
					String.valueOf(rd.val[0]),
					String.valueOf(rd.val[1]),
					rd.company,
					rd.equipment,
					"%" + rd.date.substring(0, 8) + "%",
					userId});
		}

		if(null != cr){
			if(cr.getCount() > 0){
				nRet = true;
				Log.d(LOG_TAG,"!!Ext ["+rd+"]");
			}else{
				nRet = false;
				Log.d(LOG_TAG,"<<<New>>> ["+rd+"]");
			}
			cr.close();
		}

		return nRet;
	}		

	
	/**
	 * A positive digitTbl entry for the category multiplies the value by that entry and by 10
	 * before truncating, e.g. entry 2 with 3.57 gives 71.4 and then 71. An entry of zero or less
	 * just truncates, so 3.57 gives 3. category must be a valid index into digitTbl.
	 */
	protected int setVal(int category,float val){
		int nRet = 0;

		if(NfcConst.digitTbl[category] > 0){
			float v = NfcConst.digitTbl[category] * val * 10.0f;
			nRet = (int)v;
		}
		else{
			nRet = (int)val;
		}
		return nRet;
		
	}
	
	/**
	 * A record whose val[0] is still 0 is filled and added itself; otherwise a copy carrying the
	 * new category is added. This lets one reading fan out into several records.
	 */
	protected void setRecordSet(ArrayList<MeasureData> rbs, MeasureData rd, int cat, float val){
		
		
		if(rd.val[0] == 0){
			rd.setCode(cat);
			rd.val[0] = setVal(cat,val);
			rbs.add(rd);
		}else{
			MeasureData rd2;
			rd2 = copyResultData(rd,cat);
			rd2.val[0] = setVal(cat,val);
			rbs.add(rd2);
		}
	}	
	
	
	/**
	 * Takes the first BluetoothNameTbl entry that strModelNumber starts with and returns {company,
	 * table name} from the same index of the parallel BluetoothCompanyTbl. Returns null when
	 * nothing matches, so callers must check.
	 */
	protected String[] getDevInf(String strModelNumber){
		String[] strCompanyInf = null;

		for(int i = 0;i < NfcConst.BluetoothNameTbl.length;i++){
			
			if(strModelNumber.startsWith(NfcConst.BluetoothNameTbl[i]))
			{
				strCompanyInf = new String[2];
				
				strCompanyInf[0] = NfcConst.BluetoothCompanyTbl[i];
				strCompanyInf[1] = NfcConst.BluetoothNameTbl[i];
				
				break;
			}
		}
		
		return strCompanyInf;
	}
	  
	/**
	 * Writes each byte as two lowercase hex digits, padding values below 0x10 with a zero, e.g.
	 * {0x0A, 0xFF} gives 0aff. A null input returns an error text rather than null.
	 */
	protected String toHex(byte[] bytes){
		String str = "asHex Error bytes is null";
		
		if(bytes == null){
			return str;
		}
	
		try{
			StringBuffer strbuf = new StringBuffer(bytes.length*2);
			
			for (int index = 0; index < bytes.length; index++) {				
				// Masking with 0xff maps a negative byte to 0–255, so toHexString never prints a
				// sign-extended int.
				int bt = bytes[index] & 0xff;
				if (bt < 0x10) strbuf.append("0");				
				strbuf.append(Integer.toHexString(bt));	
			}			
			str = strbuf.toString();
			
		    
		}catch(Exception e){
			e.printStackTrace();
			str = "asHex Error Exception";
		}
	    
		return str;
	}	    
	
	abstract protected  int getData(Intent intent, ArrayList<MeasureData> rbs, HealthcareLibDBManager manager);
	
	/**
	 * In the implementations shown, new records are appended to rbs, equimentInf and nDataCnt are
	 * filled, and the result tells whether rbs ends up non-empty.
	 */
	abstract protected boolean getData(Activity activity,NfcTag tag, ArrayList<MeasureData> rbs,String[] equimentInf,int[] nDataCnt);   

}
