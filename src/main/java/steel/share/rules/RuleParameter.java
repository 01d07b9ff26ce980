/*
 * Embedded value for a rule parameter that holds only its data type code as a string; nothing here
 * checks that the code is one of those listed in the class comment.
 */
package steel.share.rules;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 规则参数定义：数据类型 "0"文本 "1"BigDecimal "2"Integer "3"日期(yyyy-MM-dd) "4"日期时间(yyyy-MM-dd HH:mm:ss)。
 */
@Embeddable
public class RuleParameter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dataType;

	@Column(name = "data_type")
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
