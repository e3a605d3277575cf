/*
 * Takes a tag object from the starting intent, reads measurement records from it off the UI
 * thread, and then leads the user through save-or-cancel dialogs. onCreate and onNewIntent both
 * pass the parcelable "NfcTag" extra to a GetTagData task. The task picks an equipment reader by
 * the tag's class, fills its own record list and info array, and returns a status with received
 * and duplicate counts. On the UI thread those results replace mDatas and strEquipmetsInf and,
 * unless the intent carried retry=true, select one of the managed dialogs. Confirming the receive
 * dialog writes every record to the database and shows a completion dialog, while mIsDialog and
 * mStrDialogMess carry the open dialog and its text between showDialog, onPrepareDialog and
 * onResume.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.pedometer.PedometerEx950;
import com.draratro.nfc.pedometer.PedometerFs500A;
import com.draratro.nfc.pedometer.PedometerFs700;
import com.draratro.nfc.pedometer.PedometerUw101Nfc;
import com.draratro.nfc.pedometer.PedometerUw201Nfc;
import com.draratro.nfc.wscale.WScaleUc324Nfc;
import com.draratro.nfc.wscale.WScaleUc411Nfc;

import java.util.ArrayList;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.nfcequipment.Equipment;
import net.rallelor.ft.karada.nfcequipment.EquipmentUa772;
import net.rallelor.ft.karada.nfcequipment.EquipmentUc324;
import net.rallelor.ft.karada.nfcequipment.EquipmentUc411;
import net.rallelor.ft.karada.nfcequipment.EquipmetEx950;
import net.rallelor.ft.karada.nfcequipment.EquipmetFs500A;
import net.rallelor.ft.karada.nfcequipment.EquipmetFs700;
import net.rallelor.ft.karada.nfcequipment.EquipmetUW101;
import net.rallelor.ft.karada.nfcequipment.EquipmetUW201;

/**
 * @file   RegisterNfcActivity.java
 * @brief  NFC登録画面表示
 */
public final class RegisterNfcActivity extends Activity {

	private final String LOG_TAG = "[NFCAPL] RegisterNfcActivity";		//!< ログ出力タグ

    /**
     * Set by the background task to 3 for pedometers, 0 for scales and 1 for the blood-pressure
     * monitor, and stays -1 until a tag matches.
     */
    private int mCode = -1;	//!< 処理コード
    private RegSvr mRegNfcData = null;	//!< Health Link 登録用計測データ
    /**
     * Index 1 is compared with "UC-411NFC", while indices 0 and 3 go into dialog messages. The
     * task works on a clone and swaps the finished array in.
     */
    String[] strEquipmetsInf = {"", "","","" };	//!< NFC測定データ　メーカ・機器名・機種名・項目数
    /**
     * Replaced as a whole by each finished task and null until the first task completes, so the
     * receive dialog's OK handler depends on a task having run.
     */
    private ArrayList<MeasureData> mDatas = null;	//!< 計測データ
	/**
	 * When true, results are still stored but no dialog is shown.
	 */
	private boolean mRetry = false;		//!< リトライ

    //ダイアログ
	private final int DLG_RCV_END = 1;
	/**
	 * These ids are passed to showDialog and kept in mIsDialog, where 0 means no dialog is open,
	 * so every id must stay non-zero.
	 */
	private final int DLG_RCV_NO = 2;
	private final int DLG_RCV_DPL = 3;
	private final int DLG_RCV_ERR = 4;
	private final int DLG_REG_END = 5;
	/**
	 * Id of the dialog on screen, set in onPrepareDialog and cleared by the dismiss listener;
	 * onResume uses it to put the dialog back.
	 */
	private int mIsDialog = 0;
	private String mStrDialogTtl = "";
	/**
	 * Text chosen before showDialog. onPrepareDialog copies it into the dialog each time it is
	 * shown, because onCreateDialog builds each id only once with an empty message.
	 */
	private String mStrDialogMess = "";

	/**
	 * Activity生成時に呼ばれる.
	 * @param savedInstanceState セーブされたインスタンス
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate");

        //リトライインテント取得
		mRetry = getIntent().getBooleanExtra("retry", false);

        // データ格納インテントを保有している時
        Bundle bundle = this.getIntent().getExtras();
        // Without the "NfcTag" extra the activity starts with no task and no dialog.
        if (bundle != null && bundle.containsKey("NfcTag")) {
    		Log.d(LOG_TAG, "onNewIntent NfcTag");
    		NfcTag nfctag = (NfcTag) bundle.getParcelable("NfcTag");

    		// The tag is read on a background task, and results come back through onPostExecute.
    		GetTagData getTd = new GetTagData();
    		getTd.execute(nfctag);
		}

	}

	@Override
	protected void onResume(){
		super.onResume();
		// 表示中のダイアログを再表示する
		if(mIsDialog > 0){
			Log.d(LOG_TAG, "mIsDialog mIsDialog[" + mIsDialog + "]mStrDialogTtl[" + mStrDialogTtl + "mStrDialogMess[" + mStrDialogMess +"]");
		    // Dismissing and reshowing the same id runs onPrepareDialog again, which reapplies
		    // mStrDialogMess and marks the id as open.
		    dismissDialog(mIsDialog);
		    showDialog(mIsDialog);
		}

	}
	/**
	 * 本Activityがすでにスタックに存在するためにIntentを再送するときに呼ばれる
	 * @param intent インテント
	 */
	@Override
	public void onNewIntent(Intent intent){
    	Log.d(LOG_TAG, "onNewIntent");
    	// setIntent comes first so that getIntent below returns the new tag and retry flag rather
    	// than those the activity was created with.
    	setIntent(intent);
		mRetry = getIntent().getBooleanExtra("retry", false);

        // データ格納インテントを保有している時
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NfcTag")) {
    		Log.d(LOG_TAG, "onNewIntent NfcTag");
    		NfcTag nfctag = (NfcTag) bundle.getParcelable("NfcTag");

    		GetTagData getTd = new GetTagData();
    		// Each new intent starts its own task, and a task finishing later overwrites mDatas
    		// and strEquipmetsInf from any earlier one.
    		getTd.execute(nfctag);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy");
	}

	/*
	 * ＜概要＞
	 * ダイアログ生成
	 *
	 * @param int id：ＩＤ
	 * @return
	 *  Dialog 作成したダイアログ
	 *
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called once per id by the managed-dialog mechanism. Messages are left empty here and
		// filled in by onPrepareDialog, and an unknown id sets isErr and returns null.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		DialogInterface.OnCancelListener listener = null;
		boolean isErr = false;
		Log.d(LOG_TAG, "onCreateDialog id[" + id + "]");
		builder.setIcon(R.drawable.icon_nfc);
		switch (id) {
		case DLG_RCV_END:	//　データ受信完了ダイアログ
			Log.d(LOG_TAG, "onCreateDialog DLG_RCV_END");
			builder.setTitle(getString(R.string.nfc_rcv_title));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.btn_ok), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				        // 測定データDB登録
						for (MeasureData data : mDatas){
							// Records are inserted one by one. For the UC-411NFC, HealthLink
							// registration with the index 0 to 2 strings is also called once per
							// record.
							NfcComUtils.insertDBFromNfc(RegisterNfcActivity.this, RegisterNfcActivity.this, data);
							//UC-411NFCだったらHealthLink予約登録
							if(strEquipmetsInf[1].equals("UC-411NFC")){
								NfcComUtils.RegHealthLink(RegisterNfcActivity.this, strEquipmetsInf[0], strEquipmetsInf[1], strEquipmetsInf[2]);
							}
						}
						// バイブレータ
						Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// A 200 ms vibration signals the save, and then the completion dialog
						// follows.
						vib.vibrate(200);


				    	mStrDialogMess = getString(R.string.mess_register_end);
				    	showDialog(DLG_REG_END);

				    	//DBの内容をログ出力
						if(NfcConst.DB_DUMP_FLAG){
							// Debug-only dump of the measurement table, gated by a constant flag.
							NfcComUtils.dumpDB(RegisterNfcActivity.this, getString(R.string.sql_MeasureResult_query_all));
						}
					}
				});
			builder.setNegativeButton(getString(R.string.btn_cancel), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling leaves the received records unsaved and closes the screen
						// without setting a result.
						finish();
					}
				});
			listener = new  DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									finish();
								}
							};

			break;

		case DLG_RCV_NO:	//　該当データなしダイアログ
			Log.d(LOG_TAG, "onCreateDialog DLG_RCV_NO");
			builder.setTitle(getString(R.string.nfc_rcv_title));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.btn_ok), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// -10 is returned to the caller on the OK paths of the no-data, duplicate
						// and error dialogs.
						setResult(-10, null);
						finish();
					}
				});
			listener =
					new  DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							setResult(-10, null);
							finish();
						}
					};
			break;

		case DLG_RCV_DPL:	//　重複登録ダイアログ
			Log.d(LOG_TAG, "onCreateDialog DLG_RCV_DPL");
			builder.setTitle(getString(R.string.nfc_rcv_title));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.btn_ok), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(-10, null);
						finish();
					}
				});
			listener =
					new  DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							setResult(-10, null);
							finish();
						}
					};
		break;
		case DLG_RCV_ERR:	//　データ受信エラーダイアログ
			Log.d(LOG_TAG, "onCreateDialog DLG_RCV_ERR");
			builder.setTitle(getString(R.string.nfc_rcv_title));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.btn_ok), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(-10, null);
						finish();
					}
				});
			listener =
					new  DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the error dialog finishes without the -10 result that
							// its OK button sets.
							dialog.dismiss();
							finish();
						}
					};
			break;
		case DLG_REG_END:	//　登録完了ダイアログ
			Log.d(LOG_TAG, "onCreateDialog DLG_REG_END");
			builder.setTitle(getString(R.string.title_register_end));
			builder.setMessage("");
			builder.setPositiveButton(getString(R.string.btn_ok), new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			listener =
					new  DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							finish();
						}
					};
			break;

		default:
			isErr = true;
			break;
		}
		if (!isErr) {
			// The cancel listener is attached separately because it was chosen per id above.
			dialog = builder.create();
			//キャンセルリスナーがある場合は設定する
			if(listener != null){
				((AlertDialog) dialog).setOnCancelListener(listener);
			}
			//ダイアログが閉じられた時のリスナーを設定する
			((AlertDialog) dialog).setOnDismissListener(
					new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clearing the state here keeps onResume from restoring a dialog the
							// user already closed.
							mIsDialog = 0;
							mStrDialogTtl = "";
							mStrDialogMess = "";
						}
					});
		}
		return dialog;
	}

	/**
	 * ダイアログの表示メッセージセット
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every showDialog, including the one from onResume. It marks the id as open and
		// copies the current mStrDialogMess in, so the text must be set before showDialog is
		// called, and unknown ids are ignored.
		AlertDialog dlg = null;
		switch (id) {
		case DLG_RCV_END:
			//ダイアログ表示中にする
			mIsDialog = DLG_RCV_END;
			dlg = (AlertDialog)dialog;
			//メッセージを設定
			dlg.setMessage(mStrDialogMess);
			break;
		case DLG_RCV_NO:
			//ダイアログ表示中にする
			mIsDialog = DLG_RCV_NO;
			dlg = (AlertDialog)dialog;
			//メッセージを設定

			dlg.setMessage(mStrDialogMess);
			break;
		case DLG_RCV_DPL:
			//ダイアログ表示中にする
			mIsDialog = DLG_RCV_DPL;
			dlg = (AlertDialog)dialog;
			//メッセージを設定
			dlg.setMessage(mStrDialogMess);
			break;
		case DLG_RCV_ERR:
			//ダイアログ表示中にする
			mIsDialog = DLG_RCV_ERR;
			dlg = (AlertDialog)dialog;
			//メッセージを設定
			dlg.setMessage(mStrDialogMess);
			break;
		case DLG_REG_END:
			//ダイアログ表示中にする
			mIsDialog = DLG_REG_END;
			dlg = (AlertDialog)dialog;
			//メッセージを設定
			dlg.setMessage(mStrDialogMess);
			break;

		default:
			break;
		}
	}

	/**
	 * NFC機器から受信する計測データ取得.
	 */
	private class GetTagData extends AsyncTask<NfcTag, Void, int[]> {

		/**
		 * Filled by the equipment reader in the background and handed to the activity only in
		 * onPostExecute.
		 */
		private ArrayList<MeasureData> mTaskDatas = new ArrayList<MeasureData>();	//!< このタスクの計測データ
		private String[] mTaskInf = null;	//!< このタスクの機器情報

		@Override
		protected void onPreExecute() {
			Log.d(LOG_TAG, "GetTagData onPreExecute");
			// Copying on the UI thread gives the task the previous info values as a starting
			// point, while the background thread writes only to its own array.
			mTaskInf = strEquipmetsInf.clone();
		}

		@Override
		protected int[] doInBackground(NfcTag... params) {
			// Only the first tag passed to execute is read.
			return setTagData(params[0]);
		}

		@Override
		protected void onPostExecute(int[] result) {
			// Runs on the UI thread, so the activity fields are replaced here rather than from the
			// background thread.
			mDatas = mTaskDatas;
			strEquipmetsInf = mTaskInf;
			// A retry intent updates the data without showing anything.
			if(!mRetry){
				dspNfcRcvRst(result);
			}
		}

		/**
		 * Runs on the background thread and fills this task's own list and equipment info, which
		 * onPostExecute hands to mDatas and strEquipmetsInf on the UI thread; it still writes mCode.
		 * A fresh list is made per tag, so earlier readings are dropped.
		 */
		private int[] setTagData(NfcTag nfctag) {
        	// 以下の mDatas / strEquipmetsInf はこのタスク専用のローカル変数
        	ArrayList<MeasureData> mDatas = mTaskDatas;
        	String[] strEquipmetsInf = mTaskInf;
        	// Returned as the received count (index 0) and the duplicate count (index 1), and both
        	// stay 0 when no reader runs.
        	int[] rets = new int[2];
        	Equipment eq = null;
        	boolean bRtn = false;
    		Log.d(LOG_TAG, "setTagData start");

    		// 歩数計
    		if (PedometerEx950.class.isAssignableFrom(nfctag.getClass())) {
    			// The checks are independent ifs, not else-ifs, so a tag matching several classes
    			// ends with the last matching reader's eq and bRtn. This branch passes the tag
    			// without a cast, unlike the others.
    			Log.d(LOG_TAG, "setTagData  PedometerEx950");
    			mCode = 3;
    			eq = new EquipmetEx950(RegisterNfcActivity.this);
    			bRtn = ((EquipmetEx950) eq)
    					.getData(RegisterNfcActivity.this, nfctag, mDatas, strEquipmetsInf, rets);
    		}
    		if (PedometerFs700.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  PedometerFs700");
    			mCode = 3;
    			eq = new EquipmetFs700(RegisterNfcActivity.this);
    			bRtn = ((EquipmetFs700) eq).getData(RegisterNfcActivity.this, (PedometerFs700) nfctag, mDatas, strEquipmetsInf, rets);
    		}
    		if (PedometerFs500A.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  PedometerFs500A");
    			mCode = 3;
    			eq = new EquipmetFs500A(RegisterNfcActivity.this);
    			bRtn = ((EquipmetFs500A) eq).getData(RegisterNfcActivity.this, (PedometerFs500A) nfctag, mDatas, strEquipmetsInf, rets);
    		}
    		if (PedometerUw101Nfc.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  PedometerUw101Nfc");
    			mCode = 3;
    			eq = new EquipmetUW101(RegisterNfcActivity.this);
    			bRtn = ((EquipmetUW101) eq).getData(RegisterNfcActivity.this, (PedometerUw101Nfc) nfctag, mDatas, strEquipmetsInf, rets);
    		}
    		if (PedometerUw201Nfc.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  PedometerUw201Nfc");
    			mCode = 3;
    			eq = new EquipmetUW201(RegisterNfcActivity.this);
    			bRtn = ((EquipmetUW201) eq).getData(RegisterNfcActivity.this, (PedometerUw201Nfc) nfctag, mDatas, strEquipmetsInf, rets);
    		}

    		// 体重計
    		if (com.draratro.nfc.wscale.WScaleUc324Nfc.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  WScaleUc324Nfc");
    			mCode = 0;
    			eq = new EquipmentUc324(RegisterNfcActivity.this);
    			bRtn = ((EquipmentUc324) eq).getData(RegisterNfcActivity.this, (WScaleUc324Nfc) nfctag, mDatas, strEquipmetsInf, rets);
    		}
    		if (com.draratro.nfc.wscale.WScaleUc411Nfc.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  WScaleUc411Nfc");
    			mCode = 0;
    			// The maker and device-name slots are preset before reading, so index 1 already
    			// holds "UC-411NFC" when getData starts. The error path and the save handler
    			// compare against it.
    			strEquipmetsInf[0] = "A&D Medical";
    			strEquipmetsInf[1] = "UC-411NFC";
    			eq = new EquipmentUc411(RegisterNfcActivity.this);
    			bRtn = ((EquipmentUc411) eq).getData(RegisterNfcActivity.this, (WScaleUc411Nfc) nfctag, mDatas, strEquipmetsInf, rets);
    		}

    		// 血圧計
    		if (BpMonitorUa772Nfc.class.isAssignableFrom(nfctag.getClass())) {
    			Log.d(LOG_TAG, "setTagData  BpMonitorUa772Nfc");
    			mCode = 1;
    			eq = new EquipmentUa772(RegisterNfcActivity.this);
    			bRtn = ((EquipmentUa772)eq).getData(RegisterNfcActivity.this, (BpMonitorUa772Nfc) nfctag, mDatas, strEquipmetsInf, rets);
    		}


    		// 結果コード、受信件数、重複件数を返す
    		if(eq == null){
				// -2 means no known tag class matched, and dspNfcRcvRst shows nothing for it.
				// Example: an unrecognized tag yields {-2, 0, 0}.
				return new int[]{-2, rets[0], rets[1]};	//リトライ
    		}else if (bRtn) {
				Log.d(LOG_TAG, "setTagData  OK");
				// Example: 5 new and 2 duplicate records give {0, 5, 2}, which leads to the
				// receive dialog.
				return new int[]{0, rets[0], rets[1]};
    		}else{
				Log.d(LOG_TAG, "setTagData  NG");
				return new int[]{-1, rets[0], rets[1]};
			}
		}

		/**
		 * 受信結果表示.
		 *
		 * @param result 受信結果
		 */
		private void dspNfcRcvRst(int[] result) {
	        // レスポンス処理後
            if (result[0] == 0) {
    			Log.d(LOG_TAG, "dspNfcRcvRst OK [" + result[1] + "/" + result[2] + "]");
            	// Only a received count above zero offers saving. A count of 0 splits on whether
            	// duplicates exist, and a negative count shows no dialog.
            	if(result[1] > 0){
            		// Example: 3 received gives a message starting "3", followed by the received
            		// text, the maker from index 0 and, on a new line, the equipment from index 3.
            		mStrDialogMess = String.valueOf(result[1])
	                		+ getString(R.string.nfc_rcv_received)
	                		+ getString(R.string.nfc_maker) + strEquipmetsInf[0] + "\n"
	                		+ getString(R.string.nfc_equipment) + strEquipmetsInf[3];
            		showDialog(DLG_RCV_END);
            		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        			vib.vibrate(200);
            	}else if(result[1] == 0 && result[2] == 0){
            		mStrDialogMess = getString(R.string.nfc_no_data);
            		showDialog(DLG_RCV_NO);
            	}else if(result[1] == 0 && result[2] > 0){
            		mStrDialogMess = getString(R.string.nfc_duplication) + "\n"
	                		+ getString(R.string.nfc_maker) + strEquipmetsInf[0] + "\n"
	                		+ getString(R.string.nfc_equipment) + strEquipmetsInf[3];
            		showDialog(DLG_RCV_DPL);
            	}
            }

            // -2 shows no dialog and leaves the activity open.
            if (result[0] == -2) {
            	//リトライの場合は何もしない
    			Log.d(LOG_TAG, "result == NfcConst.NFC_RETRY and finish()");
            }

            if (result[0] == -1) {
    			Log.d(LOG_TAG, "handleMessage NG");
            	// On failure, duplicates take priority over the slot check.
            	if(result[2] > 0){
            		mStrDialogMess = getString(R.string.nfc_duplication) + "\n"
	                		+ getString(R.string.nfc_maker) + strEquipmetsInf[0] + "\n"
	                		+ getString(R.string.nfc_equipment) + strEquipmetsInf[3];
            	}else{
            		// UC411のときかつ保存先が未設定のとき
					int iSlotId = 0;
					// An unparsable stored slot leaves iSlotId at 0, so it is treated like an
					// unset slot.
					try {
						iSlotId = Integer.parseInt(NfcComUtils
								.getPrefs(RegisterNfcActivity.this).getString(
										NfcConst.PRE_KEY_SLOT_UC411NFC,
										NfcConst.PERSONAL_DATA_DEF_SLOT));
					} catch (NumberFormatException ex) {
						Log.d(LOG_TAG, "NumberFormatException");
					}
					Log.d(LOG_TAG, "handleMessage NG iSlotId[" + iSlotId + "]strEquipmetsInf[" + strEquipmetsInf[1] + "]");
            		// Slot 0 on a UC-411NFC reports the missing-slot error, and every other
            		// failure gets the generic receive error.
            		if (strEquipmetsInf[1].equals("UC-411NFC")
            				&& iSlotId == 0) {
                		mStrDialogMess = getString(R.string.nfc_no_slot_err);
					}else{
                		mStrDialogMess = getString(R.string.nfc_rcv_data_err);
					}
            	}
        		// Both failure messages go through the same error dialog.
        		showDialog(DLG_RCV_ERR);
            }
        }
    }

}
