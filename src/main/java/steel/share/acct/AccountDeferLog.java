/*
 * Maps one t_acct_defer_log row: an amount on one side of an account in one currency, with an
 * account date, the journal id and line number it carries, and its posting status and times. The
 * surrogate key comes from the database sequence id_acct_defer_log. Mapping annotations sit on the
 * getters, and @Proxy(lazy = false) stops Hibernate from handing out lazy proxies.
 */
package steel.share.acct;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * A movement of a defer-keeping account queued by real-time posting: posting status "0" pending,
 * "1" applied to the balance by the batch run.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_acct_defer_log")
@SequenceGenerator(name = "id_acct_defer_log", sequenceName = "id_acct_defer_log")
public class AccountDeferLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long idAccountDeferLog;
	/**
	 * java.sql.Date carries the day only, while createTime and postingTime are java.util.Date
	 * values that also keep the time.
	 */
	private java.sql.Date accountDate;
	private String accountNo;
	private String cur;
	private String debitOrCredit;
	private BigDecimal amount;
	private Long idJournal;
	/**
	 * A primitive int, so it starts at 0 on a new entity and cannot take a null line_num from the
	 * database.
	 */
	private int lineNumber;
	private String postingStatus;
	private java.util.Date createTime;
	private java.util.Date postingTime;

	/**
	 * Hibernate assigns the id from the sequence when a new row is saved, so it is left null
	 * before then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_acct_defer_log")
	@Column(name = "id_acct_defer_log")
	public Long getIdAccountDeferLog() {
		return idAccountDeferLog;
	}

	public void setIdAccountDeferLog(Long idAccountDeferLog) {
		this.idAccountDeferLog = idAccountDeferLog;
	}

	@Column(name = "acct_date")
	public java.sql.Date getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(java.sql.Date accountDate) {
		this.accountDate = accountDate;
	}

	@Column(name = "acct_no")
	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	@Column(name = "cur")
	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	@Column(name = "dr_cr")
	public String getDebitOrCredit() {
		return debitOrCredit;
	}

	public void setDebitOrCredit(String debitOrCredit) {
		this.debitOrCredit = debitOrCredit;
	}

	@Column(name = "amount")
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Column(name = "id_journal")
	public Long getIdJournal() {
		return idJournal;
	}

	public void setIdJournal(Long idJournal) {
		this.idJournal = idJournal;
	}

	@Column(name = "line_num")
	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Column(name = "posting_status")
	public String getPostingStatus() {
		return postingStatus;
	}

	public void setPostingStatus(String postingStatus) {
		this.postingStatus = postingStatus;
	}

	@Column(name = "create_time")
	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "posting_time")
	public java.util.Date getPostingTime() {
		return postingTime;
	}

	public void setPostingTime(java.util.Date postingTime) {
		this.postingTime = postingTime;
	}
}
