package steel.web.taglibs.ofc;

import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import steel.web.mvc.chart.DataSheet;

/**
 * The Class MaxValueTag.
 */
public class MaxValueTag extends TagSupport {

	/**
	 * Long Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** The sheet. */
	private DataSheet sheet;

	/** The steps. */
	private int steps;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	@Override
	public int doStartTag() throws JspException {
		try {
			// Y Axis MAX
			BigDecimal maxValue = new BigDecimal(sheet.getMaxValue());
			// 大于当前数值的最近的倍数
			maxValue = maxValue.divide(new BigDecimal(steps), 0,
					BigDecimal.ROUND_CEILING);
			maxValue = maxValue.multiply(new BigDecimal(steps));
			pageContext.getOut().print(maxValue);

		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}
		return SKIP_BODY;
	}

	/**
	 * Gets the sheet.
	 * 
	 * @return the sheet
	 */
	public DataSheet getSheet() {
		return sheet;
	}

	/**
	 * Sets the sheet.
	 * 
	 * @param sheet
	 *            the new sheet
	 */
	public void setSheet(DataSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * Gets the steps.
	 * 
	 * @return the steps
	 */
	public int getSteps() {
		return steps;
	}

	/**
	 * Sets the steps.
	 * 
	 * @param steps
	 *            the new steps
	 */
	public void setSteps(int steps) {
		this.steps = steps;
	}
}
