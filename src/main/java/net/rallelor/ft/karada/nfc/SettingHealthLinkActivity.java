/*
 * Shows the user's health-link records in a list dialog and lets the user delete one. On creation,
 * GetHealthLinkTask shows a progress dialog, then fills the adapter from
 * NfcComUtils.getHealthLinkList and shows either the list (dialog 1) or a no-data message (dialog
 * 5). A row's delete button leads through confirmation dialogs 2 and 3. For the one NFC equipment
 * name it can first have NfcPolling clear the device's memory slot, with dialog 4 waiting for the
 * handler message. DelHealthLinkTask then calls the delete API, removes the local record, resets
 * the stored slot and finishes with a result code. The dialog ids, mIsDialog and mIsTaskCancel are
 * state shared by the dialogs, lifecycle callbacks and tasks.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SettingHealthLinkActivity extends Activity {

    private final String            LOG_TAG       = "[BODY NFC] SettingHealthLinkActivity";

    /**
     * Set by finish() and by cancelling a progress dialog. Each task's onPostExecute then skips
     * its dialog and result handling and clears the flag again.
     */
    private boolean                 mIsTaskCancel = false;
    AlertDialog.Builder             mMainBuilder  = null;

    private ListView                mHealthLinkList = null;
    private LinearLayout            mMainLayout   = null;
    /**
     * Holds only the records GetHealthLinkTask keeps after filtering; each row is drawn by
     * dspEqpList.
     */
    private ArrayAdapter<HealthLinkData>    adapter       = null;
    /**
     * Created in onCreate and stopped in finish(); it also performs the device-memory deletion and
     * reports back through mMsgHandler.
     */
    private NfcPolling              mNfcPoll      = null;
    /**
     * Receives NfcPolling's messages on the UI thread; only MSG_DEL_SLOT_INF is acted on.
     */
    private Handler                 mMsgHandler   = null;
    /**
     * The row whose delete button was pressed. Dialogs 2, 3 and 4 and the handler all read it, so
     * it must be set before dialog 2 is shown.
     */
    private HealthLinkData                  mDelEquipmentInf = null;
    AlertDialog.Builder             mUc411DelMemBld = null;
    AlertDialog                     mUc411DelMemDlg = null;
    /**
     * True while GetHealthLinkTask runs; onCreate starts the task only when it is false.
     */
    private boolean isTaskLock    = false;
    private boolean isUdtTaskLock = false;
    /**
     * Id of the dialog currently shown, recorded in onPrepareDialog and reset to 0 when an
     * AlertDialog is dismissed. onResume uses it to show that dialog again.
     */
    private int mIsDialog      = 0;
    /**
     * Message text of the current dialog, kept alongside mIsDialog for re-showing it.
     */
    private String mstrDialogMess = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "(Bluetooth)onCreate");

        // Inflated once and reused as the content view of dialog 1, which onCreateDialog builds
        // only once per id.
        mMainLayout  = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_setting_healthlink, null);

        mHealthLinkList = (ListView) mMainLayout.findViewById(R.id.list_healthlink);
        // The layout resource id is 0 because getView is overridden and every row is built by
        // dspEqpList.
        adapter = new ArrayAdapter<HealthLinkData>(this,0,new ArrayList<HealthLinkData>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return (View)dspEqpList(convertView, (HealthLinkData) getItem(position));
            }
        };
        mHealthLinkList.setAdapter(adapter);

        mMsgHandler  = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Log.d(LOG_TAG, "handleMessage Receive Message what[" + msg.what + "]");
                // Slot deletion on the UC-411NFC finished
                if (msg.what == NfcConst.MSG_DEL_SLOT_INF)
                {
                    Log.d(LOG_TAG, "MSG_DEL_SLOT_INF");
                    // The slot on the device is already cleared at this point, so the waiting
                    // dialog closes and the server-side deletion runs with the device flag set to
                    // true, which picks the device-specific progress message.
                    dismissDialog(4);
                    DelHealthLinkTask delTask = new DelHealthLinkTask(true);
                    delTask.execute(mDelEquipmentInf.getCmpName()
                                   ,mDelEquipmentInf.getEqtName()
                                   ,mDelEquipmentInf.getUseNo()
                                   ,mDelEquipmentInf.getSlot());
                }
            }
        };

        mIsTaskCancel = false;
        // The list is loaded first; NFC detection is then started with this activity's intent so a
        // tag that launched the activity is handled.
        GetHealthLinkTask task = new GetHealthLinkTask();
        // 通信実行
        if (isTaskLock == false) {
            task.execute();
        } else {
            Log.d(LOG_TAG, "isTaskLock is Lock!!");
        }

        mNfcPoll  = new NfcPolling();
        mNfcPoll.initNfc(this, this, mMsgHandler);
        mNfcPoll.resolveIntent(this.getIntent());
        mNfcPoll.startDetect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume isUdtTaskLock[" + isUdtTaskLock + "]");
        Intent intent = this.getIntent();
        // When the current intent is an NFC tag intent, NfcPolling handles it and no dialog is
        // restored.
        if(mNfcPoll.resolveIntent(intent)){
            Log.d(LOG_TAG, "onResume Intent is NFCTAG SO FIN!!");
        } else {
            mIsTaskCancel = false;
            // Dialogs can be dropped when the activity is paused, so the recorded one is dismissed
            // and shown again.
            if (mIsDialog > 0)
            {
                Log.d(LOG_TAG, "mIsDialog mIsDialog[" + mIsDialog + "]");
                dismissDialog(mIsDialog);
                Bundle extra = new Bundle();
                extra.putString("", mstrDialogMess);
                showDialog(mIsDialog,extra);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume, which runs after this, pass the new tag intent to
        // NfcPolling.
        setIntent(intent);
        Log.d(LOG_TAG, "onNewIntent intent actinon[" + intent.getAction() + "]");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroyt");
    }

    /**
     * Builds one list row for a record: equipment and company names, an optional slot line, the
     * use number and a delete button bound to this record.
     */
    private LinearLayout dspEqpList(View convertView, final HealthLinkData data) {
        Log.d(LOG_TAG, "dspEqpList data"+data + "]");
        LinearLayout  view;

        // A recycled view is reused unless it is missing or has no id (View.NO_ID is -1), in which
        // case a fresh row is inflated.
        if ((convertView == null) || (convertView.getId() == -1)) {
            view = (LinearLayout) getLayoutInflater().inflate(R.layout.health_link_list, null);
        } else {
            view = (LinearLayout) convertView;
        }

        TextView txtEqtName = (TextView) view.findViewById(R.id.txt_eqt_name);
        TextView txtCmpName = (TextView) view.findViewById(R.id.txt_cmp_name);
        txtEqtName.setText(data.getEqtName());
        txtCmpName.setText(data.getCmpName());

        String strSlot = data.getSlot();
        TextView txtSlot = (TextView) view.findViewById(R.id.txt_slot);
        // With a label L and slot "3" the line reads "L3". An empty or null slot leaves the line
        // blank but still visible, so recycled rows never show an older record's slot.
        if (strSlot != null && strSlot.length() > 0)
        {
            txtSlot.setText(data.getLabel() + strSlot);
            txtSlot.setVisibility(View.VISIBLE);
        }
        else
        {
            txtSlot.setText("");
            txtSlot.setVisibility(View.VISIBLE);
        }

        TextView txtUseNo = (TextView) view.findViewById(R.id.txt_use_no);
        txtUseNo.setText(data.getUseNo());

        Button btnDel = (Button) view.findViewById(R.id.btn_del_healthlink);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The list dialog is closed before the confirmation opens. The "no" and cancel
                // paths of the later dialogs show it again.
                dismissDialog(1);
                mDelEquipmentInf = data;
                showDialog(2);
            }
        });

        return view;
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(LOG_TAG, "finish");
        mIsTaskCancel = true;
        if (mNfcPoll != null)
        {
            mNfcPoll.stopDetect();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog returnDialog = null;
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        DialogInterface.OnCancelListener cancelListener = null;
        AlertDialog dlg = null;

        ProgressDialog progressDialog = null;
        Log.d(LOG_TAG, "onCreateDialog id[" + id + "]");
        switch (id) {
        case 1:
            build.setTitle(getString(R.string.dlg_ttl_healthlink));
            build.setView(mMainLayout);
            // Cancelling the list itself closes the activity.
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "okDlg cancel");
                    dialog.dismiss();
                    finish();
                }
            };
            dlg = build.create();
            break;
        case 2:
            build.setTitle(getString(R.string.str_del_healthlink));
            build.setMessage(getString(R.string.str_del_healthlink_explain));
            build.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "comfirm release link yes");
                    dialog.dismiss();
                    // Only records with this equipment name go on to dialog 3, which offers
                    // clearing the device memory. Any other record is deleted on the server
                    // straight away.
                    if(mDelEquipmentInf.getEqtName().equals("UC-411NFC"))
                    {
                        showDialog(3);
                    } else {
                        DelHealthLinkTask delTask = new DelHealthLinkTask(false);
                        delTask.execute(mDelEquipmentInf.getCmpName()
                                       ,mDelEquipmentInf.getEqtName()
                                       ,mDelEquipmentInf.getUseNo()
                                       ,mDelEquipmentInf.getSlot());
                    }
                }
            });
            // Declining or cancelling returns to the list instead of closing the activity.
            build.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "comfirm release link no");
                    dialog.dismiss();
                    showDialog(1);
                }
            });
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "comfirm release link cencel");
                    dialog.dismiss();
                    showDialog(1);
                }
            };
            dlg = build.create();
            break;
        case 3:
            build.setTitle(getString(R.string.str_del_healthlink));
            // The label and slot are read here, and onPrepareDialog sets them again for the row
            // picked when a cached dialog is shown.
            build.setMessage("体組成計(UC-411NFC)の" + mDelEquipmentInf.getLabel() + mDelEquipmentInf.getSlot()
                             + getString(R.string.str_del_healthlink_data));
            build.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "comfirm release del mem yes");
                    dialog.dismiss();
                    // The static flag tells the NFC code that the next touch is a slot deletion
                    // rather than a normal read.
                    NfcComUtils.isDelSlot = true;
                    mNfcPoll.startNfcDelMem(SettingHealthLinkActivity.this,SettingHealthLinkActivity.this, mMsgHandler);
                    Bundle data = new Bundle();
                    data.putString("DIALOG_MESSAGE", "体組成計(UC-411NFC)");
                    // Dialog 4 asks the user to hold the device to the phone. onPrepareDialog
                    // builds its text from this bundle, and the handler closes it when deletion
                    // finishes.
                    showDialog(4,data);
                }
            });
            build.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "comfirm release del mem no");
                    dialog.dismiss();
                    // Declining memory clearing still deletes the link on the server; only the
                    // device slot is left alone.
                    DelHealthLinkTask delTask = new DelHealthLinkTask(false);
                    delTask.execute(mDelEquipmentInf.getCmpName()
                                   ,mDelEquipmentInf.getEqtName()
                                   ,mDelEquipmentInf.getUseNo()
                                   ,mDelEquipmentInf.getSlot());
                }
            });
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "comfirm release del mem cencel");
                    dialog.dismiss();
                    showDialog(1);
                }
            };
            dlg = build.create();
            break;
        // The message starts empty because onPrepareDialog fills it from the bundle on every show.
        case 4:
            build.setTitle(getString(R.string.str_del_healthlink));
            build.setMessage("");
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "please touch del mem cencel");
                    dialog.dismiss();
                    showDialog(1);
                }
            };
            dlg = build.create();
            break;
        // Shown when no record is available; cancelling it closes the activity.
        case 5:
            build.setTitle(getString(R.string.str_healthlink));
            build.setMessage(getString(R.string.nodata_healthlink));
            cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "please touch del mem cencel");
                    dialog.dismiss();
                    finish();
                }
            };
            dlg = build.create();
            break;
        // Progress while the list loads; cancelling sets the cancel flag and closes the activity.
        case 10:
            progressDialog = new ProgressDialog(this);
            returnDialog = progressDialog;
            progressDialog.setTitle(getString(R.string.dlg_ttl_del_healthlink_ing));
            progressDialog.setMessage(getString(R.string.dlg_mess_healthlink_ing));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "viewProgDlg dissmiss");
                    mIsTaskCancel = true;
                    finish();
                }
            });
            break;
       // Progress while deleting. The message comes from the bundle in onPrepareDialog, so it can
       // differ between device and server-only deletions.
       case 11:
            progressDialog = new ProgressDialog(this);
            returnDialog = progressDialog;
            progressDialog.setTitle(getString(R.string.dlg_ttl_del_healthlink_ing));
            progressDialog.setMessage(getString(R.string.dlg_mess_healthlink_ing));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "viewProgDlg dissmiss");
                    mIsTaskCancel = true;
                    finish();
                }
            });
            break;
        }

        // Only AlertDialog branches reach here with returnDialog still null, so dlg is set
        // whenever this block runs.
        if (returnDialog == null) {
            if (cancelListener != null) {
                dlg.setOnCancelListener(cancelListener);
            }
            // Clearing the recorded id means onResume will not re-show a dialog the user already
            // closed.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mIsDialog = 0;
                    mstrDialogMess = "";
                }
            } );
            returnDialog = dlg;
        }


        return returnDialog;
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog ,Bundle args) {

        switch (id) {
            case 1:
                mIsDialog = 1;
                break;
            case 2:
                mIsDialog = 2;
                break;
            case 3:
                // The message is rebuilt here because the cached dialog 3 would otherwise keep the
                // first row's label and slot.
                mIsDialog = 3;
                ((AlertDialog) dialog).setMessage("体組成計(UC-411NFC)の" + mDelEquipmentInf.getLabel() + mDelEquipmentInf.getSlot()
                                 + getString(R.string.str_del_healthlink_data));
                break;
            case 4:
                {
                    mIsDialog = 4;
                    // For example, a bundle holding the equipment text gives that text followed by
                    // the touch-the-device prompt string.
                    String mes = args.getString("DIALOG_MESSAGE");
                    mstrDialogMess = mes + getString(R.string.str_del_healthlink_data_kazashite);
                    AlertDialog mMsgDlg = (AlertDialog) dialog;
                    mMsgDlg.setMessage(mstrDialogMess);
                }
                break;
            case 5:
                mIsDialog = 5;
                break;
            case 10:
                mIsDialog = 10;
                break;
            case 11:
                mIsDialog = 11;
                // ProgressDialog extends AlertDialog, so the cast gives access to setMessage.
                mstrDialogMess = args.getString("DIALOG_MESSAGE");
                AlertDialog mMsgDlg = (AlertDialog) dialog;
                mMsgDlg.setMessage(mstrDialogMess);
                break;
        }
    }

    /**
     * Deletes one health link. Its parameters are company name, equipment name, use number and
     * slot, in that order. It reports the outcome through NfcComUtils and the activity result,
     * then closes the activity.
     */
    private class DelHealthLinkTask extends AsyncTask<String, Void, JSONObject> {
        String strCmp = "";
        String strEqt = "";
        String strUseNo = "";
        String strSlot = "";
        boolean isUC411NDC = false;
        /**
         * True when the device memory slot was cleared first; it only selects the progress
         * message.
         */
        public DelHealthLinkTask(boolean flag) {
            isUC411NDC = flag;
        }

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "DelHealthLinkTask onPreExecute start");
            String strMess;
            if (isUC411NDC)
            {
                strMess = getString(R.string.dlg_mess_del_healthlink_ing_uc411);
            } else {
                strMess = getString(R.string.dlg_mess_del_healthlink_ing);
            }
            Bundle data = new Bundle();
            data.putString("DIALOG_MESSAGE", strMess);
            showDialog(11,data);
            isUdtTaskLock = true;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // 削除処理
            JSONObject jObj = null;
            strCmp = params[0];
            strEqt = params[1];
            strUseNo = params[2];
            strSlot = params[3];
            Log.d(LOG_TAG, "DelHealthLinkTask doInBackground start strEqt[" + strEqt + "]strUseNo[" + strUseNo + "]strSlot[" + strSlot + "]");

            // Only the use number is added to the common parameters, so the server identifies the
            // link by it.
            final List<NameValuePair> reqParam = ShortcutUtils.makeParams();
            reqParam.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_USE_NO, strUseNo));
            try
            {
                jObj = HttpUtils.postJson(SettingHealthLinkActivity.this,
                        ApiUrl.KARADA_API_HEALTHLINK_DELETE,
                        reqParam);
            }
            catch(IOException e)
            {
                // On a network error the null result reaches onPostExecute, where parsing it is
                // expected to give no usable list and the failure code.
                e.printStackTrace();
                Log.d(LOG_TAG, "DelHealthLinkTask KARADA_API_HEALTHLINK_DELETE IOException");
                return  jObj;
            }
            // The local record is removed only after the server call returned a response that
            // ResUtils.check accepts.
            List<NameValuePair> res = HttpUtils.parseJsonToList(jObj);
            if (res != null && ResUtils.check(res) == null)
            {
                NfcComUtils.DelHealthLink(SettingHealthLinkActivity.this, strCmp, strEqt);
            }
            Log.d(LOG_TAG, "DelHealthLinkTask doInBackground end ");
            return jObj;
        }
        @Override
        protected void onPostExecute(JSONObject jObj) {
            // 8 is returned when the delete succeeds; any failure changes it to -13 before
            // setResult.
            int resultCd = 8;
            Log.d(LOG_TAG, "DelHealthLinkTask onPostExecute start");
            isUdtTaskLock = false;
            // After a cancel the activity is already finishing, so only the flag is reset and no
            // result is set.
            if (mIsTaskCancel == true)
            {
                Log.d(LOG_TAG, "DelHealthLinkTask onPostExecute cancel");
                mIsTaskCancel = false;
            }
            else
            {
                dismissDialog(11);
                List<NameValuePair> result = HttpUtils.parseJsonToList(jObj);

                // The same check as in doInBackground: a null list or any error from
                // ResUtils.check counts as failure.
                if ( result == null || ResUtils.check(result) != null )
                {
                    Log.d(LOG_TAG, "DelHealthLinkTask onPostExecute Failed");
                    resultCd = -13;
                }
                else
                {
                    // A slot of null or "0" means no device slot was assigned, so nothing is
                    // reset. For slot "2", every table row whose second column matches the
                    // equipment name has its preference key, from the third column, set to the
                    // default slot.
                    if(!(strSlot == null || strSlot.equals("0")))
                    {
                        for( int i = 0; i < NfcConst.NfcSlotTbl.length ; i++ )
                        {
                            if (NfcConst.NfcSlotTbl[i][1].equals(strEqt))
                            {
                                SharedPreferences Pref = NfcComUtils.getPrefs(SettingHealthLinkActivity.this);
                                Pref.edit()
                                .putString(NfcConst.NfcSlotTbl[i][2], NfcConst.PERSONAL_DATA_DEF_SLOT).commit();
                                Log.d(LOG_TAG, "DelHealthLinkTask onPostExecute NfcConst.NfcSlotTbl[i][2]" + "[0]");
                            }
                        }
                    }
                }
                // The parsed result is published even on failure, before the activity closes.
                NfcComUtils.setResultList(result); // 結果通知
                SettingHealthLinkActivity.this.setResult(resultCd);

                finish();
            }
        }
    }

    /**
     * Loads the records for the list. The background step returns null, and onPostExecute ignores
     * that value and reads the records locally through NfcComUtils.
     */
    private class GetHealthLinkTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "GetHealthLinkTask onPreExecute start");
            showDialog(10);
            mIsTaskCancel = false;
            isTaskLock = true;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jObj = null;
            Log.d(LOG_TAG, "GetHealthLinkTask doInBackground start");

            ShortcutUtils.makeParams();
            Log.d(LOG_TAG, "GetHealthLinkTask doInBackground end ");

            return jObj;
        }
        @Override
        protected void onPostExecute(JSONObject jObj) {
            Log.d(LOG_TAG, "GetHealthLinkTask onPostExecute start");
            isTaskLock = false;
            if (mIsTaskCancel == true)
            {
                Log.d(LOG_TAG, "GetHealthLinkTask onPostExecute cancel");
                mIsTaskCancel = false;
            }
            else
            {
                dismissDialog(10);
                // Cleared first so a reload does not duplicate rows.
                adapter.clear();

                ArrayList<HealthLinkData> list = NfcComUtils.getHealthLinkList(SettingHealthLinkActivity.this);
                Log.d(LOG_TAG, "GetHealthLinkTask onPostExecute list.size() [" + list.size() + "]");
                // Only records with this equipment name are listed, so records for other equipment
                // alone still lead to the no-data dialog below.
                if (list.size() != 0) {
                    for (HealthLinkData dat : list)
                    {
                        // 体組成計(UC-411NFC)のみタッチした情報で表示する
                        if ( dat.eqtName.equals("UC-411NFC") )
                        {
                            adapter.add(dat);
                        }
                    }
                    if (adapter.getCount() == 0)
                    {
                        showDialog(5);
                    }
                    else
                    {
                        showDialog(1);
                    }
                } else {
                    showDialog(5);
                }
            }
        }
    }

}
