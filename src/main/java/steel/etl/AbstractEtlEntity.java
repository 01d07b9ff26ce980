/*
 * Mapped superclass that gives ETL-tracked entities an id_etl_log column. Per EtlLogService,
 * callers allocate these log ids and write them into the rows they update. The field is a
 * primitive long, so it holds 0 until set.
 */
package steel.etl;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AbstractEtlEntity implements Serializable {

    private long idEtlLog;

    public AbstractEtlEntity() {
        super();
    }

    @Column(name = "id_etl_log")
    public long getIdEtlLog() {
        return idEtlLog;
    }

    public void setIdEtlLog(long idEtlLog) {
        this.idEtlLog = idEtlLog;
    }
}
