/*
 * Reads weight entries from a UC-324 NFC scale tag and turns each valid one into a single weight
 * MeasureData record. Each entry's calendar is checked with the inherited chkDate and chkTime and
 * formatted as yyyymmddhhmmss. The weight is then looked up with chkExistData: new records are
 * appended to rbs, and duplicates are only counted. equimentInf receives the company, device name
 * and a display label, and nDataCnt receives the new-entry and duplicate counts.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.wscale.WScaleUc324Nfc;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

public class EquipmentUc324 extends Equipment{
	
	private final String LOG_TAG = "[BODY NFC] EquipmentUc324";
	/**
	 * setLogTag binds the Activity that chkExistData needs for preferences and the database.
	 */
	public EquipmentUc324(Activity activity){
		setLogTag(activity, LOG_TAG);
	}
	@Override
	public boolean getData(Activity activity, NfcTag tag, ArrayList<MeasureData> rbs, String[] equimentInf, int[] nDataCnt) {
		
	      int nCnt = 0;
	      int nMaxCnt = 0;
	        
	      WScaleUc324Nfc wsTag = null;
	      WeighingScaleData mWeightData[] = null;

	      // The cast throws ClassCastException for any other tag model; getScaleData supplies the
	      // entries processed below.
	      wsTag = (WScaleUc324Nfc) tag;    	  
	      mWeightData = wsTag.getScaleData();

	      // A failed read only logs its NfcTagException, so processing continues with mWeightData.
	      try{
	    	  WeighingScaleData mWeightData2[] = wsTag.readScaleData();
	    	  Log.d(LOG_TAG,"getDatas UC-324 readScaleData["+String.valueOf(mWeightData2.length)+"]");
	      }catch(NfcTagException e){
	    	  e.printStackTrace();
	    	  Log.d(LOG_TAG,"getDatas UC-324 readScaleData NfcTagException!!!");
	      }

	      // Without entry data, nothing is written to rbs or nDataCnt and false is returned.
	      if((wsTag != null) && (mWeightData != null)){
	    	  
	    	      	int nTagDataCnt = mWeightData.length;
	          	
	          	  Log.d(LOG_TAG,"getDatas UC-324 start["+String.valueOf(nTagDataCnt)+"]");
	        	  
	        	  for (int nIndex = 0;nIndex < mWeightData.length; nIndex++){
	        		  Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");
	        		  Log.d(LOG_TAG,"件数："+nIndex);
	        		  
	        		  MeasureData rd = new MeasureData();
	            	  long glpId;

	        		  // At most one record comes from each entry here, so nMaxCnt ends up equal to
	        		  // the number of weights added.
	        		  boolean isNewData = false;
	                  
	        	      StringBuffer date = new StringBuffer();

	        	      
	        		    Calendar cal = mWeightData[nIndex].getDate();
	        		    
        		    // The layout matches the blood-pressure reader: a four-digit year, then
        		    // zero-padded month (Calendar month plus one), day, hour, minute and second,
        		    // 14 characters.
        		    date.append(String.valueOf(cal.get(Calendar.YEAR)));
						date.append(String.format("%02d", cal.get(Calendar.MONTH) + 1));
						date.append(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
						date.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
						date.append(String.format("%02d", cal.get(Calendar.MINUTE)));
						date.append(String.format("%02d", cal.get(Calendar.SECOND)));
	        		    
	        	      // Invalid entries are logged and skipped without touching rbs or the counts;
	        	      // only a one-digit year would give fewer than 12 characters.
	        	      if(!chkDate(cal.get(Calendar.YEAR),(cal.get(Calendar.MONTH) + 1) ,cal.get(Calendar.DAY_OF_MONTH))){
	            		  Log.d(LOG_TAG,"getDatas chkDate NG");
	        	      }
	        	      else if(date.toString().length() < 12){
	            		  Log.d(LOG_TAG,"getDatas Data 12 Orver");
	        	      }
					  else if(!chkTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE))){
	            		  Log.d(LOG_TAG,"getDatas CheckTime");
					  }
					  else{
		            	  
		        		  rd.setDate(date.toString());//Date yyyymmddhhmmssの形式
						  rd.setIsTime(true);
		            	  // The group id is the current time in ms, so entries handled within the
		            	  // same millisecond share it.
		            	  glpId = System.currentTimeMillis();
		            	  rd.setGrpId(glpId);
		        		  
		        		  rd.setCode(NfcConst.CODE_WEIGHT);
		        		  equimentInf[0] = "A&D Medical";
		        		  equimentInf[1] = wsTag.getDeviceName();
		        		  // equimentInf[2] is left as the caller set it, and the array needs at
		        		  // least four slots.
		        		  equimentInf[3] = "体重計(UC-324NFC)";//_取得できないのでここでセット
		        		  
		        		  rd.setCompany(equimentInf[0]);
		        		  rd.setEquipment(equimentInf[1]);
		        		  
		        		  // A weight of zero or less is logged and skipped, leaving isNewData
		        		  // false.
		        		  if(mWeightData[nIndex].getWeight() > 0){
		        			  Log.d(LOG_TAG,"getDatas weight unit["+String.valueOf(mWeightData[nIndex].getUnits())+"]");

		        			  // The raw weight is divided by 100 and truncated, e.g. 6543 gives
		        			  // 65. The unit value is logged here, not applied to the weight.
		        			  int weight = (int)(mWeightData[nIndex].getWeight() / 100 );
		        			  rd.setVal(new int[]{weight});

		        			  // The match covers code, weight, company, equipment, exact timestamp
		        			  // and login id, so rescanning the same tag counts duplicates instead
		        			  // of adding them again.
		        			  if(chkExistData(rd,true)){
		        				  nCnt++;
		        				  Log.d(LOG_TAG,"getDatas WeightData is Exit["+String.valueOf(nCnt)+"]data["+rd.toString()+"]");
		        			  }
		        			  else{

		        				  isNewData = true;//データあり
		        				  Log.d(LOG_TAG,"getDatas New WeightData["+String.valueOf(nMaxCnt)+"]data["+rd.toString()+"]");

		        				  //データセット
		        				  rbs.add(rd);
		        			  }
		        		  }else{
		        			  Log.d(LOG_TAG,"getDatas No Weight["+mWeightData[nIndex].getWeight()+"]");
		        		  }

		        		  if(isNewData){
		        			  nMaxCnt++;
		        		  }
		        		  
		        		  
		        		  Log.d(LOG_TAG,"---------------------------------------------------------------------------------------------------------------------------:");
	            	  }
	        	  }
	        	  
	        	  Log.d(LOG_TAG,"getDatas Data end ["+nMaxCnt+"/"+nCnt+"]");

	    		  nDataCnt[0] = nMaxCnt;
                  nDataCnt[1] = nCnt;
	    	  
	    	  	// The check is on the whole list, so records the caller placed in rbs before this
	    	  	// call also make the result true.
	    	  	if(rbs.size() == 0){	  		
		    	  	return false;
	    	  	}
	    	  	else{	  		
		        	for (MeasureData wrd : rbs) {
		        		Log.d(LOG_TAG,"Nfc Rcv Data Inf!! [" +wrd+ "]");      		  
		        	}
		        	  return true;
	    	  	}
	    	  	  
	      	}
	    	else{
	    		Log.d(LOG_TAG,"wsTag or mWeightData is null");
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
