/*
 * Unchecked exception that carries only a message.
 */
package steel.dao.mock;

public class NotNullException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotNullException(String msg) {
		super(msg);
	}
}
