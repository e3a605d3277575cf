package jp.co.welrirel.ie3phdmanager;

/**
 * [PMStoreProfile]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a PM-store object of the agent.
 */
public class PMStoreProfile {

	private final short handle;

	/** [PMStoreProfile]<br> @param handle PM-store handle */
	public PMStoreProfile(short handle) {
		this.handle = handle;
	}

	/** [getHandle]<br> */
	public short getHandle() {
		return handle;
	}
}
