/*
 * Shared helpers for device linking that keep their state in a private preference file and in
 * static fields. The login ID stored in preferences scopes every MeasureResult and HealthLink
 * query and write. A lock flag there stops startOnResume from launching a second RegSvr.
 * nfcPollMsg shows a receiving dialog, hands the read tag to RegisterNfcActivity under the request
 * code that onActivityResultFromRegNfc waits for, and restarts detection after errors. Health link
 * release responses are parked with setResultList and consumed once in
 * onActivityResultFromHealthLink.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.util.ResUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * NFC・Bluetooth機器連携の共通処理。
 * 設定(プリファレンス)、NFCポーリングのメッセージ処理、計測データとヘルスリンクのDB登録、サーバー送信の起動を行う。
 */
public final class NfcComUtils {

	private static String LOG_TAG = "[BODY NFC] NfcComUtils";

	/** プリファレンスのファイル名 */
	private static final String PREF_NAME = "nfc_pref";

	/** UC-411NFCのスロット削除待ち */
	public static boolean isDelSlot = false;
	/** Bluetooth受信中(受信待ちタイマーで解除) */
	public static volatile boolean mIsBluetoothRcvEnd = false;

	/** Bluetooth受信待ちタイマー */
	private static Handler mBtHandler = null;
	/**
	 * Posted by setBluetoothTm and run on the main looper. It sets mIsBluetoothRcvEnd back to
	 * false, and because that field is volatile, other threads see this write.
	 */
	private static final Runnable mBtEnd = new Runnable() {
		@Override
		public void run() {
			Log.d(LOG_TAG, "Bluetooth receive end");
			mIsBluetoothRcvEnd = false;
		}
	};
	/** NFC受信中ダイアログ */
	private static ProgressDialog mRcvDlg = null;
	/** ヘルスリンク解除の結果 */
	private static List<NameValuePair> mResultList = null;

	private NfcComUtils() {
	}

	/**
	 * プリファレンス取得。
	 *
	 * @param context コンテキスト
	 * @return NFC・機器連携用のプリファレンス
	 */
	public static SharedPreferences getPrefs(Context context) {
		// Every helper here goes through this one file, so the clear in initPref also removes the
		// login ID, the profile values and the RegSvr lock.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 機器連携できるか(ログインIDとプロファイルが設定済みか)。
	 *
	 * @param context コンテキスト
	 * @return true 設定済み
	 */
	public static boolean chkPref(Context context) {
		SharedPreferences pref = getPrefs(context);
		// The nickname key only has to exist. setLoginInf always writes it, even as an empty
		// string, so a profile fetched once counts as set.
		return pref.getString(NfcConst.PRE_KEY_LOGIN_ID, "").length() > 0
				&& pref.contains(NfcConst.PRE_KEY_GOO_NICK);
	}

	/**
	 * プリファレンス初期化(ログアウト時)。
	 *
	 * @param activity アクティビティ
	 */
	public static void initPref(Activity activity) {
		// commit writes synchronously, so chkPref called right afterwards returns false.
		getPrefs(activity).edit().clear().commit();
	}

	/**
	 * プロファイル(GET_PROFILEの応答)から身長・年齢・性別などを設定する。
	 *
	 * @param activity アクティビティ
	 * @param result GET_PROFILEの応答
	 */
	public static void setLoginInf(Activity activity, List<NameValuePair> result) {
		String birth = getVal(result, "birthday", NfcConst.PERSONAL_DATA_DEF_BIRTH);
		int age = 0;
		try {
			Calendar now = Calendar.getInstance();
			// md packs today's month and day as month*100+day, so month 3 day 5 gives 305. The age
			// drops by one while md is below the birthday's MMdd part (0620 gives 620), that is,
			// before this year's birthday.
			int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
			age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))
					- (md < Integer.parseInt(birth.substring(4, 8)) ? 1 : 0);
		} catch (RuntimeException e) {
			// A birthday shorter than eight characters or not numeric leaves age at 0, and that 0
			// is still stored.
			Log.d(LOG_TAG, "setLoginInf birthday error[" + birth + "]");
		}
		// Values that are missing or empty in the response fall back to the NfcConst defaults for
		// height and sex, and to empty strings for nickname and mail.
		getPrefs(activity).edit()
				.putString(NfcConst.PRE_KEY_GOO_NICK, getVal(result, "nickname", ""))
				.putString(NfcConst.PRE_KEY_GOO_TAIL, getVal(result, "height", NfcConst.PERSONAL_DATA_DEF_TAIL))
				.putString(NfcConst.PRE_KEY_GOO_BIRTH, birth)
				.putString(NfcConst.PRE_KEY_GOO_AGE, String.valueOf(age))
				.putString(NfcConst.PRE_KEY_GOO_SEX, getVal(result, "sex", NfcConst.PERSONAL_DATA_DEF_SEX_MAN))
				.putString(NfcConst.PRE_KEY_GOO_MAIL, getVal(result, "mail_address", ""))
				.commit();
		Log.d(LOG_TAG, "setLoginInf birth[" + birth + "]age[" + age + "]");
	}

	/**
	 * 応答の値取得。
	 *
	 * @return 値(ない・空の場合は既定値)
	 */
	private static String getVal(List<NameValuePair> result, String key, String def) {
		// Only the first map returned by ResUtils.make is used. A null or empty value yields def.
		List<Map<String, String>> list = ResUtils.make(result, key);
		String val = list.isEmpty() ? null : list.get(0).get(key);
		return (val == null || val.length() == 0) ? def : val;
	}

	/**
	 * ユーザー情報(UserInfoテーブル)の確認。ユーザーの行がなければ作る。
	 *
	 * @param activity アクティビティ
	 * @param userId ユーザーID
	 */
	public static void chkUserInfo(Activity activity, String userId) {
		// A null cursor ends the check without inserting a row.
		Cursor cur = SQLite.query(activity, activity.getString(R.string.sql_UserInfo_by_id), new String[] {userId});
		if (cur == null) {
			return;
		}
		// The count is read before close, because the cursor cannot be used afterwards.
		boolean isExist = cur.getCount() > 0;
		cur.close();
		if (!isExist) {
			ContentValues cv = new ContentValues();
			cv.put("userId", userId);
			cv.put("lastUpdateTime", "");
			SQLite.insert(activity, "UserInfo", cv);
			Log.d(LOG_TAG, "chkUserInfo new user[" + userId + "]");
		}
	}

	/**
	 * 未送信の計測データのサーバー送信(RegSvr)を始める(送信中は何もしない)。
	 *
	 * @param activity アクティビティ
	 */
	public static void startOnResume(Activity activity) {
		SharedPreferences pref = getPrefs(activity);
		// An empty login ID blocks the send just as the lock does.
		if (pref.getString(NfcConst.PRE_KEY_LOGIN_ID, "").length() == 0
				|| pref.getBoolean(NfcConst.PRE_KEY_REG_SVR_LOCK, false)) {
			Log.d(LOG_TAG, "startOnResume RegSvr not started");
			return;
		}
		// The lock is committed before execute, so a second call made while RegSvr runs sees it
		// and returns. This method does not release it.
		pref.edit().putBoolean(NfcConst.PRE_KEY_REG_SVR_LOCK, true).commit();
		new RegSvr(activity).execute();
	}

	/**
	 * NFCポーリングのメッセージ処理。
	 * 受信開始で受信中を表示し、受信完了で読んだタグをNFC登録画面に渡す。エラーは表示してリーダーを再開する。
	 *
	 * @param activity アクティビティ
	 * @param msg メッセージ
	 * @param poll NFCポーリング
	 * @param handler メッセージを受けるハンドラ
	 */
	public static void nfcPollMsg(Activity activity, Message msg, NfcPolling poll, Handler handler) {
		Log.d(LOG_TAG, "nfcPollMsg what[" + msg.what + "]");
		switch (msg.what) {
		case NfcConst.MSG_NFC_RCV_START:
			// Only one receiving dialog is kept, so a repeated start message while it is showing
			// does not stack another.
			if (mRcvDlg == null || !mRcvDlg.isShowing()) {
				mRcvDlg = ProgressDialog.show(activity, "", activity.getString(R.string.nfc_receiving));
			}
			break;
		case NfcConst.MSG_NFC_RCV_END:
			dismissRcvDlg();
			// msg.obj must be a Parcelable. It is passed as the NfcTag extra, under the request
			// code that onActivityResultFromRegNfc checks.
			Intent intent = new Intent(activity, RegisterNfcActivity.class);
			intent.putExtra("NfcTag", (Parcelable) msg.obj);
			activity.startActivityForResult(intent, NfcConst.ACT_REQ_CODE_NFC);
			break;
		case NfcConst.MSG_NFC_ERROR:
			dismissRcvDlg();
			new AlertDialog.Builder(activity)
					.setTitle(R.string.str_nfcread_failed_title)
					.setMessage(R.string.str_nfcread_failed_mess)
					.setPositiveButton(R.string.btn_ok, null)
					.show();
			// After the error dialog, MSG_AD_SLOT is sent. When that message comes back through
			// this method, detection is stopped and started again.
			handler.sendEmptyMessage(NfcConst.MSG_AD_SLOT);
			break;
		case NfcConst.MSG_AD_RETRY:
		case NfcConst.MSG_AD_SLOT:
			// A null poll makes restart messages do nothing. stopDetect runs first so that
			// detection always restarts from a stopped state.
			if (poll != null) {
				poll.stopDetect();
				poll.startDetect();
			}
			break;
		default:
			break;
		}
	}

	/** 受信中ダイアログを閉じる */
	private static void dismissRcvDlg() {
		// mRcvDlg is set to null even when the dialog was not showing, so the next start message
		// creates a fresh dialog.
		if (mRcvDlg != null && mRcvDlg.isShowing()) {
			mRcvDlg.dismiss();
		}
		mRcvDlg = null;
	}

	/**
	 * NFC登録画面からの戻り。登録したデータのサーバー送信を始める。
	 */
	public static void onActivityResultFromRegNfc(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResultFromRegNfc requestCode[" + requestCode + "]resultCode[" + resultCode + "]");
		// Any result code starts the send, including a cancel, as long as the request code
		// matches.
		if (requestCode == NfcConst.ACT_REQ_CODE_NFC) {
			startOnResume(activity);
		}
	}

	/**
	 * ヘルスリンク画面からの戻り。連携解除の結果を表示する。
	 */
	public static void onActivityResultFromHealthLink(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResultFromHealthLink requestCode[" + requestCode + "]resultCode[" + resultCode + "]");
		if (requestCode != NfcConst.ACT_REQ_CODE_SETTING_HEALTH_LINK) {
			return;
		}
		// Result codes other than the release OK and NG values show nothing, but the held response
		// is still cleared below.
		if (resultCode == NfcConst.CHK_ACT_HEALTH_RELEASE_OK) {
			Toast.makeText(activity, R.string.end_del_healthlink, Toast.LENGTH_LONG).show();
		} else if (resultCode == NfcConst.CHK_ACT_HEALTH_RELEASE_NG) {
			// The NG toast prefers result_msg from the response stored by setResultList, and falls
			// back to the generic message.
			String msg = getVal(mResultList, "result_msg", activity.getString(R.string.err_del_healthlink));
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
		// Cleared after every matching return, so an old response is not reused for a later
		// release.
		mResultList = null;
	}

	/**
	 * ヘルスリンク解除の結果を保持する(結果通知用)。
	 *
	 * @param result 応答
	 */
	public static void setResultList(List<NameValuePair> result) {
		mResultList = result;
	}

	/**
	 * 計測データをDB(MeasureResult)に未送信で登録する。
	 *
	 * @param activity アクティビティ
	 * @param fromActivity 呼び出し元
	 * @param data 計測データ
	 */
	public static void insertDBFromNfc(Activity activity, Activity fromActivity, MeasureData data) {
		ContentValues cv = new ContentValues();
		cv.put("code", data.code);
		cv.put("val_1", data.val[0]);
		cv.put("val_2", data.val[1]);
		cv.put("created", data.date);
		cv.put("company", data.company);
		cv.put("equipment", data.equipment);
		cv.put("grp_id", data.grp_id);
		// userId comes from preferences, so a row written while logged out gets an empty ID.
		cv.put("userId", getPrefs(activity).getString(NfcConst.PRE_KEY_LOGIN_ID, ""));
		// karadalog_flag is always written as 1 for rows inserted here.
		cv.put("karadalog_flag", 1);
		long id = SQLite.insert(activity, "MeasureResult", cv);
		// fromActivity is used only in this log line.
		Log.d(LOG_TAG, "insertDBFromNfc from[" + fromActivity.getClass().getSimpleName() + "]id[" + id + "]" + data);
	}

	/**
	 * ヘルスリンク登録(予約登録)。同じ機器があればスロットを更新する(読み取りでスロットが得られない場合は保存済みのスロットを残す)。
	 *
	 * @param activity アクティビティ
	 * @param maker メーカー
	 * @param eqt 機器
	 * @param slot スロット
	 */
	public static void RegHealthLink(Activity activity, String maker, String eqt, String slot) {
		String userId = getPrefs(activity).getString(NfcConst.PRE_KEY_LOGIN_ID, "");
		ContentValues cv = new ContentValues();
		// The slot is put first so that the same values serve both the update and the insert
		// below.
		cv.put("slot", slot);
		Cursor cur = SQLite.query(activity, activity.getString(R.string.sql_HealthLink_by_id),
				new String[] {userId, maker, eqt});
		// A null cursor counts as no existing row, which leads to an insert.
		boolean isExist = cur != null && cur.getCount() > 0;
		if (cur != null) {
			cur.close();
		}
		// There are three cases. An existing row with a non-empty slot is updated, an existing row
		// with an empty slot is left untouched, and a missing row is inserted even when its slot
		// is empty.
		if (isExist && slot.length() > 0) {
			SQLite.get(activity).update("HealthLink", cv, "userId = ? AND company = ? AND equipment = ?",
					new String[] {userId, maker, eqt});
		} else if (!isExist) {
			cv.put("userId", userId);
			cv.put("company", maker);
			cv.put("equipment", eqt);
			SQLite.insert(activity, "HealthLink", cv);
		}
		if (NfcConst.DB_DUMP_FLAG) {
			dumpDB(activity, activity.getString(R.string.sql_HealthLink_all));
		}
	}

	/**
	 * ヘルスリンク削除。
	 *
	 * @param activity アクティビティ
	 * @param cmp メーカー
	 * @param eqt 機器
	 */
	public static void DelHealthLink(Activity activity, String cmp, String eqt) {
		String userId = getPrefs(activity).getString(NfcConst.PRE_KEY_LOGIN_ID, "");
		int cnt = SQLite.delete(activity, "HealthLink", "userId = ? AND company = ? AND equipment = ?",
				new String[] {userId, cmp, eqt});
		Log.d(LOG_TAG, "DelHealthLink [" + cmp + "/" + eqt + "]cnt[" + cnt + "]");
	}

	/**
	 * ログインユーザーのヘルスリンク一覧。利用番号は行のIDとする。
	 *
	 * @param activity アクティビティ
	 * @return 一覧
	 */
	public static ArrayList<HealthLinkData> getHealthLinkList(Activity activity) {
		ArrayList<HealthLinkData> list = new ArrayList<HealthLinkData>();
		Cursor cur = SQLite.query(activity, activity.getString(R.string.sql_get_healthlink_all),
				new String[] {getPrefs(activity).getString(NfcConst.PRE_KEY_LOGIN_ID, "")});
		if (cur == null) {
			return list;
		}
		while (cur.moveToNext()) {
			// The label is filled only for EQP_UC411 equipment, and every other device gets an
			// empty label. The row id becomes the use number.
			String eqt = cur.getString(cur.getColumnIndex("equipment"));
			list.add(new HealthLinkData(cur.getString(cur.getColumnIndex("company")), eqt,
					cur.getString(cur.getColumnIndex("id")), cur.getString(cur.getColumnIndex("slot")),
					NfcConst.EQP_UC411.equals(eqt) ? activity.getString(R.string.lbl_healthlink_uc411nfc) : ""));
		}
		cur.close();
		return list;
	}

	/**
	 * DBの内容をログに出す。
	 *
	 * @param activity アクティビティ
	 * @param sql SQL
	 */
	public static void dumpDB(Activity activity, String sql) {
		// The SQL is run with no arguments, so it must not contain placeholders.
		Cursor cur = SQLite.query(activity, sql, null);
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cur.getColumnCount(); i++) {
				// Each row becomes one log line of name=value pairs separated by spaces.
				sb.append(cur.getColumnName(i)).append('=').append(cur.getString(i)).append(' ');
			}
			Log.d(LOG_TAG, "dumpDB " + sb);
		}
		cur.close();
	}

	/**
	 * Bluetooth受信待ちタイマー。指定時間後に受信中(mIsBluetoothRcvEnd)を解除する(呼ぶたびに延長)。
	 *
	 * @param activity アクティビティ
	 * @param ms 待ち時間(ms)
	 */
	public static void setBluetoothTm(Activity activity, int ms) {
		// The handler is created once, on the main looper of the first activity passed in, and is
		// reused after that.
		if (mBtHandler == null) {
			mBtHandler = new Handler(activity.getMainLooper());
		}
		// Removing the pending runnable before posting makes each call restart the wait. Calling
		// with 3000 ms at time 0 and again with 3000 ms at time 2000 clears the flag at 5000, not
		// at 3000.
		mBtHandler.removeCallbacks(mBtEnd);
		mBtHandler.postDelayed(mBtEnd, ms);
	}

	/**
	 * バイト列を16進文字列にする。
	 *
	 * @param bytes バイト列
	 * @return 16進文字列(nullは空文字)
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				// Masking gives 0 to 255, so each byte becomes two lowercase hex digits: -1
				// becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
		}
		return sb.toString();
	}

	/**
	 * JSONの値を文字列で取得する。
	 *
	 * @param jObj JSON
	 * @param key キー
	 * @return 値
	 * @throws NullPointerException キーがない場合
	 */
	public static String getStringFrmJson(JSONObject jObj, String key) {
		return jObj.opt(key).toString();
	}

	/**
	 * Cookie文字列から値を取り出す。
	 *
	 * @param cookies Cookie文字列(name=value; ...)
	 * @param name 名前
	 * @return 値(ない場合は空文字)
	 */
	public static String setCookieValue(String cookies, String name) {
		// Pairs are split on ';', trimmed, then split at the first '=' only, so for "a=1; b=x=y"
		// the name b yields "x=y". A pair without '=' is skipped, and the first match wins.
		for (String cookie : cookies.split(";")) {
			String[] kv = cookie.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return "";
	}
}
