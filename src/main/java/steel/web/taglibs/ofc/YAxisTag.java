/*
 * Prints y-axis settings for a chart from a DataSheet's minimum and maximum. It picks a step
 * length of about a tenth of the range, with one significant digit, and widens the range outward
 * to multiples of that step. When the range crosses zero, it raises the steps count to a multiple
 * of a derived count. The output is three &key=value& lines: y_ticks, y_min and y_max.
 */
package steel.web.taglibs.ofc;

import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import steel.web.mvc.chart.DataSheet;

public class YAxisTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private DataSheet sheet;
	private int shortTick = 5;
	private int longTick = 10;
	private Integer steps = 10;
	/**
	 * This value is set by each doStartTag and read by getMinValue and getMaxValue, so those two
	 * methods must run after it is computed. Any value passed to setStepLength is overwritten.
	 */
	private int stepLength;

	public int doStartTag() throws JspException {

		// the steps attribute keeps its given value in a pooled handler; the adjustment below is for this sheet only
		int steps = this.steps;
		try {
			BigDecimal max = new BigDecimal(sheet.getMaxValue());
			BigDecimal min = new BigDecimal(sheet.getMinValue());
			BigDecimal variance = max.subtract(min);
			// from 10^2 up, so no exponent below goes negative; a difference of ten or less takes the whole step 1
			int power = 2;
			while (BigDecimal.TEN.pow(power).compareTo(variance) < 0) {
				power++;
			}

			// 步长约为差值的十分之一，只保留一位有效数字
			stepLength = Math.max(1, variance.divide(BigDecimal.TEN.pow(power - 1), 0,
					BigDecimal.ROUND_HALF_DOWN).multiply(
					BigDecimal.TEN.pow(power - 2)).intValue());
			// With sheet values 120 and 850, the difference of 730 gives power 3 and a stepLength
			// of 7 × 10 = 70. The axis then runs from 70 to 910.
			BigDecimal minValue = getMinValue();
			BigDecimal maxValue = getMaxValue();
			
			// With sheet values -30 and 70, the step length is 10 and the axis runs from -30 to
			// 70. The division 100/70 rounds up to 2 and 100/-30 rounds away from zero to -4, so
			// totNum is 6 and steps of 10 becomes 12. The raw difference is divided by the rounded
			// axis bounds.
			if(minValue.compareTo(BigDecimal.ZERO) == -1 && maxValue.compareTo(BigDecimal.ZERO) == 1) {
				// 有负有正 step根据正数的step进行调节
				int overZeroNum = variance.divide(maxValue, 0,
						BigDecimal.ROUND_UP).intValue();
				int belZeroNum = variance.divide(minValue, 0,
						BigDecimal.ROUND_UP).intValue();
				int totNum = overZeroNum - belZeroNum;
				    //  steps 调整为 totNum 的整数倍
					while (new BigDecimal(steps).remainder(new BigDecimal(totNum)).
							compareTo(BigDecimal.ZERO) != 0) {
						steps++;
					}

			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("&y_ticks=");
			sb.append(shortTick);
			sb.append(",");
			sb.append(longTick);
			sb.append(",");
			sb.append(steps);
			sb.append("&\r\n");
			sb.append("&y_min=");
			sb.append(minValue);
			sb.append("&\r\n");
			sb.append("&y_max=");
			sb.append(maxValue);
			sb.append("&\r\n");
			pageContext.getOut().print(sb);
		} catch (Exception e) {
			throw new JspException(e.getMessage(), e);
		}
		return SKIP_BODY;
	}

	private BigDecimal getMinValue() {
		// Y Axis MIN：按步长向下取整
		BigDecimal minValue = new BigDecimal(sheet.getMinValue());
		minValue = minValue.divide(new BigDecimal(stepLength), 0,
				BigDecimal.ROUND_FLOOR);
		minValue = minValue.multiply(new BigDecimal(stepLength));
		return minValue;
	}

	private BigDecimal getMaxValue() {
		// Y Axis MAX
		BigDecimal maxValue = new BigDecimal(sheet.getMaxValue());
		maxValue = maxValue.divide(new BigDecimal(stepLength), 0,
				BigDecimal.ROUND_CEILING);
		maxValue = maxValue.multiply(new BigDecimal(stepLength));
		return maxValue;
	}

	public Integer getSteps() {
		return steps;
	}

	public void setSteps(Integer steps) {
		this.steps = steps;
	}

	public DataSheet getSheet() {
		return sheet;
	}

	public void setSheet(DataSheet sheet) {
		this.sheet = sheet;
	}

	public int getShortTick() {
		return shortTick;
	}

	public void setShortTick(int shortTick) {
		this.shortTick = shortTick;
	}

	public int getLongTick() {
		return longTick;
	}

	public void setLongTick(int longTick) {
		this.longTick = longTick;
	}

	public int getStepLength() {
		return stepLength;
	}

	public void setStepLength(int stepLength) {
		this.stepLength = stepLength;
	}

}
