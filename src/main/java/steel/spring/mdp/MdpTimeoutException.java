/*
 * Unchecked exception whose four constructors pass the message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package steel.spring.mdp;

public class MdpTimeoutException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MdpTimeoutException() {
		super();
	}

	public MdpTimeoutException(String message) {
		super(message);
	}

	public MdpTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}

	public MdpTimeoutException(Throwable cause) {
		super(cause);
	}

}
