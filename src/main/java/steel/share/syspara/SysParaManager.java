/*
 * Typed getter and setter pairs for named system parameters, plus a query of all stored entries.
 * Date, date-time and time are separate kinds that share the Date type, so a value should be read
 * back with the same kind it was written with.
 */
package steel.share.syspara;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import steel.spring.mdp.annotation.MdpService;

@MdpService
public interface SysParaManager {

    List<SysParameter> query();

    String getString(String name);

    BigDecimal getBigDecimal(String name);

    Double getDouble(String name);

    Integer getInteger(String name);

    Long getLong(String name);

    Date getDate(String name);

    Date getDateTime(String name);

    Date getTime(String name);

    void setString(String name, String value);

    void setBigDecimal(String name, BigDecimal value);

    void setDouble(String name, Double value);

    void setInteger(String name, Integer value);

    void setLong(String name, Long value);

    void setDate(String name, Date value);

    void setDateTime(String name, Date value);

    void setTime(String name, Date value);
}
