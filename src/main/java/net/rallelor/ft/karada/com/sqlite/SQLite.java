package net.rallelor.ft.karada.com.sqlite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper around the single Log table; one writable database is shared process-wide through get.
 */
public class SQLite extends SQLiteOpenHelper {
	/** SQLiteファイル名 */
	private final static String FILE_NAME = "body_assist.sqlite";

	/** Logテーブル作成用SQL */
	public static final String CREATE_TABLE_LOG;

	/** DBオブジェクト */
	private static SQLiteDatabase db = null;

	// Logテーブル作成用SQLを組み立てる
	static {
		StringBuilder str = new StringBuilder();
		str.append("CREATE TABLE LOG (");
		str.append("id INTEGER NOT NULL PRIMARY KEY,");
		str.append("haid TEXT NOT NULL,");
		str.append("latitude REAL NOT NULL,");
		str.append("longitude REAL NOT NULL,");
		str.append("speed REAL NOT NULL,");
		str.append("accuracy REAL NOT NULL,");
		// The column is declared INTEGER, but the service stores a formatted date string in it.
		str.append("created INTEGER NOT NULL");
		str.append(")");

		CREATE_TABLE_LOG = str.toString();
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @throws PackageManager.NameNotFoundException
	 */
	private SQLite(Context context) throws PackageManager.NameNotFoundException {
		// DBバージョンはアプリのversionCodeを使う
		super(context, FILE_NAME, null, context.getPackageManager().getPackageInfo("net.rallelor.ft.karada", PackageManager.GET_ACTIVITIES).versionCode);
	}

	/**
	 * 書き込み可能なDBを取得する。初回呼び出し時のみ生成する。
	 * @param context コンテキスト
	 */
	public static SQLiteDatabase get(Context context){
		// The field is not synchronized, so two threads making the first call at the same time
		// could each open a helper.
		if(db == null)
			try {
				SQLite sqliteHelper = new SQLite(context);
				db = sqliteHelper.getWritableDatabase();
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, db stays null and the method returns null.
				e.printStackTrace();
			}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
