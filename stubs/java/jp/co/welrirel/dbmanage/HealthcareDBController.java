package jp.co.welrirel.dbmanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.welrirel.android.healthcarelib.BloodPressureData;
import jp.co.welrirel.android.healthcarelib.DeviceInfo;
import jp.co.welrirel.android.healthcarelib.HealthcareLibDBException;
import jp.co.welrirel.android.healthcarelib.IconData;
import jp.co.welrirel.android.healthcarelib.MemoData;
import jp.co.welrirel.android.healthcarelib.Timestamp;
import jp.co.welrirel.android.healthcarelib.UserInfo;
import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;
import jp.co.welrirel.android.healthcarelib.AerobicStepCountData;
import jp.co.welrirel.android.healthcarelib.AerobicStepTimeData;
import jp.co.welrirel.android.healthcarelib.BMIData;
import jp.co.welrirel.android.healthcarelib.BasalMetabolismData;
import jp.co.welrirel.android.healthcarelib.BloodGlucoseData;
import jp.co.welrirel.android.healthcarelib.BodyAgeData;
import jp.co.welrirel.android.healthcarelib.BodyFatRateData;
import jp.co.welrirel.android.healthcarelib.BodyHeightData;
import jp.co.welrirel.android.healthcarelib.BodyTemperatureData;
import jp.co.welrirel.android.healthcarelib.BodyWaterRateData;
import jp.co.welrirel.android.healthcarelib.BodyWaterVolumeData;
import jp.co.welrirel.android.healthcarelib.BodyWeightData;
import jp.co.welrirel.android.healthcarelib.BpPulseRateData;
import jp.co.welrirel.android.healthcarelib.ConsumptionCaloriesData;
import jp.co.welrirel.android.healthcarelib.FatBurnedAmountData;
import jp.co.welrirel.android.healthcarelib.ImpedanceData;
import jp.co.welrirel.android.healthcarelib.MuscleMassData;
import jp.co.welrirel.android.healthcarelib.MuscleRateData;
import jp.co.welrirel.android.healthcarelib.PoPulseRateData;
import jp.co.welrirel.android.healthcarelib.SPO2Data;
import jp.co.welrirel.android.healthcarelib.SkeletalMuscleRateData;
import jp.co.welrirel.android.healthcarelib.StepCountData;
import jp.co.welrirel.android.healthcarelib.StepCountTimeData;
import jp.co.welrirel.android.healthcarelib.SubcutaneousFatRateData;
import jp.co.welrirel.android.healthcarelib.VisceralFatLevelData;
import jp.co.welrirel.android.healthcarelib.WalkingDistanceData;
/**
 * [HealthcareDBController]<br>
 * Stand-in for the maker's jp.co.welrirel.dbmanage.HealthcareDBController (not in the commit): the library's
 * SQLite store of users, devices, measurements, memos and icons. Time range: 0 the newest record, 1 a week,
 * 2 a month, 3 three months, 4 all; user -1 all users, 0 the latest user. Each count equals the total of its
 * pages (PAGE records each, newest first); blood pressure is one record per user, input type and time.
 */
public class HealthcareDBController {

	private static final int PAGE = 20;
	private static final String HD = "healthcare_data h LEFT JOIN device d ON h.device_id = d.id";
	private static final String TIME = "h.measurement_time";
	private static final String MEMO = "memo h";
	private static final String ICON = "icon h";
	private static final String MEMO_TIME = "h.time";
	private static final String BP = "h.measurement_type IN (200, 201, 202)";
	private static final String BP_GROUP = "h.user_id, h.input_type, h.measurement_time";
	private static final String BP_PULSE = "h.measurement_type = 203 AND (d.device_type IS NULL OR d.device_type = 'Blood Pressure Monitor')";
	private static final String PO_PULSE = "h.measurement_type = 203 AND (d.device_type IS NULL OR d.device_type = 'Pulse Oximeter')";
	private static final String[] TABLES = { "user", "device", "healthcare_data", "memo", "icon" };
	private static final String[] SCHEMA = {
			"CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, sharp_id TEXT, user_name TEXT, password TEXT, permission INTEGER, sex INTEGER, birthday TEXT, height REAL, language INTEGER)",
			"CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, device_type TEXT, manufacturer TEXT, model_name TEXT, model_number TEXT, serial_number TEXT, config_id INTEGER, system_id TEXT, bt_address TEXT)",
			"CREATE TABLE healthcare_data (id INTEGER PRIMARY KEY AUTOINCREMENT, input_type INTEGER, user_id INTEGER, device_id INTEGER, measurement_type INTEGER, measurement_time TEXT, unit TEXT, value REAL, data_report_apdu_id INTEGER, upload_flag INTEGER)",
			"CREATE TABLE memo (id INTEGER PRIMARY KEY AUTOINCREMENT, input_type INTEGER, user_id INTEGER, time TEXT, memo TEXT, upload_flag INTEGER)",
			"CREATE TABLE icon (id INTEGER PRIMARY KEY AUTOINCREMENT, input_type INTEGER, user_id INTEGER, time TEXT, icon INTEGER, icon_version INTEGER, upload_flag INTEGER)" };

	private static HealthcareDBController instance;

	private final Context context;
	private SQLiteOpenHelper helper;

	/**
	 * [Query]<br>
	 * FROM clause, time column and WHERE conditions with their parameters.
	 */
	private static final class Query {
		final String from;
		final String time;
		final StringBuilder where = new StringBuilder("1 = 1");
		final List<String> args = new ArrayList<String>();
		boolean latest;

		Query(String from, String time) {
			this.from = from;
			this.time = time;
		}

		Query and(String cond, Object... values) {
			where.append(" AND ").append(cond);
			for (Object v : values) {
				args.add(String.valueOf(v));
			}
			return this;
		}
	}

	private HealthcareDBController(Context context) {
		this.context = context;
	}

	/**
	 * [getInstance]<br>
	 * @param context context (its application's database is used; nothing is opened here)
	 * @return the controller
	 */
	public static synchronized HealthcareDBController getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new HealthcareDBController(app);
		}
		return instance;
	}

	/** [db]<br> @return the database, created on first use */
	private synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context, "healthcarelib.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (String sql : SCHEMA) {
						db.execSQL(sql);
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/** [ts]<br> @return Timestamp of "yyyy-MM-dd HH:mm:ss" */
	private static Timestamp ts(String s) {
		return new Timestamp(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(5, 7)),
				Integer.parseInt(s.substring(8, 10)), Integer.parseInt(s.substring(11, 13)),
				Integer.parseInt(s.substring(14, 16)), Integer.parseInt(s.substring(17, 19)));
	}

	/** [ids]<br> @return the first column of every row */
	private int[] ids(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		int[] ids = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			ids[i] = c.getInt(0);
		}
		c.close();
		return ids;
	}

	/** [user]<br> adds the user condition (-1 all, 0 latest) */
	private Query user(Query q, int userId) {
		if (userId == 0) {
			userId = getLatestUserId();
		}
		return userId == -1 ? q : q.and("h.user_id = ?", userId);
	}

	/**
	 * [range]<br>
	 * @throws HealthcareLibDBException unknown time range
	 */
	private Query range(String from, String time, int timeRange, int userId) throws HealthcareLibDBException {
		if (timeRange < 0 || timeRange > 4) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		Query q = user(new Query(from, time), userId);
		q.latest = timeRange == 0;
		if (timeRange >= 1 && timeRange <= 3) {
			Calendar c = Calendar.getInstance();
			if (timeRange == 1) {
				c.add(Calendar.DAY_OF_MONTH, -7);
			} else {
				c.add(Calendar.MONTH, timeRange == 2 ? -1 : -3);
			}
			q.and(time + " >= ?", new Timestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
		}
		return q;
	}

	/**
	 * [span]<br>
	 * @throws HealthcareLibDBException invalid time
	 */
	private Query span(String from, String time, Timestamp fromTime, Timestamp toTime, int userId)
			throws HealthcareLibDBException {
		if (!Timestamp.isValidTimestamp(fromTime) || !Timestamp.isValidTimestamp(toTime)) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		return user(new Query(from, time), userId).and(time + " BETWEEN ? AND ?", fromTime, toTime);
	}

	/** [type]<br> adds the measurement type condition */
	private static Query type(int type, Query q) {
		return q.and("h.measurement_type = ?", type);
	}

	/** [count]<br> @return number of records (groups when group is given) */
	private int count(Query q, String group) {
		String sql = group == null ? "SELECT COUNT(*) FROM " + q.from + " WHERE " + q.where
				: "SELECT COUNT(*) FROM (SELECT 1 FROM " + q.from + " WHERE " + q.where + " GROUP BY " + group + ")";
		Cursor c = db().rawQuery(sql, q.args.toArray(new String[0]));
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return q.latest ? Math.min(n, 1) : n;
	}

	/** [select]<br> @return one page, newest first */
	private Cursor select(Query q, String cols, String group, int offset) {
		List<String> args = new ArrayList<String>(q.args);
		args.add(String.valueOf(q.latest ? (offset == 0 ? 1 : 0) : PAGE));
		args.add(String.valueOf(offset));
		return db().rawQuery("SELECT " + cols + " FROM " + q.from + " WHERE " + q.where
				+ (group == null ? "" : " GROUP BY " + group) + " ORDER BY " + q.time + " DESC, "
				+ (group == null ? "h.id" : "MIN(h.id)") + " DESC LIMIT ? OFFSET ?", args.toArray(new String[0]));
	}

	/**
	 * [page]<br>
	 * @return one page of a single-value measurement class
	 */
	@SuppressWarnings("unchecked")
	private <T> T[] page(Class<T> cls, Query q, int offset) throws HealthcareLibDBException {
		List<T> list = new ArrayList<T>();
		Cursor c = select(q, "h.id, h.unit, h.measurement_time, h.device_id, h.user_id, h.value, h.upload_flag, h.input_type", null, offset);
		try {
			Constructor<T> k = cls.getConstructor(int.class, String.class, Timestamp.class, int.class, int.class,
					float.class, int.class, int.class);
			while (c.moveToNext()) {
				list.add(k.newInstance(c.getInt(0), c.getString(1), ts(c.getString(2)), c.getInt(3), c.getInt(4),
						c.getFloat(5), c.getInt(6), c.getInt(7)));
			}
		} catch (ReflectiveOperationException e) {
			throw new HealthcareLibDBException(HealthcareLibDBException.UNKNOWN_ERROR);
		} finally {
			c.close();
		}
		return list.toArray((T[]) Array.newInstance(cls, list.size()));
	}

	/** [getAllUsers]<br> */
	public int[] getAllUsers() {
		return ids("SELECT id FROM user ORDER BY id");
	}

	/** [getAllDevices]<br> */
	public int[] getAllDevices() {
		return ids("SELECT id FROM device ORDER BY id");
	}

	/** [getLatestUserId]<br> @return the newest user's id, 0 when there is none */
	public int getLatestUserId() {
		int[] id = ids("SELECT IFNULL(MAX(id), 0) FROM user");
		return id[0];
	}

	/** [getUserInfo]<br> */
	public UserInfo getUserInfo(int userId) throws HealthcareLibDBException {
		Cursor c = db().rawQuery("SELECT id, sharp_id, user_name, password, permission, sex, birthday, height, language FROM user WHERE id = ?",
				new String[] { String.valueOf(userId) });
		try {
			if (!c.moveToFirst()) {
				throw new HealthcareLibDBException(HealthcareLibDBException.USER_NOT_FOUND);
			}
			return new UserInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5),
					c.getString(6), c.getFloat(7), c.getInt(8));
		} finally {
			c.close();
		}
	}

	/** [userValues]<br> */
	private static ContentValues userValues(String sharpId, String userName, String password, int permission, int sex,
			String birthday, float height, int language) {
		ContentValues v = new ContentValues();
		v.put("sharp_id", sharpId);
		v.put("user_name", userName);
		v.put("password", password);
		v.put("permission", permission);
		v.put("sex", sex);
		v.put("birthday", birthday);
		v.put("height", height);
		v.put("language", language);
		return v;
	}

	/** [addUserInfo]<br> @return new user id */
	public int addUserInfo(String sharpId, String userName, String password, int permission, int sex, String birthday,
			float height, int language) throws HealthcareLibDBException {
		return (int) db().insert("user", null, userValues(sharpId, userName, password, permission, sex, birthday, height, language));
	}

	/** [updateUserInfo]<br> */
	public void updateUserInfo(int userId, String sharpId, String userName, String password, int permission, int sex,
			String birthday, float height, int language) throws HealthcareLibDBException {
		if (db().update("user", userValues(sharpId, userName, password, permission, sex, birthday, height, language),
				"id = ?", new String[] { String.valueOf(userId) }) == 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.USER_NOT_FOUND);
		}
	}

	/** [deleteUserInfo]<br> deletes the user with the user's measurements, memos and icons */
	public void deleteUserInfo(int userId) throws HealthcareLibDBException {
		String[] id = { String.valueOf(userId) };
		if (db().delete("user", "id = ?", id) == 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.USER_NOT_FOUND);
		}
		for (int i = 2; i < TABLES.length; i++) {
			db().delete(TABLES[i], "user_id = ?", id);
		}
	}

	/** [getDeviceInfo]<br> */
	public DeviceInfo getDeviceInfo(int deviceId) throws HealthcareLibDBException {
		Cursor c = db().rawQuery("SELECT id, device_type, manufacturer, model_name, model_number, serial_number, config_id, system_id, bt_address FROM device WHERE id = ?",
				new String[] { String.valueOf(deviceId) });
		try {
			if (!c.moveToFirst()) {
				throw new HealthcareLibDBException(HealthcareLibDBException.DEVICE_NOT_FOUND);
			}
			return new DeviceInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getInt(6), c.getString(7), c.getString(8), -1, -1, -1, -1, null);
		} finally {
			c.close();
		}
	}

	/** [deviceValues]<br> */
	private static ContentValues deviceValues(String deviceType, String manufacturer, String modelName,
			String modelNumber, String serialNumber, String btAddress) {
		ContentValues v = new ContentValues();
		v.put("device_type", deviceType);
		v.put("manufacturer", manufacturer);
		v.put("model_name", modelName);
		v.put("model_number", modelNumber);
		v.put("serial_number", serialNumber);
		v.put("bt_address", btAddress);
		return v;
	}

	/** [addDeviceInfo]<br> @return new device id */
	public int addDeviceInfo(String deviceType, String manufacturer, String modelName, String modelNumber,
			String serialNumber, String btAddress) throws HealthcareLibDBException {
		return (int) db().insert("device", null, deviceValues(deviceType, manufacturer, modelName, modelNumber, serialNumber, btAddress));
	}

	/** [updateDeviceInfo]<br> */
	public void updateDeviceInfo(int deviceId, String deviceType, String manufacturer, String modelName,
			String modelNumber, String serialNumber, String btAddress) throws HealthcareLibDBException {
		if (db().update("device", deviceValues(deviceType, manufacturer, modelName, modelNumber, serialNumber, btAddress),
				"id = ?", new String[] { String.valueOf(deviceId) }) == 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.DEVICE_NOT_FOUND);
		}
	}

	/** [deleteDeviceInfo]<br> */
	public void deleteDeviceInfo(int deviceId) throws HealthcareLibDBException {
		if (db().delete("device", "id = ?", new String[] { String.valueOf(deviceId) }) == 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.DEVICE_NOT_FOUND);
		}
	}

	/**
	 * [getDeviceId]<br>
	 * @return id of the device with the address (or system id and configuration), registered if new
	 */
	public int getDeviceId(byte[] systemId, int configId, String btAddress) {
		StringBuilder sys = new StringBuilder();
		for (byte b : systemId) {
			sys.append(String.format("%02X", b));
		}
		int[] id = btAddress != null ? ids("SELECT id FROM device WHERE bt_address = ?", btAddress)
				: ids("SELECT id FROM device WHERE system_id = ? AND config_id = ?", sys.toString(), String.valueOf(configId));
		if (id.length > 0) {
			return id[0];
		}
		ContentValues v = new ContentValues();
		v.put("system_id", sys.toString());
		v.put("config_id", configId);
		v.put("bt_address", btAddress);
		return (int) db().insert("device", null, v);
	}

	/** [registerHealthcareData]<br> stores one measured value */
	public void registerHealthcareData(Object dataReportApdu, int inputType, int userId, int deviceId, int measurementType,
			String measurementTime, String unit, float value, int dataReportApduId, int uploadFlag) {
		ContentValues v = new ContentValues();
		v.put("input_type", inputType);
		v.put("user_id", userId);
		v.put("device_id", deviceId);
		v.put("measurement_type", measurementType);
		v.put("measurement_time", measurementTime);
		v.put("unit", unit);
		v.put("value", value);
		v.put("data_report_apdu_id", dataReportApduId);
		v.put("upload_flag", uploadFlag);
		db().insert("healthcare_data", null, v);
	}

	/** [addMeasurementData]<br> @return new record id */
	public int addMeasurementData(int inputType, int userId, int measurementType, String measurementTime, String unit,
			float value) throws HealthcareLibDBException {
		getUserInfo(userId);
		registerHealthcareData(null, inputType, userId, 0, measurementType, measurementTime, unit, value, -1, 0);
		return ids("SELECT last_insert_rowid()")[0];
	}

	/** [deleteMeasurementData]<br> */
	public void deleteMeasurementData(int measurementId) throws HealthcareLibDBException {
		if (db().delete("healthcare_data", "id = ?", new String[] { String.valueOf(measurementId) }) == 0) {
			throw new HealthcareLibDBException(HealthcareLibDBException.DATA_NOT_FOUND);
		}
	}

	/** [deleteMeasurementDataForWL]<br> deletes the user's wellness-link records in the range */
	public void deleteMeasurementDataForWL(int userId, Timestamp fromTime, Timestamp toTime) throws HealthcareLibDBException {
		Query q = span("healthcare_data h", TIME, fromTime, toTime, userId).and("h.input_type = 8");
		db().execSQL("DELETE FROM healthcare_data WHERE id IN (SELECT h.id FROM " + q.from + " WHERE " + q.where + ")",
				q.args.toArray());
	}

	/** [deleteAllHealthcareData]<br> deletes the user's (-1: everyone's) measurements */
	public void deleteAllHealthcareData(int userId) throws HealthcareLibDBException {
		db().delete("healthcare_data", userId == -1 ? null : "user_id = ?", userId == -1 ? null : new String[] { String.valueOf(userId) });
	}

	/** [deleteAllHealthcareWaveData]<br> deletes the user's (-1: everyone's) heart sound waves (701) */
	public void deleteAllHealthcareWaveData(int userId) throws HealthcareLibDBException {
		Query q = user(new Query("healthcare_data h", TIME), userId).and("h.measurement_type = 701");
		db().execSQL("DELETE FROM healthcare_data WHERE id IN (SELECT h.id FROM " + q.from + " WHERE " + q.where + ")",
				q.args.toArray());
	}

	/** [addMemoData]<br> @return new memo id */
	public int addMemoData(int inputType, int userId, String time, String memo) throws HealthcareLibDBException {
		ContentValues v = new ContentValues();
		v.put("input_type", inputType);
		v.put("user_id", userId);
		v.put("time", time);
		v.put("memo", memo);
		v.put("upload_flag", 0);
		return (int) db().insert("memo", null, v);
	}

	/** [addIconData]<br> @return new icon id */
	public int addIconData(int inputType, int userId, String time, int icon, int iconVersion) throws HealthcareLibDBException {
		ContentValues v = new ContentValues();
		v.put("input_type", inputType);
		v.put("user_id", userId);
		v.put("time", time);
		v.put("icon", icon);
		v.put("icon_version", iconVersion);
		v.put("upload_flag", 0);
		return (int) db().insert("icon", null, v);
	}

	/** [deleteMemo]<br> deletes all memos of the user */
	public void deleteMemo(int userId) throws HealthcareLibDBException {
		db().delete("memo", "user_id = ?", new String[] { String.valueOf(userId) });
	}

	/** [deleteIcon]<br> deletes all icons of the user */
	public void deleteIcon(int userId) throws HealthcareLibDBException {
		db().delete("icon", "user_id = ?", new String[] { String.valueOf(userId) });
	}

	/** [getMemoData]<br> */
	public MemoData[] getMemoData(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return memo(range(MEMO, MEMO_TIME, timeRange, userId), offset);
	}

	/** [getMemoData]<br> */
	public MemoData[] getMemoData(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return memo(span(MEMO, MEMO_TIME, fromTime, toTime, userId), offset);
	}

	/** [memo]<br> */
	private MemoData[] memo(Query q, int offset) {
		Cursor c = select(q, "h.id, h.input_type, h.user_id, h.time, h.memo, h.upload_flag", null, offset);
		MemoData[] data = new MemoData[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			data[i] = new MemoData(c.getInt(0), c.getInt(1), c.getInt(2), ts(c.getString(3)), c.getString(4), c.getInt(5));
		}
		c.close();
		return data;
	}

	/** [getIconData]<br> */
	public IconData[] getIconData(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return icon(range(ICON, MEMO_TIME, timeRange, userId), offset);
	}

	/** [getIconData]<br> */
	public IconData[] getIconData(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return icon(span(ICON, MEMO_TIME, fromTime, toTime, userId), offset);
	}

	/** [icon]<br> */
	private IconData[] icon(Query q, int offset) {
		Cursor c = select(q, "h.id, h.input_type, h.user_id, h.time, h.icon, h.icon_version, h.upload_flag", null, offset);
		IconData[] data = new IconData[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			data[i] = new IconData(c.getInt(0), c.getInt(1), c.getInt(2), ts(c.getString(3)), c.getInt(4), c.getInt(5), c.getInt(6));
		}
		c.close();
		return data;
	}

	/** [getMemoDataCuont]<br> */
	public int getMemoDataCuont(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(MEMO, MEMO_TIME, timeRange, userId), null);
	}

	/** [getMemoDataCount]<br> */
	public int getMemoDataCount(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(MEMO, MEMO_TIME, fromTime, toTime, userId), null);
	}

	/** [getIconDataCuont]<br> */
	public int getIconDataCuont(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(ICON, MEMO_TIME, timeRange, userId), null);
	}

	/** [getIconDataCount]<br> */
	public int getIconDataCount(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(ICON, MEMO_TIME, fromTime, toTime, userId), null);
	}

	/** [getHealthcareDataCount]<br> */
	public int getHealthcareDataCount(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(HD, TIME, timeRange, userId), null);
	}

	/** [getHealthcareDataCountWithTimerange]<br> */
	public int getHealthcareDataCountWithTimerange(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(HD, TIME, fromTime, toTime, userId), null);
	}

	/** [getHealthcareData]<br> */
	public HealthcareData[] getHealthcareData(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return healthcareData(range(HD, TIME, timeRange, userId), offset);
	}

	/** [getHealthcareData]<br> */
	public HealthcareData[] getHealthcareData(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return healthcareData(span(HD, TIME, fromTime, toTime, userId), offset);
	}

	/** [healthcareData]<br> */
	private HealthcareData[] healthcareData(Query q, int offset) {
		Cursor c = select(q, "h.id, h.input_type, h.user_id, h.device_id, h.measurement_type, h.measurement_time, h.unit, h.value, h.data_report_apdu_id, d.device_type, h.upload_flag", null, offset);
		HealthcareData[] data = new HealthcareData[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			data[i] = new HealthcareData(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5),
					c.getString(6), c.getFloat(7), c.getInt(8), c.getString(9), c.getInt(10));
		}
		c.close();
		return data;
	}

	/** [getMeasurementCount]<br> */
	public int getMeasurementCount(int measurementType, int timeRange, int userId) throws HealthcareLibDBException {
		return count(type(measurementType, range(HD, TIME, timeRange, userId)), null);
	}

	/** [getMeasurementCount]<br> */
	public int getMeasurementCount(int measurementType, Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(type(measurementType, span(HD, TIME, fromTime, toTime, userId)), null);
	}

	/** [getMeasurementCountWithInputType]<br> */
	public int getMeasurementCountWithInputType(int measurementType, int inputType, int timeRange, int userId) throws HealthcareLibDBException {
		return count(type(measurementType, range(HD, TIME, timeRange, userId)).and("h.input_type = ?", inputType), null);
	}

	/** [getMeasurementCountInputType]<br> */
	public int getMeasurementCountInputType(int measurementType, Timestamp fromTime, Timestamp toTime, int inputType,
			int userId) throws HealthcareLibDBException {
		return count(type(measurementType, span(HD, TIME, fromTime, toTime, userId)).and("h.input_type = ?", inputType), null);
	}

	/** [getBloodPressureDataCount]<br> */
	public int getBloodPressureDataCount(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(HD, TIME, timeRange, userId).and(BP), BP_GROUP);
	}

	/** [getBloodPressureDataCount]<br> */
	public int getBloodPressureDataCount(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(HD, TIME, fromTime, toTime, userId).and(BP), BP_GROUP);
	}

	/** [getBpPulseRateDataCount]<br> */
	public int getBpPulseRateDataCount(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(HD, TIME, timeRange, userId).and(BP_PULSE), null);
	}

	/** [getBpPulseRateDataCount]<br> */
	public int getBpPulseRateDataCount(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(HD, TIME, fromTime, toTime, userId).and(BP_PULSE), null);
	}

	/** [getPoPulseRateDataCount]<br> */
	public int getPoPulseRateDataCount(int timeRange, int userId) throws HealthcareLibDBException {
		return count(range(HD, TIME, timeRange, userId).and(PO_PULSE), null);
	}

	/** [getPoPulseRateDataCount]<br> */
	public int getPoPulseRateDataCount(Timestamp fromTime, Timestamp toTime, int userId) throws HealthcareLibDBException {
		return count(span(HD, TIME, fromTime, toTime, userId).and(PO_PULSE), null);
	}

	/** [getBloodPressure]<br> */
	public BloodPressureData[] getBloodPressure(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return bloodPressure(range(HD, TIME, timeRange, userId).and(BP), offset);
	}

	/** [getBloodPressure]<br> */
	public BloodPressureData[] getBloodPressure(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return bloodPressure(span(HD, TIME, fromTime, toTime, userId).and(BP), offset);
	}

	/** [bloodPressure]<br> one record per systolic/diastolic/mean group */
	private BloodPressureData[] bloodPressure(Query q, int offset) {
		Cursor c = select(q, "MIN(h.id), h.unit, h.measurement_time, h.device_id, h.user_id, "
				+ "MAX(CASE WHEN h.measurement_type = 200 THEN h.value END), MAX(CASE WHEN h.measurement_type = 201 THEN h.value END), "
				+ "MAX(CASE WHEN h.measurement_type = 202 THEN h.value END), MAX(h.upload_flag), h.input_type", BP_GROUP, offset);
		BloodPressureData[] data = new BloodPressureData[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			data[i] = new BloodPressureData(c.getInt(0), c.getString(1), ts(c.getString(2)), c.getInt(3), c.getInt(4),
					c.getFloat(5), c.getFloat(6), c.getFloat(7), c.getInt(8), c.getInt(9));
		}
		c.close();
		return data;
	}

	/** [getWeight]<br> */
	public BodyWeightData[] getWeight(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWeightData.class, type(100, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getWeight]<br> */
	public BodyWeightData[] getWeight(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWeightData.class, type(100, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getHeight]<br> */
	public BodyHeightData[] getHeight(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyHeightData.class, type(101, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getHeight]<br> */
	public BodyHeightData[] getHeight(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyHeightData.class, type(101, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBMI]<br> */
	public BMIData[] getBMI(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BMIData.class, type(102, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBMI]<br> */
	public BMIData[] getBMI(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BMIData.class, type(102, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBodyFatRate]<br> */
	public BodyFatRateData[] getBodyFatRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyFatRateData.class, type(103, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBodyFatRate]<br> */
	public BodyFatRateData[] getBodyFatRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyFatRateData.class, type(103, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBodyWaterRate]<br> */
	public BodyWaterRateData[] getBodyWaterRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWaterRateData.class, type(104, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBodyWaterRate]<br> */
	public BodyWaterRateData[] getBodyWaterRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWaterRateData.class, type(104, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBasalMetabolism]<br> */
	public BasalMetabolismData[] getBasalMetabolism(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BasalMetabolismData.class, type(105, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBasalMetabolism]<br> */
	public BasalMetabolismData[] getBasalMetabolism(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BasalMetabolismData.class, type(105, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getMuscleMass]<br> */
	public MuscleMassData[] getMuscleMass(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(MuscleMassData.class, type(106, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getMuscleMass]<br> */
	public MuscleMassData[] getMuscleMass(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(MuscleMassData.class, type(106, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getImpedance]<br> */
	public ImpedanceData[] getImpedance(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(ImpedanceData.class, type(107, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getImpedance]<br> */
	public ImpedanceData[] getImpedance(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(ImpedanceData.class, type(107, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getSubcutaneousFatRate]<br> */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(SubcutaneousFatRateData.class, type(108, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getSubcutaneousFatRate]<br> */
	public SubcutaneousFatRateData[] getSubcutaneousFatRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(SubcutaneousFatRateData.class, type(108, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getSkeletalMuscleRate]<br> */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(SkeletalMuscleRateData.class, type(109, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getSkeletalMuscleRate]<br> */
	public SkeletalMuscleRateData[] getSkeletalMuscleRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(SkeletalMuscleRateData.class, type(109, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getVisceralFatLevel]<br> */
	public VisceralFatLevelData[] getVisceralFatLevel(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(VisceralFatLevelData.class, type(110, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getVisceralFatLevel]<br> */
	public VisceralFatLevelData[] getVisceralFatLevel(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(VisceralFatLevelData.class, type(110, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBodyAge]<br> */
	public BodyAgeData[] getBodyAge(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyAgeData.class, type(111, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBodyAge]<br> */
	public BodyAgeData[] getBodyAge(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyAgeData.class, type(111, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBodyWaterVolume]<br> */
	public BodyWaterVolumeData[] getBodyWaterVolume(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWaterVolumeData.class, type(112, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBodyWaterVolume]<br> */
	public BodyWaterVolumeData[] getBodyWaterVolume(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyWaterVolumeData.class, type(112, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getMuscleRate]<br> */
	public MuscleRateData[] getMuscleRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(MuscleRateData.class, type(113, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getMuscleRate]<br> */
	public MuscleRateData[] getMuscleRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(MuscleRateData.class, type(113, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getSPO2]<br> */
	public SPO2Data[] getSPO2(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(SPO2Data.class, type(300, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getSPO2]<br> */
	public SPO2Data[] getSPO2(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(SPO2Data.class, type(300, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getStepCount]<br> */
	public StepCountData[] getStepCount(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, type(400, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getStepCount]<br> */
	public StepCountData[] getStepCount(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, type(400, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getAerobicStepCount]<br> */
	public AerobicStepCountData[] getAerobicStepCount(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(AerobicStepCountData.class, type(401, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getAerobicStepCount]<br> */
	public AerobicStepCountData[] getAerobicStepCount(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(AerobicStepCountData.class, type(401, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getStepTime]<br> */
	public StepCountTimeData[] getStepTime(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountTimeData.class, type(402, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getStepTime]<br> */
	public StepCountTimeData[] getStepTime(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountTimeData.class, type(402, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getAerobicStepTime]<br> */
	public AerobicStepTimeData[] getAerobicStepTime(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(AerobicStepTimeData.class, type(403, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getAerobicStepTime]<br> */
	public AerobicStepTimeData[] getAerobicStepTime(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(AerobicStepTimeData.class, type(403, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getFatBurnedAmount]<br> */
	public FatBurnedAmountData[] getFatBurnedAmount(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(FatBurnedAmountData.class, type(404, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getFatBurnedAmount]<br> */
	public FatBurnedAmountData[] getFatBurnedAmount(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(FatBurnedAmountData.class, type(404, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getConsumptionCalories]<br> */
	public ConsumptionCaloriesData[] getConsumptionCalories(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(ConsumptionCaloriesData.class, type(405, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getConsumptionCalories]<br> */
	public ConsumptionCaloriesData[] getConsumptionCalories(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(ConsumptionCaloriesData.class, type(405, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getWalkingDistance]<br> */
	public WalkingDistanceData[] getWalkingDistance(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(WalkingDistanceData.class, type(406, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getWalkingDistance]<br> */
	public WalkingDistanceData[] getWalkingDistance(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(WalkingDistanceData.class, type(406, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBodyTemperature]<br> */
	public BodyTemperatureData[] getBodyTemperature(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyTemperatureData.class, type(500, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBodyTemperature]<br> */
	public BodyTemperatureData[] getBodyTemperature(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BodyTemperatureData.class, type(500, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBloodGlucose]<br> */
	public BloodGlucoseData[] getBloodGlucose(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BloodGlucoseData.class, type(600, range(HD, TIME, timeRange, userId)), offset);
	}

	/** [getBloodGlucose]<br> */
	public BloodGlucoseData[] getBloodGlucose(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BloodGlucoseData.class, type(600, span(HD, TIME, fromTime, toTime, userId)), offset);
	}

	/** [getBpPulseRate]<br> */
	public BpPulseRateData[] getBpPulseRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(BpPulseRateData.class, range(HD, TIME, timeRange, userId).and(BP_PULSE), offset);
	}

	/** [getBpPulseRate]<br> */
	public BpPulseRateData[] getBpPulseRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(BpPulseRateData.class, span(HD, TIME, fromTime, toTime, userId).and(BP_PULSE), offset);
	}

	/** [getPoPulseRate]<br> */
	public PoPulseRateData[] getPoPulseRate(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(PoPulseRateData.class, range(HD, TIME, timeRange, userId).and(PO_PULSE), offset);
	}

	/** [getPoPulseRate]<br> */
	public PoPulseRateData[] getPoPulseRate(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(PoPulseRateData.class, span(HD, TIME, fromTime, toTime, userId).and(PO_PULSE), offset);
	}

	/** [getStepCountForEmbeddedPedometer]<br> */
	public StepCountData[] getStepCountForEmbeddedPedometer(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, range(HD, TIME, timeRange, userId).and("h.measurement_type = 400 AND h.input_type = 3"), offset);
	}

	/** [getStepCountForEmbeddedPedometer]<br> */
	public StepCountData[] getStepCountForEmbeddedPedometer(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, span(HD, TIME, fromTime, toTime, userId).and("h.measurement_type = 400 AND h.input_type = 3"), offset);
	}

	/** [getStepCountForManualInput]<br> */
	public StepCountData[] getStepCountForManualInput(int timeRange, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, range(HD, TIME, timeRange, userId).and("h.measurement_type = 400 AND h.input_type = 1"), offset);
	}

	/** [getStepCountForManualInput]<br> */
	public StepCountData[] getStepCountForManualInput(Timestamp fromTime, Timestamp toTime, int offset, int userId) throws HealthcareLibDBException {
		return page(StepCountData.class, span(HD, TIME, fromTime, toTime, userId).and("h.measurement_type = 400 AND h.input_type = 1"), offset);
	}

	/** [userCondition]<br> @return WHERE clause of a table's rows of the user (-1: all) */
	private static String userCondition(String table, int userId) {
		if (userId == -1 || table.equals("device")) {
			return "1 = 1";
		}
		return (table.equals("user") ? "id" : "user_id") + " = ?";
	}

	/** [csv]<br> @return the row as a CSV line */
	private static String csv(List<String> fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			String f = fields.get(i);
			sb.append(i == 0 ? "" : ",");
			if (f != null) {
				sb.append('"').append(f.replace("\"", "\"\"")).append('"');
			}
		}
		return sb.append('\n').toString();
	}

	/** [parseCsv]<br> @return rows of fields (an empty unquoted field is null) */
	private static List<List<String>> parseCsv(String text) {
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		StringBuilder field = null;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quoted) {
				if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (ch == '"') {
					quoted = false;
				} else {
					field.append(ch);
				}
			} else if (ch == '"') {
				quoted = true;
				field = new StringBuilder();
			} else if (ch == ',' || ch == '\n') {
				row.add(field == null ? null : field.toString());
				field = null;
				if (ch == '\n') {
					rows.add(row);
					row = new ArrayList<String>();
				}
			}
		}
		return rows;
	}

	/** [directory]<br> @throws HealthcareLibDBException not a directory */
	private static File directory(String dirpath) throws HealthcareLibDBException {
		File dir = dirpath == null ? null : new File(dirpath);
		if (dir == null || !dir.isDirectory()) {
			throw new HealthcareLibDBException(HealthcareLibDBException.DIRECTORY_NOT_FOUND);
		}
		return dir;
	}

	/** [write]<br> @throws HealthcareLibDBException write failed */
	private static void write(File file, String text) throws HealthcareLibDBException {
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new HealthcareLibDBException(HealthcareLibDBException.WRITE_FAILED);
		}
	}

	/**
	 * [exportData]<br>
	 * Writes the tables (the user's rows, all devices) to TABLE.csv files in the directory, a header line first.
	 */
	public void exportData(String dirpath, int userId) throws HealthcareLibDBException {
		File dir = directory(dirpath);
		for (String table : TABLES) {
			String where = userCondition(table, userId);
			Cursor c = db().rawQuery("SELECT * FROM " + table + " WHERE " + where,
					where.endsWith("?") ? new String[] { String.valueOf(userId) } : null);
			StringBuilder sb = new StringBuilder(csv(java.util.Arrays.asList(c.getColumnNames())));
			while (c.moveToNext()) {
				List<String> row = new ArrayList<String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.add(c.getString(i));
				}
				sb.append(csv(row));
			}
			c.close();
			write(new File(dir, table + ".csv"), sb.toString());
		}
	}

	/**
	 * [importData]<br>
	 * Adds the devices, measurements, memos and icons of an exported directory (to the given user unless -1).
	 */
	public void importData(String dirpath, int userId) throws HealthcareLibDBException {
		File dir = directory(dirpath);
		Map<String, List<List<String>>> files = new HashMap<String, List<List<String>>>();
		for (int t = 1; t < TABLES.length; t++) {
			try {
				files.put(TABLES[t], parseCsv(new String(Files.readAllBytes(new File(dir, TABLES[t] + ".csv").toPath()), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new HealthcareLibDBException(HealthcareLibDBException.FILE_NOT_FOUND);
			}
		}
		Map<String, Integer> deviceIds = new HashMap<String, Integer>();
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (int t = 1; t < TABLES.length; t++) {
				List<List<String>> rows = files.get(TABLES[t]);
				List<String> head = rows.get(0);
				for (List<String> row : rows.subList(1, rows.size())) {
					ContentValues v = new ContentValues();
					for (int i = 1; i < head.size(); i++) {
						v.put(head.get(i), row.get(i));
					}
					if (t == 1) {
						String address = row.get(head.indexOf("bt_address"));
						int[] known = address == null ? new int[0] : ids("SELECT id FROM device WHERE bt_address = ?", address);
						deviceIds.put(row.get(0), known.length > 0 ? known[0] : (int) db.insert("device", null, v));
						continue;
					}
					if (userId != -1) {
						v.put("user_id", userId);
					}
					if (v.containsKey("device_id") && deviceIds.containsKey(v.getAsString("device_id"))) {
						v.put("device_id", deviceIds.get(v.getAsString("device_id")));
					}
					db.insert(TABLES[t], null, v);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * [exportDataForContinua]<br>
	 * Writes the user's measurements with their devices as continua.csv (format 1) or continua.xml (format 2).
	 */
	public void exportDataForContinua(String dirpath, int userId, int format) throws HealthcareLibDBException {
		if (format != 1 && format != 2) {
			throw new HealthcareLibDBException(HealthcareLibDBException.PARAMETER_ERROR);
		}
		File dir = directory(dirpath);
		Query q = user(new Query(HD, TIME), userId);
		Cursor c = db().rawQuery("SELECT h.measurement_time, h.measurement_type, h.value, h.unit, h.input_type, d.device_type, d.manufacturer, d.model_number FROM "
				+ q.from + " WHERE " + q.where + " ORDER BY h.measurement_time, h.id", q.args.toArray(new String[0]));
		String[] names = c.getColumnNames();
		StringBuilder sb = new StringBuilder(format == 1 ? csv(java.util.Arrays.asList(names))
				: "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<HealthcareData>\n");
		while (c.moveToNext()) {
			List<String> row = new ArrayList<String>();
			StringBuilder xml = new StringBuilder("\t<Measurement");
			for (int i = 0; i < names.length; i++) {
				row.add(c.getString(i));
				if (c.getString(i) != null) {
					xml.append(' ').append(names[i]).append("=\"").append(c.getString(i).replace("&", "&amp;")
							.replace("\"", "&quot;").replace("<", "&lt;")).append('"');
				}
			}
			sb.append(format == 1 ? csv(row) : xml.append("/>\n").toString());
		}
		c.close();
		write(new File(dir, format == 1 ? "continua.csv" : "continua.xml"), format == 1 ? sb.toString() : sb.append("</HealthcareData>\n").toString());
	}
}
