/*
 * A serializable message object that carries one rule update from server to client.
 */
package steel.share.decisiontable.client;

import java.io.Serializable;

/**
 * 服务端推给客户端的规则更新：规则名、文件共享上的虚拟路径、更新时间(毫秒)、是否启用。
 */
public class UpdateRuleRequest implements Serializable {
	/**
	 * Kept fixed so the client can still deserialize requests from a separately built server.
	 */
	private static final long serialVersionUID = 1L;

	private String sourceId;
	private String ruleName;
	/**
	 * A path on the file share, not a local path; the client resolves it.
	 */
	private String vpath;
	/**
	 * Milliseconds held in a primitive long, so an unset value is 0.
	 */
	private long updateTime;
	/**
	 * A primitive boolean, so it defaults to false when unset.
	 */
	private boolean used;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getVpath() {
		return vpath;
	}

	public void setVpath(String vpath) {
		this.vpath = vpath;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
