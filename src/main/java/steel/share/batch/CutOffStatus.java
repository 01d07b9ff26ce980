/*
 * Hibernate entity for the t_cutoff_status row holding the current cutoff phase as a one-character
 * code. The cutoff manager reads it, sets the next code and writes it back as each phase starts.
 * Proxies are disabled, so loads return the real object.
 */
package steel.share.batch;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * 日切状态信息
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_cutoff_status")
public class CutOffStatus {

	/**
	 * 日切完成
	 */
	public final static String STATUS_CUTOFF_FINISHED = "0";

	/**
	 * 日切 预处理
	 */
	public final static String STATUS_CUTOFF_PRE_PROCESSING = "1";

	/**
	 * 日切 处理中
	 */
	public final static String STATUS_CUTOFF_PROCESSING = "2";

	/**
	 * 日切 后处理
	 */
	public final static String STATUS_CUTOFF_POST_PROCESSING = "3";

	private Long idCutOffStatus;

	/**
	 * One of the four STATUS_CUTOFF codes above, where "0" means finished.
	 */
	private String status;

	@Id
	@Column(name = "id_cutoff_status")
	public Long getIdCutOffStatus() {
		return idCutOffStatus;
	}

	public void setIdCutOffStatus(Long idCutOffStatus) {
		this.idCutOffStatus = idCutOffStatus;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
