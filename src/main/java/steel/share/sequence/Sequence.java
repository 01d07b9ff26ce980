/*
 * Hibernate entity mapped to table t_sequence, holding one sequence row identified by type and
 * section together with its next value. Its id comes from the database sequence "id_sequence".
 * Proxy(lazy=false) makes Hibernate load real instances rather than lazy proxies.
 */
package steel.share.sequence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

@Entity
@Table(name = "t_sequence")
@Proxy(lazy=false)
@SequenceGenerator(name = "id_sequence", sequenceName = "id_sequence")
public class Sequence {
	private Long idSequence;
	
	private String  type;
	
	private String  section;
	
	/**
	 * Set to the configured start value when the row is created.
	 */
	private Long nextValue;

	/**
	 * Mapping annotations sit on the getters, so Hibernate reads and writes the fields through
	 * these accessors.
	 */
	@Id @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="id_sequence")
	@Column(name = "id_sequence")
	public Long getIdSequence() {
		return idSequence;
	}

	public void setIdSequence(Long idSequence) {
		this.idSequence = idSequence;
	}

	@Column(name = "next_value")
	public Long getNextValue() {
		return nextValue;
	}

	public void setNextValue(Long nextValue) {
		this.nextValue = nextValue;
	}

	@Column(name = "section")
	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	@Column(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
