package jp.co.welrirel.transportcontroller;

/**
 * [TransportException]<br>
 * Stand-in for the maker's transport library (jp.co.welrirel.transportcontroller, not in the commit):
 * a transport failure with its HealthcareLibException error code.
 */
public class TransportException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/** [TransportException]<br> @param errorCode error code */
	public TransportException(int errorCode) {
		super("transport error " + errorCode);
		this.errorCode = errorCode;
	}

	/** [getErrorCode]<br> @return error code */
	public int getErrorCode() {
		return errorCode;
	}
}
