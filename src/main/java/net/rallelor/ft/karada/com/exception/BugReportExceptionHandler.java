/*
 * Installed as an uncaught-exception handler, it writes a crash report to a timestamped text file
 * under a fixed sdcard directory. It then hands the same thread and exception to whatever default
 * handler existed when this object was built, so the normal crash still follows. The report holds
 * the stack trace, app version, heap and system memory, ComConsts.ASSIST_INFO and the device log,
 * newest line first. Construct it before making it the default handler, or it captures itself as
 * the handler to delegate to.
 */
package net.rallelor.ft.karada.com.exception;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.util.FormatUtils;

/**
 * UncaughtExceptionHandler 実装.
 * 
 */
public final class BugReportExceptionHandler implements Thread.UncaughtExceptionHandler {

	/** <p>アプリごとのバグ報告ディレクトリ</p> */
	private static final String DIRECTORY_NAME = "/sdcard/net.rallelor.ft.karada/bugreport";

	/** <p>既定のハンドラを退避する</p> */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** <p>コンテキスト</p> */
	private final Context context;

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 */
	public BugReportExceptionHandler(Context context) {
		this.context = context;
	}

	/**
	 * 未処理の例外をハンドリングする.
	 * @param thread スレッド
	 * @param ex 例外
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// バグ報告ディレクトリを作成する
		File directory = new File(DIRECTORY_NAME);
		// A failed mkdirs is not checked. The file open below then throws FileNotFoundException,
		// which is caught, so no report is written but delegation still runs.
		if (!directory.exists() || !directory.isDirectory()) {
			directory.mkdirs();
		}

		// バグ報告ファイル名を生成する
		String filename = new StringBuilder()
			.append(DIRECTORY_NAME)
			.append("/")
			.append(FormatUtils.format("yyyyMMddHHmmss", new Date()))
			.append(".txt")
			.toString();

		PrintWriter asb;
		InputStream is = null;
		// Opening the file truncates any existing one, and names resolve only to the second, so
		// two crashes in one second keep only the later report.
		try {

			// PrintWriter作成
			asb = new PrintWriter(new FileOutputStream(new File(filename)));

			// logcat情報取得
			Process process = Runtime.getRuntime().exec("logcat -d -v time");
			is = process.getInputStream();
			// The whole log is buffered before writing so it can be printed newest-first after the
			// header sections.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			List<String> logs = new ArrayList<String>();
			String line = null;
			while ((line = br.readLine()) != null) {
				logs.add(line);
			}

			// スタックトレース取り出し
			ex.printStackTrace(asb);
			asb.println();

			// バージョン取り出し
			PackageInfo pInfo = null;
			try {
				pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pInfo != null) {
				asb.printf("versionName:%s, versionCode:%d\n", pInfo.versionName, pInfo.versionCode);
			} else {
				asb.printf("[BUG][Unknown]\n");
			} // if

			// Memory取り出し
			try {
				// Figures are integer KB: total 8192KB and free 2048KB give used 6144KB.
				asb.printf("Runtime Memory: total: %dKB, free: %dKB, used: %dKB\n", Runtime.getRuntime().totalMemory() / 1024, Runtime.getRuntime().freeMemory() / 1024,
						(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			try {
				ActivityManager mActivityManager = (ActivityManager) this.context.getSystemService("activity");
				mActivityManager.getMemoryInfo(mInfo);
				asb.printf("availMem: %dKB, lowMemory: %b\n", mInfo.availMem / 1024, mInfo.lowMemory);
			} catch (Exception e) {
				ex.printStackTrace();
			}

			// アシスト情報付与
			asb.printf(ComConsts.ASSIST_INFO);

			// ログ出力（新しい順）
			asb.println("\n");
			// Walks from the last index down to 0, so with three lines the order is 2, 1, 0.
			for (int i = logs.size() - 1; i >= 0; i--) {
				asb.println(logs.get(i));
			}

			// クローズ
			asb.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the logcat stream whether or not the report was written.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 既定のハンドラ呼び出し
		this.defaultHandler.uncaughtException(thread, ex);
	}
}
