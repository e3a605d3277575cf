package jp.co.welrirel.ie3phdmanager;

/**
 * [SetTimeListener]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): listener for agent events.
 */
public interface SetTimeListener {

	/** [setTimeResponseReceived]<br> */
	void setTimeResponseReceived();
}
