/*
 * JPA entity with a Long id and a name, added on top of the ETL fields it inherits.
 */
package etlapp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import steel.etl.AbstractEtlEntity;

/**
 * An application's own ETL-tracked entity, in a package outside steel (table t_etl_app).
 */
@Entity
@Table(name = "t_etl_app")
public class AppEtlEntity extends AbstractEtlEntity {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

    @Id
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
