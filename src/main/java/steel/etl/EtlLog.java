/*
 * JPA entity for table t_etl_log, recording one change to an ETL-tracked class: the class name, a
 * one-letter operation code, a key, the payload as bytes and the time of the change. Five target
 * status columns each start at TARGET_STATUS_READY, and TARGET_STATUS_COMPLETED is the other
 * defined value, so each of the five targets is tracked on its own for the same row. Lazy proxies
 * are turned off, so loading it returns the entity object itself.
 */
package steel.etl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

@Entity
@Proxy(lazy = false)
@Table(name = "t_etl_log")
public class EtlLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes stored in op_type. EtlLogMailService counts only OP_TYPE_INSERT entries toward its
     * alert threshold.
     */
    public static final String OP_TYPE_INSERT = "C";

    public static final String OP_TYPE_UPDATE = "U";

    public static final String OP_TYPE_DELETE = "D";

    public static final String OP_TYPE_BULK_UPDATE = "B";

    public static final String OP_TYPE_EXECUTE = "E";

    /**
     * Values for the five target status columns; each new instance starts all five at READY.
     */
    public static final String TARGET_STATUS_READY = "0";

    public static final String TARGET_STATUS_COMPLETED = "1";

    /**
     * Primary key with no generated-value annotation, so the caller must set it; EtlLogService
     * exposes allocateIdEtlLog to supply one.
     */
    private long idEtlLog;

    private String clazzName;

    private String opType;

    private String key;

    /**
     * Raw change payload. toString prints every byte through Arrays.toString, so a large payload
     * gives a long string.
     */
    private byte[] logData;

    private Date opTime;

    private String target1Status = TARGET_STATUS_READY;

    private String target2Status = TARGET_STATUS_READY;

    private String target3Status = TARGET_STATUS_READY;

    private String target4Status = TARGET_STATUS_READY;

    private String target5Status = TARGET_STATUS_READY;

    /**
     * 日志序号
     * 
     */
    @Id
    @Column(name = "id_etl_log")
    public long getIdEtlLog() {
        return idEtlLog;
    }

    public void setIdEtlLog(long idEtlLog) {
        this.idEtlLog = idEtlLog;
    }

    @Column(name = "clazz_name")
    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    /**
     * 日志操作类型
     * 
     * 分别为： 插入：C 更新：U 删除: D 批量更新: B 执行: E
     */
    @Column(name = "op_type")
    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Column(name = "log_data")
    public byte[] getLogData() {
        return logData;
    }

    public void setLogData(byte[] logData) {
        this.logData = logData;
    }

    /**
     * 记录日志发生的时间
     */
    @Column(name = "op_time")
    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    @Column(name = "tgt1_status")
    public String getTarget1Status() {
        return target1Status;
    }

    public void setTarget1Status(String target1) {
        target1Status = target1;
    }

    @Column(name = "tgt2_status")
    public String getTarget2Status() {
        return target2Status;
    }

    public void setTarget2Status(String target2) {
        target2Status = target2;
    }

    @Column(name = "tgt3_status")
    public String getTarget3Status() {
        return target3Status;
    }

    public void setTarget3Status(String target3) {
        target3Status = target3;
    }

    @Column(name = "tgt4_status")
    public String getTarget4Status() {
        return target4Status;
    }

    public void setTarget4Status(String target4) {
        target4Status = target4;
    }

    @Column(name = "tgt5_status")
    public String getTarget5Status() {
        return target5Status;
    }

    public void setTarget5Status(String target5) {
        target5Status = target5;
    }

    /**
     * Mapped to a column literally named key.
     */
    @Column(name = "key")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * EtlLogMailService puts this string into its error log when registError fails.
     */
    @Override
    public String toString() {
        return "EtlLog [idEtlLog=" + idEtlLog + ", clazzName=" + clazzName
                + ", opType=" + opType + ", key=" + key + ", logData="
                + Arrays.toString(logData) + ", opTime=" + opTime
                + ", target1Status=" + target1Status + ", target2Status="
                + target2Status + ", target3Status=" + target3Status
                + ", target4Status=" + target4Status + ", target5Status="
                + target5Status + "]";
    }

}
