/*
 * Maps one row of t_work_day_ctrl, which marks a single date as holiday or working day. spec_date
 * is the id. @Proxy(lazy=false) makes Hibernate load real instances instead of proxies. It also
 * holds the valueType codes that WorkDayCalculator uses.
 */
package steel.share.workday;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

@Entity
@Proxy(lazy=false)
@Table(name="t_work_day_ctrl")
public class WorkDayCtrl implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Select stepping by calendar days, listed weekdays or listed days of the month.
	 */
	public static final int VALUE_TYPE_DAY=0;
	public static final int VALUE_TYPE_WEEK=1;
	public static final int VALUE_TYPE_MONTH=2;
	
	/**
	 * The calculator treats a date as a holiday only when its flag equals "1"; any other value
	 * counts as a working day.
	 */
	public static final String HOLIDAY_FLAG_HOLIDAY="1";
	public static final String HOLIDAY_FLAG_WORKDAY="0";
	
	private Date specialDate;
	private String holidayFlag;
	
	@Column(name="holiday_flg")
	public String getHolidayFlag() {
		return holidayFlag;
	}
	
	
	public void setHolidayFlag(String holidayFlg) {
		this.holidayFlag = holidayFlg;
	}

	@Id
	@Column(name="spec_date")
	public Date getSpecialDate() {
		return specialDate;
	}


	public void setSpecialDate(Date specialDate) {
		this.specialDate = specialDate;
	}
	
	
	
	

}
