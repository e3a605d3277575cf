package jp.co.welrirel.ie3phdmanager;

/**
 * [GetResultListener]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): listener for agent events.
 */
public interface GetResultListener {

	/** [receiveDeviceProfile]<br> */
	void receiveDeviceProfile(DeviceProfile device);
}
