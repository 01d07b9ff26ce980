/*
 * Hibernate entity for one operation-log row in t_op_log. Its argument values are kept as a
 * string-to-string map in t_op_args, joined by id_op_log. Annotations sit on the getters, so JPA
 * uses property access. Ids come from the id_op_log sequence. lazy=false plus the eager element
 * collection mean a loaded OpLog is fully populated with no open session needed. OpLogServiceImpl
 * fills one per logged call, and QueryOpLogCond filters them.
 */
package steel.share.oplog;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.Proxy;

@Entity
@Proxy(lazy = false)
@Table(name = "t_op_log")
@SequenceGenerator(name="id_op_log",  sequenceName="id_op_log")
public class OpLog implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Codes for logLevel, stored as strings in log_level and matched by equality in
     * QueryOpLogCond.
     */
    public static final String LOG_LEVEL_LOW = "1";
    public static final String LOG_LEVEL_MID = "2";
    public static final String LOG_LEVEL_HIGH = "3";
    /**
     * Written verbatim to op_status. autoAddOpLog always uses OP_STATUS_SUCC, since it logs only
     * after the advised call returns.
     */
    public static final String OP_STATUS_SUCC = "成功";
    public static final String OP_STATUS_FAIL = "失败";
    /**
     * The op_clientType value autoAddOpLog always sets.
     */
    public static final String OP_CLIENT_TYPE = "浏览器";
    private Long idOpLog;
    private String operId;
    private String opName;
    private String opIP;
    private Date opTime;
    /**
     * Comma-joined values of the key properties, each followed by a comma, so two keys 7 and 9
     * give "7,9,".
     */
    private String opKeys;
    private String opType;
    private String opStatus;
    /**
     * autoAddOpLog stores an empty string here.
     */
    private String opMgs;
    private String opClientType;
    private String logLevel;
    /**
     * Maps each display name from OpArgMap to its formatted value. The keys are names, not
     * property paths.
     */
    private Map<String, String> opProperties;

    /**
     * Null until the row is persisted, when the id_op_log sequence supplies it.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="id_op_log")
    @Column(name = "id_op_log")
    public Long getIdOpLog() {
        return idOpLog;
    }

    public void setIdOpLog(Long idOpLog) {
        this.idOpLog = idOpLog;
    }

    @Column(name = "oper_id")
    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    @Column(name = "op_name")
    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    @Column(name = "op_time")
    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    @Column(name = "op_ip")
    public String getOpIP() {
        return opIP;
    }

    public void setOpIP(String opIP) {
        this.opIP = opIP;
    }

    /**
     * Each map entry becomes one t_op_args row with op_attribute as key and op_value as value.
     * Eager fetch loads them with the log.
     */
    @CollectionOfElements(fetch = FetchType.EAGER)
    @JoinTable(name = "t_op_args", joinColumns = @JoinColumn(name = "id_op_log"))
    @MapKey(columns = @Column(name = "op_attribute"))
    @Column(name = "op_value")
    public Map<String, String> getOpProperties() {
        return opProperties;
    }

    public void setOpProperties(Map<String, String> opProperties) {
        this.opProperties = opProperties;
    }

    @Column(name = "op_keys")
    public String getOpKeys() {
        return opKeys;
    }

    public void setOpKeys(String opKeys) {
        this.opKeys = opKeys;
    }

    @Column(name = "op_type")
    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Column(name = "op_status")
    public String getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(String opStatus) {
        this.opStatus = opStatus;
    }

    @Column(name = "op_mgs")
    public String getOpMgs() {
        return opMgs;
    }

    public void setOpMgs(String opMgs) {
        this.opMgs = opMgs;
    }

    @Column(name = "op_clientType")
    public String getOpClientType() {
        return opClientType;
    }

    public void setOpClientType(String opClientType) {
        this.opClientType = opClientType;
    }

    @Column(name = "log_level")
    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

}
