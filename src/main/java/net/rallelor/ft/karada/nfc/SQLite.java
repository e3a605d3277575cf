/*
 * Keeps one process-wide helper for the app's SQLite file and wraps raw query, update, insert and
 * delete calls on its writable database. The schema version comes from the installed package's
 * versionCode. On creation, three CREATE statements held in string resources run in one
 * transaction. The static helpers catch the exceptions they list, print them, and return null or
 * -1 instead of throwing.
 */
package net.rallelor.ft.karada.nfc;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.rallelor.ft.karada.R;

public final class SQLite extends SQLiteOpenHelper {
	private final String LOG_TAG = "SQLite";
	
	private static final String FILE_NAME = "nfcapl.sqlite";
	private final Context context;
	
	private SQLite(final Context context) throws PackageManager.NameNotFoundException {
		// getPackageInfo throws NameNotFoundException if the package lookup fails, and that is why
		// the constructor declares it.
		super(context, FILE_NAME, null, context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode);
		this.context = context;
	}
	
	private static SQLite sqlite;
	/**
	 * Builds the single helper on first call from the application context, so it holds no
	 * Activity; a lookup failure is rethrown unchecked.
	 */
	public static SQLiteDatabase get(final Context context) {
		if(sqlite == null) {
			try {
				sqlite = new SQLite(context.getApplicationContext());
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return sqlite.getWritableDatabase();
	}
	
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// If any execSQL throws, endTransaction runs without setTransactionSuccessful, so none of
		// the three tables is kept.
		db.beginTransaction();
		try {
			Log.d(LOG_TAG, "onCreate start");
			db.execSQL(context.getString(R.string.sql_measure_create));
			db.execSQL(context.getString(R.string.sql_user_create));
			db.execSQL(context.getString(R.string.sql_health_link_create));
			
			db.setTransactionSuccessful();
			Log.d(LOG_TAG, "onCreate end");
		} finally {
			db.endTransaction();
		}
	}
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int old_version, final int new_version) {
		return;
	}
	/**
	 * Returns null when SQLException or NullPointerException is caught; callers must check for
	 * null and close the cursor.
	 */
	public static Cursor query(final Context context, final String strSql, final String[] args) {
		Cursor cr = null;
		try {
			final SQLiteDatabase db = get(context);
			cr = db.rawQuery(strSql, args);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return cr;
	}
	/**
	 * where has no bound arguments, so its values must sit in the string itself; -1 means an
	 * exception was caught, unlike 0 rows matched.
	 */
	public static int update(final Activity activity, final String strTbl, final ContentValues cv, final String where) {
		int i = -1;
		try {
			final SQLiteDatabase db = get(activity);
			i = db.update(strTbl, cv, where, null);
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			e.printStackTrace();
		} catch (final SQLiteException e) {
			e.printStackTrace();
		}
		return i;
	}
	/**
	 * -1 covers both a caught exception and SQLiteDatabase.insert's own failure result.
	 */
	public static long insert(final Activity activity, final String strTbl, final ContentValues cv) {
		long l = -1;
		try {
			final SQLiteDatabase db = get(activity);
			l = db.insert(strTbl, null, cv);
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			e.printStackTrace();
		} catch (final SQLiteException e) {
			e.printStackTrace();
		}
		return l;
	}
	/**
	 * Returns the number of rows deleted, or -1 if an exception was caught.
	 */
	public static int delete(final Activity activity, final String strTbl, final String strWhere, final String[] args) {
		int i = -1;
		try {
			final SQLiteDatabase db = get(activity);
			i = db.delete(strTbl, strWhere, args);
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			e.printStackTrace();
		} catch (final SQLiteException e) {
			e.printStackTrace();
		}
		return i;
	}
}
