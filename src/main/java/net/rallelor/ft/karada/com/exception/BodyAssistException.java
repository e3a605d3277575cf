/*
 * Unchecked application exception whose four constructors pass message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package net.rallelor.ft.karada.com.exception;

public class BodyAssistException extends RuntimeException {

	private static final long serialVersionUID = -8690703904665979493L;

	public BodyAssistException() {
		super();
	}

	public BodyAssistException(String detailMessage) {
		super(detailMessage);
	}

	public BodyAssistException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BodyAssistException(Throwable throwable) {
		super(throwable);
	}
}
