package jp.co.welrirel.ie3phdmanager;

/**
 * [PersonVDataMass]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a PM-segment of stored data.
 */
public class PersonVDataMass {

	private final short instance;

	/** [PersonVDataMass]<br> @param instance segment instance number */
	public PersonVDataMass(short instance) {
		this.instance = instance;
	}

	/** [getInstance]<br> */
	public short getInstance() {
		return instance;
	}
}
