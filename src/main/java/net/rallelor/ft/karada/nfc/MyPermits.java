package net.rallelor.ft.karada.nfc;

import com.draratro.nfc.MfcPermit;
import com.draratro.nfc.NdefType3TagDetector;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcDetector;
import com.draratro.nfc.pedometer.PedometerEx950Detector;
import com.draratro.nfc.pedometer.PedometerFs500ADetector;
import com.draratro.nfc.pedometer.PedometerFs700Detector;
import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.pedometer.PedometerUw101NfcDetector;
import com.draratro.nfc.pedometer.PedometerUw201NfcDetector;
import com.draratro.nfc.thermometer.ThermometerW520Detector;
import com.draratro.nfc.wscale.WScaleUc324NfcDetector;
import com.draratro.nfc.wscale.WScaleUc411NfcDetector;

/**
 * [MyPermits]<br>
 * MFC（おサイフケータイ）経由で読む際の検出器ごとのパーミット。
 * 本来のパーミット文字列はチップ提供元が発行するもので手元にないため、PERMITに仮の値を置いている。
 */
public class MyPermits {
	/** パーミット（仮の値） */
	private static final String[] PERMIT = { "karada" };

	/** NfcPollingが使う全検出器のパーミット */
	public static final MfcPermit[] PERMITS = {
			new MfcPermit(PedometerUw101NfcDetector.class, PERMIT),
			new MfcPermit(PedometerUw201NfcDetector.class, PERMIT),
			new MfcPermit(WScaleUc411NfcDetector.class, PERMIT),
			new MfcPermit(WScaleUc324NfcDetector.class, PERMIT),
			new MfcPermit(BpMonitorUa772NfcDetector.class, PERMIT),
			new MfcPermit(PedometerFs700Detector.class, PERMIT),
			new MfcPermit(PedometerFs500ADetector.class, PERMIT),
			new MfcPermit(PedometerEx950Detector.class, PERMIT),
			new MfcPermit(PedometerJp700Detector.class, PERMIT),
			new MfcPermit(NdefType3TagDetector.class, PERMIT),
			new MfcPermit(ThermometerW520Detector.class, PERMIT),
			new MfcPermit(NfcDynamicTagDetector.class, PERMIT),
	};
}
