package steel.web.taglibs.ofc;

import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import steel.web.mvc.chart.DataSheet;

/**
 * The Class MinValueTag.
 */
public class MinValueTag extends TagSupport {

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
			// Y Axis MIN
			BigDecimal minValue = new BigDecimal(sheet.getMinValue());
			// 按步长向下取整
			minValue = minValue.divide(new BigDecimal(steps), 0,
					BigDecimal.ROUND_FLOOR);
			minValue = minValue.multiply(new BigDecimal(steps));
			pageContext.getOut().print(minValue);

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
