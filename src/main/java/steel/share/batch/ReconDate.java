/*
 * JPA entity holding a recon date in table t_recon_date, keyed by an id drawn from the database
 * sequence id_recon_date. Lazy proxies are off, so loading it returns a populated ReconDate rather
 * than a proxy. The mapping annotations sit on the getters, so the getters and setters are used
 * for property access.
 */
package steel.share.batch;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

@Entity
@Proxy(lazy = false)
@Table(name = "t_recon_date")
@SequenceGenerator(name = "id_recon_date", sequenceName = "id_recon_date")
public class ReconDate {

    private Long idReconDate;

    private java.sql.Date reconDate;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_recon_date")
    @Column(name = "id_recon_date")
    public Long getIdReconDate() {
        return this.idReconDate;
    }

    @Column(name = "recon_date")
    public java.sql.Date getReconDate() {
        return this.reconDate;
    }

    public void setReconDate(java.sql.Date date) {
        this.reconDate = date;
    }

    public void setIdReconDate(Long idReconDate) {
        this.idReconDate = idReconDate;
    }

}
