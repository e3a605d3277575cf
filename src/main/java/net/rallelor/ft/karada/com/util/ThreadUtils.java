/*
 * Runs a Callback's execute on a new background thread and hands the result back through a Handler
 * created by start, so start needs a thread with a Looper, normally the UI thread. A true result
 * runs callback() there unless the static calcel flag, shared by every call, is set; a false one
 * shows the connection-error alert via ResUtils.error(ctx, null).
 */
package net.rallelor.ft.karada.com.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public final class ThreadUtils{

	public static boolean calcel = false;
	
	/**
	 * 指定のコールバックを別スレッドで実行する<br>
	 * 結果が真(true)の場合のみcallback()を実行し、偽の場合はエラーを表示する
	 *
	 * @param ctx
	 * @param callback
	 */
	public static void start(final Context ctx, final Callback callback){

		final Handler handler = new Handler();

		new Thread(
			new Runnable(){

				public void run(){
					// スレッド での処理
					if(ComUtils.isDebugKeystore())	Log.d("[BODY] ThreadUtils", "start");
					final boolean result = callback.execute();
					handler.post(new Runnable(){
						public void run(){
							// UiThread(メイン)での処理
							if(result){
								if(calcel){
									if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils", "Cancel!!");
								}
								else {
									callback.callback();
									if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils", "end");
								}
							} else{
								if(ComUtils.isDebugKeystore())	Log.d("[BODY] ThreadUtils", "ResUtils.error!!");
								ResUtils.error(ctx, null);
							}
						}
					});
				}
			}
		).start();
	}
	
	/**
	 * スレッドインタフェースコール<br/>
	 */
	public interface Callback{
		// 指定のスレッドで処理する操作を開始する
		boolean execute();
		// execute()の戻り値がtrueの場合のみ実行される
		void callback();
	}
}
