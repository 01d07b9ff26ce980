/*
 * Maps one row of t_sys_parameter keyed by name, with two value columns: value for ordinary text
 * and clob_value, a LOB, for long text. Nothing in this class chooses between them or keeps them
 * exclusive, so a reader of a parameter should check both.
 */
package steel.share.syspara;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

/**
 * A named system parameter; a value longer than SysParaManagerImpl.MAX_VALUE_SIZE bytes is kept in
 * clobValue with value null.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_sys_parameter")
public class SysParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    private String clobValue;

    @Id
    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "value")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Lob
    @Column(name = "clob_value")
    public String getClobValue() {
        return clobValue;
    }

    public void setClobValue(String clobValue) {
        this.clobValue = clobValue;
    }
}
