/*
 * Turns the step records read from an FS-700 pedometer tag into MeasureData items appended to the
 * caller's list. getData walks each record and skips any whose timestamp fails chkDate, the length
 * test or chkTime. From each accepted record it builds a step item and, where the device values
 * pass their tests, items for active steps, active calorie, exercise, burning and total calorie.
 * Each item is checked with chkExistData before it is appended. Counts go back through cntInf and
 * the maker and model through equipmentInf, while the Intent-based overload only returns 0.
 */
package net.rallelor.ft.karada.nfcequipment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerFs500A;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcConst;

/**
 * カラダリモコンをかざした場合の機器別処理用クラス<br/>
 *<br/>
 * 処理概要<br/>
 * 各機器が出力するデータを取り出し<br/>
 * データベースの性質に合わせて登録できるように成形します。<br/>
 *
 */
public class EquipmetFs500A extends Equipment {
	/** LOG表示用タグ */
	private final String LOG_TAG = "[BODY NFC] EquipmetFs500A";
	
	/**
	 * コンストラクタ
	 * @param hActivity Activity
	 */
	public EquipmetFs500A(Activity hActivity) {
		super();
		super.setLogTag(hActivity, LOG_TAG);
	}
	
	/**
	 * Returns false when the tag or its record array is null, or when mResultDatas is empty after
	 * the loop. equipmentInf needs at least four slots, since indexes 0, 1 and 3 are written, and
	 * cntInf needs at least two.
	 */
	@Override
	public boolean getData(Activity hActivity, NfcTag tag, ArrayList<MeasureData> mResultDatas, String[] equipmentInf, int[] cntInf) {
		// Counts records that added at least one item, not items.
		int newResultCnt = 0;	//新規取得データ数
		// Counts individual items already found stored, so one record can add up to four.
		int noChangeCnt = 0;	//データ変更無し件数
		String tmpLog;			//ログ表示用一時保持
		
		MeasureData rd;
		
		//Fs500Aの歩数取得
		PedometerFs500A pedoTag = (PedometerFs500A)tag;
		PedometerData mPedoData[] = pedoTag != null ? pedoTag.getStepData() : null;
		if ( pedoTag != null && mPedoData != null ) {
			tmpLog = "getDatas mPedoData start size[" + String.valueOf(mPedoData.length) + "]";
			Log.d(LOG_TAG, tmpLog );
			
			for ( int ii = 0; ii < mPedoData.length; ii++ ) {
				boolean isAddData = false;
				Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:" );
				Log.d(LOG_TAG, "件数：" + ii );
				rd = new MeasureData();
				
				StringBuffer dateBuf = new StringBuffer();
				
				//Fs500Aから日時取得
				Calendar cal = mPedoData[ii].getDate();
				dateBuf.append( String.valueOf(cal.get(Calendar.YEAR)) );
				// Calendar months start at 0, so 1 is added here and again for chkDate.
				dateBuf.append( String.format("%02d", cal.get(Calendar.MONTH)+1 ) );
				dateBuf.append( String.format("%02d", cal.get(Calendar.DAY_OF_MONTH) ) );
				dateBuf.append( String.format("%02d", cal.get(Calendar.HOUR_OF_DAY) ) );
				dateBuf.append( String.format("%02d", cal.get(Calendar.MINUTE) ) );
				dateBuf.append( String.format("%02d", cal.get(Calendar.SECOND) ) );
				
				//日時チェック
				if ( chkDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH) ) == false ) {
					tmpLog = "getDatas chkDate NG" ;
					Log.d( LOG_TAG, tmpLog );
					continue;
				}

				// The string is the year's digits plus 10 padded characters, so only a one-digit
				// year (11 characters) fails here.
				if ( dateBuf.toString().length() < 12 ) {
					tmpLog = "getDatas Data 12 Orver" ;
					Log.d( LOG_TAG, tmpLog );
					continue;
				}
				
				//日付が現在の日時か判断
				if ( chkTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) == false ) {
					tmpLog = "getDatas CheckTime" ;
					Log.d( LOG_TAG, tmpLog );
					continue;					
				}
				
				rd.setDate( dateBuf.toString() );
				rd.setIsTime( false );
				// Set before the copyResultData calls below, so the whole record is built after
				// it.
				long id = System.currentTimeMillis();
				rd.setGrpId(id);
				
				rd.setCode( NfcConst.CODE_STEP );
				// Rewritten with the same values for each accepted record; index 2 is left as
				// passed.
				equipmentInf[0] = "ESTERA";
				equipmentInf[1] = "FS-500A";
				equipmentInf[3] = "歩数計(FS-500A)";
				rd.setCompany( equipmentInf[0] );
				rd.setEquipment( equipmentInf[1] );
				
				//歩数取得
				if ( mPedoData[ii].getStep() > 0 ) {
					rd.setVal( new int[]{mPedoData[ii].getStep()} );
					//既存データ重複チェック
					if ( chkExistData(rd, false) == true ) {
						tmpLog = "getDatas StepData is Exit[" + String.valueOf(++noChangeCnt) + "]data[" + rd.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
					} else {
						isAddData = true;
						tmpLog = "getDatas New StepData[" + String.valueOf(newResultCnt) + "]data[" + rd.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
						mResultDatas.add( rd );
					}
				} else {
					tmpLog = "getDatas No StepData[" + mPedoData[ii].getStep() + "]";
					Log.d( LOG_TAG, tmpLog );
				}
				
				//活動歩数取得
				if ( mPedoData[ii].getActiveStep() > 0 ) {
					int aCount = mPedoData[ii].getActiveStep();
					
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_ASTEP);
					rd2.setVal( new int[]{aCount} );
					if ( chkExistData(rd2, false) == true ) {
						tmpLog = "getDatas ActStepData is Exit[" + String.valueOf(++noChangeCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
					} else {
						isAddData = true;
						tmpLog = "getDatas New ActStepData[" + String.valueOf(newResultCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
						mResultDatas.add( rd2 );
					}
				} else {
					tmpLog = "getDatas No ActStepData[" + mPedoData[ii].getActiveStep() + "]";
					Log.d( LOG_TAG, tmpLog );
				}
				
				//消費カロリー取得
				if ( mPedoData[ii].getCalorie() > 0 ) {
					int calorie = mPedoData[ii].getCalorie();
					// Integer division by 100: 12345 becomes 123, and a raw 1 to 99 is stored as 0
					// since the test uses the raw value.
					int calorie100 = calorie / 100;
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_CAL);
					rd2.setVal( new int[]{calorie100} );
					if ( chkExistData(rd2, false) == true ) {
						tmpLog = "getDatas CalData is Exit[" + String.valueOf(++noChangeCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
					} else {
						isAddData = true;
						tmpLog = "getDatas New CalData[" + String.valueOf(newResultCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
						mResultDatas.add( rd2 );
					}
				} else {
					tmpLog = "getDatas No CalData[" + mPedoData[ii].getCalorie() + "]";
					Log.d( LOG_TAG, tmpLog );
				}
				
				if ( mPedoData[ii].getEx() > 0 ) {
					int exData = mPedoData[ii].getEx();
					exData = exData / 100;
					MeasureData rd2 = copyResultData(rd, NfcConst.CODE_EX);
					
					rd2.setVal( new int[]{exData} );
					if ( chkExistData(rd2, false) == true ) {
						tmpLog = "getDatas Data is Exit[" + String.valueOf(++noChangeCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
					} else {
						isAddData = true;
						tmpLog = "getDatas New Data[" + String.valueOf(newResultCnt) + "]data[" + rd2.toString() + "]";
						Log.d( LOG_TAG, tmpLog );
						mResultDatas.add( rd2 );
					}
				} else {
					Log.d(LOG_TAG, "getDatas Cal Error" );
				}
				
				// Raised once per record, however many of its items were appended.
				if ( isAddData ) {
					newResultCnt++;
				}
				Log.d(LOG_TAG, "---------------------------------------------------------------------------------------------------------------------------:" );
			}
			tmpLog = "getDatas Data end validCnt/invalidCnt[" + newResultCnt + "/" + noChangeCnt + "]";
			Log.d(LOG_TAG, tmpLog );
		} else {
			Log.d(LOG_TAG, "pedoTag or mPedoData is null");
			return false;
		}
		
		cntInf[0] = newResultCnt;
		cntInf[1] = noChangeCnt;

		// Checks the whole list passed in, so entries held before this call also make the result
		// true.
		if ( mResultDatas.size() == 0 ) {
			return false;
		}

		for( MeasureData wrd : mResultDatas) {
			Log.d(LOG_TAG, "Nfc Rcv Data Inf!! [" + wrd + "]");
		}

		return true;
	}

	/**
	 * ドック経由のデータ取得処理
	 */
	@Override
	protected int getData(Intent intent, ArrayList<MeasureData> mResultDatas, HealthcareLibDBManager mDbManager ) {
		// Returns 0 and leaves mResultDatas untouched.
		return 0;
	}
}
