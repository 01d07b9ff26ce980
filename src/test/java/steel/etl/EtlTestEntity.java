/*
 * Hibernate entity over t_etl_test. Its Long id is assigned by the caller, since no generator is
 * declared. Besides the id it maps name, status, amount and create time columns. The full
 * constructor builds a row in one call, and the rest of the class is getter and setter pairs.
 */
package steel.etl;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An ETL-tracked entity of the tests (table t_etl_test of etl-test.sql).
 */
@Entity
@Table(name = "t_etl_test")
public class EtlTestEntity extends AbstractEtlEntity {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String status;
    private BigDecimal amount;
    private Date createTime;

    /**
     * JPA needs a no-argument constructor to instantiate loaded rows.
     */
    public EtlTestEntity() {
    }

    public EtlTestEntity(Long id, String name, String status, BigDecimal amount, Date createTime) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.amount = amount;
        this.createTime = createTime;
    }

    /**
     * The mapping annotations sit on the getters, so JPA reads and writes the entity through these
     * properties rather than the fields.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "status")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Column(name = "amount")
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Column(name = "create_time")
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
