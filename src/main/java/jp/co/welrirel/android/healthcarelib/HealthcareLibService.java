/*
 * Runs as an Android bound service that gathers health measurements from two sources and
 * republishes each as an Intent that is both broadcast and used to start an activity. Measurements
 * from IE3PHDManager arrive through the MeasurementDataReceiveListener callbacks and are merged
 * into pending Intents, one per device, person and timestamp to the second. onUpload then sends
 * and clears every pending Intent. NFC readings arrive through the NfcMeasurementDataListener
 * callbacks, and each record is written through HealthcareDBController and sent at once. An in-app
 * broadcast of ACTION_NFC_DEVICE hands a tag to NfcManager. onCreate must run first, since it
 * builds the managers, the database controller and the receiver registration everything else uses.
 */
package jp.co.welrirel.android.healthcarelib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerUw101NfcData;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.wscale.WScaleUc411NfcData;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Vector;

import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;
import jp.co.welrirel.common.SettingFileManager;
import jp.co.welrirel.common.Tool;
import jp.co.welrirel.dbmanage.HealthcareDBController;
import jp.co.welrirel.ie3phdmanager.IE3PHDManager;
import jp.co.welrirel.ie3phdmanager.MeasurementDataReceiveListener;
import jp.co.welrirel.ie3phdmanager.ieee10404.PulseOximeterPulseRate;
import jp.co.welrirel.ie3phdmanager.ieee10404.SpO2;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate;
import jp.co.welrirel.ie3phdmanager.ieee10408.BodyTemperature;
import jp.co.welrirel.ie3phdmanager.ieee10415.BodyHeight;
import jp.co.welrirel.ie3phdmanager.ieee10415.BodyMassIndex;
import jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight;
import jp.co.welrirel.ie3phdmanager.ieee10417.BloodGlucose;
import jp.co.welrirel.ie3phdmanager.ieee10441.Distance;
import jp.co.welrirel.ie3phdmanager.ieee10441.EnergyExpended;
import jp.co.welrirel.ie3phdmanager.ieee104zz.BodyFat;
import jp.co.welrirel.ie3phdmanager.ieee104zz.BodyWaterVolume;
import jp.co.welrirel.ie3phdmanager.ieee104zz.StepCount;
import jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownEnumerationData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownNumericData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownSampleData;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.Impedance;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.MuscleMass;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BasalMetabolism;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyAge;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyWaterRate;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SkeletalMuscleRate;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SubcutaneousFatRate;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.VisceralFatLevel;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCount;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCountTime;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.FatBurningAmount;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.StepCountTime;
import jp.co.welrirel.logging.Logger;
import jp.co.welrirel.nfc.NfcManager;
import jp.co.welrirel.nfc.NfcMeasurementDataListener;
import jp.co.welrirel.transportcontroller.TransportException;
import jp.co.welrirel.transportcontroller.bluetooth.PairingManager;

/**
 * <b>HealthcareLibServiceクラス</b> <br>
 * <p>
 * このクラスは、Healthcareシリーズのメイン処理を行うクラスです。<br>
 * 測定機器から受信したデータをIntentとして送信します。
 * </p>
 */
public class HealthcareLibService extends Service implements MeasurementDataReceiveListener, NfcMeasurementDataListener {
    
    /**
     * Port handed to IE3PHDManager.acceptStart in onCreate. If listening on it fails, the error is
     * only logged, and the rest of onCreate, including the NFC setup, still runs.
     */
    static final int ACCEPT_PORT = 6024;

    /**
     * 測定データ受信Intentを送信する：血圧計
     */
    public static final String ACTION_BLOOD_PRESSURE_MONITOR = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR";

    /**
     * 測定データ受信Intentを送信する：体組成計
     */
    public static final String ACTION_WEIGHTING_SCALE = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_WEIGHTING_SCALE";

    /**
     * 測定データ受信Intentを送信する：体温計
     */
    public static final String ACTION_THEROMOMETER = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_THEROMOMETER";

    /**
     * 測定データ受信Intentを送信する：血糖値計
     */
    public static final String ACTION_GLUCOSE_METER = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_GLUCOSE_METER";

    /**
     * 測定データ受信Intentを送信する：脈拍計
     */
    public static final String ACTION_PULSE_OXIMETER = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_PULSE_OXIMETER";

    /**
     * 測定データ受信Intentを送信する：歩数計
     */
    public static final String ACTION_PEDOMETER = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_PEDOMETER";

    /**
     * NFCデバイスのデータ受信Intent
     */
    public static final String ACTION_NFC_DEVICE = "jp.co.welrirel.android.healthcarelib.HealthcareLibService.ACTION_NFC_DEVICE";

    /**
     * デバイスID
     */
    public static final String DEVICE_ID = "DEVICE_ID";

    /**
     * 個人識別ID
     */
    public static final String PERSON_ID = "PERSON_ID";

    /**
     * 収縮期血圧
     */
    public static final String SYSTOLIC_BP = "SYSTOLIC_BP";

    /**
     * 拡張期血圧
     */
    public static final String DIASTOLIC_BP = "DIASTOLIC_BP";

    /**
     * 平均血圧
     */
    public static final String MEAN_BP = "MEAN_BP";

    /**
     * 血圧単位
     */
    public static final String BLOOD_PRESSURE_UNIT = "BLOOD_PRESSURE_UNIT";

    /**
     * 血圧測定日時
     */
    public static final String BLOOD_PRESSURE_TIME = "BLOOD_PRESSURE_TIME";

    /**
     * 脈拍数
     */
    public static final String PULSE_RATE_VALUE = "PULSE_RATE_VALUE";

    /**
     * 脈拍数単位
     */
    public static final String PULSE_RATE_UNIT = "PULSE_RATE_UNIT";

    /**
     * 脈拍数測定日時
     */
    public static final String PULSE_RATE_TIME = "PULSE_RATE_TIME";

    /**
     * 酸素飽和度
     */
    public static final String SPO2_VALUE = "SPO2_VALUE";

    /**
     * 酸素飽和度単位
     */
    public static final String SPO2_UNIT = "SPO2_UNIT";

    /**
     * 酸素飽和度測定日時
     */
    public static final String SPO2_TIME = "SPO2_TIME";

    /**
     * 体重
     */
    public static final String BODY_WEIGHT_VALUE = "BODY_WEIGHT_VALUE";

    /**
     * 体重単位
     */
    public static final String BODY_WEIGHT_UNIT = "BODY_WEIGHT_UNIT";

    /**
     * 体重測定日時
     */
    public static final String BODY_WEIGHT_TIME = "BODY_WEIGHT_TIME";

    /**
     * BMI
     */
    public static final String BMI_VALUE = "BMI_VALUE";

    /**
     * BMI単位
     */
    public static final String BMI_UNIT = "BMI UNIT";

    /**
     * BMI測定日時
     */
    public static final String BMI_TIME = "BMI TIME";

    /**
     * 身長
     */
    public static final String BODY_HEIGHT_VALUE = "BODY_HEIGHT_VALUE";

    /**
     * 身長単位
     */
    public static final String BODY_HEIGHT_UNIT = "BODY_HEIGHT UNIT";

    /**
     * 身長測定日時
     */
    public static final String BODY_HEIGHT_TIME = "BODY_HEIGHT TIME";

    /**
     * 体脂肪率
     */
    public static final String BODY_FAT_RATE_VALUE = "BODY_FAT_RATE_VALUE";

    /**
     * 体脂肪率単位
     */
    public static final String BODY_FAT_RATE_UNIT = "BODY_FAT_RATE UNIT";

    /**
     * 体脂肪率測定日時
     */
    public static final String BODY_FAT_RATE_TIME = "BODY_FAT_RATE TIME";

    /**
     * 体水分率
     */
    public static final String BODY_WATER_RATE_VALUE = "BODY_WATER_RATE_VALUE";

    /**
     * 体水分率単位
     */
    public static final String BODY_WATER_RATE_UNIT = "BODY_WATER_RATE UNIT";

    /**
     * 体水分率測定日時
     */
    public static final String BODY_WATER_RATE_TIME = "BODY_WATER_RATE TIME";

    /**
     * 体内水分量
     */
    public static final String BODY_WATER_VOLUME_VALUE = "BODY_WATER_VOLUME_VALUE";

    /**
     * 体内水分量単位
     */
    public static final String BODY_WATER_VOLUME_UNIT = "BODY_WATER_VOLUME_UNIT";

    /**
     * 体内水分量測定日時
     */
    public static final String BODY_WATER_VOLUME_TIME = "BODY_WATER_VOLUME_TIME";

    /**
     * 基礎代謝量値
     */
    public static final String BASAL_METABOLISM_VALUE = "BASAL_METABOLISM_VALUE";

    /**
     * 基礎代謝量単位
     */
    public static final String BASAL_METABOLISM_UNIT = "BASAL_METABOLISM_UNIT";

    /**
     * 基礎代謝量測定日時
     */
    public static final String BASAL_METABOLISM_TIME = "BASAL_METABOLISM_TIME";

    /**
     * 筋肉量値
     */
    public static final String MUSCLE_MASS_VALUE = "MUSCLE_MASS_VALUE";

    /**
     * 筋肉量単位
     */
    public static final String MUSCLE_MASS_UNIT = "MUSCLE_MASS UNIT";

    /**
     * 筋肉量測定日時
     */
    public static final String MUSCLE_MASS_TIME = "MUSCLE_MASS TIME";

    /**
     * 筋肉率値
     */
    public static final String MUSCLE_RATE_VALUE = "MUSCLE_RATE_VALUE";

    /**
     * 筋肉率単位
     */
    public static final String MUSCLE_RATE_UNIT = "MUSCLE_RATE_UNIT";

    /**
     * 筋肉率測定日時
     */
    public static final String MUSCLE_RATE_TIME = "MUSCLE_RATE_TIME";

    /**
     * インピーダンス値
     */
    public static final String IMPEDANCE_VALUE = "IMPEDANCE_VALUE";

    /**
     * インピーダンス単位
     */
    public static final String IMPEDANCE_UNIT = "IMPEDANCE_UNIT";

    /**
     * インピーダンス測定日時
     */
    public static final String IMPEDANCE_TIME = "IMPEDANCE_TIME";

    /**
     * 皮下脂肪率値
     */
    public static final String SUBCUTANEOUS_FAT_RATE_VALUE = "SUBCUTANEOUS_FAT_RATE_VALUE";

    /**
     * 皮下脂肪率単位
     */
    public static final String SUBCUTANEOUS_FAT_RATE_UNIT = "SUBCUTANEOUS_FAT_RATE_UNIT";

    /**
     * 皮下脂肪率測定日時
     */
    public static final String SUBCUTANEOUS_FAT_RATE_TIME = "SUBCUTANEOUS_FAT_RATE_TIME";

    /**
     * 骨格筋率値
     */
    public static final String SKELETAL_MUSCLE_RATE_VALUE = "SKELETAL_MUSCLE_RATE_VALUE";

    /**
     * 骨格筋率単位
     */
    public static final String SKELETAL_MUSCLE_RATE_UNIT = "SKELETAL_MUSCLE_RATE UNIT";

    /**
     * 骨格筋率測定日時
     */
    public static final String SKELETAL_MUSCLE_RATE_TIME = "SKELETAL_MUSCLE_RATE TIME";

    /**
     * 内臓脂肪レベル値
     */
    public static final String VISCERAL_FAT_LEVEL_VALUE = "VISCERAL_FAT_LEVEL_VALUE";

    /**
     * 内臓脂肪レベル単位
     */
    public static final String VISCERAL_FAT_LEVEL_UNIT = "VISCERAL_FAT_LEVEL UNIT";

    /**
     * 内臓脂肪レベル測定日時
     */
    public static final String VISCERAL_FAT_LEVEL_TIME = "VISCERAL_FAT_LEVEL TIME";

    /**
     * 体年齢値
     */
    public static final String BODY_AGE_VALUE = "BODY_AGE_VALUE";

    /**
     * 体年齢単位
     */
    public static final String BODY_AGE_UNIT = "BODY_AGE_UNIT";

    /**
     * 体年齢測定日時
     */
    public static final String BODY_AGE_TIME = "BODY_AGE_TIME";

    /**
     * 体温値
     */
    public static final String BODY_TEMPERATURE_VALUE = "BODY_TEMPERATURE_VALUE";

    /**
     * 体温単位
     */
    public static final String BODY_TEMPERATURE_UNIT = "BODY_TEMPERATURE_UNIT";

    /**
     * 体温測定日時
     */
    public static final String BODY_TEMPERATURE_TIME = "BODY_TEMPERATURE_TIME";

    /**
     * 血糖値値
     */
    public static final String BLOOD_GLUCOSE_VALUE = "BLOOD_GLUCOSE_VALUE";

    /**
     * 血糖値単位
     */
    public static final String BLOOD_GLUCOSE_UNIT = "BLOOD_GLUCOSE_UNIT";

    /**
     * 血糖値測定日時
     */
    public static final String BLOOD_GLUCOSE_TIME = "BLOOD_GLUCOSE_TIME";

    /**
     * 歩数
     */
    public static final String STEP_COUNT_VALUE = "STEP_COUNT_VALUE";

    /**
     * 歩数単位
     */
    public static final String STEP_COUNT_UNIT = "STEP_COUNT_UNIT";

    /**
     * 歩数測定日時
     */
    public static final String STEP_COUNT_TIME = "STEP_COUNT_TIME";

    /**
     * 消費カロリー
     */
    public static final String CONSUMPTION_CALORIES_VALUE = "CONSUMPTION_CALORIES_VALUE";

    /**
     * 消費カロリー単位
     */
    public static final String CONSUMPTION_CALORIES_UNIT = "CONSUMPTION_CALORIES_UNIT";

    /**
     * 消費カロリー測定日時
     */
    public static final String CONSUMPTION_CALORIES_TIME = "CONSUMPTION_CALORIES_TIME";

    /**
     * 歩行距離
     */
    public static final String WALKING_DISTANCE_VALUE = "WALKING_DISTANCE_VALUE";

    /**
     * 歩行距離単位
     */
    public static final String WALKING_DISTANCE_UNIT = "WALKING_DISTANCE_UNIT";

    /**
     * 歩行距離測定日時
     */
    public static final String WALKING_DISTANCE_TIME = "WALKING_DISTANCE_TIME";

    /**
     * 歩数時間
     */
    public static final String STEP_TIME_VALUE = "STEP_TIME_VALUE";

    /**
     * 歩数時間単位
     */
    public static final String STEP_TIME_UNIT = "STEP_TIME_UNIT";

    /**
     * 歩数時間測定日時
     */
    public static final String STEP_TIME_TIME = "STEP_TIME_TIME";

    /**
     * アエロビックウォーキング歩数
     */
    public static final String AEROBIC_STEP_COUNT_VALUE = "AEROBIC_STEP_COUNT_VALUE";

    /**
     * アエロビックウォーキング歩数単位
     */
    public static final String AEROBIC_STEP_COUNT_UNIT = "AEROBIC_STEP_COUNT_UNIT";

    /**
     * アエロビックウォーキング歩数測定日時
     */
    public static final String AEROBIC_STEP_COUNT_TIME = "AEROBIC_STEP_COUNT_TIME";

    /**
     * アエロビックウォーキング時間
     */
    public static final String AEROBIC_STEP_TIME_VALUE = "AEROBIC_STEP_TIME_VALUE";

    /**
     * アエロビックウォーキング時間単位
     */
    public static final String AEROBIC_STEP_TIME_UNIT = "AEROBIC_STEP_TIME_UNIT";

    /**
     * アエロビックウォーキング時間測定日時
     */
    public static final String AEROBIC_STEP_TIME_TIME = "AEROBIC_STEP_TIME_TIME";

    /**
     * 脂肪燃焼量
     */
    public static final String FAT_BURNED_AMOUNT_VALUE = "FAT_BURNED_AMOUNT_VALUE";

    /**
     * 脂肪燃焼量単位
     */
    public static final String FAT_BURNED_AMOUNT_UNIT = "FAT_BURNED_AMOUNT_UNIT";

    /**
     * 脂肪燃焼量測定日時
     */
    public static final String FAT_BURNED_AMOUNT_TIME = "FAT_BURNED_AMOUNT_TIME";

    /**
     * Created with no Looper argument during field initialisation, so it is bound to the thread
     * that constructs the service, which for an Android service is the main thread.
     * showMeasurementData posts its toasts through it, so the toast is shown on that thread even
     * when a measurement callback runs elsewhere.
     */
    private Handler handler = new Handler();

    /**
     * Created in onCreate. It delivers IEEE measurements to this service through the listener set
     * there and is also given to the binder, so bound clients work with the same instance.
     * onDestroy stops its accepting.
     */
    private IE3PHDManager manager;

    /**
     * Returned by every onBind call. Android runs onCreate before onBind, so clients always
     * receive the instance built there from this service and the manager.
     */
    private HealthcareLibServiceBinder binder;

    /**
     * Pending IEEE Intents keyed by device, person and second. Each receive callback either
     * extends the Intent already stored for its key or inserts a new one, and onUpload sends and
     * removes them. Being a LinkedHashMap, it keeps insertion order, so onUpload sends the Intents
     * in the order their first measurement arrived.
     */
    private LinkedHashMap<IntentKey, Intent> intentMap = new LinkedHashMap<IntentKey, Intent>();

    /**
     * Fetched once in onCreate and used by the NFC paths. They use it to find the latest user and
     * the device id, to refresh device details and to register every measured value as a database
     * row.
     */
    private HealthcareDBController nfcDBController;

    /**
     * NFCデバイスのデータ受信Intentを受けてNfcManagerにデータ取得を依頼する
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Checks the action again even though startReceive registers only ACTION_NFC_DEVICE. It
        // then unwraps the NfcTag stored under the extra name "NFCData" and passes it to
        // nfcManager.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_NFC_DEVICE.equals(action)) {
                NfcTag nfcdata = intent.getParcelableExtra("NFCData");
                // nfcManager is assigned in onCreate before startReceive registers this receiver,
                // so it is already set by the time any broadcast reaches this line.
                nfcManager.getData(nfcdata);
            }
        }
    };

    /**
     * Created and started in onCreate with this service as its measurement listener. The broadcast
     * receiver forwards incoming tags to it through getData.
     */
    private NfcManager nfcManager;

    /**
     * Debuggable か
     * 
     * @param context
     * @return
     */
    public static boolean isDebuggable(Context context) {
        // Starts as false, so a failed package lookup reports a non-debuggable app and the debug
        // toasts in onStart and onDestroy stay hidden.
        boolean debuggable = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // Masks the application flags with FLAG_DEBUGGABLE. The comparison is true only when
            // that bit is set, which is the case when the app is marked debuggable in its manifest
            // or by its build type.
            debuggable = ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {}
        return debuggable;
    }

    /**
     * Sub Class <br>
     * （測定データ判別用）
     */
    private static class IntentKey {
        /**
         * Device id supplied by the receive callback. It takes part in both equality and the hash.
         */
        int deviceId;

        /**
         * Person id read from the measurement, so two users measured on the same device get
         * separate pending Intents.
         */
        int personId;

        /**
         * Measurement time. equals compares only its year, month, day, hour, minute and second, so
         * readings a device stamps with the same second are grouped together.
         */
        jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp timestamp;

        /**
         * Leaves both ids at zero and the timestamp null. createIntentKeyFromMeasurementData
         * builds keys with this constructor only when it receives a null measurement.
         */
        public IntentKey() {}

        /**
         * Stores the three grouping fields and logs each at debug level, so the way incoming
         * measurements are grouped can be traced in the log.
         */
        public IntentKey(int deviceId, int personId, jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp timestamp) {
            this.deviceId = deviceId;
            Logger.debug("deviceId:" + deviceId);
            this.personId = personId;
            Logger.debug("personId:" + personId);
            this.timestamp = timestamp;
            Logger.debug("timestamp:" + timestamp);
        }

        /**
         * Two keys are equal when the device id, the person id and all six listed timestamp fields
         * match. Objects of any other type, and null, never equal a key.
         */
        @Override
        public boolean equals(Object o) {
            boolean flag = false;
            if (o != null && o instanceof IntentKey) {
                IntentKey target = (IntentKey) o;
                // The comparison stops at seconds. For example, two readings from device 2 for
                // person 1 stamped 10:15:30 fall into one key, so they extend the same Intent.
                if (deviceId == target.deviceId && personId == target.personId
                        && timestamp.getYear() == target.timestamp.getYear()
                        && timestamp.getMonth() == target.timestamp.getMonth()
                        && timestamp.getDay() == target.timestamp.getDay()
                        && timestamp.getHour() == target.timestamp.getHour()
                        && timestamp.getMinute() == target.timestamp.getMinute()
                        && timestamp.getSecond() == target.timestamp.getSecond()) {
                    flag = true;
                }
            }
            return flag;
        }

        /**
         * Formats device id, person id and the timestamp text into one string with no separators
         * and hashes that. Device 3 with person 12 and device 31 with person 2 both produce a
         * string starting "312". That only makes their hashes collide, and equals still tells the
         * two keys apart.
         */
        @Override
        public int hashCode() {
            return String.format("%d%d%s", deviceId, personId, timestamp.toString()).hashCode();
        }
    }

    /**
     * Every bind request gets the single binder built in onCreate. No per-client state is created
     * here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The order of steps matters. The listener is attached before acceptStart, so no early
     * measurement misses this service. startReceive runs last, so the NFC broadcast receiver never
     * finds nfcManager unset.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The database controller has to exist before nfcManager is started below, because the NFC
        // callbacks and analyze methods use it for every record.
        nfcDBController = HealthcareDBController.getInstance(this);
        manager = new IE3PHDManager(this);
        // The binder receives both the service and the manager, so bound clients reach the same
        // IE3PHDManager that feeds the callbacks here.
        binder = new HealthcareLibServiceBinder(this, manager);
        manager.setMeasurementDataReceiveListener(this);
        try {
            // A TransportException here is logged and creation continues. The service then runs
            // without the IEEE listener but with the NFC path still set up.
            manager.acceptStart(ACCEPT_PORT);
        } catch (TransportException e) {
            Logger.error(e);
        }
        // Pairing support is initialised with this service as its context and closed again in
        // onDestroy.
        PairingManager.initPairingManager(this);

        // The returned instance is discarded; the call only obtains the shared settings object
        // early. sleep() later reads the intent-sleep flag and duration from the same instance.
        SettingFileManager.getInstance();
        
        nfcManager = new NfcManager(this);
        nfcManager.setMeasurementDataListener(this);
        // Starting the NFC manager after its listener is set means any data it reports already has
        // this service as its destination.
        nfcManager.start();
        // Registers the receiver for ACTION_NFC_DEVICE. This comes after nfcManager is ready
        // because onReceive dereferences it.
        startReceive();
    }

    /**
     * Runs on each start request. Only debuggable builds show a short toast; otherwise nothing
     * happens here.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (isDebuggable(this)) {
            Toast.makeText(this, "HealthcareLibService start", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes the work of onCreate. It stops accepting IEEE connections, closes pairing and finally
     * unregisters the NFC broadcast receiver.
     */
    @Override
    public void onDestroy() {
        if (isDebuggable(this)) {
            Toast.makeText(this, "HealthcareLibService stop", Toast.LENGTH_SHORT).show();
        }
        // manager is null only if onCreate never reached its construction. acceptStop failures are
        // logged, so shutdown still continues to the pairing and receiver cleanup.
        if (manager != null) {
            try {
                manager.acceptStop();
            } catch (TransportException e) {
                Logger.error(e);
            }
        }
        PairingManager.closePairingManager();
        // Pairs with the startReceive call at the end of onCreate. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // two calls must stay matched.
        stopReceive();
    }

    /**
     * <b>測定データからIntentKeyを作成</b> <br>
     * 
     * @param deviceId
     * @param measurementData
     * @return
     */
    private static IntentKey createIntentKeyFromMeasurementData(int deviceId,
            jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData measurementData) {
        // A null measurement yields a key from the no-argument constructor. Otherwise the key
        // combines the callback's deviceId with the person id and timestamp read from the
        // measurement itself.
        IntentKey key = null;
        if (measurementData == null) {
            key = new IntentKey();
        } else {
            key = new IntentKey(deviceId, measurementData.getPersonId(), measurementData.getTimestamp());
        }
        return key;
    }

    /**
     * Sleep
     */
    private static void sleep() {
        // Reads the sleep flag and duration from the shared settings on every call, so a change to
        // those settings applies from the next Intent sent.
        SettingFileManager settingFileManeger = SettingFileManager.getInstance();

        if (settingFileManeger.getIntentSleepFlag()) {

            try {
                // Thread.sleep takes milliseconds, so a configured value of 500 pauses the calling
                // thread half a second after each Intent. Because sendIntent runs inside the NFC
                // and upload loops, this spaces consecutive Intents apart.
                Thread.sleep(settingFileManeger.getIntentSleepTime());
            } catch (InterruptedException e) {
                // An interrupt ends the pause early and is only logged; the method then returns
                // normally.
                Logger.error(e);
            }
        }
    }

    /**
     * <b>データ収集完了後、upload処理</b> <br>
     * Intentをブロードキャストし、Activityとしても起動する。
     * 
     * @param intent
     *            Intent
     */
    public void sendIntent(Intent intent) {

        // The same Intent object is first broadcast and then used to start an activity, so any
        // receiver and any activity declaring this action both get the measurement extras.
        Logger.debug("sendBroadcast Start");
        Logger.debug(intent.getExtras().toString());
        this.sendBroadcast(intent);
        Logger.debug("sendBroadcast End");

        // The flags are set only after the broadcast call. FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from a Service context. FLAG_ACTIVITY_SINGLE_TOP lets an activity
        // already on top receive the Intent through onNewIntent instead of a new instance being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // startActivity throws ActivityNotFoundException when no activity handles the action. The
        // catch logs that, so the broadcast that already went out still stands and callers looping
        // over several Intents continue.
        try {
            Logger.debug("startActivity Start");
            Logger.debug(intent.getExtras().toString());
            this.startActivity(intent);
            Logger.debug("startActivity End");
        } catch (Exception e) {
            // intent error
            Logger.error(e);
        }
        // The optional pause comes last, so it separates this Intent from whatever the caller
        // sends next.
        HealthcareLibService.sleep();

    }

    /**
     * <b>データ収集完了後、upload処理</b> <br>
     * Intentをブロードキャストし、Activityとしても起動する。
     * 
     * @param intent
     *            Intent
     * @param context
     *            送信に使用するContext
     */
    public static void sendIntent(Intent intent, Context context) {

        // Same sequence as the instance sendIntent, but it uses a caller-supplied context. This
        // lets code without a service instance publish Intents in the same form and with the same
        // pause.
        Logger.debug("sendBroadcast Start");
        Logger.debug(intent.getExtras().toString());
        context.sendBroadcast(intent);
        Logger.debug("sendBroadcast End");

        // The caller's Intent is modified in place. After this call it carries NEW_TASK and
        // SINGLE_TOP whichever context is used.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            Logger.debug("startActivity Start");
            Logger.debug(intent.getExtras().toString());
            // When context is not an Activity, FLAG_ACTIVITY_NEW_TASK set above is what allows
            // this call to start an activity.
            context.startActivity(intent);
            Logger.debug("startActivity End");
        } catch (Exception e) {
            // intent error
            Logger.error(e);
        }
        // Uses the shared sleep settings just like the instance method, so both send paths are
        // paced the same way.
        HealthcareLibService.sleep();

    }

    /**
     * <b>Intent作成</b> <br>
     * 測定データの共通部分を設定したIntentを作成します。
     * 
     * @param action
     *            使用するアクション名
     * @param deviceId
     *            デバイスID
     * @param measurementData
     *            測定データ
     * @return 共通部分のみ作成したIntent
     */
    public Intent createIntent(String action, int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData measurementData) {
        // Builds a fresh Intent holding only the common fields. Unit and timestamp go under the
        // plain extra names "UNIT" and "TIMESTAMP" rather than the measurement-specific constants,
        // and the Intent is not stored in intentMap.
        Intent intent = new Intent(action);
        intent.putExtra("UNIT", measurementData.getUnit());
        // The timestamp is carried as its string form. measurementData and its timestamp are
        // dereferenced directly, so both must be non-null.
        intent.putExtra("TIMESTAMP", measurementData.getTimestamp().toString());
        intent.putExtra(DEVICE_ID, deviceId);

        return intent;
    }

    /**
     * 体重測定データ受信
     * 
     */
    @Override
    public void weightReceived(int deviceId, BodyWeight bodyWeight) {
        // The key ignores the measurement type. Any measurements sharing device, person and second
        // therefore merge into one Intent, and its action and ids are fixed by whichever arrives
        // first. For example, weight, height and BMI from device 5 for person 1 stamped with the
        // same second all become extras on one ACTION_WEIGHTING_SCALE Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyWeight);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            // The map holds the same Intent object that is filled in afterwards, so storing it
            // before adding extras loses nothing.
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyWeight.getPersonId());
        }
        // The weight extras are written outside the if. A second weight for the same key therefore
        // overwrites the first one's value, unit and time.
        setBodyWeight(intent, bodyWeight);
    }

    /**
     * <b>血圧測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bloodPressure
     *            血圧計測定データクラス
     */
    private void setBloodPressure(Intent intent, BloodPressure bloodPressure) {
        // Does nothing when either argument is null. Otherwise it writes systolic, diastolic and
        // mean under separate keys, plus one shared unit and one shared time.
        if (intent != null && bloodPressure != null) {
            intent.putExtra(SYSTOLIC_BP, bloodPressure.getSystolic());
            intent.putExtra(DIASTOLIC_BP, bloodPressure.getDiastolic());
            intent.putExtra(MEAN_BP, bloodPressure.getMean());
            intent.putExtra(BLOOD_PRESSURE_UNIT, bloodPressure.getUnit());
            // The time comes from this measurement's own timestamp, which can differ below the
            // second from the key that grouped it.
            intent.putExtra(BLOOD_PRESSURE_TIME, bloodPressure.getTimestamp().toString());
        }
    }

    /**
     * 血圧測定データ受信
     * 
     */
    @Override
    public void bloodPressureReceived(int deviceId, BloodPressure bloodPressure) {
        // Shares ACTION_BLOOD_PRESSURE_MONITOR with the pulse-rate callback below. A pressure
        // reading and its pulse rate stamped with the same second thus merge into one Intent with
        // the same action whichever arrives first.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bloodPressure);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_BLOOD_PRESSURE_MONITOR);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bloodPressure.getPersonId());
        }
        setBloodPressure(intent, bloodPressure);
    }

    /**
     * <b>血圧脈拍数測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param pulseRate
     *            血圧脈拍数測定データクラス
     */
    private void setBpPulseRate(Intent intent, BloodPressurePulseRate pulseRate) {
        // Writes the same PULSE_RATE keys as setPoPulseRate. For an Intent that receives both
        // kinds of pulse rate, the one written last is kept.
        if (intent != null && pulseRate != null) {
            intent.putExtra(PULSE_RATE_VALUE, pulseRate.getValue());
            intent.putExtra(PULSE_RATE_UNIT, pulseRate.getUnit());
            intent.putExtra(PULSE_RATE_TIME, pulseRate.getTimestamp().toString());
        }
    }

    /**
     * 血圧脈拍数測定データ受信
     * 
     */
    @Override
    public void bloodPressurePulseRateReceived(int deviceId, BloodPressurePulseRate pulseRate) {
        // If the pulse rate arrives before the pressure for the same key, it creates the Intent.
        // It picks the same action the pressure callback would, so arrival order does not change
        // the result.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, pulseRate);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_BLOOD_PRESSURE_MONITOR);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, pulseRate.getPersonId());
        }
        setBpPulseRate(intent, pulseRate);
    }

    /**
     * <b>SpO2 測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param spO2
     *            SpO2測定データクラス
     */
    private void setSpO2(Intent intent, SpO2 spO2) {
        // SpO2 value, unit and time each go under their own keys. Nothing is written when either
        // argument is null.
        if (intent != null && spO2 != null) {
            intent.putExtra(SPO2_VALUE, spO2.getValue());
            intent.putExtra(SPO2_UNIT, spO2.getUnit());
            intent.putExtra(SPO2_TIME, spO2.getTimestamp().toString());
        }
    }

    /**
     * SpO2 測定データ受信
     * 
     */
    @Override
    public void spO2Received(int deviceId, SpO2 spO2) {
        // Pairs with pulseOximeterPulseRateReceived under ACTION_PULSE_OXIMETER. An SpO2 reading
        // and its pulse rate in the same second end up in one Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, spO2);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PULSE_OXIMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, spO2.getPersonId());
        }
        setSpO2(intent, spO2);
    }

    /**
     * <b>pulse Rate 測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param pulseRate
     *            pulse Rate測定データクラス
     */
    private void setPoPulseRate(Intent intent, PulseOximeterPulseRate pulseRate) {
        // Same extra keys as the blood-pressure pulse rate. A receiver cannot tell from the keys
        // alone which device type produced the pulse value.
        if (intent != null && pulseRate != null) {
            intent.putExtra(PULSE_RATE_VALUE, pulseRate.getValue());
            intent.putExtra(PULSE_RATE_UNIT, pulseRate.getUnit());
            intent.putExtra(PULSE_RATE_TIME, pulseRate.getTimestamp().toString());
        }
    }

    /**
     * pulse Rate 測定データ受信
     * 
     */
    @Override
    public void pulseOximeterPulseRateReceived(int deviceId, PulseOximeterPulseRate pulseRate) {
        // Creates the pending Intent with ACTION_PULSE_OXIMETER when it is the first measurement
        // for its key; otherwise only the pulse-rate extras are added.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, pulseRate);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PULSE_OXIMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, pulseRate.getPersonId());
        }
        setPoPulseRate(intent, pulseRate);
    }

    /**
     * <b>血糖値測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bloodGlucose
     *            血糖値測定データクラス
     */
    private void setBloodGlucose(Intent intent, BloodGlucose bloodGlucose) {
        // The glucose value, unit and time are written under the BLOOD_GLUCOSE keys, the same ones
        // createBloodGlucoseIntent fills.
        if (intent != null && bloodGlucose != null) {
            intent.putExtra(BLOOD_GLUCOSE_VALUE, bloodGlucose.getValue());
            intent.putExtra(BLOOD_GLUCOSE_UNIT, bloodGlucose.getUnit());
            intent.putExtra(BLOOD_GLUCOSE_TIME, bloodGlucose.getTimestamp().toString());
        }
    }

    /**
     * 血糖値測定データ受信
     * 
     */
    @Override
    public void bloodGlucoseReceived(int deviceId, BloodGlucose bloodGlucose) {
        // A glucose reading gets ACTION_GLUCOSE_METER only if it is first for its key. If another
        // measurement with the same device, person and second came earlier, the glucose extras
        // join that Intent instead.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bloodGlucose);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_GLUCOSE_METER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bloodGlucose.getPersonId());
        }
        setBloodGlucose(intent, bloodGlucose);
    }

    /**
     * 体脂肪率測定データ受信
     * 
     */
    @Override
    public void bodyFatReceived(int deviceId, BodyFat bodyFat) {
        // Body fat joins the weighing-scale Intent for its key, so fat rate and weight from one
        // weighing are sent together.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyFat);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyFat.getPersonId());
        }
        setBodyFatRate(intent, bodyFat);
    }

    /**
     * <b>体重測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyWeight
     *            体重測定データクラス
     */
    private void setBodyWeight(Intent intent, BodyWeight bodyWeight) {
        // Writes the weight extras. Callers always pass a non-null Intent, but a null bodyWeight
        // is ignored here without error.
        if (intent != null && bodyWeight != null) {
            intent.putExtra(BODY_WEIGHT_VALUE, bodyWeight.getValue());
            intent.putExtra(BODY_WEIGHT_UNIT, bodyWeight.getUnit());
            intent.putExtra(BODY_WEIGHT_TIME, bodyWeight.getTimestamp().toString());
        }
    }

    /**
     * <b>身長測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyHeight
     *            身長測定データクラス
     */
    private void setBodyHeight(Intent intent, BodyHeight bodyHeight) {
        // The unit and time for height are stored under key strings that contain a space, as
        // BODY_HEIGHT_UNIT shows. Receivers must therefore read them through the constants rather
        // than a guessed name.
        if (intent != null && bodyHeight != null) {
            intent.putExtra(BODY_HEIGHT_VALUE, bodyHeight.getValue());
            intent.putExtra(BODY_HEIGHT_UNIT, bodyHeight.getUnit());
            intent.putExtra(BODY_HEIGHT_TIME, bodyHeight.getTimestamp().toString());
        }
    }

    /**
     * <b>BMI測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bmi
     *            BMI測定データクラス
     */
    private void setBMI(Intent intent, BodyMassIndex bmi) {
        // BMI_UNIT and BMI_TIME also contain spaces in their key strings. Only BMI_VALUE follows
        // the underscore pattern.
        if (intent != null && bmi != null) {
            intent.putExtra(BMI_VALUE, bmi.getValue());
            intent.putExtra(BMI_UNIT, bmi.getUnit());
            intent.putExtra(BMI_TIME, bmi.getTimestamp().toString());
        }
    }

    /**
     * <b>body fat rate 測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyFat
     *            body fat rate測定データクラス
     */
    private void setBodyFatRate(Intent intent, BodyFat bodyFat) {
        // The body fat unit and time keys contain a space as well; the value key does not.
        if (intent != null && bodyFat != null) {
            intent.putExtra(BODY_FAT_RATE_VALUE, bodyFat.getValue());
            intent.putExtra(BODY_FAT_RATE_UNIT, bodyFat.getUnit());
            intent.putExtra(BODY_FAT_RATE_TIME, bodyFat.getTimestamp().toString());
        }
    }

    /**
     * <b>body water rate 測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyWaterRate
     *            bodyWaterRate測定データクラス
     */
    private void setBodyWaterRate(Intent intent, BodyWaterRate bodyWaterRate) {
        // The body water rate unit and time keys contain a space. These extras are separate from
        // BODY_WATER_VOLUME, which holds the water amount.
        if (intent != null && bodyWaterRate != null) {
            intent.putExtra(BODY_WATER_RATE_VALUE, bodyWaterRate.getValue());
            intent.putExtra(BODY_WATER_RATE_UNIT, bodyWaterRate.getUnit());
            intent.putExtra(BODY_WATER_RATE_TIME, bodyWaterRate.getTimestamp().toString());
        }
    }

    /**
     * <b>body water volume 測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyWaterVolume
     *            bodyWaterVolume測定データクラス
     */
    private void setBodyWaterVolume(Intent intent, BodyWaterVolume bodyWaterVolume) {
        // Body water volume keys all use underscores. The NFC scale path fills the same keys from
        // its water reading.
        if (intent != null && bodyWaterVolume != null) {
            intent.putExtra(BODY_WATER_VOLUME_VALUE, bodyWaterVolume.getValue());
            intent.putExtra(BODY_WATER_VOLUME_UNIT, bodyWaterVolume.getUnit());
            intent.putExtra(BODY_WATER_VOLUME_TIME, bodyWaterVolume.getTimestamp().toString());
        }
    }

    /**
     * <b>基礎代謝測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param basalMetabolism
     *            BasalMetabolism測定データクラス
     */
    private void setBasalMetabolism(Intent intent, BasalMetabolism basalMetabolism) {
        // Overload for one of the two BasalMetabolism classes. Both overloads write the same
        // BASAL_METABOLISM keys, so the Intent does not record which source class produced the
        // value.
        if (intent != null && basalMetabolism != null) {
            intent.putExtra(BASAL_METABOLISM_VALUE, basalMetabolism.getValue());
            intent.putExtra(BASAL_METABOLISM_UNIT, basalMetabolism.getUnit());
            intent.putExtra(BASAL_METABOLISM_TIME, basalMetabolism.getTimestamp().toString());
        }
    }

    /**
     * <b>基礎代謝測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param basalMetabolism
     *            BasalMetabolism測定データクラス
     */
    private void setBasalMetabolism(Intent intent, jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.BasalMetabolism basalMetabolism) {
        // Same body as the other overload; only the parameter type differs. Java picks the
        // overload from the declared type of the argument at the call site.
        if (intent != null && basalMetabolism != null) {
            intent.putExtra(BASAL_METABOLISM_VALUE, basalMetabolism.getValue());
            intent.putExtra(BASAL_METABOLISM_UNIT, basalMetabolism.getUnit());
            intent.putExtra(BASAL_METABOLISM_TIME, basalMetabolism.getTimestamp().toString());
        }
    }

    /**
     * <b>筋肉量測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param muscleMassData
     *            筋肉量測定データクラス
     */
    private void setMuscleMassData(Intent intent, MuscleMass muscleMassData) {
        // Muscle mass unit and time keys contain a space. The NFC scale path writes its muscle
        // reading under these same constants.
        if (intent != null && muscleMassData != null) {
            intent.putExtra(MUSCLE_MASS_VALUE, muscleMassData.getValue());
            intent.putExtra(MUSCLE_MASS_UNIT, muscleMassData.getUnit());
            intent.putExtra(MUSCLE_MASS_TIME, muscleMassData.getTimestamp().toString());
        }
    }

    /**
     * <b>インピーダンス測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param impedanceData
     *            インピーダンス測定データクラス
     */
    private void setImpedanceData(Intent intent, Impedance impedanceData) {
        // Impedance unit and time are copied as given by the measurement. The NFC path below
        // writes an empty unit string under the same key.
        if (intent != null && impedanceData != null) {
            intent.putExtra(IMPEDANCE_VALUE, impedanceData.getValue());
            intent.putExtra(IMPEDANCE_UNIT, impedanceData.getUnit());
            intent.putExtra(IMPEDANCE_TIME, impedanceData.getTimestamp().toString());
        }
    }

    /**
     * <b>皮下脂肪率測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param subcutaneousFatRate
     *            皮下脂肪率測定データクラス
     */
    private void setSubcutaneousFatRate(Intent intent, SubcutaneousFatRate subcutaneousFatRate) {
        // Writes the subcutaneous fat rate under its own keys, which use underscores throughout.
        if (intent != null && subcutaneousFatRate != null) {
            intent.putExtra(SUBCUTANEOUS_FAT_RATE_VALUE, subcutaneousFatRate.getValue());
            intent.putExtra(SUBCUTANEOUS_FAT_RATE_UNIT, subcutaneousFatRate.getUnit());
            intent.putExtra(SUBCUTANEOUS_FAT_RATE_TIME, subcutaneousFatRate.getTimestamp().toString());
        }
    }

    /**
     * <b>骨格筋率測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param skeletalMuscleRate
     *            骨格筋率測定データクラス
     */
    private void setSkeletalMuscleRate(Intent intent, SkeletalMuscleRate skeletalMuscleRate) {
        // The skeletal muscle rate unit and time keys contain a space, as their constants show.
        if (intent != null && skeletalMuscleRate != null) {
            intent.putExtra(SKELETAL_MUSCLE_RATE_VALUE, skeletalMuscleRate.getValue());
            intent.putExtra(SKELETAL_MUSCLE_RATE_UNIT, skeletalMuscleRate.getUnit());
            intent.putExtra(SKELETAL_MUSCLE_RATE_TIME, skeletalMuscleRate.getTimestamp().toString());
        }
    }

    /**
     * <b>内臓脂肪レベル測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param visceralFatLevel
     *            内臓脂肪レベル測定データクラス
     */
    private void setVisceralFatLevel(Intent intent, VisceralFatLevel visceralFatLevel) {
        // The visceral fat level unit and time keys contain a space, as their constants show.
        if (intent != null && visceralFatLevel != null) {
            intent.putExtra(VISCERAL_FAT_LEVEL_VALUE, visceralFatLevel.getValue());
            intent.putExtra(VISCERAL_FAT_LEVEL_UNIT, visceralFatLevel.getUnit());
            intent.putExtra(VISCERAL_FAT_LEVEL_TIME, visceralFatLevel.getTimestamp().toString());
        }
    }

    /**
     * <b>体年齢測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyAge
     *            体年齢測定データクラス
     */
    private void setBodyAge(Intent intent, BodyAge bodyAge) {
        // Writes the body age value, unit and time. Nothing is written when either argument is
        // null.
        if (intent != null && bodyAge != null) {
            intent.putExtra(BODY_AGE_VALUE, bodyAge.getValue());
            intent.putExtra(BODY_AGE_UNIT, bodyAge.getUnit());
            intent.putExtra(BODY_AGE_TIME, bodyAge.getTimestamp().toString());
        }
    }

    /**
     * <b>SpO2・脈拍数 測定データ受信Intent作成</b> <br>
     * SpO2と脈拍数を設定したIntentを作成します。
     * 
     * @param action
     *            使用するアクション名
     * @param deviceId
     *            デバイスID
     * @param spo2
     *            SpO2
     * @param pulseRate
     *            PulseOximeterPulseRate
     * @return 作成したIntent
     */
    public static Intent createBloodPressureIntent(String action, int deviceId, SpO2 spo2, PulseOximeterPulseRate pulseRate) {
        // Fills the SpO2 and pulse-rate extras, the same keys the pulse oximeter callbacks use,
        // but sets no PERSON_ID. Both measurements are dereferenced directly, so neither may be
        // null.
        Intent intent = new Intent(action);
        intent.putExtra(DEVICE_ID, deviceId);

        intent.putExtra(SPO2_VALUE, spo2.getValue());
        intent.putExtra(SPO2_UNIT, spo2.getUnit());
        intent.putExtra(SPO2_TIME, spo2.getTimestamp().toString());

        intent.putExtra(PULSE_RATE_VALUE, pulseRate.getValue());
        intent.putExtra(PULSE_RATE_UNIT, pulseRate.getUnit());
        intent.putExtra(PULSE_RATE_TIME, pulseRate.getTimestamp().toString());

        return intent;
    }

    /**
     * <b>体温計 測定データ受信Intent作成</b> <br>
     * 体温計のIntentを作成します。
     * 
     * @param action
     *            アクション名
     * @param deviceId
     *            デバイスID
     * @param measurementValue
     *            測定値
     * @param measurementUnit
     *            単位
     * @param measurementTime
     *            測定日時
     * @return 作成したIntent
     */
    public static Intent createTemperatureIntent(String action, int deviceId, float measurementValue, String measurementUnit,
            String measurementTime) {
        // Takes ready-made values instead of a measurement object, so the caller chooses the unit
        // text and the time format. The value is stored as a float extra.
        Intent i = new Intent(action);
        i.putExtra(DEVICE_ID, deviceId);

        i.putExtra(BODY_TEMPERATURE_VALUE, measurementValue);
        i.putExtra(BODY_TEMPERATURE_UNIT, measurementUnit);
        i.putExtra(BODY_TEMPERATURE_TIME, measurementTime);
        return i;
    }

    /**
     * <b>血糖計 測定データ受信Intent作成</b> <br>
     * 血糖計のIntentを作成します。
     * 
     * @param action
     *            使用するアクション名
     * @param deviceId
     *            デバイスID
     * @param bloodGlucose
     *            アイテム情報
     * @return 作成したIntent
     */
    public static Intent createBloodGlucoseIntent(String action, int deviceId, BloodGlucose bloodGlucose) {
        // Builds a single-measurement glucose Intent outside intentMap. The glucose object is
        // dereferenced directly, so it must be non-null.
        Intent intent = new Intent(action);
        intent.putExtra(DEVICE_ID, deviceId);

        intent.putExtra(BLOOD_GLUCOSE_VALUE, bloodGlucose.getValue());
        intent.putExtra(BLOOD_GLUCOSE_UNIT, bloodGlucose.getUnit());
        intent.putExtra(BLOOD_GLUCOSE_TIME, bloodGlucose.getTimestamp().toString());
        return intent;
    }

    /**
     * <b>データ確認用処理</b> <br>
     * データ確認用処理。Serviceなのでトーストで表示します。
     * 
     * @param message
     *            メッセージ
     */
    private void showMeasurementData(final String message) {
        // Posting through handler makes the toast show on the handler's thread even when this is
        // called from a worker thread. message is final so the Runnable can capture it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HealthcareLibService.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unknown Numeric Data 受信
     * 
     */
    @Override
    public void unknownNumericDataReceived(int deviceId, UnknownNumericData unknownNumericData) {
    }

    /**
     * Unknown Enumeration Data 受信
     * 
     */
    @Override
    public void unknownEnumerationDataReceived(int deviceId, UnknownEnumerationData unknownEnumerationData) {
    }

    /**
     * Unknown Sample Array Data 受信
     * 
     */
    @Override
    public void unknownSampleArrayDataReceived(int deviceId, UnknownSampleData unknownSampleData) {
    }

    /**
     * <b>体温測定データ設定</b> <br>
     * IntentクラスのputExtraメソッドに測定データを設定してIntentを作成します。
     * 
     * @param intent
     *            作成済のIntent
     * @param bodyTemperature
     *            体温測定データクラス
     */
    private void setBodyTemperature(Intent intent, BodyTemperature bodyTemperature) {
        // Writes the temperature value, unit and time under the BODY_TEMPERATURE keys, the same
        // ones the NFC thermometer path fills.
        if (intent != null && bodyTemperature != null) {
            intent.putExtra(BODY_TEMPERATURE_VALUE, bodyTemperature.getValue());
            intent.putExtra(BODY_TEMPERATURE_UNIT, bodyTemperature.getUnit());
            intent.putExtra(BODY_TEMPERATURE_TIME, bodyTemperature.getTimestamp().toString());
        }
    }

    /**
     * BodyTemperature 測定データ受信
     * 
     */
    @Override
    public void bodyTemparetureReceived(int deviceId, BodyTemperature bodyTemperature) {
        // Creates an ACTION_THEROMOMETER Intent when no pending Intent exists for this key;
        // otherwise the temperature extras join the existing one.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyTemperature);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_THEROMOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyTemperature.getPersonId());
        }
        setBodyTemperature(intent, bodyTemperature);
    }

    /**
     * 身長測定データ受信
     * 
     */
    @Override
    public void heightReceived(int deviceId, BodyHeight bodyHeight) {
        // Height from the same weighing as a weight reading lands on the same
        // ACTION_WEIGHTING_SCALE Intent when both carry the same second.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyHeight);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyHeight.getPersonId());
        }
        setBodyHeight(intent, bodyHeight);
    }

    /**
     * BMI 測定データ受信
     * 
     */
    @Override
    public void bmiReceived(int deviceId, BodyMassIndex bodyMassIndex) {
        // BMI follows the same grouping as weight and height and joins whichever Intent already
        // exists for its key.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyMassIndex);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyMassIndex.getPersonId());
        }
        setBMI(intent, bodyMassIndex);
    }

    /**
     * 基礎代謝 測定データ受信
     * 
     */
    @Override
    public void basalMetabolismReceived(int deviceId, BasalMetabolism basalMetabolism) {
        // Handles one of the two BasalMetabolism classes; the overload below handles the other.
        // Both use ACTION_WEIGHTING_SCALE and the same keys.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, basalMetabolism);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, basalMetabolism.getPersonId());
        }
        setBasalMetabolism(intent, basalMetabolism);
    }

    /**
     * 基礎代謝 測定データ受信
     * 
     */
    @Override
    public void basalMetabolismReceived(int deviceId,
            jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.BasalMetabolism basalMetabolism) {
        // The parameter type selects the matching setBasalMetabolism overload. Otherwise this
        // behaves exactly like the method above.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, basalMetabolism);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, basalMetabolism.getPersonId());
        }
        setBasalMetabolism(intent, basalMetabolism);
    }

    /**
     * 体内水分 測定データ受信
     * 
     */
    @Override
    public void bodyWaterVolumeReceived(int deviceId, BodyWaterVolume bodyWaterVolume) {
        // Body water volume is grouped under ACTION_WEIGHTING_SCALE with the rest of the body
        // composition readings.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyWaterVolume);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyWaterVolume.getPersonId());
        }
        setBodyWaterVolume(intent, bodyWaterVolume);
    }

    /**
     * 筋肉量 測定データ受信
     * 
     */
    @Override
    public void muscleMassReceived(int deviceId, MuscleMass muscleMass) {
        // Muscle mass joins the weighing-scale Intent for its key. PERSON_ID is written only when
        // this call creates the Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, muscleMass);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, muscleMass.getPersonId());
        }
        setMuscleMassData(intent, muscleMass);
    }

    /**
     * Impedance 測定データ受信
     * 
     */
    @Override
    public void impedanceReceived(int deviceId, Impedance impedance) {
        // Impedance is grouped like the other scale readings, and its value and unit are passed
        // through unchanged.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, impedance);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, impedance.getPersonId());
        }
        setImpedanceData(intent, impedance);
    }

    /**
     * 内臓脂肪レベル 測定データ受信
     * 
     */
    @Override
    public void visceralFatLevelReceived(int deviceId, VisceralFatLevel visceralFatLevel) {
        // Visceral fat level joins the same weighing-scale Intent when device, person and second
        // match.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, visceralFatLevel);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, visceralFatLevel.getPersonId());
        }
        setVisceralFatLevel(intent, visceralFatLevel);
    }

    /**
     * 体年齢 測定データ受信
     * 
     */
    @Override
    public void bodyAgeReceived(int deviceId, BodyAge bodyAge) {
        // Body age uses ACTION_WEIGHTING_SCALE, so it travels with the weight and body fat
        // readings of the same weighing.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyAge);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyAge.getPersonId());
        }
        setBodyAge(intent, bodyAge);
    }

    /**
     * 骨格筋率 測定データ受信
     * 
     */
    @Override
    public void skeletalMuscleRateReceived(int deviceId, SkeletalMuscleRate skeletalMuscleRate) {
        // Skeletal muscle rate merges into the pending scale Intent for its key, or creates it
        // when it arrives first.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, skeletalMuscleRate);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, skeletalMuscleRate.getPersonId());
        }
        setSkeletalMuscleRate(intent, skeletalMuscleRate);
    }

    /**
     * 体水分率 測定データ受信
     * 
     */
    @Override
    public void bodyWaterRateReceived(int deviceId, BodyWaterRate bodyWaterRate) {
        // Body water rate merges the same way. Its value sits beside any body water volume already
        // on the Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, bodyWaterRate);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, bodyWaterRate.getPersonId());
        }
        setBodyWaterRate(intent, bodyWaterRate);
    }

    /**
     * 皮下脂肪率 測定データ受信
     * 
     */
    @Override
    public void subcutaneousFatRateReceived(int deviceId, SubcutaneousFatRate subcutaneousFatRate) {
        // Subcutaneous fat rate is the last of the body composition callbacks. Like the others, it
        // chooses ACTION_WEIGHTING_SCALE only when it creates the Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, subcutaneousFatRate);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_WEIGHTING_SCALE);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, subcutaneousFatRate.getPersonId());
        }
        setSubcutaneousFatRate(intent, subcutaneousFatRate);
    }

    /**
     * 歩数計測定データ設定
     * 
     */
    private void setStepCount(Intent intent, StepCount stepCount) {
        // Writes the step count extras. The NFC pedometer path fills the same STEP_COUNT keys
        // directly, without this helper.
        if (intent != null && stepCount != null) {
            intent.putExtra(STEP_COUNT_VALUE, stepCount.getValue());
            intent.putExtra(STEP_COUNT_UNIT, stepCount.getUnit());
            intent.putExtra(STEP_COUNT_TIME, stepCount.getTimestamp().toString());
        }
    }

    /**
     * 歩数計測定データ受信
     * 
     */
    @Override
    public void stepCountReceived(int deviceId, StepCount stepCount) {
        // This overload serves the IEEE listener. The overload of the same name further down takes
        // an array of NFC records and follows the immediate-send path instead.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, stepCount);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, stepCount.getPersonId());
        }
        setStepCount(intent, stepCount);
    }

    /**
     * 消費カロリー測定データ設定
     * 
     */
    private void setConsumptionCalories(Intent intent, EnergyExpended expendedCalories) {
        // Energy expended is written under the CONSUMPTION_CALORIES keys, which the NFC pedometer
        // path also uses for its calorie value.
        if (intent != null && expendedCalories != null) {
            intent.putExtra(CONSUMPTION_CALORIES_VALUE, expendedCalories.getValue());
            intent.putExtra(CONSUMPTION_CALORIES_UNIT, expendedCalories.getUnit());
            intent.putExtra(CONSUMPTION_CALORIES_TIME, expendedCalories.getTimestamp().toString());
        }
    }

    /**
     * 消費カロリー測定データ受信
     * 
     */
    @Override
    public void expendedCaloriesReceived(int deviceId, EnergyExpended expendedCalories) {
        // Calories join the pedometer Intent for their key, so steps and calories from one reading
        // are sent together.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, expendedCalories);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, expendedCalories.getPersonId());
        }
        setConsumptionCalories(intent, expendedCalories);
    }

    /**
     * 歩行距離測定データ設定
     * 
     */
    private void setDistance(Intent intent, Distance distance) {
        // Distance goes under the WALKING_DISTANCE keys, which the NFC distance analysis also
        // fills.
        if (intent != null && distance != null) {
            intent.putExtra(WALKING_DISTANCE_VALUE, distance.getValue());
            intent.putExtra(WALKING_DISTANCE_UNIT, distance.getUnit());
            intent.putExtra(WALKING_DISTANCE_TIME, distance.getTimestamp().toString());
        }
    }

    /**
     * 歩行距離測定データ受信
     * 
     */
    @Override
    public void distanceReceived(int deviceId, Distance distance) {
        // Creates an ACTION_PEDOMETER Intent if distance is the first measurement for its key.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, distance);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, distance.getPersonId());
        }
        setDistance(intent, distance);
    }

    /**
     * 歩数時間測定データ設定
     * 
     * @param intent
     *            Intent
     * @param stepCountTime
     *            歩数時間データ
     */
    private void setStepCountTime(Intent intent, StepCountTime stepCountTime) {
        // Writes the step time extras; the STEP_TIME_TIME key holds the measurement's timestamp
        // text.
        if (intent != null && stepCountTime != null) {
            intent.putExtra(STEP_TIME_VALUE, stepCountTime.getValue());
            intent.putExtra(STEP_TIME_UNIT, stepCountTime.getUnit());
            intent.putExtra(STEP_TIME_TIME, stepCountTime.getTimestamp().toString());
        }
    }

    /**
     * 歩数時間測定データ受信
     * 
     */
    @Override
    public void stepCountTimeReceived(int deviceId, StepCountTime stepCountTime) {
        // Step time is grouped with the other pedometer readings of the same device, person and
        // second.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, stepCountTime);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, stepCountTime.getPersonId());
        }
        setStepCountTime(intent, stepCountTime);
    }

    /**
     * アエロビックウォーキング歩数測定データ設定
     * 
     * @param intent
     *            Intent
     * @param exerciseStepCount
     *            アエロビックウォーキング歩数データ
     */
    private void setAerobicStepCount(Intent intent, ExerciseStepCount exerciseStepCount) {
        // Exercise step count goes under the AEROBIC_STEP_COUNT keys, the same ones the NFC path
        // uses for active steps.
        if (intent != null && exerciseStepCount != null) {
            intent.putExtra(AEROBIC_STEP_COUNT_VALUE, exerciseStepCount.getValue());
            intent.putExtra(AEROBIC_STEP_COUNT_UNIT, exerciseStepCount.getUnit());
            intent.putExtra(AEROBIC_STEP_COUNT_TIME, exerciseStepCount.getTimestamp().toString());
        }
    }

    /**
     * アエロビックウォーキング歩数測定データ受信
     * 
     */
    @Override
    public void exerciseStepCountReceived(int deviceId, ExerciseStepCount exerciseStepCount) {
        // Joins the pedometer Intent for its key, or creates one with ACTION_PEDOMETER when it
        // arrives first.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, exerciseStepCount);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, exerciseStepCount.getPersonId());
        }
        setAerobicStepCount(intent, exerciseStepCount);
    }

    /**
     * アエロビックウォーキング時間測定データ設定
     * 
     * @param intent
     *            Intent
     * @param exerciseStepCountTime
     *            アエロビックウォーキング時間データ
     */
    private void setAerobicStepTime(Intent intent, ExerciseStepCountTime exerciseStepCountTime) {
        // Exercise step time is stored under the AEROBIC_STEP_TIME keys.
        if (intent != null && exerciseStepCountTime != null) {
            intent.putExtra(AEROBIC_STEP_TIME_VALUE, exerciseStepCountTime.getValue());
            intent.putExtra(AEROBIC_STEP_TIME_UNIT, exerciseStepCountTime.getUnit());
            intent.putExtra(AEROBIC_STEP_TIME_TIME, exerciseStepCountTime.getTimestamp().toString());
        }
    }

    /**
     * アエロビックウォーキング時間測定データ受信
     * 
     */
    @Override
    public void exerciseStepCountTimeReceived(int deviceId, ExerciseStepCountTime exerciseStepCountTime) {
        // Exercise step time follows the same grouping as the other pedometer measurements.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, exerciseStepCountTime);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, exerciseStepCountTime.getPersonId());
        }
        setAerobicStepTime(intent, exerciseStepCountTime);
    }

    /**
     * 脂肪燃焼量測定データ設定
     * 
     */
    private void setFatBurnedAmount(Intent intent, FatBurningAmount fatBurningAmount) {
        // Writes the fat burning amount under the FAT_BURNED_AMOUNT keys.
        if (intent != null && fatBurningAmount != null) {
            intent.putExtra(FAT_BURNED_AMOUNT_VALUE, fatBurningAmount.getValue());
            intent.putExtra(FAT_BURNED_AMOUNT_UNIT, fatBurningAmount.getUnit());
            intent.putExtra(FAT_BURNED_AMOUNT_TIME, fatBurningAmount.getTimestamp().toString());
        }
    }

    /**
     * 脂肪燃焼量測定データ受信
     * 
     */
    @Override
    public void fatBurningAmountReceived(int deviceId, FatBurningAmount fatBurningAmount) {
        // The last pedometer callback. Like the others, it only fixes the action and ids when it
        // creates the Intent.
        IntentKey key = createIntentKeyFromMeasurementData(deviceId, fatBurningAmount);
        Intent intent = intentMap.get(key);
        if (intent == null) {
            intent = new Intent(ACTION_PEDOMETER);
            intentMap.put(key, intent);
            intent.putExtra(DEVICE_ID, deviceId);
            intent.putExtra(PERSON_ID, fatBurningAmount.getPersonId());
        }
        setFatBurnedAmount(intent, fatBurningAmount);
    }

    /**
     * 
     * Intent Upload
     */
    public void onUpload() {
        Logger.debug("onUpload");
        Intent intent;
        // Keys are collected and removed after the loop, because removing from a LinkedHashMap
        // while iterating its keySet makes the iterator throw ConcurrentModificationException.
        Vector<IntentKey> removeKeyList = new Vector<IntentKey>();
        // Walks keys in insertion order. Every Intent put into intentMap is non-null, so each
        // visited key is sent and then scheduled for removal.
        for (Object obj : intentMap.keySet()) {
            IntentKey key = (IntentKey) obj;
            intent = intentMap.get(key);
            if (intent != null) {
                Logger.debug("Intent Send Start");
                // sendIntent can pause after each Intent. With three pending Intents and a
                // configured pause of 500 ms, this loop blocks for at least 1.5 seconds.
                sendIntent(intent);
                removeKeyList.add(key);
                Logger.debug("Intent Send End");
            }
        }
        for (int index = 0; index < removeKeyList.size(); index++) {
            Logger.debug("Remove:" + removeKeyList.elementAt(index));
            // The collected keys are the map's own key objects, so each removal finds its entry.
            // Only the entries sent in this pass are removed.
            intentMap.remove(removeKeyList.elementAt(index));
        }
    }

    /**
     * IDmを「XX:XX:...」形式の16進文字列に変換する
     * 
     * @param idm
     *            IDm
     * @return 変換した文字列（idmがnullの場合はnull）
     */
    public static String idmToStringPaerser(byte[] idm) {
        // Returns null for a null array and an empty string for an empty one.
        String returnStr = null;
        if (idm != null) {
            int arrLen = idm.length;
            StringBuilder str = new StringBuilder();
            for (int index = 0; index < arrLen; index++) {
                if (index != 0) {
                    str.append(":");
                }
                // Masking with 0xFF turns a negative byte such as (byte) 0xAB, which is -85, into
                // 171, so it prints as AB rather than a sign-extended value.
                int rowData = idm[index] & 0xFF;
                // Values below 16 get a leading zero, so every byte takes two characters: 0x0F
                // prints as 0F, not F.
                if (rowData < 0x10) {
                    str.append("0");
                }
                str.append(Integer.toHexString(rowData).toUpperCase());
            }
            // Example: bytes {0x01, 0xAB, 0x0F} become "01:AB:0F", uppercase and colon-separated.
            returnStr = str.toString();
        } else {
            Logger.debug("idm = null");
        }
        return returnStr;
    }

    /**
     * 歩数データ　受信
     * 
     */
    @Override
    public void stepCountReceived(PedometerData[] stepCount, String modelNum, byte[] idm) {
        // Unlike the IEEE callbacks, NFC records bypass intentMap. Each record is written to the
        // database and sent as its own Intent right away.
        if (stepCount == null) {
            Logger.debug("stepCount = null");
        } else {
            // When idm is null, idmStr is null, and it is still passed to the device lookup and
            // stored with the device details.
            String idmStr = idmToStringPaerser(idm);
            // The fixed input type 2 is passed unchanged to every database registration made for
            // these records.
            int inputType = 2;
            // Records are attributed to the latest user the controller returns. This lookup and
            // the device lookup run before the try, so their exceptions are not caught here.
            int userId = nfcDBController.getLatestUserId();
            // The device id is looked up from the formatted idm; the other two arguments are
            // fixed.
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                // Device details are refreshed before any record is processed. This generic
                // pedometer path stores "Unknown" as the maker label.
                nfcDBController.updateDeviceInfo(deviceId, "Pedometer", "Unknown", null, modelNum, null, idmStr);
                // Each record gets a fresh Intent, so no values carry over from one record to the
                // next.
                for (int index = 0; index < stepCount.length; index++) {
                    Intent intent = new Intent(ACTION_PEDOMETER);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzePedometerTimestamp(stepCount[index]);
                    analyzePedometerData(stepCount[index], inputType, userId, deviceId, measurementTime, intent);
                    // Each record is sent as soon as it has been analysed, and the optional pause
                    // runs between records.
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
    
    /**
     * <b>UW-101NFC 歩数データ受信</b> <br>
     * NFCのUW-101のデータを処理します。
     * 
     */
    @Override
    public void pedometerUw101NfcDataReceived(PedometerData[] stepCount, String modelNum, byte[] idm) {
        // Same flow as the generic pedometer callback, with a fixed maker label and a second
        // analysis pass that adds walking distance.
        if (stepCount == null) {
            Logger.debug("stepCount = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Pedometer", "A&D", null, modelNum, null, idmStr);
                for (int index = 0; index < stepCount.length; index++) {
                    Intent intent = new Intent(ACTION_PEDOMETER);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzePedometerTimestamp(stepCount[index]);
                    analyzePedometerData(stepCount[index], inputType, userId, deviceId, measurementTime, intent);
                    // Runs after the common analysis on the same Intent, so distance joins the
                    // step and calorie extras. Its cast throws ClassCastException for records of
                    // another subtype, which the catch below logs before ending the loop.
                    analyzeUw101NfcData(stepCount[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
    
    /**
     * <b>歩数計の時刻分析</b> <br>
     * 歩数計で測定された時刻を分析します。
     * 
     * @param stepCount
     *            歩数計の情報
     * @return 分析した歩数計時刻
     */
    public Timestamp analyzePedometerTimestamp(PedometerData stepCount) {
        // 測定時間取得
        Calendar cal = stepCount.getDate();
        // Calendar.MONTH counts from 0, so 1 is added: a March date gives MONTH 2 and month 3.
        // HOUR_OF_DAY uses the 24-hour clock, so 2 pm is 14.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The resulting Timestamp's string form is what the database rows and the *_TIME extras
        // store.
        return new Timestamp(year, month, day, hour, minute, second);
    }
    
    /**
     * <b>歩数計の情報分析</b> <br>
     * 歩数計のデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param stepCount
     *            歩数計の情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzePedometerData(PedometerData stepCount, int inputType, int userId, int deviceId, Timestamp measurementTime,
            Intent intent) {
        // 歩数分析
        float value;
        String unit;
        int dataType;

        // A value of -1 marks a missing quantity. Each quantity is registered and added to the
        // Intent only when present, so an Intent can carry any subset of the three.
        value = stepCount.getStep();
        if (value != -1) {
            unit = "steps";
            dataType = HealthcareData.MEASUREMENT_TYPE_STEP_COUNT;
            // Each quantity becomes its own database row, holding the type constant from
            // HealthcareData, the timestamp text, the unit and the value. The two trailing -1
            // arguments are the same for every row written in this class.
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(STEP_COUNT_VALUE, value);
            intent.putExtra(STEP_COUNT_UNIT, unit);
            intent.putExtra(STEP_COUNT_TIME, measurementTime.toString());
        }

        // アクティブ歩数分析(ワークアウト歩数)
        value = stepCount.getActiveStep();
        if (value != -1) {
            unit = "steps";
            dataType = HealthcareData.MEASUREMENT_TYPE_AEROBIC_STEP_COUNT;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(AEROBIC_STEP_COUNT_VALUE, value);
            intent.putExtra(AEROBIC_STEP_COUNT_UNIT, unit);
            intent.putExtra(AEROBIC_STEP_COUNT_TIME, measurementTime.toString());
        }

        // カロリー分析
        value = stepCount.getCalorie();
        if (value != -1) {
            // Scaling happens after the -1 check, so the marker is never divided. A raw 12345
            // becomes 12.345 kcal; unlike the scale values, there is no Tool.convertFloat step.
            value = value / 1000;
            unit = "kcal";
            dataType = HealthcareData.MEASUREMENT_TYPE_CONSUMPTION_CALORIES;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(CONSUMPTION_CALORIES_VALUE, value);
            intent.putExtra(CONSUMPTION_CALORIES_UNIT, unit);
            intent.putExtra(CONSUMPTION_CALORIES_TIME, measurementTime.toString());
        }
    }
    
    /**
     * <b>UW-101NFCの情報分析</b> <br>
     * UW-101NFCのデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param stepCount
     *            UW-101NFCの情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzeUw101NfcData(PedometerData stepCount, int inputType, int userId, int deviceId, Timestamp measurementTime,
            Intent intent) {
        // Casts to the subtype that carries distance; a record of any other type throws
        // ClassCastException here.
        PedometerUw101NfcData pedometerUw101Nfc = (PedometerUw101NfcData) stepCount;
        float value;
        String unit;
        int dataType;

        // 歩行距離
        value = pedometerUw101Nfc.getDistance();
        // A distance of -1 is skipped. Otherwise the value is stored without scaling and labelled
        // km.
        if (value != -1) {
            unit = "km";
            dataType = HealthcareData.MEASUREMENT_TYPE_WALKING_DISTANCE;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(WALKING_DISTANCE_VALUE, value);
            intent.putExtra(WALKING_DISTANCE_UNIT, unit);
            intent.putExtra(WALKING_DISTANCE_TIME, measurementTime.toString());
        }
    }

    /**
     * <b>体組成計 受信</b> <br>
     * NFCの体組成計からデータ受信処理。
     * 
     */
    @Override
    public void bodyCompositionMeterReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm) {
        // Generic body composition path. It records the device with category "Body Composition
        // Monitor" and maker "Unknown", then sends one Intent per record.
        if (weighingScaleData == null) {
            Logger.debug("weighingScaleData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Body Composition Monitor", "Unknown", null, modelNum, null, idmStr);
                for (int index = 0; index < weighingScaleData.length; index++) {
                    Intent intent = new Intent(ACTION_WEIGHTING_SCALE);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeWeighingScaleTimestamp(weighingScaleData[index]);
                    // Only the common scale analysis runs here, so no impedance, muscle or water
                    // extras are added on this path.
                    analyzeWeighingScaleData(weighingScaleData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>UC-411NFCデータ受信処理</b> <br>
     * NFCのUC-411のデータを処理します。
     * 
     */
    @Override
    public void wscaleUc411NfcReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm) {
        // Same as the generic scale path, plus a second analysis that adds impedance, muscle mass
        // and body water to each record's Intent.
        if (weighingScaleData == null) {
            Logger.debug("weighingScaleData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Body Composition Monitor", "A&D", null, modelNum, null, idmStr);
                for (int index = 0; index < weighingScaleData.length; index++) {
                    Intent intent = new Intent(ACTION_WEIGHTING_SCALE);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeWeighingScaleTimestamp(weighingScaleData[index]);
                    analyzeWeighingScaleData(weighingScaleData[index], inputType, userId, deviceId, measurementTime, intent);
                    // The cast inside this call requires each record to be the subtype that
                    // carries impedance. Another type throws, ending the loop through the generic
                    // catch.
                    analyzeUc411NfcData(weighingScaleData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>UC-324NFCデータ受信処理</b> <br>
     * DB処理を行います。
     * 
     */
    @Override
    public void wscaleUc324NfcReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm) {
        // Stores the category "Weighting Scale" rather than a body composition monitor and runs
        // only the common scale analysis, so just weight, BMI, body fat and basal metabolism can
        // appear.
        if (weighingScaleData == null) {
            Logger.debug("weighingScaleData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Weighting Scale", "A&D", null, modelNum, null, idmStr);
                for (int index = 0; index < weighingScaleData.length; index++) {
                    Intent intent = new Intent(ACTION_WEIGHTING_SCALE);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeWeighingScaleTimestamp(weighingScaleData[index]);
                    analyzeWeighingScaleData(weighingScaleData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>体組成計の時刻分析</b> <br>
     * 体組成計で測定された時刻を分析します。
     * 
     * @param weighingScaleData
     *            体組成計の情報
     * @return 分析した体組成計時刻
     */
    public Timestamp analyzeWeighingScaleTimestamp(WeighingScaleData weighingScaleData) {
        // 測定時間取得
        Calendar cal = weighingScaleData.getDate();
        // The same Calendar conversion as the pedometer path: MONTH gets 1 added and the hour is
        // on the 24-hour clock.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return new Timestamp(year, month, day, hour, minute, second);
    }

    /**
     * <b>体組成計の情報分析</b> <br>
     * 体組成計のデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param weighingScaleData
     *            体組成計の情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzeWeighingScaleData(WeighingScaleData weighingScaleData, int inputType, int userId, int deviceId,
            Timestamp measurementTime, Intent intent) {
        float weight, bmi, bodyFatRate, basalMetabolism;
        String unit;
        int dataType;

        // 体重
        weight = weighingScaleData.getWeight();
        // Example: a raw weight of 65432 gives 65.432 before Tool.convertFloat is applied with 1.
        // The -1 check precedes scaling, so a missing weight is never divided.
        if (weight != -1) {
            weight = Tool.convertFloat((weight / 1000f), 1);
            unit = "kg";
            dataType = HealthcareData.MEASUREMENT_TYPE_BODY_WEIGHT;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, weight, -1, -1);
            intent.putExtra(BODY_WEIGHT_VALUE, weight);
            intent.putExtra(BODY_WEIGHT_UNIT, unit);
            intent.putExtra(BODY_WEIGHT_TIME, measurementTime.toString());
        }
        // BMI
        bmi = weighingScaleData.getBmi();
        if (bmi != -1) {
            // BMI arrives in tenths: a raw 223 gives 22.3 before convertFloat, and it is labelled
            // kg/m2.
            bmi = Tool.convertFloat((bmi / 10f), 1);
            unit = "kg/m2";
            dataType = HealthcareData.MEASUREMENT_TYPE_BMI;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, bmi, -1, -1);
            intent.putExtra(BMI_VALUE, bmi);
            intent.putExtra(BMI_UNIT, unit);
            intent.putExtra(BMI_TIME, measurementTime.toString());
        }
        // 体脂肪率
        bodyFatRate = weighingScaleData.getBodyFatRate();
        if (bodyFatRate != -1) {
            // Body fat rate is also in tenths: a raw 185 gives 18.5 before convertFloat, and it is
            // labelled %.
            bodyFatRate = Tool.convertFloat((bodyFatRate / 10f), 1);
            unit = "%";
            dataType = HealthcareData.MEASUREMENT_TYPE_BODY_FAT_RATE;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, bodyFatRate, -1,
                    -1);
            intent.putExtra(BODY_FAT_RATE_VALUE, bodyFatRate);
            intent.putExtra(BODY_FAT_RATE_UNIT, unit);
            intent.putExtra(BODY_FAT_RATE_TIME, measurementTime.toString());
        }
        // 基礎代謝
        basalMetabolism = weighingScaleData.getBasalMetabolism();
        if (basalMetabolism != -1) {
            // Basal metabolism is divided by 1000 but not passed through convertFloat, so every
            // decimal of the quotient is kept: a raw 1523456 gives 1523.456 kcal.
            basalMetabolism = basalMetabolism / 1000f;
            unit = "kcal";
            dataType = HealthcareData.MEASUREMENT_TYPE_BASAL_METABOLISM;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, basalMetabolism,
                    -1, -1);
            intent.putExtra(BASAL_METABOLISM_VALUE, basalMetabolism);
            intent.putExtra(BASAL_METABOLISM_UNIT, unit);
            intent.putExtra(BASAL_METABOLISM_TIME, measurementTime.toString());
        }
    }

    /**
     * <b>UC-411NFC情報分析</b> <br>
     * UC-411NFCのデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param weighingScaleData
     *            UC-411NFCの情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzeUc411NfcData(WeighingScaleData weighingScaleData, int inputType, int userId, int deviceId,
            Timestamp measurementTime, Intent intent) {
        // Casts to the subtype that carries impedance, muscle and water; any other record type
        // throws ClassCastException here.
        WScaleUc411NfcData wScaleUc411Nfc = (WScaleUc411NfcData) weighingScaleData;
        float value;
        String unit;
        int dataType;

        // インピーダンス
        value = wScaleUc411Nfc.getImpedance();
        if (value != -1) {
            // The int cast truncates after dividing by 10: a raw 5237 gives 523.7, then 523,
            // stored back in the float as 523.0. The unit is an empty string.
            value = (int) (value / 10f);
            unit = "";
            dataType = HealthcareData.MEASUREMENT_TYPE_IMPEDANCE;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(IMPEDANCE_VALUE, value);
            intent.putExtra(IMPEDANCE_UNIT, unit);
            intent.putExtra(IMPEDANCE_TIME, measurementTime.toString());
        }

        // 筋肉量
        value = wScaleUc411Nfc.getMuscle();
        if (value != -1) {
            // Muscle mass is divided by 1000 and passed to Tool.convertFloat with 1: a raw 48210
            // gives 48.21 before that call, labelled kg.
            value = Tool.convertFloat((value / 1000f), 1);
            unit = "kg";
            dataType = HealthcareData.MEASUREMENT_TYPE_MUSCLE_MASS;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(MUSCLE_MASS_VALUE, value);
            intent.putExtra(MUSCLE_MASS_UNIT, unit);
            intent.putExtra(MUSCLE_MASS_TIME, measurementTime.toString());
        }

        // 体水分
        value = wScaleUc411Nfc.getWater();
        if (value != -1) {
            // Body water follows the same scaling as muscle mass and goes under the
            // BODY_WATER_VOLUME keys with unit kg.
            value = Tool.convertFloat((value / 1000f), 1);
            unit = "kg";
            dataType = HealthcareData.MEASUREMENT_TYPE_BODY_WATER_VOLUME;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(BODY_WATER_VOLUME_VALUE, value);
            intent.putExtra(BODY_WATER_VOLUME_UNIT, unit);
            intent.putExtra(BODY_WATER_VOLUME_TIME, measurementTime.toString());
        }
    }

    /**
     * <b>血圧計 受信</b> <br>
     * NFCの血圧計からデータ受信処理。
     * 
     */
    @Override
    public void sphygmomanoMeterReceived(com.draratro.nfc.bpmonitor.BloodPressureData[] bloodPressureData, String modelNum, byte[] idm) {
        // Generic blood pressure path. The device is stored with category "Blood Pressure Monitor"
        // and maker "Unknown", and each record becomes its own ACTION_BLOOD_PRESSURE_MONITOR
        // Intent.
        if (bloodPressureData == null) {
            Logger.debug("bloodPressureData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Blood Pressure Monitor", "Unknown", null, modelNum, null, idmStr);
                for (int index = 0; index < bloodPressureData.length; index++) {
                    Intent intent = new Intent(ACTION_BLOOD_PRESSURE_MONITOR);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeBpMonitorTimestamp(bloodPressureData[index]);
                    analyzeBloodPressureData(bloodPressureData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>UA-772NFCデータ受信処理</b> <br>
     * NFCのUA-772のデータを処理します。
     * 
     */
    @Override
    public void bpMonitorUa772NfcReceived(com.draratro.nfc.bpmonitor.BloodPressureData[] bloodPressureData, String modelNum, byte[] idm) {
        // Like the generic blood pressure path, but it stores a fixed maker label and calls the
        // model-specific analyzer. That analyzer has an empty body, so the Intents sent match the
        // generic path.
        if (bloodPressureData == null) {
            Logger.debug("bloodPressureData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Blood Pressure Monitor", "A&D", null, modelNum, null, idmStr);
                for (int index = 0; index < bloodPressureData.length; index++) {
                    Intent intent = new Intent(ACTION_BLOOD_PRESSURE_MONITOR);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeBpMonitorTimestamp(bloodPressureData[index]);
                    analyzeBloodPressureData(bloodPressureData[index], inputType, userId, deviceId, measurementTime, intent);
                    analyzebpMonitorUa772Nfc(bloodPressureData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>血圧計の時刻分析</b> <br>
     * 血圧計で測定された時刻を分析します。
     * 
     * @param bloodPressureData
     *            血圧計の情報
     * @return 分析した血圧計時刻
     */
    public Timestamp analyzeBpMonitorTimestamp(com.draratro.nfc.bpmonitor.BloodPressureData bloodPressureData) {
        // 測定時間取得
        Calendar cal = bloodPressureData.getDate();
        // The same Calendar conversion as the other NFC paths, turning the record's date into
        // year, 1-based month, day and 24-hour time.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return new Timestamp(year, month, day, hour, minute, second);
    }

    /**
     * <b>血圧計の情報分析</b> <br>
     * 血圧計のデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param bloodPressureData
     *            血圧計の情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzeBloodPressureData(com.draratro.nfc.bpmonitor.BloodPressureData bloodPressureData, int inputType, int userId,
            int deviceId, Timestamp measurementTime, Intent intent) {
        // 血圧分析
        float systolicPressure;
        float diastolicPressure;
        float meanArteriaPressure;
        float pulseRate;
        String unit;
        int dataType;

        // Each of the four values is checked against -1 and registered as a separate row of its
        // own type, all sharing one timestamp text.
        systolicPressure = bloodPressureData.getSystolicPressure();
        if (systolicPressure != -1) {
            unit = "mmHg";
            dataType = HealthcareData.MEASUREMENT_TYPE_SYSTOLIC_BP;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, systolicPressure,
                    -1, -1);
            intent.putExtra(SYSTOLIC_BP, systolicPressure);
            // Unit and time are rewritten by each present pressure value with identical content,
            // so they are set whenever at least one of the three pressures is present.
            intent.putExtra(BLOOD_PRESSURE_UNIT, unit);
            intent.putExtra(BLOOD_PRESSURE_TIME, measurementTime.toString());
        }

        diastolicPressure = bloodPressureData.getDiastolicPressure();
        if (diastolicPressure != -1) {
            unit = "mmHg";
            dataType = HealthcareData.MEASUREMENT_TYPE_DIASTOLIC_BP;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit,
                    diastolicPressure, -1, -1);
            intent.putExtra(DIASTOLIC_BP, diastolicPressure);
            intent.putExtra(BLOOD_PRESSURE_UNIT, unit);
            intent.putExtra(BLOOD_PRESSURE_TIME, measurementTime.toString());
        }

        meanArteriaPressure = bloodPressureData.getMeanArterialPressure();
        if (meanArteriaPressure != -1) {
            unit = "mmHg";
            dataType = HealthcareData.MEASUREMENT_TYPE_MEAN_BP;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, meanArteriaPressure,
                    -1, -1);
            intent.putExtra(MEAN_BP, meanArteriaPressure);
            intent.putExtra(BLOOD_PRESSURE_UNIT, unit);
            intent.putExtra(BLOOD_PRESSURE_TIME, measurementTime.toString());
        }

        // Pulse rate uses the same PULSE_RATE keys as the IEEE paths and is labelled bpm. None of
        // the values in this method are scaled.
        pulseRate = bloodPressureData.getPulseRate();
        if (pulseRate != -1) {
            unit = "bpm";
            dataType = HealthcareData.MEASUREMENT_TYPE_PULSE_RATE;
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, pulseRate, -1, -1);
            intent.putExtra(PULSE_RATE_VALUE, pulseRate);
            intent.putExtra(PULSE_RATE_UNIT, unit);
            intent.putExtra(PULSE_RATE_TIME, measurementTime.toString());
        }
    }

    /**
     * <b>UA-772NFC情報分析</b> <br>
     * UA-772NFC固有のデータ分析（処理なし）。
     * 
     * @param bloodPressureData
     *            UA-772NFCの情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzebpMonitorUa772Nfc(com.draratro.nfc.bpmonitor.BloodPressureData bloodPressureData, int inputType, int userId,
            int deviceId, Timestamp measurementTime, Intent intent) {
    }

    /**
     * 
     * 体温計 受信
     * 
     * <br>
     * NFCの体温計からデータ受信処理。
     */
    @Override
    public void thermoDataReceived(ThermometerData[] thermoData, String modelNum, byte[] idm) {
        // Generic thermometer path. The device is stored with maker "Unknown", and each record is
        // analysed and sent on its own.
        if (thermoData == null) {
            Logger.debug("thermoData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Thermometer", "Unknown", null, modelNum, null, idmStr);
                for (int index = 0; index < thermoData.length; index++) {
                    Intent intent = new Intent(ACTION_THEROMOMETER);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeThermometerTimestamp(thermoData[index]);
                    analyzeThermometerData(thermoData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>UT-201NFCデータ受信処理</b> <br>
     * NFCのUT-201のデータを処理します。
     * 
     */
    @Override
    public void thermometerUt201NfcReceived(ThermometerData[] thermoData, String modelNum, byte[] idm) {
        // Runs exactly the same analysis as the generic thermometer path. Only the maker label
        // stored with the device differs.
        if (thermoData == null) {
            Logger.debug("thermoData = null");
        } else {
            String idmStr = idmToStringPaerser(idm);
            int inputType = 2;
            int userId = nfcDBController.getLatestUserId();
            int deviceId = nfcDBController.getDeviceId(new byte[1], 0, idmStr);
            try {
                nfcDBController.updateDeviceInfo(deviceId, "Thermometer", "A&D", null, modelNum, null, idmStr);
                for (int index = 0; index < thermoData.length; index++) {
                    Intent intent = new Intent(ACTION_THEROMOMETER);
                    intent.putExtra(HealthcareLibService.DEVICE_ID, deviceId);
                    Timestamp measurementTime = analyzeThermometerTimestamp(thermoData[index]);
                    analyzeThermometerData(thermoData[index], inputType, userId, deviceId, measurementTime, intent);
                    sendIntent(intent);
                }
            } catch (HealthcareLibDBException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * <b>体温計の時刻分析</b> <br>
     * 体温計で測定された時刻を分析します。
     * 
     * @param thermoData
     *            体温計の情報
     * @return 分析した体温計時刻
     */
    public Timestamp analyzeThermometerTimestamp(ThermometerData thermoData) {
        // 測定時間取得
        Calendar cal = thermoData.getDate();
        // The same Calendar conversion as the other NFC paths; a date in December gives MONTH 11
        // and month 12.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return new Timestamp(year, month, day, hour, minute, second);
    }

    /**
     * <b>体温計の情報分析</b> <br>
     * 体温計のデータを分析してDBに登録し、Intentに設定します。
     * 
     * @param thermoData
     *            体温計の情報
     * @param inputType
     *            入力種別
     * @param userId
     *            ユーザID
     * @param deviceId
     *            デバイスID
     * @param measurementTime
     *            測定時間
     * @param intent
     *            Intent
     */
    public void analyzeThermometerData(ThermometerData thermoData, int inputType, int userId, int deviceId, Timestamp measurementTime,
            Intent intent) {
        // Despite its name, tempUnit holds the temperature reading, not the unit. It only decides
        // whether a unit label is chosen.
        int tempUnit = thermoData.getTemperature();
        float value;
        String unit = "";
        int dataType;

        if (tempUnit != -1) {
            // Unit code 0 selects "Cels" and 1 selects "Fhar". Any other code, or a missing
            // temperature, leaves the unit as an empty string.
            if (thermoData.getUnit() == 0) {
                unit = "Cels";
            } else {
                if (1 == thermoData.getUnit()) {
                    unit = "Fhar";
                }
            }
        }

        // 温度分析
        value = thermoData.getTemperature();
        if (value != -1) {
            // Scaled by 1/1000 and passed to Tool.convertFloat with 2: a raw 36512 gives 36.512
            // before that call.
            value = Tool.convertFloat((value / 1000f), 2);
            dataType = HealthcareData.MEASUREMENT_TYPE_BODY_TEMP;
            // One database row is written per temperature, and the unit chosen above is stored
            // with it, even when that unit is empty.
            nfcDBController.registerHealthcareData(null, inputType, userId, deviceId, dataType, measurementTime.toString(), unit, value, -1, -1);
            intent.putExtra(BODY_TEMPERATURE_VALUE, value);
            intent.putExtra(BODY_TEMPERATURE_UNIT, unit);
            intent.putExtra(BODY_TEMPERATURE_TIME, measurementTime.toString());
        }
    }

    /**
     * <b>Intentの感受開始処理</b> <br>
     */
    public void startReceive() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ACTION_NFC_DEVICE);
        // From API level 33, where RECEIVER_NOT_EXPORTED is available, the receiver is registered
        // as not exported, so broadcasts from other apps are not delivered to it. Older releases
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentfilter);
        }
    }

    /**
     * <b>Intentの感受停止処理</b> <br>
     */
    public void stopReceive() {
        // Must pair with startReceive, because Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(broadcastReceiver);
    }
}
