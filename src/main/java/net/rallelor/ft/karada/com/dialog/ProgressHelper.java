/*
 * Shows a cancelable spinner dialog while a Callback's execute runs on a new thread, then hands
 * the outcome back to the calling thread. There, a null result calls callback() and any other list
 * goes to ResUtils.error. If the window cannot take the dialog, nothing runs and null is returned.
 */
package net.rallelor.ft.karada.com.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;

public final class ProgressHelper
{
	
	public static interface Callback
	{
		List<NameValuePair> execute() throws IOException;
		void callback();
	}
	
	public static ProgressDialog show(final Context context, String message ,final Callback callback )
	{
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		dialog.setMessage(message);
		dialog.setCancelable(true);
		try
		{
			dialog.show();
		}
		catch (WindowManager.BadTokenException e)
		{
			return null;
		}

		// Created on the calling thread so the posted Runnable runs there; that thread must have a
		// Looper.
		final Handler handler = new Handler();
		new Thread(new Runnable()
		{
			public void run()
			{
				// If execute throws IOException, this initial value is passed on instead of a
				// result.
				List<NameValuePair> tmpResult = ShortcutUtils.newArrayList();
					try {
						tmpResult = callback.execute();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				
				final List<NameValuePair> result = tmpResult;
				handler.post(new Runnable()
				{
					public void run()
					{
						// a null result means success; anything else is an error list
						if( result == null )
						{
							callback.callback();
						}
						else
						{
							ResUtils.error(context,result);
						}
					}
				});
				// Runs on the worker thread right after posting, whatever the outcome.
				dialog.dismiss();
			}
		}).start();
		
		return dialog;
	}
	
}
