package jp.co.welrirel.ie3phdmanager;

/**
 * [AssocListener]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): listener for agent events.
 */
public interface AssocListener {

	/** [receiveAssocRequest]<br> */
	short receiveAssocRequest(DeviceProfile device);

	/** [receiveAssocReleaseRequest]<br> */
	short receiveAssocReleaseRequest(DeviceProfile device);

	/** [receiveAssocAbort]<br> */
	void receiveAssocAbort(DeviceProfile device);

	/** [receiveAssocReleaseResponse]<br> */
	void receiveAssocReleaseResponse();

	/** [noticeTimeout]<br> */
	void noticeTimeout();
}
