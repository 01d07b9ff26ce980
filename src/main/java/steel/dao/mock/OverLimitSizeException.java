/*
 * Unchecked exception that carries only a message.
 */
package steel.dao.mock;

public class OverLimitSizeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OverLimitSizeException(String msg) {
		super(msg);
	}
}
