// Stand-in for the file-share client's NotFoundFileException: a virtual path that is missing or expired.
package fshare;

public class NotFoundFileException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotFoundFileException(String vfPath) {
		super("File not found or expired: " + vfPath);
	}
}
