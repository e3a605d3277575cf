/*
 * Receives measurement broadcasts from a weighing scale, blood pressure monitor or pedometer,
 * collects the parsed records and asks the user whether to save them. Each matching intent, at
 * launch or later, goes through chkIntent, which appends records to mDatas, merges the count into
 * mDtCnt and raises the shared receive flag in NfcComUtils. A WaitRcvEnd task shows a progress
 * dialog and polls that flag; once it falls, the task shows a result dialog chosen by mDtCnt. Only
 * the OK button of the completion dialog writes the records to the database; the other buttons and
 * cancels finish the activity without saving.
 */
package net.rallelor.ft.karada.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;

import jp.co.welrirel.android.healthcarelib.HealthcareLibDBManager;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.nfc.MeasureData;
import net.rallelor.ft.karada.nfc.NfcComUtils;
import net.rallelor.ft.karada.nfc.NfcConst;
import net.rallelor.ft.karada.nfc.RegSvr;
import net.rallelor.ft.karada.nfcequipment.Equipment;

/***** データの取得画面 *****/
public final class RegisterBluetoothActivity extends Activity {

	private final String LOG_TAG = "[BODY NFC] RegisterBluetoothActivity";

	private Handler mMsgHandler = null;
	private Equipment equipment = null;
	private AlertDialog.Builder mFinBuilder = null;
	private AlertDialog mFinDlg = null;

	private RegSvr mRegNfcData = null;
	/**
	 * Running total across every intent handled by this activity: above 0 is the record count, 0
	 * means nothing was received and -1 is reported as an error.
	 */
	private int mDtCnt = 0;
	/**
	 * Set by onDestroy or by cancelling the progress dialog; onPostExecute then returns without
	 * showing any result dialog.
	 */
	private boolean mIsWaitTaskCancel = false;									//ダイアログのキャンセルイベント（アプリ終了用）設定用フラグ
	/**
	 * True from onPreExecute until onPostExecute, so that only one WaitRcvEnd runs at a time.
	 */
	private boolean mIsWaitTaskLock = false;									//スリープ多重防止

	private final int DLG_COM = 1;												//取込終了ダイアログ
	private final int DLG_ERR = 2;												//エラーダイアログ
	private final int DLG_PRG = 3;												//受信中ダイアログ
	/**
	 * Holds the id of the alert dialog currently shown; onPrepareDialog sets it and the dismiss
	 * listener resets it to 0.
	 */
	private int mIsDialog = 0;
	private String mStrDialogTtl = "";
	private String mStrDialogMess = "";

    /**
     * Records from all received intents, appended by getData and written to the database only from
     * the OK button of DLG_COM.
     */
    protected ArrayList<MeasureData> mDatas = new ArrayList<>();

	/**
	 * アンドロイドライフサイクル:onCreate
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");

        mIsWaitTaskCancel = false;
        mIsWaitTaskLock = false;

        // 計測機器からのデータ受信で起動された場合
		if (getIntent().getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_WEIGHTING_SCALE") || 
				getIntent().getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR") || 
				getIntent().getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_PEDOMETER")) {
			Log.d(LOG_TAG, "onNewIntent action[" + getIntent().getAction() + "]");
			// The launching intent goes through the same path as intents delivered later to the
			// running activity.
			chkIntent(getIntent());
		}
    }

	/**
	 * アンドロイドライフサイクル:onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(LOG_TAG, "onResume Start");

	}

	/**
	 * アンドロイドライフサイクル:onNewIntent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 計測機器からのデータ受信の場合
		if (intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_WEIGHTING_SCALE") || 
				intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR") || 
				intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_PEDOMETER")) {
			Log.d(LOG_TAG, "onNewIntent action[" + intent.getAction() + "]mDtCnt[" + mDtCnt + "]");
			// A later broadcast adds its records to those already collected, so the result dialog
			// reports the combined count.
			chkIntent(intent);
		}
	}

	/**
	 * 取得データ処理
	 */
	private void chkIntent(Intent intent) {
		Log.d(LOG_TAG, "chkIntent Start");
        HealthcareLibDBManager hlDb = BlueToothSvc.getBltDB(this);

		// 検査種別判定
		if (intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_WEIGHTING_SCALE")) {
			Log.d(LOG_TAG, "chkIntent KEY_AGE");
			equipment = new EquipmentWeight(this);
			
            // getData adds the parsed records to mDatas and returns a count that is merged into
            // mDtCnt. onPostExecute treats a total of 0 as no data and -1 as a separate error; an
            // error is kept only while no records have been received.
            mDtCnt = addCnt(((EquipmentWeight)equipment).getData(intent, mDatas, hlDb));
		}

		if (intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR")) {
			Log.d(LOG_TAG, "chkIntent ACTION_BLOOD_PRESSURE_MONITOR");
			equipment = new EquipmentBlood(this);
			
            mDtCnt = addCnt(((EquipmentBlood)equipment).getData(intent, mDatas, hlDb));
		}

		if (intent.getAction().equals("jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_PEDOMETER")) {
			Log.d(LOG_TAG, "chkIntent ACTION_PEDOMETER");
			equipment = new EquipmentPedomerter(this);
			
            mDtCnt = addCnt(((EquipmentPedomerter)equipment).getData(intent, mDatas, hlDb));
		}
		
		// 受信しに行く処理の終了日時を設定
		NfcComUtils.mIsBluetoothRcvEnd = true;
		// The flag is raised on every intent, so a WaitRcvEnd task that is already polling keeps
		// waiting.
		NfcComUtils.setBluetoothTm(this, NfcConst.TO_BLUETOOTH_RVC_WAIT);	// ms

		// When a task is already running, no second one starts; the new count is already merged
		// and is picked up by the running task's onPostExecute.
		if (!mIsWaitTaskLock) {
			Log.d(LOG_TAG, "chkIntent Start WaitRcvEnd mDtCnt[" + mDtCnt + "]");

			// 受信終了処理
			WaitRcvEnd task = new WaitRcvEnd();
			task.execute();
		}
		Log.d(LOG_TAG, "chkIntent End mDtCnt[" + mDtCnt + "]");
	}

	/**
	 * 取得件数の合算（エラーは件数が無い場合のみ保持）
	 */
	private int addCnt(int cnt) {
		// A negative count keeps an earlier positive total: mDtCnt 3 with cnt -1 returns 3, while
		// mDtCnt 0 with cnt -1 returns -1.
		if (cnt < 0) {
			return (mDtCnt > 0) ? mDtCnt : cnt;
		}
		// An earlier error is replaced by real records: mDtCnt -1 with cnt 2 returns 2, but with
		// cnt 0 it stays -1.
		if (mDtCnt < 0) {
			return (cnt > 0) ? cnt : mDtCnt;
		}
		// Both non-negative, so the counts add: 3 then 2 gives 5.
		return mDtCnt + cnt;
	}

	/**
	 *  アンドロイドライフサイクル:finish
	 */
	@Override
	public void finish() {
		super.finish();
		Log.d(LOG_TAG, "finish");
	}

    /**
	 *  アンドロイドライフサイクル:onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets a WaitRcvEnd that finishes after the activity is gone skip showing dialogs.
		this.mIsWaitTaskCancel = true;

	}

	/**
	 * ダイアログ表示
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    AlertDialog.Builder builder2;
	    DialogInterface.OnCancelListener cancelListener = null;
		ProgressDialog prgDlg = null;
	    Log.d(LOG_TAG, "onCreateDialog id[" + id + "]");

        switch(id) {

	    	case DLG_COM:				// 取込終了ダイアログ
				Log.d(LOG_TAG, "onCreateDialog DLG_COM");
				builder.setTitle(getString(R.string.blt_dlg_ttl_rcv_end));			
				// The empty message is set at creation so the dialog has a message area that
				// onPrepareDialog can fill on each showing.
				builder.setMessage("");
				builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialogInterface, int which) {
	    				dialogInterface.dismiss();

	    				// Each collected record is saved one by one before the vibration and
	    				// finish.
	    				for(MeasureData d:mDatas) {
	    	                NfcComUtils.insertDBFromNfc(RegisterBluetoothActivity.this, RegisterBluetoothActivity.this, d);
	    				}

		    			// バイブを鳴らす
		    			Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		    			vib.vibrate(200);

		    			finish();
					}
				});
				builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialogInterface, int which) {
	    				dialogInterface.dismiss();
	    				// Cancelling leaves mDatas unsaved; the records are dropped when the
	    				// activity finishes.
	    				finish();
				    }
				});
				cancelListener = new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialogInterface) {
	    				dialogInterface.dismiss();
	    				finish();
				    }
				};    
	    		dialog = builder.create();
			break;

	    	case DLG_ERR:				// エラーダイアログ
				Log.d(LOG_TAG, "onCreateDialog DLG_ERR");
				// builder2 is the same builder object, reused only within this case.
				builder2 = builder;
				builder2.setTitle(getString(R.string.blt_dlg_ttl_rcv_end));			
				builder2.setMessage("");
				builder2.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialogInterface, int which) {
	    				dialogInterface.dismiss();
	    				finish();
					}
				});
				builder2.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialogInterface, int which) {
    					dialogInterface.dismiss();
    					finish();
					}
				});
				cancelListener = new DialogInterface.OnCancelListener() {
	    			public void onCancel(DialogInterface dialogInterface) {
	    				dialogInterface.dismiss();
	    				finish();
				    }
				};    				
	    		dialog = builder2.create();
			break;

	    	case DLG_PRG:				// 受信中ダイアログ表示
				Log.d(LOG_TAG, "viewProgDlg DLG_PRG Start");

				prgDlg = new ProgressDialog(this);
				prgDlg.setTitle(getString(R.string.blt_dlg_ttl_rcv_end));
				prgDlg.setMessage(getString(R.string.blt_dlg_ttl_rcving));
				prgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {	 	    
		            	Log.d(LOG_TAG, "viewProgDlg dissmiss" );
			        	// Cancelling the wait marks the task as cancelled so no result dialog
			        	// follows the finish.
			        	mIsWaitTaskCancel = true;
			        	finish();
		            }
			    });
						
				break;
        }

	    
		// The progress dialog is returned before the listeners below are attached, so its
		// dismissal does not reset mIsDialog or the message.
		if(prgDlg != null) {
			Log.d(LOG_TAG, "viewProgDlg return Progress Dialog");
			return prgDlg;
		} else {
	    // ダイアログcancel（標準ボタン以外）イベント設定
		    if (cancelListener != null) {
		    	dialog.setOnCancelListener(cancelListener);
		    	
		    }
	    // ダイアログ終了（標準ボタン以外）イベント設定
	    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Resets the dialog state so the next showing starts from the defaults.
					mIsDialog = 0;
					mStrDialogTtl = "";
					mStrDialogMess = "";
	    		}
	        });   	

	    	return dialog;
		}
	}
	
	/**
	 * ダイアログ表示
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		AlertDialog alertDlg;
        switch(id) {
        
	    	case DLG_COM:				// 取込終了ダイアログ
        		// onCreateDialog builds each id once; this method runs on every showDialog, so the
        		// current message is applied here.
        		mIsDialog = DLG_COM;
        		alertDlg = (AlertDialog) dialog;
        		alertDlg.setMessage(mStrDialogMess);
        	break;
        
	    	case DLG_ERR:				// エラーダイアログ(異常終了のメッセージ表示)
        		mIsDialog = DLG_ERR;
        		alertDlg = (AlertDialog) dialog;
        		alertDlg.setMessage(mStrDialogMess);
        	break;
        	
	    	default:
	    		
        	break;
        }
	    
	}

	/************************************************* 子クラス *************************************************/
    /*
     * 受信終了を待つクラス
     */
    protected class WaitRcvEnd extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
 				// ダイアログ表示
				showDialog(DLG_PRG);
            	
				// onPreExecute runs on the UI thread inside execute, so the lock is set before
				// chkIntent checks it again.
				mIsWaitTaskLock = true;				

            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg) {
			Log.d(LOG_TAG, "WaitRcvEnd doInBackground Start");

            // Polls every TO_BLUETOOTH_RVC_SLEEP ms while the shared flag stays true; an interrupt
            // is logged and the loop carries on.
            while(NfcComUtils.mIsBluetoothRcvEnd) {
                try {
                    Thread.sleep(NfcConst.TO_BLUETOOTH_RVC_SLEEP);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			Log.d(LOG_TAG, "WaitRcvEnd doInBackground End");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	Log.d(LOG_TAG, "WaitRcvEnd onPostExecute Start");
			// Cleared first so an intent arriving after this point starts a new wait task.
			mIsWaitTaskLock = false;
       	
            try {
               //ダイアログ終了
               dismissDialog(DLG_PRG);
            } catch (Exception e) {
               // dismissDialog throws if the progress dialog is not showing, for example after the
               // activity was recreated; the exception is only printed.
               e.printStackTrace();
            }
            
            // After a cancel or destroy the collected records are not saved.
            if(mIsWaitTaskCancel) {
    			Log.d(LOG_TAG, "WaitRcvEnd Cencall!!");
    			return;
            }

            // 受信終了後処理
            if(mDtCnt > 0) {
				// The message is stored before showDialog because onPrepareDialog copies
				// mStrDialogMess into the managed dialog every time it is shown. For example, 3
				// records give "3" followed by the received text, the maker text and maker, a
				// newline, then the equipment text and model.
				mStrDialogMess = String.valueOf(mDtCnt) + getString(R.string.nfc_rcv_received) + getString(R.string.nfc_maker) + equipment.getCompany()+ "\n" + getString(R.string.nfc_equipment) + equipment.getEquimpemt();
				showDialog(DLG_COM);
            } else if(mDtCnt == 0) {
            	// Zero records means the device sent nothing usable.
            	mStrDialogMess = getString(R.string.mess_err_bluetooth_dlg1);
				showDialog(DLG_ERR);
            } else if(mDtCnt == -1) {
            	// Only exactly -1 selects this message; a total below -1 matches no branch and
            	// shows no dialog.
            	mStrDialogMess = getString(R.string.mess_err_bluetooth_dlg2);
				showDialog(DLG_ERR);
            }
			Log.d(LOG_TAG, "WaitRcvEnd onPostExecute End");
        }
        
    }
    
    
}
