/*
 * Maps one t_journal row, the recorded voucher, to a JPA entity whose annotated getters define the
 * columns. The key comes from the id_journal sequence on first persist. Unlike
 * GeneralLedgerJournal, it also records how the voucher was posted and when. Its detail lines are
 * embedded JournalDetail values owned by this row and loaded along with it.
 */
package steel.share.acct;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OrderColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Proxy;

/**
 * A recorded voucher: status "0" recorded, "1" posted in real time, "2" batch posted; its detail
 * lines are kept in order in t_journal_detail.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_journal")
@SequenceGenerator(name = "id_journal", sequenceName = "id_journal")
public class Journal implements Serializable {
	/**
	 * Kept fixed so a serialized instance still deserializes after the class is recompiled with
	 * the same fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the id_journal sequence supplies a value on persist; GeneralLedgerJournal stores
	 * this value in its own idJournal column.
	 */
	private Long idJournal;
	/**
	 * Date only, with no time of day; entryTime and postingTime carry full timestamps.
	 */
	private java.sql.Date accountDate;
	private String reverseType;
	/**
	 * Stored as a plain id with no mapped association, so no referenced journal is loaded
	 * alongside this one.
	 */
	private Long idOriginalJournal;
	private String voucherType;
	private String voucherRef;
	private String memo;
	/**
	 * A free string code; this class neither validates it nor derives it from status.
	 */
	private String postingMethod;
	/**
	 * Compared as a string, so the codes must be matched as text and not as numbers.
	 */
	private String status;
	private java.util.Date entryTime;
	/**
	 * No posting time is set anywhere in this class; it remains null until a caller assigns it.
	 */
	private java.util.Date postingTime;
	private List<JournalDetail> details;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_journal")
	@Column(name = "id_journal")
	public Long getIdJournal() {
		return idJournal;
	}

	public void setIdJournal(Long idJournal) {
		this.idJournal = idJournal;
	}

	@Column(name = "acct_date")
	public java.sql.Date getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(java.sql.Date accountDate) {
		this.accountDate = accountDate;
	}

	@Column(name = "reverse_type")
	public String getReverseType() {
		return reverseType;
	}

	public void setReverseType(String reverseType) {
		this.reverseType = reverseType;
	}

	@Column(name = "id_orig_journal")
	public Long getIdOriginalJournal() {
		return idOriginalJournal;
	}

	public void setIdOriginalJournal(Long idOriginalJournal) {
		this.idOriginalJournal = idOriginalJournal;
	}

	@Column(name = "voucher_type")
	public String getVoucherType() {
		return voucherType;
	}

	public void setVoucherType(String voucherType) {
		this.voucherType = voucherType;
	}

	@Column(name = "voucher_ref")
	public String getVoucherRef() {
		return voucherRef;
	}

	public void setVoucherRef(String voucherRef) {
		this.voucherRef = voucherRef;
	}

	@Column(name = "memo")
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Column(name = "posting_method")
	public String getPostingMethod() {
		return postingMethod;
	}

	public void setPostingMethod(String postingMethod) {
		this.postingMethod = postingMethod;
	}

	@Column(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "entry_time")
	public java.util.Date getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(java.util.Date entryTime) {
		this.entryTime = entryTime;
	}

	@Column(name = "posting_time")
	public java.util.Date getPostingTime() {
		return postingTime;
	}

	public void setPostingTime(java.util.Date postingTime) {
		this.postingTime = postingTime;
	}

	/**
	 * The lines are fetched eagerly by a separate select, avoiding a join that would repeat the
	 * header for each line. The list position is persisted as line_num starting at 0, which
	 * preserves the order of the lines.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@CollectionTable(name = "t_journal_detail", joinColumns = @JoinColumn(name = "id_journal"))
	@OrderColumn(name = "line_num")
	public List<JournalDetail> getDetails() {
		return details;
	}

	/**
	 * When Hibernate loads the entity, it installs its own list here in place of any list the
	 * caller set.
	 */
	public void setDetails(List<JournalDetail> details) {
		this.details = details;
	}
}
