/*
 * Robolectric tests that hold a simulated FelicaDevice and read it through AndroidNfcTagManager,
 * with a mock Tag over ShadowNfcF, or through MfcNfcTagManager, bound to the Felica service. They
 * check the tag class, the decoded values, a Parcel round trip and the errors given to the
 * listener. hold writes a header and the records, readAndroid and readMfc drive the managers, and
 * Rec collects the callbacks. takeAway removes the device after each test.
 */
package com.draratro.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcData;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcDetector;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagPermissionException;
import com.draratro.nfc.err.NfcTagTimeoutException;
import com.draratro.nfc.err.NfcTagUnknownTagException;
import com.draratro.nfc.pedometer.*;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.thermometer.ThermometerW520;
import com.draratro.nfc.thermometer.ThermometerW520Detector;
import com.draratro.nfc.wscale.*;
import com.felicanetworks.mfc.Felica;

import felicadevice.FelicaDevice;
import felicadevice.ShadowNfcF;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.rallelor.ft.karada.nfc.MyPermits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Devices held to the phone, read through the library's managers and detectors: the Android NFC
 * path (AndroidNfcTagManager over the NfcF shadow) and the FeliCa chip path (MfcNfcTagManager over
 * the MFC stand-in). Every device tag read is also sent through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcF.class)
public class NfcDeviceReadTest {
	/**
	 * The same IDM and PMM go into the device and the mock tag; parcel checks that the id survives
	 * as IDM.
	 */
	private static final byte[] IDM = { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final byte[] PMM = { 0, 0, 0, 0, 0, 0, 0, 9 };

	/** Records what the manager reports. */
	static class Rec implements NfcTagListener {
		final List<NfcTagException> errors = new ArrayList<NfcTagException>();
		/**
		 * Counted down once on stopped; readMfc waits on it before returning.
		 */
		final CountDownLatch stopped = new CountDownLatch(1);
		/**
		 * Holds the last tag passed to dataRead; it stays null when nothing was read.
		 */
		NfcTag read;

		public void started() {
		}

		public void stopped() {
			stopped.countDown();
		}

		public void errorOccurred(NfcTagException e) {
			errors.add(e);
		}

		public void tagDetected(NfcTag tag) {
		}

		public void dataRead(NfcTag tag) {
			read = tag;
		}
	}

	/** The detectors in NfcPolling's order. */
	private static NfcTagDetector[] pollingDetectors() {
		return new NfcTagDetector[] { new PedometerUw101NfcDetector(), new PedometerUw201NfcDetector(2),
				new WScaleUc411NfcDetector(1, 2, 1701, 20, true), new WScaleUc324NfcDetector(), new BpMonitorUa772NfcDetector(),
				new PedometerFs700Detector(2), new PedometerFs500ADetector(), new PedometerEx950Detector(),
				new PedometerJp700Detector(), new NdefType3TagDetector(), new ThermometerW520Detector(1), new NfcDynamicTagDetector() };
	}

	/** Builds and holds a device: header in block 0, then each record from block first (the app's device tests too). */
	public static FelicaDevice hold(int systemCode, int service, String model, int first, byte[]... records) {
		FelicaDevice d = new FelicaDevice(IDM, PMM, systemCode);
		byte[] header = new byte[16];
		// The model name is copied from byte 0; a name longer than 16 bytes makes arraycopy throw.
		System.arraycopy(model.getBytes(), 0, header, 0, model.length());
		// Byte 10 holds the record count, so the header matches the number of records written.
		header[10] = (byte) records.length;
		header[14] = 42;
		d.write(service, 0, header);
		int block = first;
		for (byte[] r : records) {
			// Each record is cut into 16-byte blocks with consecutive block numbers. Nine 32-byte
			// records from block 2 fill blocks 2 to 19, and a short last piece is padded with
			// zeros by copyOfRange.
			for (int o = 0; o < r.length; o += 16) {
				d.write(service, block++, Arrays.copyOfRange(r, o, o + 16));
			}
		}
		FelicaDevice.hold(d);
		return d;
	}

	/** A record: date bytes, then 2-byte values. */
	public static byte[] rec(int size, int[] date, int... values) {
		// ByteBuffer is big-endian by default, so each value is stored high byte first. size must
		// cover the date bytes plus 2 per value, or put throws; the space left over stays zero.
		ByteBuffer b = ByteBuffer.allocate(size);
		for (int v : date) {
			b.put((byte) v);
		}
		for (int v : values) {
			b.putShort((short) v);
		}
		return b.array();
	}

	/** Reads the held device on the Android path. */
	private static Rec readAndroid(NfcTagDetector[] detectors) throws Exception {
		// Both the adapter and the package feature must report NFC, or the manager sees no
		// hardware.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle extras = new Bundle();
		extras.putByteArray("pmm", PMM);
		// The tag is built through a hidden static method by reflection, with one technology whose
		// extras carry the PMM under "pmm".
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, IDM),
				ClassParameter.from(int[].class, new int[] { 4 }), ClassParameter.from(Bundle[].class, new Bundle[] { extras }),
				ClassParameter.from(long.class, 0L));
		Rec rec = new Rec();
		// rec is returned right after readTag, so the results must reach the listener during the
		// call.
		new AndroidNfcTagManager(activity).readTag(tag, detectors, rec);
		return rec;
	}

	/** Reads the held device once on the FeliCa chip path. */
	private static Rec readMfc(MfcPermit[] permits, NfcTagDetector[] detectors, Rec rec) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding the Felica component to the service's binder lets the manager's bindService
		// reach the simulated chip.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Felica.class),
				Robolectric.setupService(Felica.class).onBind(null));
		new MfcNfcTagManager(app, permits).startDetect(detectors, rec, true);
		// Idling the main looper runs the posted work; the assertion fails if stopped does not
		// arrive within 10 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rec.stopped.await(10, TimeUnit.SECONDS));
		return rec;
	}

	/** Sends a tag through a Parcel; it must come back as its own class. */
	@SuppressWarnings("unchecked")
	private static <T extends NfcTag> T parcel(NfcTag tag) {
		Parcel p = Parcel.obtain();
		p.writeParcelable(tag, 0);
		// The read position is rewound to 0 before reading; the class check proves that the
		// subclass survives the Parcel.
		p.setDataPosition(0);
		NfcTag back = p.readParcelable(NfcTag.class.getClassLoader());
		assertEquals(tag.getClass(), back.getClass());
		assertArrayEquals(IDM, back.getId());
		return (T) back;
	}

	@After
	public void takeAway() {
		// The device is released so the next test starts with none held.
		FelicaDevice.hold(null);
	}

	/** Each pedometer is told apart by system code and model; UW-201's 8 two-block records take two Check commands. */
	@Test
	public void pedometersAreReadOnAndroidPath() throws Exception {
		int[] day = { 24, 5, 1 };
		Object[][] cases = { { 0x8b01, "EX-950", PedometerEx950.class }, { 0x8e01, "FS-500A", PedometerFs500A.class },
				{ 0x8e01, "FS-700", PedometerFs700.class }, { 0x8e01, "JP-700", PedometerJp700.class },
				{ 0x8a01, "UW-101NFC", PedometerUw101Nfc.class }, { 0x8a01, "UW-201NFC", PedometerUw201Nfc.class } };
		for (Object[] c : cases) {
			boolean uw201 = c[2] == PedometerUw201Nfc.class;
			// The fifth value is 550 in six-value records and 1200 for UW-201. The assertions
			// expect 55000 active calories and a distance of 5.5 from 550, and 120000 from 1200.
			int[] v = { 8000, 0xffff, 2500, 25, uw201 ? 1200 : 550, 45, 1200 };
			// Other records are 16 bytes (3 date bytes + 6 values); UW-201 records are 32 bytes (3
			// + 7 values), so eight of them fill 16 blocks.
			byte[] r = rec(uw201 ? 32 : 16, day, uw201 ? v : Arrays.copyOf(v, 6));
			hold((Integer) c[0], 0x000b, (String) c[1], 1, uw201 ? new byte[][] { r, r, r, r, r, r, r, r } : new byte[][] { r });
			// The regular detectors come first, then those of NfcPolling.
			Rec rec = readAndroid(NfcTagDetectorUtil.append(NfcTagDetectorUtil.getRegularDetectors(), pollingDetectors()));
			assertTrue(rec.errors.isEmpty());
			// getStepData is called by reflection on the tag that came back from the Parcel.
			PedometerData[] data = (PedometerData[]) ReflectionHelpers.callInstanceMethod(parcel(rec.read), "getStepData");
			assertEquals(c[2], rec.read.getClass());
			assertEquals(uw201 ? 8 : 1, data.length);
			PedometerData d = data[0];
			assertEquals(2024, d.getDate().get(Calendar.YEAR));
			assertEquals(Calendar.MAY, d.getDate().get(Calendar.MONTH));
			assertEquals(8000, d.getStep());
			// The stored 0xffff must be reported as -1 active steps.
			assertEquals(-1, d.getActiveStep());
			assertEquals(250000, d.getCalorie());
			assertEquals(2500, d.getEx());
			if (d instanceof PedometerFs700Data) {
				assertEquals(55000, ((PedometerFs700Data) d).getActiveCalorie());
				assertEquals(45, ((PedometerFs700Data) d).getBurning());
			} else if (d instanceof PedometerUw101NfcData) {
				assertEquals(5.5f, ((PedometerUw101NfcData) d).getDistance(), 0.001f);
			} else if (d instanceof PedometerUw201NfcData) {
				assertEquals(120000, ((PedometerUw201NfcData) d).getActiveCalorie());
				assertEquals(1200, ((PedometerUw201NfcData) d).getJoggingStep());
			}
		}
	}

	/** The scales on the FeliCa chip path: UC-411's 8 two-block records of the slot take two reads of at most 14 blocks. */
	@Test
	public void scalesAreReadOnMfcPathWithPersonalData() throws Exception {
		// The record holds six date and time bytes, then seven 2-byte values; byte 5 is 2, and the
		// other record sets it to 1.
		byte[] r = ByteBuffer.allocate(32).put(new byte[] { 24, 5, 1, 7, 30, 2 }).putShort((short) 6543).putShort((short) 215)
				.putShort((short) 224).putShort((short) 1450).putShort((short) 5120).putShort((short) 4800).putShort((short) 3500).array();
		byte[] other = r.clone();
		other[5] = 1;
		// Of the nine records, only the eight with byte 5 equal to 2 must come back, matching
		// getUserId() == 2 below.
		FelicaDevice d = hold(0x8a01, 0x0009, "UC-411NFC", 2, r, other, r, r, r, r, r, r, r);
		WScaleUc411Nfc tag = parcel(readMfc(MyPermits.PERMITS, pollingDetectors(), new Rec()).read);
		// hold writes block 0 and blocks from 2 on, so the content of block 1 can only come from
		// the read itself.
		assertArrayEquals(new byte[] { 2, 0x06, (byte) 0xa5, 20, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, d.read(0x0009, 1));
		WScaleUc411NfcData[] data = (WScaleUc411NfcData[]) tag.getScaleData();
		assertEquals(8, data.length);
		assertEquals(7, data[0].getDate().get(Calendar.HOUR_OF_DAY));
		// Stored weight 6543 reads as 65430, basal metabolism 1450 as 1450000, muscle 4800 as
		// 48000 and water 3500 as 35000; body fat 215 and BMI 224 come through unchanged.
		assertEquals(65430, data[0].getWeight());
		assertEquals(215, data[0].getBodyFatRate());
		assertEquals(224, data[0].getBmi());
		assertEquals(1450000, data[0].getBasalMetabolism());
		assertEquals(5120, data[0].getImpedance());
		assertEquals(48000, data[0].getMuscle());
		assertEquals(35000, data[0].getWater());
		assertEquals(2, data[0].getUserId());

		// A single 16-byte record with five date bytes and only a weight; BMI must come back as
		// -1.
		hold(0x8a01, 0x000b, "UC-324NFC", 1, rec(16, new int[] { 24, 5, 1, 7, 30 }, 6543));
		WScaleUc324Nfc uc324 = parcel(readMfc(MyPermits.PERMITS, pollingDetectors(), new Rec()).read);
		assertEquals("UC-324NFC", uc324.getDeviceName());
		assertEquals(65430, uc324.getScaleData()[0].getWeight());
		assertEquals(-1, uc324.getScaleData()[0].getBmi());
	}

	@Test
	public void bloodPressureMonitorIsReadOnAndroidPath() throws Exception {
		// The record stores 128, 82, 97 and 66, expected as systolic, diastolic, mean arterial
		// pressure and pulse; the hour is 21.
		hold(0x8a01, 0x000b, "UA-772NFC", 1, rec(16, new int[] { 24, 5, 1, 21, 5 }, 128, 82, 97, 66));
		BpMonitorUa772Nfc tag = parcel(readAndroid(pollingDetectors()).read);
		BpMonitorUa772NfcData d = ((BpMonitorUa772NfcData[]) tag.getBloodPressureData())[0];
		assertEquals("UA-772NFC", tag.getDeviceName());
		assertEquals(21, d.getDate().get(Calendar.HOUR_OF_DAY));
		assertEquals(128, d.getSystolicPressure());
		assertEquals(82, d.getDiastolicPressure());
		assertEquals(97, (int) d.getMeanArterialPressure());
		assertEquals(66, (int) d.getPulseRate());
	}

	@Test
	public void thermometerIsReadOnMfcPath() throws Exception {
		hold(0x8c01, 0x000b, "W520", 1, rec(16, new int[] { 24, 5, 1, 6, 0 }, 3655));
		ThermometerW520 tag = parcel(readMfc(MyPermits.PERMITS, pollingDetectors(), new Rec()).read);
		ThermometerData d = tag.getThermometerData()[0];
		// The stored 3655 reads as 36550, with unit 0.
		assertEquals(36550, d.getTemperature());
		assertEquals(0, d.getUnit());
	}

	/** As NfcPolling does, the slot is cleared from dataRead; 6 two-block records take two writes of at most 10 blocks. */
	@Test
	public void uc411SlotIsClearedOnRequest() throws Exception {
		byte[] r = ByteBuffer.allocate(32).put(new byte[] { 24, 5, 1, 7, 30, 2 }).putShort((short) 6543).array();
		byte[] other = r.clone();
		other[5] = 1;
		// The third record, at block 6, is the only one whose byte 5 is 1 and not 2.
		FelicaDevice d = hold(0x8a01, 0x0009, "UC-411NFC", 2, r, r, other, r, r, r, r);
		Rec rec = readMfc(MyPermits.PERMITS, pollingDetectors(), new Rec() {
			@Override
			public void dataRead(NfcTag tag) {
				try {
					((WScaleUc411Nfc) tag).clearMemory(2);
				} catch (NfcTagException e) {
					errors.add(e);
				}
			}
		});
		assertTrue(rec.errors.isEmpty());
		for (int i = 0; i < 7; i++) {
			// Block 2 + 2i is the first block of record i. After the clear, byte 1 (the month
			// byte, 5) is 0 in every record with byte 5 equal to 2, and stays 5 in record 2.
			assertEquals(i == 2 ? 5 : 0, d.read(0x0009, 2 + 2 * i)[1]);
		}
	}

	@Test
	public void unknownTagReachesListener() throws Exception {
		// This system code matches none of the detectors, and no records are written.
		hold(0x9a01, 0x000b, "X-1", 1);
		Rec rec = readAndroid(pollingDetectors());
		assertNull(rec.read);
		assertEquals(1, rec.errors.size());
		assertTrue(rec.errors.get(0) instanceof NfcTagUnknownTagException);
	}

	/** The device is taken away once announced, so its read times out. */
	@Test
	public void lostDeviceReachesListenerAsTimeout() throws Exception {
		hold(0x8a01, 0x000b, "UA-772NFC", 1, rec(16, new int[] { 24, 5, 1, 21, 5 }, 128, 82, 97, 66));
		Rec rec = readMfc(MyPermits.PERMITS, pollingDetectors(), new Rec() {
			@Override
			public void tagDetected(NfcTag tag) {
				// The device is released once tagDetected fires, so the read that follows finds
				// nothing and ends in a timeout.
				FelicaDevice.hold(null);
			}
		});
		assertNull(rec.read);
		assertEquals(1, rec.errors.size());
		assertTrue(rec.errors.get(0) instanceof NfcTagTimeoutException);
	}

	@Test
	public void refusedPermissionReachesListener() throws Exception {
		hold(0x8c01, 0x000b, "W520", 1);
		// The permit names only the pedometer detector, while only the thermometer detector is
		// passed, so the read must report a permission error.
		MfcPermit[] permits = { new MfcPermit(PedometerEx950Detector.class, new String[] { "x" }) };
		Rec rec = readMfc(permits, new NfcTagDetector[] { new ThermometerW520Detector() }, new Rec());
		assertEquals(1, rec.errors.size());
		assertTrue(rec.errors.get(0) instanceof NfcTagPermissionException);
	}
}
