/*
 * Maps one t_period row to a JPA entity with a key drawn from the id_period sequence. Each period
 * records its date range and its position within the fiscal year, and it points to the period that
 * contains it through a bare id rather than a mapped association. As a result, moving up the
 * hierarchy takes a separate lookup for each level.
 */
package steel.share.acct;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * An accounting period of one type (PeriodTypes), numbered within its fiscal year and linked to the
 * period of the next larger type that holds it.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_period")
@SequenceGenerator(name = "id_period", sequenceName = "id_period")
public class Period implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	private Long idPeriod;
	/**
	 * Stored as a string code; this class does not check it against PeriodTypes.
	 */
	private String periodType;
	/**
	 * The year is held as a string, so comparing two years compares text.
	 */
	private String fiscalYear;
	/**
	 * A primitive int, so it defaults to 0 on a new instance and the column is expected to be
	 * non-null when loading.
	 */
	private int periodNumber;
	private Date fromDate;
	/**
	 * Date only; the class does not check that the range runs forward from fromDate.
	 */
	private Date thruDate;
	/**
	 * Id of the containing Period row; without a mapped association, the parent is never loaded
	 * automatically.
	 */
	private Long idWithinPeriod;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_period")
	@Column(name = "id_period")
	public Long getIdPeriod() {
		return idPeriod;
	}

	public void setIdPeriod(Long idPeriod) {
		this.idPeriod = idPeriod;
	}

	@Column(name = "period_type")
	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	@Column(name = "fiscal_year")
	public String getFiscalYear() {
		return fiscalYear;
	}

	public void setFiscalYear(String fiscalYear) {
		this.fiscalYear = fiscalYear;
	}

	@Column(name = "period_num")
	public int getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(int periodNumber) {
		this.periodNumber = periodNumber;
	}

	@Column(name = "from_date")
	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	@Column(name = "thru_date")
	public Date getThruDate() {
		return thruDate;
	}

	public void setThruDate(Date thruDate) {
		this.thruDate = thruDate;
	}

	@Column(name = "id_within_period")
	public Long getIdWithinPeriod() {
		return idWithinPeriod;
	}

	public void setIdWithinPeriod(Long idWithinPeriod) {
		this.idWithinPeriod = idWithinPeriod;
	}
}
