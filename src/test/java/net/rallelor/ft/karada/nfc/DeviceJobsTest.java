/*
 * Tests the path of measurements into the app and out to the server. NFC devices held to the phone
 * come through FelicaDevice and the ShadowNfcF shadow. Bluetooth agents are reported through
 * healthcarelib's IE3PHDManager. The data lands in the MeasureResult and HealthLink tables and is
 * uploaded. A typical pass: myPage signs in and waits for the NFC prefs, hold places a device, and
 * register takes the started RegisterNfcActivity through its dialogs and hands the result back.
 * Then rows and lastWeight check the local table and the server. The held device and the SQLite
 * singleton are static, so fresh and takeAway reset them around every test.
 */
package net.rallelor.ft.karada.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.draratro.nfc.NfcDeviceReadTest.hold;
import static com.draratro.nfc.NfcDeviceReadTest.rec;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;


import felicadevice.FelicaDevice;
import felicadevice.ShadowNfcF;

import jp.co.welrirel.android.healthcarelib.HealthcareLibService;
import jp.co.welrirel.android.healthcarelib.HealthcareLibServiceIF;
import jp.co.welrirel.ie3phdmanager.IE3PHDManager;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure;
import jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate;
import jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight;
import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;
import jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCount;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.bluetooth.RegisterBluetoothActivity;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.setting.SettingActivity;
import net.rallelor.ft.karada.user.MyPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * [DeviceJobsTest]<br>
 * Measurements from NFC devices held to the phone and from Bluetooth devices, stored and uploaded; the health link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcF.class)
public class DeviceJobsTest extends Host {
	/**
	 * Every device built here and the mock tag use this fixed eight-byte identifier.
	 */
	private static final byte[] IDM = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/** A fresh database; readers of screens earlier tests left open stop polling the phone's FeliCa chip. */
	@Before
	public void fresh() throws Exception {
		// The static sqlite field is cleared by reflection, so the next SQLite call cannot reuse
		// the instance an earlier test left behind.
		ReflectionHelpers.setStaticField(SQLite.class, "sqlite", null);
		// isDelSlot is static and set to false before each test, so one test's value never carries
		// into the next.
		NfcComUtils.isDelSlot = false;
	}

	@After
	public void takeAway() {
		// Removes the device, so readers still polling after a test find nothing held.
		FelicaDevice.hold(null);
	}

	/** Posts an API call with the signed-in user's cookie. */
	private static void post(String api, String form) throws Exception {
		// The call goes straight to the server, outside the app's own HTTP code. The CookieManager
		// cookie identifies the signed-in user.
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/api/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(ComUtils.getBaseUrl()));
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Any status other than 200 fails the test here, rather than later.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** A returning member on My Page, once the profile has set up the reader. */
	protected ActivityController<MyPageActivity> myPage(String login) throws Exception {
		signIn(login);
		// The profile is posted after the first signIn, since the cookie that post sends must
		// already exist.
		post("profile/regist_profile", "nickname=" + login + "&height=165.5&sex=2&birthday=19800101");
		// signIn is called again for the intent that opens My Page as that user.
		ActivityController<MyPageActivity> c = track(Robolectric.buildActivity(MyPageActivity.class, signIn(login))).setup();
		// My Page is only returned once chkPref holds, so a device held afterwards meets a reader
		// that is set up.
		waitFor(() -> NfcComUtils.chkPref(context()));
		return c;
	}

	/** A UC-411NFC record of a user slot. */
	static byte[] uc411(int slot, int day, int weight10g) {
		// Only the slot, the day and the weight vary between calls. The remaining fields are the
		// same in every record built here.
		return rec(32, new int[] { 24, 5, day, 7, 30, slot }, weight10g, 215, 224, 1450, 5120, 4800, 3500);
	}

	/** Waits for the screen the reader on My Page starts, and takes the device away. */
	static Intent nextStarted(Activity page) {
		List<Intent> started = new ArrayList<Intent>();
		// The condition both polls and captures. List.add returns true, so the first non-null
		// intent ends the wait and is kept in the list, since a lambda cannot assign a local.
		waitFor(() -> {
			Intent i = shadowOf(page).getNextStartedActivity();
			return i != null && started.add(i);
		});
		// The device is taken away at once, so the reader does not read it again on its next pass.
		FelicaDevice.hold(null);
		return started.get(0);
	}

	/** The message of the alert shown last, once one is shown. */
	static String dialog() {
		// ProgressDialog extends AlertDialog, so without the last check the receiving message
		// would count as the alert.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// String.valueOf turns a null message into the text "null", so the caller never gets null.
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	/** Clicks a button of the dialog shown last. */
	static void click(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		waitFor(() -> true);
	}

	/** Rows of a query, columns joined with '/'. */
	static List<String> rows(String sql, String... args) {
		List<String> l = new ArrayList<String>();
		// Each column goes through getString. A null column is appended by StringBuilder as
		// "null", so a row with a null middle column reads "a/null/c".
		Cursor c = SQLite.query(context(), sql, args);
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(i > 0 ? "/" : "").append(c.getString(i));
			}
			l.add(sb.toString());
		}
		// The cursor is closed before returning, since callers only get the strings.
		c.close();
		return l;
	}

	/** The latest weight the server holds for the signed-in user. */
	static String lastWeight() throws Exception {
		// Asks the server for the vital list as the app does and takes the value of the first row
		// returned.
		return ResUtils.make(HttpUtils.post(context(), ApiUrl.GET_VITAL_LIST, ShortcutUtils.makeParams()), "value").get(0).get("value");
	}

	/**
	 * Each device kind held to the phone on My Page: the receiving message, RegisterNfcActivity shows what was
	 * read, OK stores it; back on My Page the unsent records are uploaded and marked sent, and the weight is on
	 * My Page's chart.
	 */
	@Test
	public void devicesHeldOnMyPageAreStoredAndUploaded() throws Exception {
		ActivityController<MyPageActivity> page = myPage("nfc1");
		LocalDate today = LocalDate.now();
		// The UC-324NFC record is dated today, with the year counted from 2000. The other records
		// share a fixed date.
		Object[][] devices = { { "UW-101NFC", rec(16, new int[] { 24, 5, 6 }, 8000, 0xffff, 25000, 2500, 550, 0) },
				{ "UC-324NFC", rec(16, new int[] { today.getYear() - 2000, today.getMonthValue(), today.getDayOfMonth(), 7, 30 }, 6543) },
				{ "UA-772NFC", rec(16, new int[] { 24, 5, 6, 21, 5 }, 128, 82, 97, 66) } };
		for (Object[] d : devices) {
			// The device is held before register, so the reader on My Page finds it and starts the
			// registration screen.
			hold(0x8a01, 0x000b, (String) d[0], 1, (byte[]) d[1]);
			String shown = register(page);
			// The dialog text doubles as the assertion message, so a failure shows what was
			// actually displayed.
			assertTrue(shown, shown.startsWith("1件") && shown.contains("A&D Medical"));
			// Looks through every dialog shown so far for a ProgressDialog carrying the receiving
			// message.
			assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof ProgressDialog
					&& context().getString(R.string.nfc_receiving).equals(shadowOf((ProgressDialog) x).getMessage())));
			// Each device's rows must be uploaded before the next device is held. Rows still with
			// karadalog_flag 1 hold up the wait.
			waitFor(() -> rows("SELECT id FROM MeasureResult WHERE karadalog_flag = 1").isEmpty());
		}
		// One read can give several rows, one per code: three each for UW-101NFC and UA-772NFC,
		// one for UC-324NFC. Every row ends with karadalog_flag 4 once uploaded. The UC-324NFC
		// value 6543 is stored as 654.
		assertEquals(List.of("3/8000/0/UW-101NFC/4", "5/25000/0/UW-101NFC/4", "9/2500/0/UW-101NFC/4", "0/654/0/UC-324NFC/4",
				"1/128/82/UA-772NFC/4", "7/66/0/UA-772NFC/4", "19/97/0/UA-772NFC/4"),
				rows("SELECT code, val_1, val_2, equipment, karadalog_flag FROM MeasureResult ORDER BY id"));
		// The server's latest weight is 65.4, from the stored 654.
		assertEquals("65.4", lastWeight());
		// Resuming again makes My Page redraw, and the wait below checks that its weight chart now
		// has views.
		page.pause().resume();
		waitFor(() -> ((ViewGroup) page.get().findViewById(R.id.graf_weigt)).getChildCount() > 0);
	}

	/** Reads the held device on My Page and answers the result dialog with OK; returns the result dialog's text. */
	static String register(ActivityController<MyPageActivity> page) throws Exception {
		// nextStarted also takes the device away, so it is read only once.
		Intent reg = nextStarted(page.get());
		// My Page is paused as it would be when the registration screen covers it, and resumed
		// only after the result.
		page.pause();
		ActivityController<RegisterNfcActivity> r = track(Robolectric.buildActivity(RegisterNfcActivity.class, reg)).setup();
		String shown = dialog();
		// OK answers the result dialog. If the screen is still not finishing, a second dialog is
		// up and is answered with OK too.
		click(DialogInterface.BUTTON_POSITIVE);
		if (!r.get().isFinishing()) {
			click(DialogInterface.BUTTON_POSITIVE);
		}
		// Only the result code is handed back; no result intent is passed.
		shadowOf(page.get()).receiveResult(reg, shadowOf(r.get()).getResultCode(), null);
		// The resume is where My Page uploads unsent rows, which later waits rely on.
		page.resume();
		return shown;
	}

	/**
	 * Records stored while offline stay unsent until a later My Page; no data, a duplicate read and a failed read
	 * each get their dialog and store nothing.
	 */
	@Test
	public void offlineUploadLaterAndNoDataDuplicateReadErrorDialogs() throws Exception {
		ActivityController<MyPageActivity> page = myPage("nfc3");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored. Clearing it makes the app see no
		// connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		byte[] steps = rec(16, new int[] { 24, 5, 6 }, 8000, 0xffff, 0, 0, 0, 0);
		hold(0x8a01, 0x000b, "UW-101NFC", 1, steps);
		assertTrue(register(page).startsWith("1"));
		// The lock pref defaults to true here, so a missing pref counts as still locked.
		waitFor(() -> !NfcComUtils.getPrefs(context()).getBoolean(NfcConst.PRE_KEY_REG_SVR_LOCK, true));
		// While offline, the one stored row stays unsent with karadalog_flag 1.
		assertEquals(1, rows("SELECT id FROM MeasureResult WHERE karadalog_flag = 1").size());
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, resuming My Page uploads the row, and the wait sees the flag
		// cleared.
		page.pause().resume();
		waitFor(() -> rows("SELECT id FROM MeasureResult WHERE karadalog_flag = 1").isEmpty());
		// The same record read again is a duplicate: the dialog says so and nothing more is
		// stored.
		hold(0x8a01, 0x000b, "UW-101NFC", 1, steps);
		String dup = register(page);
		assertTrue(dup, dup.startsWith(context().getString(R.string.nfc_duplication)));
		// A header with no records is a failed read, giving the receive-data error.
		hold(0x8a01, 0x000b, "UW-101NFC", 1);
		assertEquals(context().getString(R.string.nfc_rcv_data_err), register(page));
		// The stored slot is set to "3", while the scale below only holds a record for slot 1, so
		// the read reports no data.
		NfcComUtils.getPrefs(context()).edit().putString(NfcConst.PRE_KEY_SLOT_UC411NFC, "3").commit();
		page.pause().resume();
		hold(0x8a01, 0x0009, "UC-411NFC", 2, uc411(1, 6, 6543));
		assertEquals(context().getString(R.string.nfc_no_data), register(page));
		// Only the row from the first read exists after all the failures.
		assertEquals(1, rows("SELECT id FROM MeasureResult").size());
	}

	/**
	 * The first UC-411NFC read keeps the scale's user slot and creates its health link, which a later read keeps and
	 * the upload registers on the server; Settings lists it; deleting it on the server with the slot cleared on the
	 * scale held to the phone.
	 */
	@Test
	public void firstUc411ReadCreatesHealthLinkThatIsDeletedWithItsSlot() throws Exception {
		ActivityController<MyPageActivity> page = myPage("nfc4");
		// Two records for slot 2 make the first read store two rows.
		FelicaDevice scale = hold(0x8a01, 0x0009, "UC-411NFC", 2, uc411(2, 6, 6543), uc411(2, 7, 6521));
		assertTrue(register(page).startsWith("2"));
		// The first read keeps the scale's slot in the prefs and creates one HealthLink row for
		// it.
		assertEquals("2", NfcComUtils.getPrefs(context()).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, ""));
		assertEquals(List.of("A&D Medical/UC-411NFC/2"), rows("SELECT company, equipment, slot FROM HealthLink"));
		// The third record is the only new one, so the read reports one. The link is kept, not
		// duplicated.
		scale = hold(0x8a01, 0x0009, "UC-411NFC", 2, uc411(2, 6, 6543), uc411(2, 7, 6521), uc411(2, 8, 6510));
		assertTrue(register(page).startsWith("1"));
		assertEquals(List.of("A&D Medical/UC-411NFC/2"), rows("SELECT company, equipment, slot FROM HealthLink"));
		// Waits for the upload lock to clear, so the link is on the server before Settings lists
		// it.
		waitFor(() -> !NfcComUtils.getPrefs(context()).getBoolean(NfcConst.PRE_KEY_REG_SVR_LOCK, true));
		page.pause();

		SettingActivity setting = track(Robolectric.buildActivity(SettingActivity.class)).setup().get();
		setting.findViewById(R.id.healthlink_layout).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		SettingHealthLinkActivity link = open(next);
		// The link screen shows its list in a dialog; this waits until that dialog, holding the
		// list view, is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list_healthlink) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_healthlink);
		assertEquals(1, list.getAdapter().getCount());
		// The row view is built straight from the adapter, without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("UC-411NFC", ((TextView) row.findViewById(R.id.txt_eqt_name)).getText());
		assertTrue(((TextView) row.findViewById(R.id.txt_slot)).getText().toString().endsWith("2"));
		// Deleting runs a confirmation, then a message naming the slot, then one naming the model.
		// Each is answered with OK.
		row.findViewById(R.id.btn_del_healthlink).performClick();
		dialog();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialog().contains("2"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialog().contains("UC-411NFC"));
		// The scale is held again; the link screen finishes once it has cleared the slot.
		FelicaDevice.hold(scale);
		waitFor(() -> link.isFinishing());
		FelicaDevice.hold(null);
		assertEquals(NfcConst.CHK_ACT_HEALTH_RELEASE_OK, shadowOf(link).getResultCode());
		// Byte 1 of blocks 2 and 4 in service 0x0009 now reads zero on the scale itself.
		assertEquals(0, scale.read(0x0009, 2)[1]);
		assertEquals(0, scale.read(0x0009, 4)[1]);
		assertTrue(rows("SELECT id FROM HealthLink").isEmpty());
		// Both the HealthLink row and the stored slot are cleared, and the slot pref reads "0".
		assertEquals("0", NfcComUtils.getPrefs(context()).getString(NfcConst.PRE_KEY_SLOT_UC411NFC, ""));
	}

	/**
	 * A device whose read fails once it is announced: the receiving message gives way to the failure dialog. The device
	 * is held before My Page starts its reader, so that the reader's first pass begins with the UW-101NFC detector (held
	 * during a pass, another detector's header read would take it away unannounced).
	 */
	@Test
	public void readFailingAfterAnnouncementShowsFailure() throws Exception {
		// On its first read the device removes itself from the phone but still answers that read.
		// Every later read then finds no device.
		FelicaDevice lost = new FelicaDevice(IDM, new byte[8], 0x8a01) {
			@Override
			public synchronized byte[] read(int service, int block) {
				FelicaDevice.hold(null);
				return super.read(service, block);
			}
		};
		// The header is the model name padded with zeros to 16 bytes, with byte 10 set to 1.
		byte[] header = Arrays.copyOf("UW-101NFC".getBytes(), 16);
		header[10] = 1;
		lost.write(0x000b, 0, header);
		// Held before My Page exists, so the reader's first pass meets the device from its very
		// start.
		FelicaDevice.hold(lost);
		ActivityController<MyPageActivity> page = myPage("nfc6");
		waitFor(() -> dialog().equals(context().getString(R.string.str_nfcread_failed_mess)));
		// No ProgressDialog is still showing: the receiving message was dismissed when the failure
		// appeared.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// After the failed read, My Page starts no registration screen.
		assertNull(shadowOf(page.get()).getNextStartedActivity());
	}

	/** A tag starting the app from outside: the main screen when no one is signed in, else My Page reads it. */
	@Test
	public void tagFromOutsideReachesMainOrMyPage() throws Exception {
		// The shadows report NFC hardware and the NFC system feature, so the app treats the phone
		// as NFC-capable.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Bundle pmm = new Bundle();
		pmm.putByteArray("pmm", new byte[8]);
		// Tag.createMockTag is hidden, so it is called by reflection. It gets the identifier, one
		// technology with its extras bundle holding the pmm bytes, and a cookie of 0.
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, IDM),
				ClassParameter.from(int[].class, new int[] { 4 }), ClassParameter.from(Bundle[].class, new Bundle[] { pmm }),
				ClassParameter.from(long.class, 0L));
		Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
		// No one is signed in yet, so the tag screen starts MainActivity and finishes.
		RcvNfcIntentActivity rcv = open(new Intent(discovered).setClass(context(), RcvNfcIntentActivity.class));
		assertEquals(MainActivity.class.getName(), shadowOf(rcv).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rcv.isFinishing());

		ActivityController<MyPageActivity> page = myPage("nfc5");
		hold(0x8a01, 0x000b, "UA-772NFC", 1, rec(16, new int[] { 24, 5, 6, 21, 5 }, 128, 82, 97, 66));
		// The broadcast is limited to the app's package. The screen it leads to is started from
		// the application and is captured there, not on My Page.
		context().sendBroadcast(new Intent(discovered).setPackage(context().getPackageName()));
		List<Intent> started = new ArrayList<Intent>();
		waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && started.add(i);
		});
		rcv = open(started.get(0));
		Intent toMyPage = shadowOf(rcv).getNextStartedActivity();
		assertEquals(MyPageActivity.class.getName(), toMyPage.getComponent().getClassName());
		// The intent reaches My Page between pause and resume, as a new intent does on a device.
		page.pause().newIntent(toMyPage).resume();
		assertTrue(register(page).startsWith("1"));
		assertEquals(List.of("1/128/82"), rows("SELECT code, val_1, val_2 FROM MeasureResult WHERE code = 1"));
	}

	/**
	 * A Bluetooth scale's, blood-pressure monitor's and pedometer's report, delivered through healthcarelib's
	 * service, reaches RegisterBluetoothActivity through its receiver with maker and model from getDeviceInfo;
	 * OK stores it, and My Page uploads it.
	 */
	@Test
	public void bluetoothMeasurementsAreStoredWithTheirDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<HealthcareLibService> service = Robolectric.buildService(HealthcareLibService.class).create();
		// Binding to the HealthcareLibServiceIF intent returns the created service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(HealthcareLibServiceIF.class.getName())
				.setPackage(app.getPackageName()), new ComponentName(app, HealthcareLibService.class), service.get().onBind(null));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, HealthcareLibService.class);
		// The activity manager lists the service as running, so the app finds it among running
		// services.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		ActivityController<MyPageActivity> page = myPage("bt1");
		Timestamp t = new Timestamp(2024, 5, 6, 7, 8, 9);
		Object[][] agents = {
				{ "Weighting Scale", "A&D", "UC-321PBT-C", new MeasurementData[] { new BodyWeight(1, t, "kg", 65.5f) } },
				{ "Blood Pressure Monitor", "A&D", "UA-767PBT-C",
						new MeasurementData[] { new BloodPressure(1, t, "mmHg", 121f, 79f, 93f), new BloodPressurePulseRate(1, t, "bpm", 64f) } },
				{ "Pedometer", "OMRON", "HHX-IT1", new MeasurementData[] { new ExerciseStepCount(1, t, "step", 4200f) } } };
		for (int n = 0; n < agents.length; n++) {
			Object[] a = agents[n];
			// Each agent gets its own address, differing in the last digit, and must be accepted
			// with a positive return.
			assertTrue(IE3PHDManager.agentReport(6024, "00:11:22:33:44:5" + n, (String) a[0], (String) a[1], (String) a[2],
					(MeasurementData[]) a[3]) > 0);
			List<Intent> started = new ArrayList<Intent>();
			waitFor(() -> {
				Intent i = shadowOf(app).getNextStartedActivity();
				// Only an intent naming a component counts as the registration screen being
				// started.
				return i != null && i.getComponent() != null && started.add(i);
			});
			RegisterBluetoothActivity reg = open(started.get(0));
			// The main looper's clock is advanced 16 seconds, so work posted with a delay runs
			// before the dialog is looked for.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			String shown = dialog();
			// The dialog shows the maker and model reported by the agent.
			assertTrue(shown, shown.startsWith("1") && shown.contains("メーカー：" + a[1] + "\n機器：" + a[2]));
			click(DialogInterface.BUTTON_POSITIVE);
			assertTrue(reg.isFinishing());
		}
		// An A&D agent is stored under company "A&D Medical". The weight 65.5 is stored as 655,
		// and the blood-pressure report gives three rows.
		assertEquals(List.of("0/655/0/A&D Medical/UC-321PBT-C", "1/121/79/A&D Medical/UA-767PBT-C", "19/93/0/A&D Medical/UA-767PBT-C",
				"7/64/0/A&D Medical/UA-767PBT-C", "3/4200/0/OMRON/HHX-IT1"),
				rows("SELECT code, val_1, val_2, company, equipment FROM MeasureResult ORDER BY id"));
		page.pause().resume();
		waitFor(() -> rows("SELECT id FROM MeasureResult WHERE karadalog_flag = 1").isEmpty());
		// Resuming My Page uploads the five rows, and the server's latest weight is then the
		// scale's 65.5.
		assertEquals("65.5", lastWeight());
		// The service is destroyed so it does not outlive the test.
		service.destroy();
	}
}
