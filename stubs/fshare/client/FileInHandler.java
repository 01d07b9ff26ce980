// Stand-in for the file-share client's FileInHandler: the content of an opened file.
package fshare.client;

import java.io.InputStream;

public class FileInHandler {
	private InputStream in;

	public FileInHandler(InputStream in) {
		this.in = in;
	}

	public InputStream getIn() {
		return in;
	}
}
