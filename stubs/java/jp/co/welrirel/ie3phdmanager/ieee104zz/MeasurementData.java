package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [MeasurementData]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): one measured value reported by an agent.
 */
public class MeasurementData {

	private final int personId;
	private final Timestamp timestamp;
	private final String unit;
	private final float value;

	/**
	 * [MeasurementData]<br>
	 * @param personId the agent's person id
	 * @param timestamp time of measurement
	 * @param unit unit
	 * @param value value
	 */
	public MeasurementData(int personId, Timestamp timestamp, String unit, float value) {
		this.personId = personId;
		this.timestamp = timestamp;
		this.unit = unit;
		this.value = value;
	}

	/** [getPersonId]<br> */
	public int getPersonId() {
		return personId;
	}

	/** [getTimestamp]<br> */
	public Timestamp getTimestamp() {
		return timestamp;
	}

	/** [getUnit]<br> */
	public String getUnit() {
		return unit;
	}

	/** [getValue]<br> */
	public float getValue() {
		return value;
	}
}
