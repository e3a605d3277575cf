/*
 * Reads a server response held as an ordered list of name/value pairs and reports errors to the
 * user. The make overloads turn that list into maps in three ways: named properties grouped in
 * order, the same inside one START/END-marked section, or whole sections. check and chkHttpStatus
 * classify a response through make. error uses make to pick an alert's title and message.
 * dspDialog shares the static isDspDialog flag so that only one of its dialogs shows at a time,
 * and a toast carries the message whenever a dialog cannot be attached to a window.
 */
package net.rallelor.ft.karada.com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.exception.BodyAssistException;

import org.apache.http.NameValuePair;

public final class ResUtils {

	private static String LOG_TAG = "[BODY] ResUtils";

	/**
	 *  Default Constructor
	 */
	private ResUtils(){
		throw new AssertionError();
	}
	/**
	 * Confirm check status
	 * @param body
	 * @return body
	 */
	public static List<NameValuePair> check(List<NameValuePair> body){
		// make returns an empty list, not null, for a null body or a missing key. Only the first
		// result_code counts: [result_code=0] yields null, while [result_code=104] or a body
		// without result_code yields the body itself. A null return therefore means success.
		List<Map<String,String>> check = make(body, "result_code");
		if(check == null){
			throw new BodyAssistException("Logical Contradiction Occured.");
		} else {
			if(check.size() == 0 || !"0".equals(check.get(0).get("result_code"))){
				return body;
			} else {
				return null;
	}	}	}

	/**
	 * Confirm connect status
	 * @param body
	 * @return True or False
	 */
	public static boolean chkHttpStatus(List<NameValuePair> body){
		boolean ret = false;
		// Any HTTP_ERROR pair, whatever its value, makes this return false; a body without one,
		// including a null body, returns true.
		List<Map<String,String>> check = make(body, "HTTP_ERROR");

		if(check != null){
			if(check.size() != 0){
				if(ComUtils.isDebugKeystore()){
					Log.d(LOG_TAG, "chkHttpStatus NG");
				}
			} else {
				if(ComUtils.isDebugKeystore()){
					Log.d(LOG_TAG, "chkHttpStatus OK resultList size is 0");
				}
				ret = true;
			}
		} else {
			if(ComUtils.isDebugKeystore()){
				Log.d(LOG_TAG, "chkHttpStatus OK resultList is null");
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Whether a dialog is being displayed
	 */
	public static boolean isDspDialog = false;

	/**
	 * Execute error dialog
	 * @param ctx
	 * @param body
	 */
	public static void error(final Context ctx, List<NameValuePair> body){
		// A null or empty body is read as a failed connection, which is how ThreadUtils reports a
		// false execute result.
		if(body == null || body.size() == 0){
			String ttl = "接続エラー";
			String msg = "接続に失敗しました。もう一度行ってください。";

			try{
				dspDialog(ctx, ttl, msg);
			}catch(WindowManager.BadTokenException e){
				e.printStackTrace();
				// ダイアログを表示できない場合
				Toast.makeText(ctx, msg, 1000).show();
		}	}
		else {
			String ttl = "サーバーメンテナンス";
			String msg = "サーバーがメンテナンス中です。しばらくしてからご利用ください。";

			// Cases are tried in order: an HTTP_ERROR pair means maintenance, otherwise
			// result_code decides, and only the first matching branch shows anything.
			List<Map<String,String>> resultList = make(body, "HTTP_ERROR");

			// 一時メンテ
			if(resultList.size() > 0){
				try{
					dspDialog(ctx, ttl, msg);
				}catch(WindowManager.BadTokenException e){
					e.printStackTrace();
					// ダイアログを表示できない場合
					Toast.makeText(ctx, msg, 1000).show();
				}
			}
			else {
				// result_codeによるエラー処理
				resultList = make(body, "result_code");

				// This plain builder skips the isDspDialog guard, so the maintenance text may open
				// on top of a dialog already showing.
				if(resultList.size() == 0){
					try{
						new AlertDialog.Builder(ctx)
							.setTitle(ttl)
							.setMessage(msg)
							.create()
							.show();
					}catch(WindowManager.BadTokenException e){
						e.printStackTrace();
						// ダイアログを表示できない場合
						Toast.makeText(ctx, msg, 1000).show();
				}	}
				else if("104".equals(resultList.get(0).get("result_code"))){
					// 結果コード104の場合はMainActivityへ遷移
					Intent intent = new Intent(ctx, MainActivity.class);
					// Code 104 opens MainActivity and toasts the server's result_msg; the body
					// must hold a result_msg pair, since get(0) on an empty list throws
					// IndexOutOfBoundsException.
					ctx.startActivity(intent);
					List<Map<String,String>> resultList2 = make(body, "result_msg");
					Toast t = Toast.makeText(ctx, resultList2.get(0).get("result_msg"), 1000);
					t.show();
				}
				else {
					// 特殊メッセージの措定
					resultList = make(body, "result_msg", "error_msg");

					// A map exists only when both keys were found, e.g. [result_msg=Busy,
					// error_msg=Retry] gives title Busy and message Retry; with result_msg alone
					// the title is blank.
					if(resultList.size()!=0){
						ttl = resultList.get(0).get("result_msg");
						msg = resultList.get(0).get("error_msg");
					} else {
						ttl = "";
						resultList = make(body, "result_msg");
						// Keeps the default message when the body has neither error_msg nor
						// result_msg.
						if(resultList.size() != 0){
							msg = resultList.get(0).get("result_msg");
						}
					}

					try{
						new AlertDialog.Builder(ctx)
							.setTitle(ttl)
							.setMessage(msg)
							.create()
							.show();
					}catch(WindowManager.BadTokenException e){
						e.printStackTrace();
						// ダイアログを表示できない場合
						Toast.makeText(ctx, msg, 1000).show();
	}	}	}	}	}

	/**
	 * Display dialog
	 * @param ctx
	 * @param ttl
	 * @param msg
	 */
	public static void dspDialog(final Context ctx, String ttl, String msg){
		// A call made while one of these dialogs is showing is dropped with no toast either.
		if(!isDspDialog){
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setTitle(ttl);
			builder.setMessage(msg);

			AlertDialog alrDialog = builder.create();
			// Clearing the flag on dismiss lets the next call show again; a dialog never dismissed
			// keeps later ones blocked.
			alrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					isDspDialog = false;
				}
			});
			try{
				alrDialog.show();
				// The flag is set only when show() succeeded, so the dismiss listener clears it.
				isDspDialog = true;
			}catch(WindowManager.BadTokenException e){
				e.printStackTrace();
				// ダイアログを表示できない場合
				Toast.makeText(ctx, msg, 1000).show();
			}
	}	}

	/**
	 *  Get body entity
	 * @param body
	 * @param property
	 * @return bodyListThis
	 */
	public static List<Map<String,String>> make(List<NameValuePair> body, String... property){
		List<Map<String,String>> bodyListThis = ShortcutUtils.newArrayList();

		if(body != null){
			// entity counts matched pairs since the last emitted map, and the map is emitted when
			// it reaches the number of properties. Example: properties (a, b) over [a=1, x=0, b=2,
			// a=3] give [{a=1, b=2}], and the trailing a=3 is discarded.
			int entity	= 0;
			int equal	= property.length;
		 // プロパティと値を格納するためのMAP
			Map<String,String> mapBody	= ShortcutUtils.newHashMap();

			for (NameValuePair oneBody : body) {
			 // 取得対象のプロパティごとに値を格納
				for(String prm : property){
					if(oneBody.getName().equals(prm)) {
						mapBody.put(prm, oneBody.getValue());
						entity++;
						break;
					}
				}
				// 複数プロパティの全取得後にレスポンスListに格納
				if(entity == equal) {
					bodyListThis.add(mapBody);
					mapBody = ShortcutUtils.newHashMap();
					entity = 0;
			}	}
		}
		return bodyListThis;
	}

	/**
	 * Parse HashMap body
	 * @param body
	 * @param section 複数あるメインブロックの指定
	 * @return bodyListThis
	 */
	public static List<Map<String,String>> make(List<NameValuePair> body, XmlElement section, String... property){
		List<Map<String,String>> bodyListThis = ShortcutUtils.newArrayList();

		if(body != null){
			int entity	= 0;
			int equal	= property.length;

			Map<String,String> mapBody = ShortcutUtils.newHashMap();

			boolean parsingFlg = false;
			// 最小単位の解析
			if(section==XmlElement.ROOT){
				for(NameValuePair oneBody : body){
					// リスト開始時に終了
					if(oneBody.getName().startsWith("list")){
						if("START".equals(oneBody.getValue())){
							return bodyListThis;
					}	}
					for(String prm : property){
						// 取得対象のプロパティごとに値を格納
						if(oneBody.getName().equals(prm)){
							mapBody.put(prm, oneBody.getValue());
							entity++;
							break;
						}
					}
					// 複数プロパティの全取得後にレスポンスListに格納
					if(entity == equal){
						bodyListThis.add(mapBody);
						mapBody = ShortcutUtils.newHashMap();
						entity = 0;
					}
				}
			}
			// 指定セクション内の解析
			else {
				for(NameValuePair oneBody : body){
					// Only the first block of the section is read: its END returns at once, and
					// any value other than START or END on the section name throws.
					if(section.toString().equals(oneBody.getName())){
						if("START".equals(oneBody.getValue())){
							// 小構成リスト開始時にパース開始
							parsingFlg = true;
						} else if("END".equals(oneBody.getValue())){
							// 大構成リスト終了に全体のループ中断
							return bodyListThis;
						} else {
							// ありえないケース
							throw new BodyAssistException("Logical Contradiction Occured.");
						}
					}
					if(parsingFlg){
					for(String prm : property){
							// 取得対象のプロパティごとに値を格納
							if(oneBody.getName().equals(prm)){
								mapBody.put(prm, oneBody.getValue());
								entity++;
								break;
							}
						}
						// 複数プロパティの全取得後にレスポンスListに格納
						if(entity == equal){
							bodyListThis.add(mapBody);
							mapBody = ShortcutUtils.newHashMap();
							entity = 0;
						}
					}
				}
			}
		}
		return bodyListThis;
	}
	/**
	 * Parse HashMap body
	 * @param body
	 * @param section
	 * @return bodyListThis
	 */
	public static List<Map<String,String>> make(List<NameValuePair> body, XmlElement section){
		List<Map<String,String>> bodyListThis = ShortcutUtils.newArrayList();
		boolean parsingFlg = false;
		if(body != null){
			// セクションのSTARTからENDまでを１つの要素として取得
			Map<String,String> mapBody	= ShortcutUtils.newHashMap();

			// Each START..END block becomes one map of every pair inside it, later duplicates
			// overwriting earlier ones. Pairs outside blocks are ignored, and a block with no END
			// is dropped. Example: [item=START, a=1, b=2, item=END, item=START, a=3, item=END]
			// gives [{a=1, b=2}, {a=3}].
			for(NameValuePair oneBody : body){
				if(section.toString().equals(oneBody.getName())){

					if("START".equals(oneBody.getValue())){
						// リスト開始時にパース開始
						parsingFlg = true;
						continue;
					} else if("END".equals(oneBody.getValue())){
						// リスト終了にリスト格納&フラグOFF
						parsingFlg = false;
						bodyListThis.add(mapBody);
						mapBody = ShortcutUtils.newHashMap();
						continue;
					} else {
						// ありえないケース
						throw new BodyAssistException("Logical Contradiction Occured.");
				}	}

				if(parsingFlg){
					mapBody.put(oneBody.getName(), oneBody.getValue());
				}
			}
		}
		return bodyListThis;
	}
}
