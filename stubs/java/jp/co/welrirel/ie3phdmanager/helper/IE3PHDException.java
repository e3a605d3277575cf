package jp.co.welrirel.ie3phdmanager.helper;

/**
 * [IE3PHDException]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a request the association state does not allow.
 */
public class IE3PHDException extends Exception {

	private static final long serialVersionUID = 1L;

	/** [IE3PHDException]<br> @param message reason */
	public IE3PHDException(String message) {
		super(message);
	}
}
