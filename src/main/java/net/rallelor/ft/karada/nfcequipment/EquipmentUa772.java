/*
 * Reads blood-pressure entries from a UA-772 NFC tag and turns each valid one into up to three
 * MeasureData records: systolic/diastolic, pulse and mean arterial pressure. Each entry's calendar
 * is checked with the inherited chkDate and chkTime and formatted as yyyymmddhhmmss. Each value is
 * then looked up in the local database: duplicates are only counted, and new ones are appended to
 * rbs. Results also go back through the caller's arrays. equimentInf gets the company, device name
 * and a display label, while nDataCnt gets the number of entries with new data and the number of
 * duplicate records.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcData;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

public class EquipmentUa772 extends Equipment {

    private final String LOG_TAG = "[BODY NFC] EquipmentUa772";

    /**
     * Binding the Activity here is what lets the inherited duplicate checks reach preferences and
     * the database.
     */
    public EquipmentUa772(Activity activity) {
        setLogTag(activity, LOG_TAG);
    }

    @Override
    public boolean getData(Activity activity, NfcTag tag, ArrayList<MeasureData> rbs, String[] equimentInf, int[] nDataCnt) {

        int nCnt = 0;
        int nMaxCnt = 0;

        BpMonitorUa772Nfc bp772 = null;
        BpMonitorUa772NfcData bp772Data[] = null;

        // The cast throws ClassCastException for a tag of any other model, so the caller must
        // route only UA-772 tags here.
        bp772 = (BpMonitorUa772Nfc) tag;
        bp772Data = (BpMonitorUa772NfcData[]) bp772.getBloodPressureData();

        // An NfcTagException from this read is caught and logged, so processing carries on with
        // bp772Data.
        try{
      	  BpMonitorUa772NfcData[] bp772Data2 = (BpMonitorUa772NfcData[]) bp772.readBloodPressureData();
      	  Log.d(LOG_TAG,"getDatas UA-772 start data cnt mBloodPress772_2["+String.valueOf(bp772Data2.length)+"]");
        }catch(NfcTagException e){
      	  e.printStackTrace();
      	  Log.d(LOG_TAG,"getDatas UA-772 start data cnt mBloodPress772_2 NfcTagException!!!!");
        }

        // Without entry data, the method logs, leaves rbs and nDataCnt untouched and returns
        // false.
        if((bp772 != null) && (bp772Data != null))
        {
        	int nTagDataCnt = bp772Data.length;

        	Log.d(LOG_TAG,"getDatas UA-772 start data cnt["+String.valueOf(nTagDataCnt)+"]");
        	
        for (int nIndex = 0; nIndex < bp772Data.length; nIndex++)
        {
        	Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");
        	Log.d(LOG_TAG,"件数："+nIndex);
  		  
        	// Set when any value of this entry is new, so nMaxCnt counts entries rather than
        	// records.
        	boolean isNewData = false;
            MeasureData rd = new MeasureData();

            long glpId;

			// Zero-padded fields follow a four-digit year, with the month taken as Calendar's
			// 0-based value plus one, e.g. MONTH 0, day 5, 7:03:09 gives Y0105070309 for year Y,
			// 14 characters in all.
			StringBuffer date = new StringBuffer();
			Calendar cal = bp772Data[nIndex].getDate();

			date.append(String.valueOf(cal.get(Calendar.YEAR)));
			date.append(String.format("%02d", cal.get(Calendar.MONTH) + 1));
			date.append(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
			date.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
			date.append(String.format("%02d", cal.get(Calendar.MINUTE)));
			date.append(String.format("%02d", cal.get(Calendar.SECOND)));

			// Rejected entries are only logged; they add nothing to rbs and touch neither count.
			// Only a one-digit year makes the string shorter than 12.
			if (!chkDate(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH)))
			{
				Log.d(LOG_TAG, "getDatas chkDate NG");
			}
			else if (date.toString().length() < 12)
			{
				Log.d(LOG_TAG, "getDatas Data 12 Orver");
			}
			else if (!chkTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)))
			{
				Log.d(LOG_TAG, "getDatas CheckTime");
			}
			else
			{
				rd.setDate(date.toString());//Date yyyymmddhhmmssの形式
				rd.setIsTime(true);
				 // The group id is the current time in ms, and copyResultData passes it on to the
				 // pulse and MAP records of this entry.
				 glpId = System.currentTimeMillis();
				 rd.setGrpId(glpId);

				rd.setCode(NfcConst.CODE_BLOOD);
				// equimentInf[2] is never written, but index 3 is, so the array needs at least
				// four slots.
				equimentInf[0] = "A&D Medical";
				equimentInf[1] = bp772.getDeviceName();
				equimentInf[3] = "血圧計(UA-772NFC)";//_取得できないのでここでセット

				rd.setCompany(equimentInf[0]);
				rd.setEquipment(equimentInf[1]);

				// The pair is kept only when both values are positive and systolic exceeds
				// diastolic, e.g. 120/80 passes while 80/120 or 120/0 fail. A rejected pair is not
				// added, but rd still serves as the template for the pulse and MAP copies.
				if (bp772Data[nIndex].getSystolicPressure() > 0 && bp772Data[nIndex].getDiastolicPressure() > 0 && bp772Data[nIndex].getSystolicPressure() > bp772Data[nIndex].getDiastolicPressure())
				{
					int[] nVal = {bp772Data[nIndex].getSystolicPressure(), bp772Data[nIndex].getDiastolicPressure()};
					rd.setVal(nVal);

					// Both pressures take part in the match, so the same time with a different
					// reading counts as new.
					if(chkBloodExistData(rd,true))
					{
						nCnt++;
						Log.d(LOG_TAG,"getDatas UA-772["+String.valueOf(nCnt)+"]data["+bp772Data[nIndex].getSystolicPressure()+"/"+bp772Data[nIndex].getDiastolicPressure()+"]");

					}
					else
					{
						isNewData = true;//データあり
						Log.d(LOG_TAG, "getDatas New UA-772["+String.valueOf(nMaxCnt)+"]data[" + bp772Data[nIndex].getSystolicPressure() + "/" + bp772Data[nIndex].getDiastolicPressure() + "]");

						//データセット
						rbs.add(rd);
					}
				}
				else
				{
					Log.d(LOG_TAG, "getDatas UA-772 No Blood Pless data[" + bp772Data[nIndex].getSystolicPressure() + "/" + bp772Data[nIndex].getDiastolicPressure() + "]");
				}

				// Pulse is accepted only strictly between 0 and 999, e.g. 72 passes while 0 and
				// 999 fail.
				if (bp772Data[nIndex].getPulseRate() <= 0 || bp772Data[nIndex].getPulseRate() >= 999)
				{
					Log.d(LOG_TAG, "getDatas UA-772 No Puls Data");
				}
				else
				{
					//代入用 rd に同じ値を登録しない
					int puls = (int) bp772Data[nIndex].getPulseRate();
					// A copy is needed because rd may already be in rbs, and writing the pulse
					// into rd would change that blood-pressure record.
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_PULS);
					rd2.setVal(new int[]{puls});

					if (chkExistData(rd2,true))
					{
						nCnt++;
						Log.d(LOG_TAG,"getDatas UA-772["+String.valueOf(nCnt)+"]data["+rd2.toString()+"]");
					}
					else
					{
						isNewData = true;//データあり
						Log.d(LOG_TAG,"getDatas New UA-772["+String.valueOf(nMaxCnt)+"]data["+rd2.toString()+"]");

						//データセット
						rbs.add(rd2);
					}
				}

				Log.d(LOG_TAG, "getDatas UA-772 map[" + String.valueOf(bp772Data[nIndex].getMeanArterialPressure()) + "]");

				// Any positive mean arterial pressure is accepted and gets its own copy and
				// duplicate check, just like the pulse.
				if (bp772Data[nIndex].getMeanArterialPressure() > 0)
				{
					//代入用 rd に同じ値を登録しない
					int map = (int) bp772Data[nIndex].getMeanArterialPressure();
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_MAP);
					rd2.setVal(new int[]{map});

					if (chkExistData(rd2,true))
					{
						nCnt++;
						Log.d(LOG_TAG,"getDatas UA-772["+String.valueOf(nCnt)+"]data["+rd2.toString()+"]");
					}
					else
					{
						isNewData = true;//データあり
						Log.d(LOG_TAG,"getDatas New UA-772["+String.valueOf(nMaxCnt)+"]data["+rd2.toString()+"]");

						//データセット
						rbs.add(rd2);
					}
				}
				else
				{
					Log.d(LOG_TAG, "getDatas UA-772 No Map Data");
				}


				// nMaxCnt grows at most once per entry, while nCnt grows once per duplicate
				// record, so one entry can add up to three to nCnt.
				if (isNewData)
				{
					nMaxCnt++;
				}
				Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");
			}
        }

        	Log.d(LOG_TAG,"getDatas Data end ["+nMaxCnt+"/"+nCnt+"]");

        	nDataCnt[0] = nMaxCnt;
        	nDataCnt[1] = nCnt;
    	  
    	  	// The check is on the whole list, so records the caller placed in rbs before this call
    	  	// also make the result true.
    	  	if(rbs.size() == 0)
    	  	{	  		
    	  		return false;
    	  	}
    	  	else
    	  	{	  		
	        	for (MeasureData wrd : rbs) {
	        		Log.d(LOG_TAG,"Nfc Rcv Data Inf!! [" +wrd+ "]");      		  
	        	}
	        	  return true;
    	  	}
    	  	  
        }
    	else
    	{
    		Log.d(LOG_TAG,"bpTag or mBloodPress772 is null");
    	}
        return false;
       
    }
		

	/**
	 * This device has no Intent-based reading; the method always returns 0 and leaves rbs
	 * unchanged.
	 */
	@Override
	protected int getData(Intent intent, ArrayList<MeasureData> rbs,
			HealthcareLibDBManager manager) {
		return 0;
	}

}
