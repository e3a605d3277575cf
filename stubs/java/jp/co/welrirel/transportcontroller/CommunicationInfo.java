package jp.co.welrirel.transportcontroller;

/**
 * [CommunicationInfo]<br>
 * Stand-in for the maker's transport library (jp.co.welrirel.transportcontroller, not in the commit):
 * the link to open or close (transport 1 = Bluetooth HDP, remote address, 11073 data type).
 */
public class CommunicationInfo {

	private final int transportType;
	private final String address;
	private final int dataType;

	/**
	 * [CommunicationInfo]<br>
	 * @param transportType 1: Bluetooth
	 * @param address remote address
	 * @param dataType IEEE 11073 data type (0x1007 ...)
	 * @param option transport option (unused by Bluetooth)
	 */
	public CommunicationInfo(int transportType, String address, int dataType, Object option) {
		this.transportType = transportType;
		this.address = address;
		this.dataType = dataType;
	}

	/** [getTransportType]<br> */
	public int getTransportType() {
		return transportType;
	}

	/** [getAddress]<br> */
	public String getAddress() {
		return address;
	}

	/** [getDataType]<br> */
	public int getDataType() {
		return dataType;
	}
}
