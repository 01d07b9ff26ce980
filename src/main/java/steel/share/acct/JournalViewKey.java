/*
 * Composite identity of one journal line, made of the journal id plus the line number; the two
 * parts map to id_journal and line_num and are embedded into an owning entity.
 */
package steel.share.acct;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class JournalViewKey implements Serializable {
	private static final long serialVersionUID = 1L;

	private long idJournal;
	private int lineNumber;

	@Column(name = "id_journal")
	public long getIdJournal() {
		return idJournal;
	}

	public void setIdJournal(long idJournal) {
		this.idJournal = idJournal;
	}

	@Column(name = "line_num")
	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
}
