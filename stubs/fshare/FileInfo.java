// Stand-in for the file-share client's FileInfo: the virtual path an uploaded file got.
package fshare;

import java.io.Serializable;

public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String virtualFilePath;

	public FileInfo(String virtualFilePath) {
		this.virtualFilePath = virtualFilePath;
	}

	public String getVirtualFilePath() {
		return virtualFilePath;
	}
}
