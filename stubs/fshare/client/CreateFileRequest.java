// Stand-in for the file-share client's CreateFileRequest: when an uploaded file expires, and whether the first read removes it.
package fshare.client;

import java.io.Serializable;
import java.util.Date;

public class CreateFileRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date expiredTime;
	private boolean deleteAfterRead;

	public Date getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(Date expiredTime) {
		this.expiredTime = expiredTime;
	}

	public boolean isDeleteAfterRead() {
		return deleteAfterRead;
	}

	public void setDeleteAfterRead(boolean deleteAfterRead) {
		this.deleteAfterRead = deleteAfterRead;
	}
}
