/*
 * Uploads the logged-in user's unsent body-log rows to the server in the background, then records
 * the upload locally. doInBackground reads the rows through one cursor and groups them into a
 * graphdatas JSON object keyed by server id, with makeJson building each entry. It posts the
 * payload URL-encoded, and only after a successful response does it stamp UserInfo.lastUpdateTime
 * and set karadalog_flag to 4 on each row the cursor returned. It then walks the same cursor again
 * and calls regHealthLink for the first UC-411 row. On every path the finally block clears the
 * registration lock preference and closes the cursor.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * サーバー登録タスク。
 */
public class RegSvr extends AsyncTask<Void, Integer, JSONObject> {

    String LOG_TAG = "[BODY NFC] RegSvr";

    /**
     * The activity serves only as a Context for preferences, string resources, the SQLite helper
     * and the HTTP calls.
     */
    public RegSvr(Activity activity) {
        mActivity = activity;
    }

    AlertDialog.Builder builder = null;
    AlertDialog pDlg = null;
    ProgressBar progBar = null;
    Activity mActivity = null;
    Activity mFromActivity = null;
    boolean mBloodSFlg = false;
    /**
     * Cursor over the unsent rows, shared by the JSON build, the flag update and the health-link
     * pass; each pass rewinds it with moveToFirst, and finally closes it.
     */
    private Cursor mDataCur = null;


    @Override
    protected JSONObject doInBackground(Void... params) {
        Log.d(LOG_TAG, "RegNfcData doInBackground Start mBloodSFlg[" + mBloodSFlg + "]");
        JSONObject result = null;
        try {
            // The login id filters the unsent-row query and later selects the UserInfo row whose
            // lastUpdateTime is set.
            String strUserId = NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_LOGIN_ID, "");

            // サーバー未送信のからだログデータを取得
            mDataCur = SQLite.query(mActivity,
                    mActivity.getString(R.string.sql_karadalog_not_send),
                    new String[] {String.valueOf(1), strUserId});

            // 何も登録されていなければ、終了
            if(mDataCur == null || mDataCur.getCount() == 0) {
                // Returning here still runs finally, so the lock is released and null is returned.
                Log.d(LOG_TAG, "regDataToSvr No Send Data!!!");
                return null;
            }

            // サーバー送信実行
            mDataCur.moveToFirst();
            // Accumulates the whole payload in the shape {"graphdatas":{"<server
            // id>":[entry,...],...}}, followed by an optional blood group.
            StringBuffer jsonBuf = new StringBuffer();
            // oldCode starts as the first row's code, so the first row does not count as a type
            // change; its group is opened before the loop unless its type is not sent.
            int karadaCnt = 0, oldCode = mDataCur.getInt(mDataCur.getColumnIndex("code")), svr_cd = -1, code = 0;
            int max = mDataCur.getCount();
            String[] json_str = null;
            ArrayList<MeasureData> bloodArrayList = new ArrayList<MeasureData>();

            Log.d(LOG_TAG, "karadalog  max[" + String.valueOf(max) + "]");

            // SVR_ID_Tbl maps a row code to its graphdatas key; a negative entry marks a type that
            // is not sent.
            svr_cd = NfcConst.SVR_ID_Tbl[mDataCur.getInt(mDataCur.getColumnIndex("code"))];
            jsonBuf.append("{\"graphdatas\":{");
            if (svr_cd < 0) {
                // Types that are not sent open no key; the first row is then handled as a type change.
                oldCode = -1;
            } else {
                jsonBuf.append("\"" + String.valueOf(svr_cd) + "\":[");
            }
            // Example: three rows whose codes map to server ids 3, 3 and 7 give "3":[ before the
            // loop, then entry, comma and entry, then "],\"7\":[" and one entry, and the closing ]
            // after the loop. The result is {"graphdatas":{"3":[{..},{..}],"7":[{..}]}} before the
            // blood group and the final }}.
            for (int i = 0; i < max; i++) {
                // データがグラフ種別単位に作られていることが必須
                if (i > 0) {
                    mDataCur.moveToNext();
                }

                code = mDataCur.getInt(mDataCur.getColumnIndex("code"));

                // Sized from the code's item list, so makeJson reads exactly as many values as it
                // writes keys; only indexes 0 to 4 are filled below.
                json_str = new String[NfcConst.ToSvrJsonItems[code].length];

                // 種別切り替わり処理
                if (oldCode != code) {
                    // Closes the previous group only if one was opened; after a skipped type
                    // svr_cd is negative and nothing is closed.
                    if (svr_cd > -1) {
                        jsonBuf.append("]");
                    }
                    svr_cd = NfcConst.SVR_ID_Tbl[mDataCur.getInt(mDataCur.getColumnIndex("code"))];
                    if (svr_cd < 0) {
                        // Rows of unsent types are left out of the payload; because oldCode is not
                        // updated, the next row of that type takes this branch again and is
                        // skipped too, yet all of them are flagged as sent later.
                        continue;
                    }

                    // No comma is added while the buffer still ends with '{', that is, for the
                    // first group written after graphdatas opens.
                    jsonBuf.append((jsonBuf.charAt(jsonBuf.length() - 1) == '{' ? "" : ",")
                            + "\"" + String.valueOf(svr_cd) + "\":[");
                } else if (karadaCnt > 0) {
                    // karadaCnt counts entries across all groups, so inside a group every entry
                    // after the first written one gets a leading comma.
                    jsonBuf.append(",");
                }

                // 血圧リストを作る
                if(code == NfcConst.CODE_BLOOD){
                    // Blood rows are written to their own group here and also collected for the
                    // extra "14" group built after the loop.
                    bloodArrayList.add(new MeasureData(mDataCur));
                }

                int val;
                String strDate;
                // For these codes only the day is kept, so each such entry carries time 0000.
                if(code == NfcConst.CODE_STEP ||
                        code == NfcConst.CODE_ASTEP ||
                        code == NfcConst.CODE_JSTEP ||
                        code == NfcConst.CODE_CAL ||
                        code == NfcConst.CODE_ALLCAL ||
                        code == NfcConst.CODE_BURN ||
                        code == NfcConst.CODE_EX){
                    // 日付のみ使用し、時分は0000とする
                    val = mDataCur.getInt(mDataCur.getColumnIndex("val_1"));
                    // created needs at least 8 characters here and 12 for the split below; shorter
                    // values throw StringIndexOutOfBoundsException, which is caught at the end of
                    // doInBackground before anything is sent.
                    strDate = mDataCur.getString(mDataCur.getColumnIndex("created")).
                            substring(0,8) + "0000";
                } else {
                    val = mDataCur.getInt(mDataCur.getColumnIndex("val_1"));
                    strDate = mDataCur.getString(mDataCur.getColumnIndex("created"));
                }

                // Date is the first 8 characters of created, and time is the next 4.
                json_str[0] = strDate.substring(0, 8);     // 年月日
                json_str[1] = strDate.substring(8, 12);      // 時分

                // The stored integer is formatted using the per-code digit setting from digitTbl.
                json_str[2] = MeasureData.shiftMinusToString(
                        val, NfcConst.digitTbl[code]);      // 測定値

                json_str[3] = mDataCur.getString(
                        mDataCur.getColumnIndex("company"));
                json_str[4] = mDataCur.getString(
                        mDataCur.getColumnIndex("equipment"));

                jsonBuf.append(makeJson(json_str, code));

                karadaCnt++;


                // 直前のコードを保持
                oldCode = code;
            }

            // Closes the last group only when the last row was written; if it was a skipped type,
            // code differs from oldCode and the open group was already closed at that type change.
            if (code == oldCode) {
                jsonBuf.append("]");
            }

            // 血圧リストを送信する
            if(bloodArrayList.size() > 0){

                int j = 1;
                // The blood group reuses the blood item list but sends val[1] of each MeasureData
                // as the value.
                jsonBuf.append(",\"14\":[");
                json_str = new String[NfcConst.ToSvrJsonItems[NfcConst.CODE_BLOOD].length];
                for(MeasureData measData : bloodArrayList){

                    json_str[0] = measData.date.substring(0, 8);     // 年月日
                    json_str[1] = measData.date.substring(8, 12);      // 時分

                    json_str[2] = String.valueOf(
                            measData.val[1]);      // 測定値

                    json_str[3] = measData.company;
                    json_str[4] = measData.equipment;

                    jsonBuf.append(makeJson(json_str, NfcConst.CODE_BLOOD));

                    // j starts at 1, so a comma follows every entry but the last; with 3 entries,
                    // commas follow entries 1 and 2.
                    if(j < bloodArrayList.size()){
                        jsonBuf.append(",");
                    }

                    j++;
                }

                jsonBuf.append("]");

            }

            // Closes graphdatas and the outer object.
            jsonBuf.append("}}");

            Log.d(LOG_TAG, "json[" + jsonBuf.toString() + "]");

            String urlEnPrm = "";
            try{
                // The whole JSON becomes one URL-encoded parameter value; if UTF-8 were
                // unsupported, the empty string would be sent.
                urlEnPrm = URLEncoder.encode(jsonBuf.toString(), "UTF-8");
            }
            // ignore
            catch(UnsupportedEncodingException e){
                Log.d(LOG_TAG, "postGetJson UnsupportedEncodingException");
            }


            List<NameValuePair> reqParams = ShortcutUtils.makeParams();
            reqParams.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_DATA, urlEnPrm));
            List<NameValuePair> res = null;
            try {
                // The raw response is kept in result, so it is returned even when the server
                // reports an error.
                result = HttpUtils.postJson(mActivity, ApiUrl.KARADA_API_GRAPH_REGIST, reqParams);
                res  = HttpUtils.parseJsonToList(result);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "HealthLinkRegister KARADA_API_GRAPH_REGIST IOException");
                Log.d(LOG_TAG, "Register Server Failed");
                // An I/O failure returns null and leaves every row unflagged and lastUpdateTime
                // unchanged.
                return null;
            }

            // A null parse result or any non-null ResUtils.check value counts as failure: the
            // response is returned, but neither the timestamp nor the row flags change.
            if (res == null || ResUtils.check(res) != null) {
                Log.d(LOG_TAG, "Register Server Failed!!!");
                return result;
            }

            // 最終更新時刻を保持する
            ContentValues cval = new ContentValues();
            StringBuffer updateTimeBuf = new StringBuffer();
            Calendar cal = Calendar.getInstance();

            // Builds yyyyMMddHHmmss from local time; MONTH is zero-based, hence the +1, and each
            // field after the year is zero-padded to 2 digits.
            updateTimeBuf.append(String.valueOf(cal.get(Calendar.YEAR)));               // 年
            updateTimeBuf.append(String.format("%02d", (cal.get(Calendar.MONTH) + 1)));  // 月
            updateTimeBuf.append(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))); // 日
            updateTimeBuf.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));  // 時
            updateTimeBuf.append(String.format("%02d", cal.get(Calendar.MINUTE)));       // 分
            updateTimeBuf.append(String.format("%02d", cal.get(Calendar.SECOND)));       // 秒

            cval.put("lastUpdateTime", updateTimeBuf.toString());

            Log.d(LOG_TAG, "Register lastUpdateTime[" + updateTimeBuf.toString() + "]");

            SQLite.get(mActivity).update("UserInfo", cval,
                    "userId =?", new String[]{strUserId});

            // サーバー送信済みに変更
            int updateId = 0;
            // Each row in the cursor, including skipped types, gets karadalog_flag 4 by id; a
            // failure on one row is logged and the loop continues.
            mDataCur.moveToFirst();
            do {
                cval.clear();
                cval.put("karadalog_flag", String.valueOf(4));
                try {
                    updateId = mDataCur.getInt(mDataCur.getColumnIndex("id"));
                    Log.d(LOG_TAG, "Register Update sendFlag id[" + updateId + "]");
                    SQLite.get(mActivity).update(
                            "MeasureResult",
                            cval, "id=?",
                            new String[]{String.valueOf(updateId)} );

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "Register Update sendFlag Exception[" + updateId + "]");
                }
            } while (mDataCur.moveToNext());

            // DBダンプ
            if (NfcConst.DB_DUMP_FLAG) {
                Log.d(LOG_TAG, "Register End Update sendFlag DB Dump!!!");
                NfcComUtils.dumpDB(mActivity, mActivity.getString(R.string.sql_MeasureResult_query_all));
            }

            Log.d(LOG_TAG, "Register Server Success!!! cnt[" + max + "]");
            mDataCur.moveToFirst();
            boolean isRegHealthLink = false;
            // Second pass: the first row whose equipment equals EQP_UC411 triggers one health-link
            // registration with that row's company and equipment, and isRegHealthLink blocks
            // repeats.
            do {
                String strMaker     = mDataCur.getString(mDataCur.getColumnIndex("company"));
                String strEquipment = mDataCur.getString(mDataCur.getColumnIndex("equipment"));
                // The slot preference is re-read on each row but does not depend on it.
                String strSlot      = NfcComUtils.getPrefs(mActivity).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, "");
                // 体組成計(UC-411NFC)はヘルスリンクを一度サーバー登録する
                if (!isRegHealthLink && NfcConst.EQP_UC411.equals(strEquipment)) {
                    regHealthLink(strMaker, strEquipment, strSlot);
                    isRegHealthLink = true;
                }
            } while (mDataCur.moveToNext());


        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ロックを解除
            NfcComUtils.getPrefs(mActivity).edit().putBoolean(NfcConst.PRE_KEY_REG_SVR_LOCK, false).commit();
            if (mDataCur != null) { mDataCur.close(); }
            Log.d(LOG_TAG, "RegSvr End");
        }

        return result;
    }

    /**
     * ヘルスリンクサーバ登録処理
     *
     * @param strMaker ヘルスリンクメーカーID
     * @param strEquipment ヘルスリンク機器ID
     * @param strSlot ヘルスリンクスロットID
     */
    private void regHealthLink(String strMaker, String strEquipment, String strSlot) {
        // パラメータ割り当て
        List<NameValuePair> params = ShortcutUtils.makeParams();
        List<NameValuePair> res = null;

        Log.d(LOG_TAG, "regHealthLink Start [" + strMaker + "/" + strEquipment + "/" + strSlot + "]");

        String urlEnPrm = "";
        try{
            urlEnPrm = URLEncoder.encode(strMaker, "UTF-8");
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
            urlEnPrm = strMaker;
        }


        params.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_MAKER, urlEnPrm));
        try{
            urlEnPrm = URLEncoder.encode(strEquipment, "UTF-8");
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
            urlEnPrm = strEquipment;
        }
        params.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_EQUIPMENT, urlEnPrm));

        // The slot is sent only when it is non-empty and not "0".
        if (!strSlot.equals("0") && strSlot.length() > 0) {
            params.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_SLOT, strSlot));
        }
        // urlEnPrm still holds the encoded equipment here, so the data parameter carries that
        // value.
        params.add(new BasicNameValuePair(NfcConst.KARADA_API_PRM_DATA, urlEnPrm));

        try {
            // The outcome is only logged; an IOException leaves res null, so it takes the failure
            // branch, and nothing is reported back to doInBackground.
            res  = HttpUtils.parseJsonToList(HttpUtils.postJson(
                    mActivity, ApiUrl.KARADA_API_HEALTHLINK_REGIST, params));
        } catch (IOException e) {
            // サーバー送信失敗
            Log.d(LOG_TAG, "regHealthLink KARADA_API_HEALTHLINK_REGIST IOException");
        }

        if (res == null || ResUtils.check(res) != null) {
            // サーバー送信失敗
            Log.d(LOG_TAG, "regHealthLink Server Failed");
            return;
        }

        Log.d(LOG_TAG, "regHealthLink Server Success");
    }

    /**
     * JSON文字列作成処理
     *
     * @return JSON文字列
     * @param val 測定値
     * @param vcode 種別コード
     */
    private String makeJson(String[] val, int vcode) {
        // Writes {"key":"value",...}, pairing ToSvrJsonItems[vcode] with val in order and
        // inserting each value as-is between quotes; for keys a and b with values x and y the
        // result is {"a":"x","b":"y"}.
        StringBuffer strJsn = new StringBuffer();
        try {
            int max = NfcConst.ToSvrJsonItems[vcode].length;
            strJsn.append("{");
            for (int cnt = 0; cnt < max; cnt++) {
                strJsn.append("\"" + NfcConst.ToSvrJsonItems[vcode][cnt] + "\":\"" + val[cnt] + "\"");
                if (cnt < max - 1){
                    strJsn.append(",");
                }
            }
            strJsn.append("}");

            Log.d(LOG_TAG, "makeJson[" + strJsn.toString() + "]");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as val being shorter than the key list, makes the result null.
            return null;
        }

        return strJsn.toString();
    }
}
