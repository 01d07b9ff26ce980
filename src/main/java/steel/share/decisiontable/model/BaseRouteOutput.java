/*
 * Base type for a routing result that records a base line number.
 */
package steel.share.decisiontable.model;

public class BaseRouteOutput {

	/**
	 * Is 0 until setBaseLineNo is called, since int fields default to zero.
	 */
	private int baseLineNo;

	public int getBaseLineNo() {
		return baseLineNo;
	}

	public void setBaseLineNo(int baseLineNo) {
		this.baseLineNo = baseLineNo;
	}
	
}
