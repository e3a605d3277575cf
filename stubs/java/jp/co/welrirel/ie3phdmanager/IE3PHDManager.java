package jp.co.welrirel.ie3phdmanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.welrirel.android.healthcarelib.HealthcareLibException;
import jp.co.welrirel.android.healthcarelib.UserInfo;
import jp.co.welrirel.dbmanage.HealthcareDBController;
import jp.co.welrirel.ie3phdmanager.helper.IE3PHDException;
import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.transportcontroller.CommunicationInfo;
import jp.co.welrirel.transportcontroller.TransportException;

/**
 * [IE3PHDManager]<br>
 * Stand-in for the maker's IEEE 11073 manager (jp.co.welrirel.ie3phdmanager, not in the commit). It accepts
 * agents on a port, keeps the link state per address and the one associated agent, answers the manager's
 * requests through the listeners, and for an agent's report ({@link #agentReport}) stores the device row and
 * the measurement rows, hands each value to the MeasurementDataReceiveListener and ends with onUpload().
 */
public class IE3PHDManager {

	/** Link states (ContinuaManager.STATE_*). */
	private static final int DISCONNECTED = 0, UNASSOCIATED = 2, OPERATING = 6;

	/** Managers accepting agents, by port. */
	private static final Map<Integer, IE3PHDManager> ACCEPTORS = new HashMap<Integer, IE3PHDManager>();

	private final Context context;
	private MeasurementDataReceiveListener measurementListener;
	private final List<AssocListener> assocListeners = new ArrayList<AssocListener>();
	private final List<GetResultListener> getResultListeners = new ArrayList<GetResultListener>();
	private final List<PMStoreListener> pmStoreListeners = new ArrayList<PMStoreListener>();
	private final List<SetTimeListener> setTimeListeners = new ArrayList<SetTimeListener>();
	private final List<SetResultListener> setResultListeners = new ArrayList<SetResultListener>();
	private final Map<String, Integer> states = new HashMap<String, Integer>();
	private DeviceProfile associated;

	/** [IE3PHDManager]<br> @param context context */
	public IE3PHDManager(Context context) {
		this.context = context;
	}

	/** [setMeasurementDataReceiveListener]<br> */
	public void setMeasurementDataReceiveListener(MeasurementDataReceiveListener listener) {
		measurementListener = listener;
	}

	/** [addAssociatioinListener]<br> */
	public void addAssociatioinListener(AssocListener l) {
		assocListeners.add(l);
	}

	/** [addDeviceProfileListenr]<br> */
	public void addDeviceProfileListenr(GetResultListener l) {
		getResultListeners.add(l);
	}

	/** [addPMStoreListener]<br> */
	public void addPMStoreListener(PMStoreListener l) {
		pmStoreListeners.add(l);
	}

	/** [addSetTimeResponseListener]<br> */
	public void addSetTimeResponseListener(SetTimeListener l) {
		setTimeListeners.add(l);
	}

	/** [addSetResponseListener]<br> */
	public void addSetResponseListener(SetResultListener l) {
		setResultListeners.add(l);
	}

	/**
	 * [acceptStart]<br>
	 * Starts accepting agents on the port (a manager accepts on one port at a time).
	 * @throws TransportException another manager accepts on the port
	 */
	public void acceptStart(int port) throws TransportException {
		synchronized (ACCEPTORS) {
			IE3PHDManager owner = ACCEPTORS.get(port);
			if (owner != null && owner != this) {
				throw new TransportException(HealthcareLibException.ACCEPT_START_FAILED);
			}
			ACCEPTORS.values().remove(this);
			ACCEPTORS.put(port, this);
		}
	}

	/**
	 * [acceptStop]<br>
	 * @throws TransportException not accepting
	 */
	public void acceptStop() throws TransportException {
		synchronized (ACCEPTORS) {
			if (!ACCEPTORS.values().remove(this)) {
				throw new TransportException(HealthcareLibException.ACCEPT_STOP_FAILED);
			}
		}
	}

	/** [transportConnect]<br> opens the link to an agent */
	public void transportConnect(CommunicationInfo info) throws TransportException {
		if (info.getAddress() == null) {
			throw new TransportException(HealthcareLibException.CONNECT_FAILED);
		}
		states.put(info.getAddress(), UNASSOCIATED);
	}

	/** [transportDisconnect]<br> closes the link to an agent */
	public void transportDisconnect(CommunicationInfo info) throws TransportException {
		Integer state = states.remove(info.getAddress());
		if (state == null) {
			throw new TransportException(HealthcareLibException.DISCONNECT_FAILED);
		}
		if (associated != null && info.getAddress().equals(associated.getAddress())) {
			associated = null;
		}
	}

	/** [getState]<br> @return link state of the address */
	public int getState(int transportType, String address) {
		Integer state = states.get(address);
		return state == null ? DISCONNECTED : state;
	}

	/**
	 * [requireAssociated]<br>
	 * @return the associated agent
	 * @throws IE3PHDException no agent is associated
	 */
	private DeviceProfile requireAssociated() throws IE3PHDException {
		if (associated == null) {
			throw new IE3PHDException("no associated agent");
		}
		return associated;
	}

	/** [getDeviceProfile]<br> GET of the MDS; answered through GetResultListener */
	public void getDeviceProfile() throws IE3PHDException, TransportException {
		DeviceProfile device = requireAssociated();
		for (GetResultListener l : getResultListeners) {
			l.receiveDeviceProfile(device);
		}
	}

	/** [sendPmsProfileRequest]<br> GET of a PM-store */
	public void sendPmsProfileRequest(short handle) throws IE3PHDException, TransportException {
		DeviceProfile device = requireAssociated();
		for (PMStoreListener l : pmStoreListeners) {
			l.receivePmsProfile(device, new PMStoreProfile(handle));
		}
	}

	/** [setOperationalState]<br> SET of an object's operational state */
	public void setOperationalState(int handle, boolean operationalState, boolean confirmed)
			throws IE3PHDException, TransportException {
		requireAssociated();
		if (confirmed) {
			for (SetResultListener l : setResultListeners) {
				l.setResponseReceived();
			}
		}
	}

	/** [setAgentClock]<br> Set-Time action */
	public void setAgentClock(AttrTimestampAbsolute time) throws IE3PHDException, TransportException {
		requireAssociated();
		for (SetTimeListener l : setTimeListeners) {
			l.setTimeResponseReceived();
		}
	}

	/** [releaseAssoc]<br> association release request */
	public void releaseAssoc() throws IE3PHDException, TransportException {
		DeviceProfile device = requireAssociated();
		associated = null;
		states.put(device.getAddress(), UNASSOCIATED);
		for (AssocListener l : assocListeners) {
			l.receiveAssocReleaseResponse();
		}
	}

	/** [sendAssociationAbort]<br> abort (no response) */
	public void sendAssociationAbort() throws IE3PHDException, TransportException {
		DeviceProfile device = requireAssociated();
		associated = null;
		states.put(device.getAddress(), UNASSOCIATED);
	}

	/** [sendPmsVDMassInfoRequest]<br> Get-Segment-Info; @return 1 when sent */
	public short sendPmsVDMassInfoRequest(short invokeId, PMStoreProfile pmsProfile, PersonVData vdata, short handle)
			throws IE3PHDException, TransportException {
		DeviceProfile device = requireAssociated();
		for (PMStoreListener l : pmStoreListeners) {
			l.receivePmsVDMassInfo(device, new PMStoreProfile(handle), new PersonVDataMass[0]);
		}
		return 1;
	}

	/** [sendPmsVDMassXferRequest]<br> Trig-Segment-Data-Xfer */
	public void sendPmsVDMassXferRequest(short handle, short instance) throws IE3PHDException, TransportException {
		requireAssociated();
		for (PMStoreListener l : pmStoreListeners) {
			l.receivePmsVDMassXferResponse((short) 0, new PMStoreProfile(handle), new PersonVDataMass(instance));
		}
	}

	/** [setPersonalInfo]<br> */
	public void setPersonalInfo(boolean confirmed, UserInfo userInfo, int id) throws HealthcareLibException {
		if (userInfo == null) {
			throw new HealthcareLibException(HealthcareLibException.PARAMETER_ERROR);
		}
		sendPersonalInfo(confirmed);
	}

	/** [setPersonalInfo]<br> */
	public void setPersonalInfo(boolean confirmed, UserInfo userInfo, int id, int ga, float tare, String tareUnit)
			throws HealthcareLibException {
		setPersonalInfo(confirmed, userInfo, id);
	}

	/** [setPersonalInfo]<br> */
	public void setPersonalInfo(boolean confirmed, int id, int sex, int age, float height, String heightUnit, int ga,
			float tare, String tareUnit) throws HealthcareLibException {
		sendPersonalInfo(confirmed);
	}

	/**
	 * [sendPersonalInfo]<br>
	 * @throws HealthcareLibException no agent is associated
	 */
	private void sendPersonalInfo(boolean confirmed) throws HealthcareLibException {
		if (associated == null) {
			throw new HealthcareLibException(HealthcareLibException.STATE_UNMATCH);
		}
		if (confirmed) {
			for (SetResultListener l : setResultListeners) {
				l.setResponseReceived();
			}
		}
	}

	/**
	 * [agentReport]<br>
	 * A (stand-in) agent reaches the manager accepting on the port, associates and sends one report.
	 * @return the agent's device id, or -1 when nothing accepts on the port or the association is refused
	 */
	public static int agentReport(int port, String address, String deviceType, String manufacturer,
			String modelNumber, MeasurementData... data) {
		IE3PHDManager manager;
		synchronized (ACCEPTORS) {
			manager = ACCEPTORS.get(port);
		}
		return manager == null ? -1 : manager.receiveReport(address, deviceType, manufacturer, modelNumber, data);
	}

	/**
	 * [receiveReport]<br>
	 * @return device id, or -1 when refused
	 */
	private int receiveReport(String address, String deviceType, String manufacturer, String modelNumber,
			MeasurementData[] data) {
		HealthcareDBController db = HealthcareDBController.getInstance(context);
		int deviceId = db.getDeviceId(new byte[8], 0, address);
		try {
			db.updateDeviceInfo(deviceId, deviceType, manufacturer, null, modelNumber, null, address);
		} catch (Exception e) {
			return -1;
		}
		DeviceProfile device = new DeviceProfile(deviceId, address);
		for (AssocListener l : assocListeners) {
			if (l.receiveAssocRequest(device) != 0) {
				return -1;
			}
		}
		associated = device;
		states.put(address, OPERATING);
		int userId = db.getLatestUserId();
		for (MeasurementData d : data) {
			String time = d.getTimestamp().toString();
			if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure) {
				jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure bp = (jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure) d;
				db.registerHealthcareData(null, 2, userId, deviceId, 201, time, d.getUnit(), bp.getDiastolic(), -1, 0);
				db.registerHealthcareData(null, 2, userId, deviceId, 202, time, d.getUnit(), bp.getMean(), -1, 0);
			}
			int type = dispatch(deviceId, d);
			if (type > 0) {
				db.registerHealthcareData(null, 2, userId, deviceId, type, time, d.getUnit(), d.getValue(), -1, 0);
			}
		}
		measurementListener.onUpload();
		return deviceId;
	}

	/**
	 * [dispatch]<br>
	 * Hands a value to the listener method of its class.
	 * @return its measurement type code, 0 for unknown data
	 */
	private int dispatch(int id, MeasurementData d) {
		MeasurementDataReceiveListener l = measurementListener;
		if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight) {
			l.weightReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight) d);
			return 100;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10415.BodyHeight) {
			l.heightReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10415.BodyHeight) d);
			return 101;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10415.BodyMassIndex) {
			l.bmiReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10415.BodyMassIndex) d);
			return 102;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.BodyFat) {
			l.bodyFatReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.BodyFat) d);
			return 103;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyWaterRate) {
			l.bodyWaterRateReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyWaterRate) d);
			return 104;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BasalMetabolism) {
			l.basalMetabolismReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BasalMetabolism) d);
			return 105;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.BasalMetabolism) {
			l.basalMetabolismReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.BasalMetabolism) d);
			return 105;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.MuscleMass) {
			l.muscleMassReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.MuscleMass) d);
			return 106;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.Impedance) {
			l.impedanceReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.Impedance) d);
			return 107;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SubcutaneousFatRate) {
			l.subcutaneousFatRateReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SubcutaneousFatRate) d);
			return 108;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SkeletalMuscleRate) {
			l.skeletalMuscleRateReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SkeletalMuscleRate) d);
			return 109;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.VisceralFatLevel) {
			l.visceralFatLevelReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.VisceralFatLevel) d);
			return 110;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyAge) {
			l.bodyAgeReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyAge) d);
			return 111;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.BodyWaterVolume) {
			l.bodyWaterVolumeReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.BodyWaterVolume) d);
			return 112;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure) {
			l.bloodPressureReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure) d);
			return 200;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate) {
			l.bloodPressurePulseRateReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate) d);
			return 203;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10404.SpO2) {
			l.spO2Received(id, (jp.co.welrirel.ie3phdmanager.ieee10404.SpO2) d);
			return 300;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10404.PulseOximeterPulseRate) {
			l.pulseOximeterPulseRateReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10404.PulseOximeterPulseRate) d);
			return 203;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.StepCount) {
			l.stepCountReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.StepCount) d);
			return 400;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCount) {
			l.exerciseStepCountReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCount) d);
			return 401;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.StepCountTime) {
			l.stepCountTimeReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.StepCountTime) d);
			return 402;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCountTime) {
			l.exerciseStepCountTimeReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCountTime) d);
			return 403;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.FatBurningAmount) {
			l.fatBurningAmountReceived(id, (jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.FatBurningAmount) d);
			return 404;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10441.EnergyExpended) {
			l.expendedCaloriesReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10441.EnergyExpended) d);
			return 405;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10441.Distance) {
			l.distanceReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10441.Distance) d);
			return 406;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10408.BodyTemperature) {
			l.bodyTemparetureReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10408.BodyTemperature) d);
			return 500;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee10417.BloodGlucose) {
			l.bloodGlucoseReceived(id, (jp.co.welrirel.ie3phdmanager.ieee10417.BloodGlucose) d);
			return 600;
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownNumericData) {
			l.unknownNumericDataReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownNumericData) d);
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownEnumerationData) {
			l.unknownEnumerationDataReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownEnumerationData) d);
		} else if (d instanceof jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownSampleData) {
			l.unknownSampleArrayDataReceived(id, (jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownSampleData) d);
		}
		return 0;
	}
}
