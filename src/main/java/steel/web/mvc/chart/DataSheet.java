/*
 * Declares chart data access: value strings plus maximum and minimum values.
 */
package steel.web.mvc.chart;

import java.util.List;

public interface DataSheet {
	public List<String> getDatas();
	public String getMaxValue();
	public String getMinValue();
}
