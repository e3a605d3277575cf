/*
 * Runs a Callback's execute on its own thread and then posts callback() to the thread that built
 * the object. Because the handler field is created at construction, that thread must have a
 * Looper. execute receives strPrm when it is non-empty and no argument otherwise. doCancel sets a
 * flag that is checked twice, on the worker after execute and again on the posting thread, and
 * either check suppresses callback(). Unlike ThreadUtils, callback() runs whether execute returned
 * true or false, and the result only changes what is logged.
 */
package net.rallelor.ft.karada.com.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public  final class ThreadUtils2 extends Thread {
	final Handler handler = new Handler();

	Callback callback = null;
	Activity activity = null;
	boolean canceled = false;
	String strPrm = "";
	boolean result = false;
	
	public ThreadUtils2(Activity activity, Callback callback, String prm)
	{
		this.activity = activity;
		this.callback = callback;
		if(prm!=null)
			this.strPrm = prm;
	}
	
	public void doCancel()
	{
		if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils2", "doCancel");			
		canceled = true;
	}
	
	public void start()
	{
		super.start();
	}
	
	@Override
	public void run() {
		// スレッド での処理
		if(ComUtils.isDebugKeystore())	Log.d("[BODY] ThreadUtils2", "start");		

		// A null or empty prm selects the no-argument execute.
		if(strPrm.length() > 0)
		{
			result = callback.execute(strPrm);
		}
		else
		{
			result = callback.execute();
		}
		
		if(canceled)	// すでにキャンセルされている場合は何もしない
		{
			if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils2", "canceled [" + activity + "]");			
		}
		else
		{
			handler.post(new Runnable(){		
				public void run(){
					// UiThread(メイン)での処理
					if(result){
						if(canceled)
						{
							if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils2", "canceled [" + activity + "]");			
						}
						else
						{
							callback.callback();
							if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils2", "end");
						}
					}
					
					else{
						if(ComUtils.isDebugKeystore())	Log.d("[BODY] ThreadUtils2", "failsd [" + activity + "]");			

						if(canceled)
						{
							if(ComUtils.isDebugKeystore()) Log.d("[BODY] ThreadUtils2", "canceled [" + activity + "]");			
						}
						else
						{
							callback.callback();
						}
					}
				}
			});
		}
	}

	/**
	 * スレッドインタフェースコール<br/>
	 */
	public interface Callback{
		// 指定のスレッドで処理する操作を開始する
		boolean execute();
		boolean execute(String prm);
		// execute()の完了後、キャンセルされていなければ実行される
		void callback();
	}
}
