package jp.co.welrirel.ie3phdmanager;

/**
 * [PMStoreListener]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): listener for agent events.
 */
public interface PMStoreListener {

	/** [receivePmsConfigRequest]<br> */
	void receivePmsConfigRequest(DeviceProfile device, PMStoreProfile[] pmsProfiles, PersonVData vdata);

	/** [receivePmsProfile]<br> */
	void receivePmsProfile(DeviceProfile device, PMStoreProfile pmsProfile);

	/** [receivePmsVDMassInfo]<br> */
	void receivePmsVDMassInfo(DeviceProfile device, PMStoreProfile pmsProfile, PersonVDataMass[] vdata);

	/** [receivePmsVDMassXferResponse]<br> */
	void receivePmsVDMassXferResponse(short result, PMStoreProfile pmsProfile, PersonVDataMass vdata);

	/** [receivePmsVDMassReport]<br> */
	short receivePmsVDMassReport(DeviceProfile device, PMStoreProfile pmsProfile, PersonVDataMass vdata);

	/** [receivePmsVDMassClearResponse]<br> */
	void receivePmsVDMassClearResponse();
}
