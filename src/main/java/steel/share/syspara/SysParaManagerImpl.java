/*
 * Stores every typed parameter as a string in a SysParameter record through the DAO: typed setters
 * format their value to text and call setString, and typed getters call getString and parse the
 * result. setString puts text longer than 128 bytes into the clob field and shorter text into the
 * plain value field, and getString reads the plain value first, falling back to the clob. Writes
 * are upserts: an existing record is updated, otherwise one is added, and if the add throws
 * because a concurrent insert won, that record is updated instead. Date conversions use the three
 * injected pattern strings.
 */
package steel.share.syspara;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import steel.share.syspara.dao.SysParameterDao;
import steel.spring.mdp.annotation.MdpService;
import steel.util.StringFormat;

@MdpService(serviceInterfaceClass=SysParaManager.class)
public class SysParaManagerImpl implements SysParaManager {
    
    /**
     * Byte limit for the plain value field, measured with getBytes() in the platform default
     * charset, so multi-byte text reaches it sooner than its char count suggests.
     */
    public final static int MAX_VALUE_SIZE = 128; 

    /**
     * Pattern used by getDateTime and setDateTime; the two fields below serve the date-only and
     * time-only pairs.
     */
    private String dateTimeFormat;

    private String dateFormat;

    private String timeFormat;
    
    private SysParameterDao sysParameterDao;



    private SysParameter getSysParameter(String name) {
        return this.sysParameterDao.get(name);
    }

    private void setSysParameter(SysParameter sysPara) {
        SysParameter oldSysPara = this.sysParameterDao.get(sysPara.getName());
        if (oldSysPara == null) {
            try {
                this.sysParameterDao.add(sysPara);
                return;
            } catch (RuntimeException e) {
                // 同一参数可能被并发添加，此时改为更新已存在的记录
                oldSysPara = this.sysParameterDao.get(sysPara.getName());
                if (oldSysPara == null) {
                    // 说明不是并发引起的问题。再次抛出异常
                    throw e;
                }
            }
        }

        // Both fields are overwritten, so a switch between short and long values clears the field
        // that is no longer used.
        oldSysPara.setValue(sysPara.getValue());
        oldSysPara.setClobValue(sysPara.getClobValue());
        this.sysParameterDao.update(oldSysPara);
    }

    public List<SysParameter> query() {
        return sysParameterDao.query();
    }

    public String getString(String name) {
        SysParameter sysPara = this.getSysParameter(name);
        if (sysPara == null) {
            return null;
        }

        // A null value field means either a long value kept in the clob or a parameter set to
        // null; in the second case the clob is null too, and null is returned.
        if (sysPara.getValue() == null) {
            return sysPara.getClobValue();
        } else {
            return sysPara.getValue();
        }
    }

    public BigDecimal getBigDecimal(String name) {
        String svalue = this.getString(name);
        // Absent and null parameters give null; malformed text throws NumberFormatException from
        // the constructor.
        if(svalue == null) return null;
        else return new BigDecimal(svalue);
    }
    
    public Double getDouble(String name) {
        String svalue = this.getString(name);
        if(svalue == null) return null;
        else return new Double(svalue);
    }

    public Integer getInteger(String name) {
        String svalue = this.getString(name);
        // For example, "42" gives 42, while "42.0" throws because Integer parses only whole-number
        // text.
        if(svalue == null) return null;
        else return new Integer(svalue);
    }
    
    public Long getLong(String name) {
        String svalue = this.getString(name);
        if(svalue == null) return null;
        else return new Long(svalue);
    }
    
    public void setString(String name, String value) {
        SysParameter sysPara = new SysParameter();
        sysPara.setName(name);

        // For example, 50 chars that take 3 bytes each in the default charset make 150 bytes,
        // which is over 128, so the text goes to the clob field.
        if (value != null && value.getBytes().length > MAX_VALUE_SIZE) {
            sysPara.setValue(null);
            sysPara.setClobValue(value);
        } else {
            sysPara.setValue(value);
            sysPara.setClobValue(null);
        }
        
        this.setSysParameter(sysPara);
    }

    public void setBigDecimal(String name, BigDecimal value) {
        // BigDecimal.toString may use exponent notation such as 1E+3, which getBigDecimal parses
        // back to an equal value.
        this.setString(name, value == null ? null : value.toString());
    }
    
    public void setDouble(String name, Double value) {
        this.setString(name, value == null ? null : value.toString());
    }
    
    public void setInteger(String name, Integer value) {
        this.setString(name, value == null ? null : value.toString());
    }

    public void setLong(String name, Long value) {
        this.setString(name, value == null ? null : value.toString());
    }
    
    public Date getDate(String name) {
        String svalue = this.getString(name);
        if(svalue == null) {
            return null;
        } else {
            try {
                return StringFormat.fromStringToDate(dateFormat, svalue);
            } catch (ParseException e) {
                // ParseException is wrapped so the interface methods stay unchecked; the cause is
                // kept.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
    
    public Date getDateTime(String name) {
        String svalue = this.getString(name);
        if(svalue == null) {
            return null;
        } else {
            try {
                return StringFormat.fromStringToDate(dateTimeFormat, svalue);
            } catch (ParseException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
    
    public void setDate(String name, Date value) {
        // Null clears the stored value rather than deleting the record.
        this.setString(name, value == null ? null : StringFormat.toString(dateFormat, value));
    }

    public void setDateTime(String name, Date value) {
        this.setString(name, value == null ? null : StringFormat.toString(dateTimeFormat, value));
    }

    public Date getTime(String name) {
        String svalue = this.getString(name);
        if(svalue == null) {
            return null;
        } else {
            try {
                return StringFormat.fromStringToDate(timeFormat, svalue);
            } catch (ParseException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
    
    public void setTime(String name, Date value) {
        this.setString(name, value == null ? null : StringFormat.toString(timeFormat, value));
    }



    public String getDateFormat() {
        return dateFormat;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }


    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public SysParameterDao getSysParameterDao() {
        return sysParameterDao;
    }

    public void setSysParameterDao(SysParameterDao sysParameterDao) {
        this.sysParameterDao = sysParameterDao;
    }

}
