/*
 * Serializable pair of reconDate and cut-off status string, returned by
 * CutOffManager.getCutOffInfo.
 */
package steel.share.batch;

import java.io.Serializable;
import java.sql.Date;

public class CutOffInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date reconDate;

	private String cutOffStatus;

	public String getCutOffStatus() {
		return cutOffStatus;
	}

	public void setCutOffStatus(String cutOffStatus) {
		this.cutOffStatus = cutOffStatus;
	}

	public Date getReconDate() {
		return reconDate;
	}

	public void setReconDate(Date reconDate) {
		this.reconDate = reconDate;
	}

}
