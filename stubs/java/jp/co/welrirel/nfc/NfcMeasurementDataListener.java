package jp.co.welrirel.nfc;

import com.draratro.nfc.bpmonitor.BloodPressureData;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.wscale.WeighingScaleData;

/**
 * [NfcMeasurementDataListener]<br>
 * Stand-in for the maker's NFC library (jp.co.welrirel.nfc, not in the commit): receiver of the records a
 * device tag holds, with the device's model name and IDm.
 */
public interface NfcMeasurementDataListener {

	/** [stepCountReceived]<br> */
	void stepCountReceived(PedometerData[] stepCount, String modelNum, byte[] idm);

	/** [pedometerUw101NfcDataReceived]<br> */
	void pedometerUw101NfcDataReceived(PedometerData[] stepCount, String modelNum, byte[] idm);

	/** [bodyCompositionMeterReceived]<br> */
	void bodyCompositionMeterReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm);

	/** [wscaleUc411NfcReceived]<br> */
	void wscaleUc411NfcReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm);

	/** [wscaleUc324NfcReceived]<br> */
	void wscaleUc324NfcReceived(WeighingScaleData[] weighingScaleData, String modelNum, byte[] idm);

	/** [sphygmomanoMeterReceived]<br> */
	void sphygmomanoMeterReceived(BloodPressureData[] bloodPressureData, String modelNum, byte[] idm);

	/** [bpMonitorUa772NfcReceived]<br> */
	void bpMonitorUa772NfcReceived(BloodPressureData[] bloodPressureData, String modelNum, byte[] idm);

	/** [thermoDataReceived]<br> */
	void thermoDataReceived(ThermometerData[] thermoData, String modelNum, byte[] idm);

	/** [thermometerUt201NfcReceived]<br> */
	void thermometerUt201NfcReceived(ThermometerData[] thermoData, String modelNum, byte[] idm);
}
