package net.rallelor.ft.karada.com.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.sqlite.SQLite;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Android service that turns GPS recording on and off from accelerometer motion, stores each
 * accepted fix in the Log table and posts every unsent row for the current haid to the server.
 */
public final class LogService extends Service {
	/** 共通設定ファイル */
	private SharedPreferences pref;
	/** haid->GPS取得可否フラグ変換オブジェクト */
	private SharedPreferences recordsGpsPref;
	/** haid->GPS取得間隔変換オブジェクト */
	private SharedPreferences recordGpsPeriodPref;

	/** 位置情報取得オブジェクト */
	private LocationManager locationManager;

	/** 加速度センサ取得オプジェクト */
	private SensorManager sensorManager;

	/** GPS取得中フラグ */
	private boolean startsGps = false;

	/** アクティビティへ通知するブロードキャストのアクション名 */
	public static final String NOTIFY = "net.rallelor.ft.karada.com.service.NOTIFY";

	/** データ送信時に使用するカレンダー */
	private Calendar cal = Calendar.getInstance();

	/** 前回の位置情報取得時刻 */
	private long previousTime = 0;

	/**
	 * <p>位置情報取得コールバック</p>
	 * <p>精度の良い位置情報をDBに格納し、未送信分をまとめてサーバに送信する。</p>
	 */
	private LocationListener locationListener = new LocationListener() {

		/** 精度の悪い位置情報の連続回数 */
		private int largeAccuracyCount = 0;

		@Override
		public void onLocationChanged(Location location) {
			// 精度をログ出力
			ComUtils.writeLog("onLocationChangedが呼ばれた.精度："+location.getAccuracy());
			// GPS測地精度確認(40m以上は精度の悪いデータとして数える)
			if(location.getAccuracy() >= 40.0f){
				// A poor fix counts toward the three-in-a-row limit but is neither stored nor used
				// to advance previousTime.
				largeAccuracyCount++;
				if(largeAccuracyCount >= 3){
					// 精度の悪いデータが3回連続したので無効区間にいると判断する．
					ComUtils.writeLog("GPSサービス停止.GPS電波取得を3回試行したが3回連続で精度が悪いデータが観測された為無効区間と判断された.");
					locationManager.removeUpdates(this);		// GPSデータを取得しないようにする．
					startsGps = false;							// GPS取得中フラグをOFFにする．
					largeAccuracyCount = 0;
					sendMessage("RecordingStopped");
				}
			}else{
				// Any fix under 40 m resets the run, so only consecutive poor fixes reach the
				// limit.
				largeAccuracyCount = 0;

				ComUtils.writeLog("現在 ： "+location.getTime()+"; 前 : "+previousTime);

				// 時間間隔チェック
				if((location.getTime() - previousTime) < recordGpsPeriodPref.getInt(pref.getString("haid", "DUMMY"), 30000)){
					// 取得間隔設定時間より短い場合は読み捨てる
					ComUtils.writeLog("時間隔が本来のものより短い為,データを読み捨てる.");
				}else{
					previousTime = location.getTime();

					{
						// データベースに書き込み
						SQLiteDatabase db = SQLite.get(LogService.this);
						// The key is read again with a null default, unlike the "DUMMY" default
						// above, so a missing haid ends tracking instead of storing rows.
						String haid = pref.getString("haid", null);
						if(!ShortcutUtils.isEmpty(haid)){
							ContentValues values = new ContentValues();

							values.put("haid", haid);
							values.put("latitude", String.valueOf(location.getLatitude()));
							values.put("longitude", String.valueOf(location.getLongitude()));
							values.put("speed", String.valueOf(location.getSpeed()));
							values.put("accuracy", String.valueOf(location.getAccuracy()));
							cal.setTimeInMillis(location.getTime());
							values.put("created", FormatUtils.format("y-M-d H:m:s", cal.getTime()));

							// DBに格納
							db.insert("Log", "", values);

							// 未送信のログをすべて取得する
							String query = "SELECT * FROM Log WHERE haid = ?";
							// Rows from earlier failed sends are still in the table and are sent
							// again here, so one post can carry many rows.
							Cursor cursor = db.rawQuery(query, new String[]{haid});

							// 送信パラメータ
							List<NameValuePair> param = ShortcutUtils.newArrayList();

							// Moving first and then testing isAfterLast also covers an empty
							// cursor, because the loop body never runs.
							cursor.moveToNext();
							while(!cursor.isAfterLast()){
								// 送信内容をログ出力
								ComUtils.writeLog("GPSデータ送信. LATITUDE: "+cursor.getDouble(2)+"; LONGITUDE: "+cursor.getDouble(3)+"; SPEED: "+cursor.getString(4)+"; ACCURACY: "+cursor.getString(5));

								// データ収集
								param.add(new BasicNameValuePair("location_datetime[]", cursor.getString(6)));
								// Columns are read by position (2 latitude, 3 longitude, 4 speed,
								// 5 accuracy, 6 created), so changing the column order in
								// CREATE_TABLE_LOG changes what is sent.
								param.add(new BasicNameValuePair("address_latitude[]", String.valueOf(cursor.getDouble(2))));
								param.add(new BasicNameValuePair("address_longitude[]", String.valueOf(cursor.getDouble(3))));
								param.add(new BasicNameValuePair("speed[]", cursor.getString(4)));
								param.add(new BasicNameValuePair("accuracy[]", cursor.getString(5)));

								cursor.moveToNext();
							}
							cursor.close();

							// 端末IDを付与する．
							TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
							param.add(new BasicNameValuePair("udid", tm.getDeviceId()));

							// データをサーバに送信
							List<NameValuePair> result;
							try {
								result = HttpUtils.post(LogService.this, ApiUrl.REGIST_LOCATION, param);
								// A non-null result from the check keeps the rows, so they are
								// sent again after the next accepted fix.
								if(ResUtils.check(result) != null){
									// 送信エラー時はDBのログを残す。
								}else{
									ComUtils.writeLog("GPSデータ送信完了.");

									// 送信完了後に送信済みログを削除する。
									db.delete("Log", "haid = ?", new String[]{haid});
								}
							} catch (IOException e) {
								// After an IOException nothing is deleted, so the rows wait for a
								// later send.
								e.printStackTrace();
							}
						}else{
							// 送信IDがとれない場合はトラックしないので記録を終わる。
							locationManager.removeUpdates(this);
							sendMessage("RecordingPaused");
							// The service stops itself, and onDestroy then unregisters the sensor
							// listener.
							stopSelf();
						}
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * <p>加速度センサコールバック</p>
	 * <p>移動・停止状態の移行を判定し、逐次GPS情報取得・停止を行う。</p>
	 */
	private SensorEventListener sensorListener = new SensorEventListener() {

		/** 重力加速度 */
		private float[] gravity = {0.0f,0.0f,0.0f};

		/** 重力加速度除去後の加速度 */
		private float[] linearAcceleration = {0.0f,0.0f,0.0f};

		/** 直前の加速度(重力除去後の大きさ) */
		private float previousAcceleration = 0.0f;

		/** 最後に移動開始を検知したイベントの時刻(ナノ秒) */
		private long completedTime = 0;

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The filter uses a factor of 0.9, so gravity settles over about ten samples and early
			// readings give a large linear value even when the device is still.
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				float currentAcceleration = 0.0f;

				// 重力加速を除去する。x軸・y軸・z軸の順
				for (int i=0; i < 3; i++) {
					gravity[i] = 0.9f * gravity[i] + 0.1f * event.values[i];
					linearAcceleration[i] = event.values[i] - gravity[i];
				}

				// 加速度の大きさを求める
				currentAcceleration =
					(float) Math.sqrt(Math.pow(linearAcceleration[0], 2.0d)
							+ Math.pow(linearAcceleration[1], 2.0d)
							+ Math.pow(linearAcceleration[2], 2.0d)
						);

				// haidを取得する。
				String haid = pref.getString("haid", "DUMMY");

				// 今回の加速度が閾値5.0以上、かつ直前の加速度が5.0に満たない場合(移動開始)
				if(previousAcceleration < 5.0f && currentAcceleration >= 5.0f){
					// Event timestamps are in nanoseconds, and this time is compared against the
					// three-minute limit below.
					completedTime = event.timestamp;
					// 設定ファイルを参照して、GPSを取得すべきであるかを決定する。
					if(recordsGpsPref.getBoolean(haid, false)){
						// GPS取得停止中の場合
						if(!startsGps){
				        	// GPS取得開始をログ出力する。
							ComUtils.writeLog("GPSサービス起動."+"取得間隔: "+recordGpsPeriodPref.getInt(haid, 30000)+"ミリ秒");
							Log.d("PERIOD","取得間隔: "+recordGpsPeriodPref.getInt(haid, 30000)+"ミリ秒");
							// This stores the start of the current GPS run in cal, which the
							// four-times-period check measures against; the location callback
							// later overwrites cal with fix times.
							cal.setTime(new Date());
							startsGps = true;	// GPS取得フラグ
				        	sendMessage("RecordingResumed");
				        	// minDistance 1 m together with the period from the per-haid
				        	// preference; the default is 30000 ms.
				        	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, recordGpsPeriodPref.getInt(haid, 30000), 1, locationListener);
						}
					}

				}
				// The value is saved after the check, so a new start is seen only on a rising edge
				// through 5.0.
				previousAcceleration = currentAcceleration;

				// 移動開始の検知から3分以上経過した場合
				if(startsGps && ((event.timestamp - completedTime) / 1000000) > 180000){
					// 各種処理を無効化する
					ComUtils.writeLog("GPSサービス停止.停止状態から3分経過したと判断された.");
					locationManager.removeUpdates(locationListener);		// GPSデータを取得しないようにする．
					startsGps = false;										// GPS取得中フラグをOFFにする．
					sendMessage("RecordingPaused");
				}

				// GPS取得開始から取得間隔の4倍を超えた場合、GPS取得不能地域と判断する．
				if(startsGps && (new Date().getTime() - cal.getTimeInMillis()) > recordGpsPeriodPref.getInt(haid, 30000) * 4){

						// 各種処理を無効化する
						ComUtils.writeLog("GPSサービス停止.GPS電波取得を3回試行したが失敗した為GPS取得不能地域に侵入したと判断された.");
						locationManager.removeUpdates(locationListener);		// GPSデータを取得しないようにする．
						startsGps = false;										// GPS取得中フラグをOFFにする．
						sendMessage("RecordingPaused");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service runs only while started.
		return null;
	}

	@Override
	public void onCreate() {
		ComUtils.writeLog("ログサービス起動.");
		// This broadcast goes out before the preferences and managers are set up.
		sendMessage("LogService Launched");
		// 設定Prefeference初期化
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		recordsGpsPref = getSharedPreferences("records_gps", MODE_PRIVATE);
		recordGpsPeriodPref = getSharedPreferences("record_gps_period", MODE_PRIVATE);
		// GPS情報取得オブジェクト初期化
		locationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);

		// 重力加速度情報取得オブジェクト初期化
		sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
		// The list index assumes the device has an accelerometer; an empty list throws here.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// センサーリスナーを設定する
		sensorManager.registerListener(sensorListener, sensors.get(0), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onDestroy() {
		// サービス内で使用した各オブジェクトを停止する
		ComUtils.writeLog("何らかの理由にてログサービス終了.");
		// Null checks cover onCreate having failed before the managers were assigned.
		if(locationManager != null){
			// サービス終了後のデータ取得防止処理
			locationManager.removeUpdates(locationListener);
		}
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorListener);
		}
	}

	// ブロードキャストメッセージを発信する。
	private void sendMessage(String msg){
		Intent message = new Intent(NOTIFY);
		message.putExtra("message", msg);

		sendBroadcast(message);
	}
}
