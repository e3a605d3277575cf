package jp.co.welrirel.ie3phdmanager;

/**
 * [DeviceProfile]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): the associated agent (its device row and address).
 */
public class DeviceProfile {

	private final int deviceId;
	private final String address;

	/** [DeviceProfile]<br> */
	public DeviceProfile(int deviceId, String address) {
		this.deviceId = deviceId;
		this.address = address;
	}

	/** [getDeviceId]<br> */
	public int getDeviceId() {
		return deviceId;
	}

	/** [getAddress]<br> */
	public String getAddress() {
		return address;
	}
}
