/*
 * Unchecked exception thrown when no SequenceConfig is registered for a requested sequence type.
 */
package steel.share.sequence;

public class NotFoundSequenceConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotFoundSequenceConfigException(String message) {
		super(message);
	}
	
}
