package jp.co.welrirel.nfc;

import android.content.Context;

import com.draratro.nfc.NfcTag;
import com.draratro.nfc.bpmonitor.BloodPressureData;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcData;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerUw101NfcData;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.wscale.WScaleUc411NfcData;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.lang.reflect.Method;

/**
 * [NfcManager]<br>
 * Stand-in for the maker's NFC library (jp.co.welrirel.nfc, not in the commit): takes a device tag read by
 * com.draratro.nfc, finds its records (getStepData / getScaleData / getBloodPressureData / getThermometerData)
 * and model (getDeviceName) and hands them to the listener method of the device kind.
 */
public class NfcManager {

	private static final String[] DATA_GETTERS = { "getStepData", "getScaleData", "getBloodPressureData", "getThermometerData" };

	private NfcMeasurementDataListener listener;
	private boolean started;

	/** [NfcManager]<br> @param context context */
	public NfcManager(Context context) {
	}

	/** [setMeasurementDataListener]<br> */
	public void setMeasurementDataListener(NfcMeasurementDataListener listener) {
		this.listener = listener;
	}

	/** [start]<br> starts handing tags to the listener */
	public void start() {
		started = true;
	}

	/**
	 * [call]<br>
	 * @return result of the tag's public no-argument method, null when it has none
	 */
	private static Object call(NfcTag tag, String name) {
		try {
			Method m = tag.getClass().getMethod(name);
			return m.invoke(tag);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * [getData]<br>
	 * @param tag device tag holding the records it read
	 */
	public void getData(NfcTag tag) {
		if (!started || listener == null || tag == null) {
			return;
		}
		Object data = null;
		for (int i = 0; i < DATA_GETTERS.length && data == null; i++) {
			data = call(tag, DATA_GETTERS[i]);
		}
		Object name = call(tag, "getDeviceName");
		String model = name != null ? name.toString() : tag.getClass().getSimpleName();
		byte[] idm = tag.getId();
		if (data instanceof PedometerUw101NfcData[]) {
			listener.pedometerUw101NfcDataReceived((PedometerData[]) data, model, idm);
		} else if (data instanceof PedometerData[]) {
			listener.stepCountReceived((PedometerData[]) data, model, idm);
		} else if (data instanceof WScaleUc411NfcData[]) {
			listener.wscaleUc411NfcReceived((WeighingScaleData[]) data, model, idm);
		} else if (data instanceof WeighingScaleData[] && model.toUpperCase().contains("UC-324")) {
			listener.wscaleUc324NfcReceived((WeighingScaleData[]) data, model, idm);
		} else if (data instanceof WeighingScaleData[]) {
			listener.bodyCompositionMeterReceived((WeighingScaleData[]) data, model, idm);
		} else if (data instanceof BpMonitorUa772NfcData[]) {
			listener.bpMonitorUa772NfcReceived((BloodPressureData[]) data, model, idm);
		} else if (data instanceof BloodPressureData[]) {
			listener.sphygmomanoMeterReceived((BloodPressureData[]) data, model, idm);
		} else if (data instanceof ThermometerData[] && model.toUpperCase().contains("UT-201")) {
			listener.thermometerUt201NfcReceived((ThermometerData[]) data, model, idm);
		} else if (data instanceof ThermometerData[]) {
			listener.thermoDataReceived((ThermometerData[]) data, model, idm);
		}
	}
}
