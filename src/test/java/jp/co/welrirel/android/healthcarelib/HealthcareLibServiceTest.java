/*
 * Drives the library's client classes, HealthcareLibDBManager, HealthcareLibServiceController and
 * ContinuaManager, against a real HealthcareLibService that Robolectric creates in-process, so
 * every call goes through the same binder a bound app would use. setUp creates the service and
 * hands its binder to bind requests. It then connects the database client and runs the main looper
 * so the connection callback fires, and adds one admin user under whom most tests store data.
 * Tests register and read back measurements, users, devices, memos, icons and exported files.
 * Others feed the service through IE3PHDManager.agentReport and an NFC tag read, then check the
 * broadcast intents and stored rows.
 */
package jp.co.welrirel.android.healthcarelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import com.draratro.nfc.AndroidNfcTagManager;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.NfcTagDetector;
import com.draratro.nfc.NfcTagListener;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.pedometer.PedometerUw101NfcDetector;

import felicadevice.FelicaDevice;
import felicadevice.ShadowNfcF;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.welrirel.ie3phdmanager.IE3PHDManager;
import jp.co.welrirel.ie3phdmanager.ieee104zz.BodyFat;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate;
import jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * [HealthcareLibServiceTest]<br>
 * The jobs of healthcarelib through its client classes bound to the real HealthcareLibService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HealthcareLibServiceTest {

	/**
	 * Gives each test a fresh directory for the export and import files, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	/**
	 * Kept so tearDown destroys the same service instance whose binder was handed to the clients.
	 */
	private ServiceController<HealthcareLibService> service;
	private HealthcareLibDBManager db;
	/**
	 * Counts calls of the connect callback given in setUp; startConnectDisconnectStop expects
	 * exactly one.
	 */
	private int connected;
	/**
	 * Id returned by addUserInfo in setUp, and the only user unless a test adds more.
	 */
	private int user;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// create() runs only onCreate; the service is not started through onStartCommand here.
		service = Robolectric.buildService(HealthcareLibService.class).create();
		// Android's part of binding: the created service's binder goes to the client's ServiceConnection.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HealthcareLibService.class),
				service.get().onBind(null));
		db = new HealthcareLibDBManager(app);
		// connectService returns true once the bind request is accepted, but the callback runs
		// only when the looper idles, hence idle() next.
		assertTrue(db.connectService(app, () -> connected++));
		idle();
		// Must follow idle(): before the connection arrives, database calls fail with 16385, as
		// startConnectDisconnectStop shows after a disconnect.
		user = db.addUserInfo("s1", "alice", "pw", UserInfo.PERMISSION_ADMIN, UserInfo.SEX_FEMALE, "1980-01-02", 160f,
				UserInfo.LANGUAGE_JAPANESE);
	}

	@After
	public void tearDown() {
		// Runs the service's onDestroy so the next test gets a new service.
		service.destroy();
	}

	private static void idle() {
		// Robolectric's main looper is paused, so posted work such as ServiceConnection callbacks
		// and broadcast delivery runs only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a Timestamp for now minus the given days and hours in the local calendar, to the
	 * second; two calls made at different moments can differ in minutes and seconds.
	 */
	private static Timestamp time(int daysAgo, int hoursAgo) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries across month and year ends, so going 44 days back still yields a
		// real date.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
		// Calendar.MONTH counts from 0, so adding 1 gives the month counted from 1, e.g. 0 becomes
		// 1.
		return new Timestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** The value of a measurement, read with its class's own getter. */
	private static float value(MeasurementData m) throws Exception {
		// Takes the first no-argument float getter declared on the concrete class; inherited
		// getters are not searched, so each class read here must declare one.
		for (Method g : m.getClass().getDeclaredMethods()) {
			if (g.getReturnType() == float.class && g.getParameterCount() == 0 && g.getName().startsWith("get")) {
				return (Float) g.invoke(m);
			}
		}
		// Reached when the class declares no such getter; the class is the failure message.
		throw new AssertionError(m.getClass());
	}

	/**
	 * Runs the call, expects it to throw, and returns the error code of either library exception;
	 * any other exception type fails with a ClassCastException, and no exception fails the test.
	 */
	private static int code(ThrowingCall call) {
		try {
			call.run();
		} catch (Exception e) {
			return e instanceof HealthcareLibDBException ? ((HealthcareLibDBException) e).getErrorCode()
					: ((HealthcareLibException) e).getErrorCode();
		}
		throw new AssertionError("no exception");
	}

	/**
	 * Lets the lambdas passed to code() throw checked exceptions, which Runnable does not allow.
	 */
	private interface ThrowingCall {
		void run() throws Exception;
	}

	@Test
	public void startConnectDisconnectStop() throws Exception {
		// The callback given in setUp ran exactly once.
		assertEquals(1, connected);
		assertEquals(1, db.getAllUsers().length);
		int[] ready = new int[1];
		HealthcareLibServiceController controller = new HealthcareLibServiceController(app, () -> ready[0]++);
		// startService returns true at once; the ready callback runs only after idle(), so
		// ready[0] is checked after it.
		assertTrue(controller.startService(app));
		idle();
		assertEquals(1, ready[0]);
		Intent started = shadowOf(app).getNextStartedService();
		// The start intent is identified by an action equal to HealthcareLibServiceIF's class name
		// and limited to the app's own package.
		assertEquals(HealthcareLibServiceIF.class.getName(), started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());

		// A second disconnect must not unbind again (Android throws on that).
		db.disconnectService(app);
		db.disconnectService(app);
		// Only one unbind is recorded even though disconnectService was called twice.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// Once disconnected, calls fail with 16385 instead of reaching the service.
		assertEquals(16385, code(() -> db.getAllUsers()));
		// A null callback is accepted on reconnect.
		assertTrue(db.connectService(app, null));
		idle();
		assertEquals(1, db.getAllUsers().length);
		// A disconnect before the connected callback still unbinds.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		ContinuaManager cm = new ContinuaManager(app);
		assertTrue(cm.connectService(app, null));
		cm.disconnectService(app);
		// No idle() ran, so ContinuaManager's connection callback never arrived, yet its binding
		// was still removed and the count is back where it was.
		assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());

		// Stopping sends an intent with the same action that starting used.
		assertTrue(controller.stopService(app));
		assertEquals(HealthcareLibServiceIF.class.getName(), shadowOf(app).getNextStoppedService().getAction());
	}

	@Test
	public void storesEachKindAndReadsItBackPerItem() throws Exception {
		// One day ago, so the record falls inside every range queried below, including the
		// two-days-to-now range.
		Timestamp t = time(1, 0);
		db.registerBodyWeight(user, t, 100f);
		db.registerBodyHeight(user, t, 101f);
		db.registerBMI(user, t, 102f);
		db.registerBodyFatRate(user, t, 103f);
		db.registerBodyWaterRate(user, t, 104f);
		db.registerBasalMetabolism(user, t, 105f);
		// Items with no register method of their own go through addMeasurementData with an
		// explicit unit.
		db.addMeasurementData(1, user, 106, t, "kg", 106f);
		db.addMeasurementData(1, user, 107, t, "ohm", 107f);
		db.registerSubcutaneousFatRate(user, t, 108f);
		db.registerSkeletalMuscleRate(user, t, 109f);
		db.registerVisceralFatLevel(user, t, 110f);
		db.registerBodyAge(user, t, 111f);
		db.addMeasurementData(1, user, 112, t, "kg", 112f);
		db.addMeasurementData(1, user, 113, t, "%", 113f);
		// One call stores systolic, diastolic and mean; the item loop below skips item 200 because
		// that record is read as BloodPressureData further down.
		db.registerBloodPressure(user, t, 120f, 80f, 95f);
		db.registerPulseRate(user, t, 201f);
		db.registerSpO2(user, t, 300f);
		db.registerStepCount(user, t, 400f);
		db.registerAerobicStepCount(user, t, 401f);
		db.registerStepCountTime(user, t, 402f);
		db.registerAerobicStepTime(user, t, 403f);
		db.registerFatBurnedAmount(user, t, 404f);
		db.registerConsumptionCalories(user, t, 405f);
		db.registerWalkingDistance(user, t, 406f);
		db.registerBodyTemperature(user, t, 500f);
		db.registerBloodGlucose(user, t, 600f);

		// Each item was stored with a value equal to its item number, so value(m[0]) must equal
		// the item; 201 is the pulse from registerPulseRate.
		int[] items = { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 201, 300, 400, 401, 402,
				403, 404, 405, 406, 500, 600 };
		for (int item : items) {
			MeasurementData[] m = db.getMeasurementData(user, item, HealthcareLibDBManager.ALL_RANGE);
			assertEquals("item " + item, 1, m.length);
			// Delta 0: floats must come back exactly as stored.
			assertEquals("item " + item, item, value(m[0]), 0f);
			// Compared by text because only toString is used to tell two Timestamps equal here.
			assertEquals(t.toString(), m[0].getTimestamp().toString());
		}
		// Blood pressure: three rows make one record; the manual pulse also reads as the oximeter's.
		BloodPressureData bp = (BloodPressureData) db.getMeasurementData(user, 200, HealthcareLibDBManager.ALL_RANGE)[0];
		assertEquals(120f, bp.getSystolic(), 0f);
		assertEquals(80f, bp.getDiasotlic(), 0f);
		assertEquals(95f, bp.getMean(), 0f);
		// Item 301 returns the pulse stored by registerPulseRate, as a PoPulseRateData.
		assertEquals(201f, ((PoPulseRateData) db.getMeasurementData(user, 301, HealthcareLibDBManager.ALL_RANGE)[0]).getPulseRate(), 0f);
		// The record from one day ago lies within two days ago to now, but not within nine days
		// ago to two days ago.
		assertEquals(1, db.getMeasurementData(user, 100, time(2, 0), time(0, 0)).length);
		assertEquals(0, db.getMeasurementData(user, 100, time(9, 0), time(2, 0)).length);
		// registerStepCount counts as manual input.
		assertEquals(1, db.getStepCountForManualInput(user, HealthcareLibDBManager.ALL_RANGE).length);

		// Invalid values and times store nothing.
		assertEquals(1, code(() -> db.registerBodyWeight(user, t, 0f)));
		assertEquals(1, code(() -> db.registerBloodPressure(user, t, 120f, -1f, 90f)));
		assertEquals(1, code(() -> db.registerStepCount(user, t, -1f)));
		// A day past the month's end is rejected with the same code 1 as bad values.
		assertEquals(1, code(() -> db.registerBodyWeight(user, new Timestamp(2020, 2, 30, 0, 0, 0), 60f)));
		// A user id that does not exist gives 0x1001.
		assertEquals(0x1001, code(() -> db.registerBodyWeight(user + 99, t, 60f)));
		// The failed calls stored nothing: still one weight and one blood pressure.
		assertEquals(1, db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(1, db.getBloodPressure(user, HealthcareLibDBManager.ALL_RANGE).length);
		// A null time is accepted; LATEST_DATA then returns this 60 instead of the one-day-old
		// 100, so the stored time is later.
		db.registerBodyWeight(user, null, 60f);
		assertEquals(60f, db.getBodyWeight(user, HealthcareLibDBManager.LATEST_DATA)[0].getBodyWeight(), 0f);
	}

	@Test
	public void timeRangesCountsAndPages() throws Exception {
		// Day d gets weight 50 + d, one hour before the current time of day, so a value tells its
		// age: 62 is 12 days and 1 hour old.
		for (int day = 0; day < 45; day++) {
			db.registerBodyWeight(user, time(day, 1), 50f + day);
		}
		// Stored apart from manual steps: below, the manual query returns none.
		db.registerStepCountForEmbeddedPedometer(user, time(0, 1), 1234f);
		BodyWeightData[] all = db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE);
		assertEquals(45, all.length);
		// ALL_RANGE returns newest first: index i holds 50 + i, the record from i days ago.
		for (int i = 0; i < all.length; i++) {
			assertEquals(50f + i, all[i].getBodyWeight(), 0f);
		}
		// Seven records, days 0 to 6; day 7 lies 7 days and 1 hour back and falls outside.
		assertEquals(7, db.getBodyWeight(user, HealthcareLibDBManager.WEEKLY_DATA).length);
		int month = db.getBodyWeight(user, HealthcareLibDBManager.MONTHLY_DATA).length;
		// The monthly count depends on the length of the month, so any of 28 to 31 passes.
		assertTrue(month >= 28 && month <= 31);
		assertEquals(45, db.getBodyWeight(user, HealthcareLibDBManager.THREE_MONTHS).length);
		BodyWeightData[] latest = db.getBodyWeight(user, HealthcareLibDBManager.LATEST_DATA);
		assertEquals(1, latest.length);
		assertEquals(50f, latest[0].getBodyWeight(), 0f);
		// From 20 days 2 hours ago to 10 days ago: day 10 at 10 days 1 hour back is inside, and so
		// is day 20 at 20 days 1 hour; days 10 through 20 make 11.
		assertEquals(11, db.getBodyWeight(user, time(20, 2), time(10, 0)).length);
		// Reversed bounds return nothing; they are not swapped.
		assertEquals(0, db.getBodyWeight(user, time(10, 0), time(20, 2)).length);
		assertEquals(1, db.getStepCountForEmbeddedPedometer(user, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(0, db.getStepCountForManualInput(user, HealthcareLibDBManager.ALL_RANGE).length);
		// The generic query (an item without its own getter) pages every record.
		assertEquals(46, db.getMeasurementData(user, 999, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(1, db.getMeasurementData(user, 999, HealthcareLibDBManager.LATEST_DATA).length);
	}

	@Test
	public void usersDataKeptApartAndDeleted() throws Exception {
		int bob = db.addUserInfo("s2", "bob", "pw", UserInfo.PERMISSION_GUEST, UserInfo.SEX_MALE, "1990-03-04", 175f,
				UserInfo.LANGUAGE_ENGLISH);
		Timestamp t = time(3, 0);
		// registerBodyWeight returns the new row's id, which deleteMeasurementData takes.
		int aliceRow = db.registerBodyWeight(user, t, 55f);
		db.registerBodyWeight(bob, t, 80f);
		db.registerBloodPressure(user, t, 110f, 70f, 85f);
		db.registerBloodPressure(bob, t, 140f, 90f, 105f);
		// The WL records lie two days back, apart from the records at t.
		db.registerBodyWeightForWL(bob, time(2, 0), 81f);
		db.registerBloodPressureForWL(bob, time(2, 0), 141f, 91f);
		db.addMeasurementData(1, bob, 701, t, "", 1f);

		assertEquals(55f, db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE)[0].getBodyWeight(), 0f);
		// Without a user id, records of all users are returned: one for the first user and two for
		// the second, a regular one and a WL one.
		assertEquals(3, db.getBodyWeight(HealthcareLibDBManager.ALL_RANGE).length);
		// With the range t to t, the weight returned is the second user's 80, not the first user's
		// 55 stored at the same time.
		assertEquals(80f, db.getBodyWeight(HealthcareLibDBManager.LATEST_USER, t, t)[0].getBodyWeight(), 0f);
		assertEquals(1, db.getBloodPressure(user, HealthcareLibDBManager.ALL_RANGE).length);
		// Two regular blood pressures plus the second user's WL one.
		assertEquals(3, db.getBloodPressure(HealthcareLibDBManager.ALL_RANGE).length);

		db.deleteMeasurementData(aliceRow);
		assertEquals(0, db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE).length);
		// Deleting a row that is already gone fails with 0x3001.
		assertEquals(0x3001, code(() -> db.deleteMeasurementData(aliceRow)));
		// The range from 2 days 1 hour ago to 1 day ago holds only the second user's WL records;
		// afterwards one weight and one blood pressure of that user remain.
		assertTrue(db.deleteMeasurementDataForWL(bob, time(2, 1), time(1, 0)));
		assertEquals(1, db.getBodyWeight(bob, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(1, db.getBloodPressure(bob, HealthcareLibDBManager.ALL_RANGE).length);
		assertTrue(db.deleteAllHealthcareWaveData(bob));
		// After deleting wave data, the generic query still counts two records of the second user.
		assertEquals(2, db.getMeasurementData(bob, 999, HealthcareLibDBManager.ALL_RANGE).length);
		assertTrue(db.deleteAllHealthcareData(bob));
		assertEquals(0, db.getMeasurementData(bob, 999, HealthcareLibDBManager.ALL_RANGE).length);
		// Deleting all of the second user's data left the first user's blood pressure in place.
		assertEquals(1, db.getBloodPressure(user, HealthcareLibDBManager.ALL_RANGE).length);
	}

	@Test
	public void usersAndDevices() throws Exception {
		int guest = db.addUserInfo("s2", "guest", "", UserInfo.PERMISSION_GUEST, UserInfo.SEX_MALE, "2000-01-01", 170f,
				UserInfo.LANGUAGE_ENGLISH);
		// Ids come back in the order the users were added.
		assertArrayEquals(new int[] { user, guest }, db.getAllUsers());
		// An update replaces every field, including name and height.
		db.updateUserInfo(guest, "s2", "guest2", "x", UserInfo.PERMISSION_GUEST, UserInfo.SEX_MALE, "2000-01-01", 171f,
				UserInfo.LANGUAGE_ENGLISH);
		assertEquals("guest2", db.getUserInfo(guest).getUserName());
		assertEquals(171f, db.getUserInfo(guest).getHeight(), 0f);
		db.deleteUserInfo(guest);
		// A deleted user's id is unknown afterwards: getting or deleting it again gives 0x1001.
		assertEquals(0x1001, code(() -> db.getUserInfo(guest)));
		assertEquals(0x1001, code(() -> db.deleteUserInfo(guest)));
		// Blank name, password and birthday with zero height are rejected with code 1.
		assertEquals(1, code(() -> db.addUserInfo("s3", "", "", 1, 1, "", 0f, 1)));

		// addDeviceInfo returns the id that update, get and delete take.
		int dev = db.addDeviceInfo("Weighting Scale", "A&D", "Scale", "UC-321PBT-C", "SN1", "00:11:22:33:44:55");
		db.updateDeviceInfo(dev, "Weighting Scale", "A&D", "Scale", "UC-324", "SN1", "00:11:22:33:44:55");
		assertEquals("UC-324", db.getDeviceInfo(dev).getModelNumber());
		assertArrayEquals(new int[] { dev }, db.getAllDevices());
		// A blank first field and blank serial and address are rejected with code 1.
		assertEquals(1, code(() -> db.addDeviceInfo("", "A&D", "x", "y", "", "")));
		db.deleteDeviceInfo(dev);
		// A deleted device id gives 0x2001, and the device list is then empty.
		assertEquals(0x2001, code(() -> db.getDeviceInfo(dev)));
		assertEquals(0, db.getAllDevices().length);
	}

	@Test
	public void memosAndIcons() throws Exception {
		db.addMemo(user, time(1, 0), "headache");
		db.addMemo(user, time(9, 0), "fine");
		db.addIcon(user, time(1, 0), 3, 1);
		// The one-day-old memo is the latest.
		assertEquals("headache", db.getMemo(user, HealthcareLibDBManager.LATEST_DATA)[0].getMemo());
		// The weekly range drops the nine-day-old memo; the ten-days-to-now range keeps both.
		assertEquals(1, db.getMemo(user, HealthcareLibDBManager.WEEKLY_DATA).length);
		assertEquals(2, db.getMemo(user, time(10, 0), time(0, 0)).length);
		// A 257-character memo is rejected with code 1 even with a null time.
		assertEquals(1, code(() -> db.addMemo(user, null, String.join("", Collections.nCopies(257, "a")))));
		assertEquals(3, db.getIcon(user, HealthcareLibDBManager.ALL_RANGE)[0].getIcon());
		// deleteMemo and deleteIcon remove all of the user's memos and icons.
		assertTrue(db.deleteMemo(user));
		assertTrue(db.deleteIcon(user));
		assertEquals(0, db.getMemo(user, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(0, db.getIcon(user, time(10, 0), time(0, 0)).length);
	}

	@Test
	public void exportsAndImportsBack() throws Exception {
		db.registerBodyWeight(user, time(1, 0), 61.5f);
		db.registerBloodPressure(user, time(1, 0), 118f, 76f, 90f);
		// Quotes and a comma check that the memo survives the file's escaping on the way out and
		// back.
		db.addMemo(user, time(1, 0), "a \"quoted\", memo");
		File dir = tmp.newFolder();
		assertTrue(db.exportData(dir.getPath(), user));
		assertTrue(db.exportDataForContinua(dir.getPath(), user, HealthcareLibDBManager.EXPORT_FORMAT_CSV));
		assertTrue(db.exportDataForContinua(dir.getPath(), user, HealthcareLibDBManager.EXPORT_FORMAT_XML));
		// The CSV writes the value in quotes.
		assertTrue(new String(Files.readAllBytes(new File(dir, "continua.csv").toPath())).contains("\"61.5\""));
		assertTrue(new String(Files.readAllBytes(new File(dir, "continua.xml").toPath())).contains("value=\"118"));
		// A directory that does not exist gives 0x5002.
		assertEquals(0x5002, code(() -> db.exportData(new File(dir, "none").getPath(), user)));

		// Cleared first, so the values read after import can only come from the files.
		db.deleteAllHealthcareData(user);
		db.deleteMemo(user);
		assertTrue(db.importData(dir.getPath(), user));
		assertEquals(61.5f, db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE)[0].getBodyWeight(), 0f);
		assertEquals(76f, db.getBloodPressure(user, HealthcareLibDBManager.ALL_RANGE)[0].getDiasotlic(), 0f);
		assertEquals("a \"quoted\", memo", db.getMemo(user, HealthcareLibDBManager.ALL_RANGE)[0].getMemo());
		// An empty directory gives 0x5001.
		assertEquals(0x5001, code(() -> db.importData(tmp.newFolder().getPath(), user)));
	}

	@Test
	public void bluetoothPairingAndIeee11073Control() throws Exception {
		// Records callbacks in the order they arrive, so the lists below check order too.
		List<String> events = new ArrayList<>();
		ContinuaManager cm = new ContinuaManager(app);
		assertTrue(cm.connectService(app, null));
		idle();
		cm.registerContinuaManagerCallback(new ContinuaManagerCallback.Stub() {
			public void pairingResult(BluetoothDevice d, boolean ok) {
				events.add("pair " + d.getAddress() + " " + ok);
			}

			public void autoPairingSearchFailed(String name) {
				events.add("notFound " + name);
			}

			public void unpairingResult(BluetoothDevice d, boolean ok) {
				events.add("unpair " + d.getAddress() + " " + ok);
			}
		});
		cm.registerIE3PHDCallback(new IE3PHDCallback.Stub() {
			public void associationReleaseResponseReceived() {
				events.add("released");
			}

			public void segmentInfoReceived() {
				events.add("segmentInfo");
			}

			public void getResponseReceived() {
				events.add("get");
			}

			public void setTimeResponseReceived() {
				events.add("time");
			}

			public void trigXferResponseReceived() {
				events.add("xfer");
			}

			public void setResponseReceived() {
				events.add("set");
			}
		});
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Before the adapter is enabled, pairing fails with 0x6009.
		assertEquals(0x6009, code(() -> cm.pairing(adapter.getRemoteDevice("00:00:00:00:00:01"))));
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
		// autoPairing finds this device among the bonded devices by this name.
		shadowOf(scale).setName(ContinuaManager.WEIGHT_SCALE_UC_321PBT_C_NAME);
		shadowOf(scale).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
		BluetoothDevice cuff = adapter.getRemoteDevice("00:11:22:33:44:66");
		// Makes the shadow's createBond report success for this device.
		shadowOf(cuff).setCreatedBond(true);

		assertTrue(cm.pairing(cuff));
		assertTrue(cm.autoPairing(ContinuaManager.WEIGHT_SCALE_UC_321PBT_C));
		// No bonded device has the second model's name, so the notFound callback fires; the call
		// still returns true.
		assertTrue(cm.autoPairing(ContinuaManager.WEIGHT_SCALE_HBF_206_IT));
		// An unknown model code gives 24577.
		assertEquals(24577, code(() -> cm.autoPairing(0x999)));
		shadowOf(scale).setCreatedBond(true);
		assertTrue(cm.unpairing(scale));
		// Each callback is already recorded when its call returns, since no idle() runs between
		// the calls.
		assertEquals(List.of("pair 00:11:22:33:44:66 true", "pair 00:11:22:33:44:55 true", "notFound HBF-206IT",
				"unpair 00:11:22:33:44:55 true"), events);
		events.clear();

		// 11073: nothing associated yet; a device must be paired to connect.
		assertEquals(24579, code(() -> cm.getMDS()));
		// A device that was never paired cannot connect: 24594.
		assertEquals(24594, code(() -> cm.connectToWeightScale(adapter.getRemoteDevice("00:00:00:00:00:01"))));
		// Bonded by the cm.pairing call above.
		assertEquals(BluetoothDevice.BOND_BONDED, cuff.getBondState());
		assertTrue(cm.connectToBloodPressure(cuff));
		// Connected but not associated until an agent reports.
		assertEquals(ContinuaManager.STATE_UNASSOCIATED, cm.getState(cuff));
		// The manager stops and restarts accepting on the service's port.
		assertTrue(cm.acceptStop());
		// While accepting is stopped, agentReport returns -1.
		assertEquals(-1, IE3PHDManager.agentReport(6024, cuff.getAddress(), "Blood Pressure Monitor", "A&D", "UA-767PBT-C"));
		assertTrue(cm.acceptStrat());
		// Once accepting again, agentReport returns a positive id and the device moves to
		// STATE_OPERATING.
		assertTrue(IE3PHDManager.agentReport(6024, cuff.getAddress(), "Blood Pressure Monitor", "A&D", "UA-767PBT-C") > 0);
		assertEquals(ContinuaManager.STATE_OPERATING, cm.getState(cuff));
		assertTrue(cm.getMDS());
		assertTrue(cm.setTime());
		// setOperationalState and setPersonalInfo each yield one "set" callback, hence the two in
		// the list below.
		assertTrue(cm.setOperationalState(1, true, true));
		assertTrue(cm.setPersonalInfo(1, ContinuaManager.SET_PI_SEX_FEMAIL, 30, 1600f, "mm", 0, 0f, "kg"));
		assertTrue(cm.getSegmentInfo(2));
		assertTrue(cm.trigXferRequest(2, 0));
		assertTrue(cm.associationReleaseRequest());
		// Releasing the association drops the state back to unassociated; disconnect then takes it
		// to disconnected.
		assertEquals(ContinuaManager.STATE_UNASSOCIATED, cm.getState(cuff));
		assertTrue(cm.disconnect(cuff));
		assertEquals(ContinuaManager.STATE_DISCONNECTED, cm.getState(cuff));
		assertEquals(List.of("get", "time", "set", "set", "segmentInfo", "xfer", "released"), events);
		cm.disconnectService(app);
		// A second disconnectService is accepted here as well.
		cm.disconnectService(app);
	}

	@Test
	public void deviceMeasurementIsBroadcastWithItsDevice() throws Exception {
		// The library's own Timestamp type, named in full because this package has another class
		// of that name.
		jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp t = new jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp(2024, 5, 6, 7, 8, 9);
		// agentReport returns the device id that the broadcast carries and getDeviceInfo takes.
		int scale = IE3PHDManager.agentReport(6024, "00:11:22:33:44:55", "Weighting Scale", "A&D", "UC-321PBT-C",
				new BodyWeight(1, t, "kg", 65.5f), new BodyFat(1, t, "%", 21.5f));
		int cuff = IE3PHDManager.agentReport(6024, "00:11:22:33:44:66", "Blood Pressure Monitor", "A&D", "UA-767PBT-C",
				new BloodPressure(1, t, "mmHg", 121f, 79f, 93f), new BloodPressurePulseRate(1, t, "bpm", 64f));
		// One broadcast per report, carrying every measurement in it.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(2, sent.size());
		Intent weight = sent.get(0);
		assertEquals(HealthcareLibService.ACTION_WEIGHTING_SCALE, weight.getAction());
		assertEquals(scale, weight.getIntExtra(HealthcareLibService.DEVICE_ID, -1));
		assertEquals(65.5f, weight.getFloatExtra(HealthcareLibService.BODY_WEIGHT_VALUE, 0f), 0f);
		assertEquals("kg", weight.getStringExtra(HealthcareLibService.BODY_WEIGHT_UNIT));
		// The time extra is written as zero-padded year-month-day hour:minute:second.
		assertEquals("2024-05-06 07:08:09", weight.getStringExtra(HealthcareLibService.BODY_WEIGHT_TIME));
		assertEquals(21.5f, weight.getFloatExtra(HealthcareLibService.BODY_FAT_RATE_VALUE, 0f), 0f);
		Intent bp = sent.get(1);
		assertEquals(HealthcareLibService.ACTION_BLOOD_PRESSURE_MONITOR, bp.getAction());
		assertEquals(79f, bp.getFloatExtra(HealthcareLibService.DIASTOLIC_BP, 0f), 0f);
		assertEquals(64f, bp.getFloatExtra(HealthcareLibService.PULSE_RATE_VALUE, 0f), 0f);

		// The manufacturer and model sent with the report are kept as the device's info.
		DeviceInfo device = db.getDeviceInfo(scale);
		assertEquals("A&D", device.getManufacturer());
		assertEquals("UC-321PBT-C", device.getModelNumber());
		assertEquals("UA-767PBT-C", db.getDeviceInfo(cuff).getModelNumber());
		// Device data is stored under the only user.
		assertEquals(65.5f, db.getBodyWeight(user, HealthcareLibDBManager.ALL_RANGE)[0].getBodyWeight(), 0f);
		assertEquals(1, db.getBpPulseRate(user, HealthcareLibDBManager.ALL_RANGE).length);
		// A blood pressure monitor's pulse is stored as BP pulse only, unlike the manual pulse,
		// which also reads as item 301.
		assertEquals(0, db.getPoPulseRate(user, HealthcareLibDBManager.ALL_RANGE).length);
		assertEquals(93f, db.getBloodPressure(user, HealthcareLibDBManager.LATEST_DATA)[0].getMean(), 0f);
	}

	@Test
	@Config(shadows = ShadowNfcF.class)
	public void nfcDeviceTagIsStoredAndBroadcast() throws Exception {
		// A UW-101NFC pedometer held to the phone: header block, one record (2024-05-06, 8000 steps, 5.5 km).
		byte[] idm = { 1, 2, 3, 4, 5, 6, 7, 8 };
		FelicaDevice pedometer = new FelicaDevice(idm, new byte[8], 0x8a01);
		byte[] header = new byte[16];
		System.arraycopy("UW-101NFC".getBytes(), 0, header, 0, 9);
		header[10] = 1;
		pedometer.write(0x000b, 0, header);
		pedometer.write(0x000b, 1, new byte[] { 24, 5, 6, 0x1f, 0x40, -1, -1, 0x09, (byte) 0xc4, 0, 25, 2, 0x26, 0, 0, 0 });
		// ShadowNfcF talks to the held FelicaDevice until hold(null) releases it below.
		FelicaDevice.hold(pedometer);
		// Without the NFC hardware flag and feature, the tag manager would not read the tag.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// Tag's constructor is hidden, so the tag is built through its static createMockTag by
		// reflection.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, idm),
				ClassParameter.from(int[].class, new int[] { 4 }), ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
				ClassParameter.from(long.class, 0L));
		NfcTag[] read = new NfcTag[1];
		// Reads the tag with the pedometer detector on a set-up activity; dataRead keeps the
		// parsed tag and the other callbacks ignore theirs.
		new AndroidNfcTagManager(Robolectric.buildActivity(Activity.class).setup().get()).readTag(tag,
				new NfcTagDetector[] { new PedometerUw101NfcDetector() }, new NfcTagListener() {
					public void started() {
					}

					public void stopped() {
					}

					public void errorOccurred(NfcTagException e) {
					}

					public void tagDetected(NfcTag t) {
					}

					public void dataRead(NfcTag t) {
						read[0] = t;
					}
				});
		FelicaDevice.hold(null);

		// The service receives the parsed tag as the "NFCData" extra of this broadcast; idle()
		// delivers it.
		app.sendBroadcast(new Intent(HealthcareLibService.ACTION_NFC_DEVICE).putExtra("NFCData", read[0]));
		idle();
		// Index 1, because index 0 is the test's own broadcast.
		Intent sent = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(HealthcareLibService.ACTION_PEDOMETER, sent.getAction());
		assertEquals(8000f, sent.getFloatExtra(HealthcareLibService.STEP_COUNT_VALUE, 0f), 0f);
		assertEquals(5.5f, sent.getFloatExtra(HealthcareLibService.WALKING_DISTANCE_VALUE, 0f), 0.001f);
		// Only the date part is compared.
		assertEquals("2024-05-06", sent.getStringExtra(HealthcareLibService.STEP_COUNT_TIME).substring(0, 10));
		assertEquals(8000f, db.getStepCount(user, HealthcareLibDBManager.ALL_RANGE)[0].getStepCount(), 0f);
		assertEquals(5.5f, db.getWalkingDistance(user, HealthcareLibDBManager.ALL_RANGE)[0].getWalkingDistance(), 0.001f);
		DeviceInfo device = db.getDeviceInfo(sent.getIntExtra(HealthcareLibService.DEVICE_ID, -1));
		assertEquals("UW-101NFC", device.getModelNumber());
		// The device's address field holds the tag's IDm bytes as colon-separated hex.
		assertEquals("01:02:03:04:05:06:07:08", device.getBtAddress());
	}
}
