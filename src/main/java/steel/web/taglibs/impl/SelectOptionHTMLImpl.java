/*
 * Renders a drop-down for one metadata item. It writes an optional label, then a select sized from
 * the item, then a leading blank or caller-defined null option. After that it writes one option
 * per entry of the code map that the dictionary service returns for the item's class code and
 * scope. overRideValue, when present, decides which option is selected; otherwise the item's
 * default does.
 */
package steel.web.taglibs.impl;

import java.util.Iterator;
import java.util.Map;

import steel.metadata.MetaDataItem;

public class SelectOptionHTMLImpl extends HTMLFieldImpl {

	public String process(MetaDataItem data, Map<String, Object> extraParams) {
		StringBuffer s = new StringBuffer();
		String opType = (String) extraParams.get(Constants.opType);
		if (data.getTitle() != null && !opType.equals(Constants.bodyOnly))
			s.append("<label for=\"").append(extraParams.get(Constants.htmlElementId)).append("\">")
					.append(data.getTitle()).append("</label>");
		
		if (opType.equals(Constants.nameOnly))
			return s.toString();
		
		s.append("<select id='").append(
				extraParams.get(Constants.htmlElementId)).append("' name='")
				.append(extraParams.get(Constants.htmlElementId)).append("'");
		// The width is size times Constants.perCharPixel, so a size of 8 gives 88px. A size of -1
		// leaves the width unset.
		if (data.getSize() != -1)
			s.append(" style='width:").append(
					data.getSize() * Constants.perCharPixel)
					.append("px' ");
		if (data.getValidator() != null)
			s.append("onBlur='javascript:").append(data.getValidator()).append(
					"'");
		s.append(">");

		// The custom null option is written only when both keys are present; otherwise a blank
		// option with an empty value is written. Here overRideValue must be a String, because it
		// is cast.
		if (extraParams.containsKey(Constants.nullOptionText)
				&& extraParams.containsKey(Constants.nullOptionValue)) {
			s.append("<option ");
			String overrideValue = (String) extraParams.get(Constants.overRideValue);
			if (overrideValue != null && overrideValue.equals(extraParams.get(Constants.nullOptionValue)))
				s.append(" selected ");
			s.append("value=\"")
					.append(extraParams.get(Constants.nullOptionValue)).append("\">")
					.append(extraParams.get(Constants.nullOptionText)).append(
							"</option>");
		} else
			s.append("<option value=\"\">&nbsp;</option>");
		Map<String, String> m = getDictViewService()
				.getCodeMap(data.getClassCode(), data.getScopeId());
		// Options follow the key order of the returned map. Each key becomes an option value, and
		// its mapped entry becomes the visible text.
		for (Iterator<String> it = m.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			boolean selected = false;
			String overrideValue = (String) extraParams.get(Constants.overRideValue);
			if (overrideValue != null && overrideValue.equals(key))
				selected = true;
			else if (overrideValue == null && data.getDefaultValue() != null
					&& data.getDefaultValue().equals(key))
				selected = true;

			s.append("<option ").append(selected ? "selected" : " ").append(
					" value='").append(key).append("'>").append(m.get(key));
			s.append("</option>");
		}
		s.append("</select>");
		return s.toString();
	}
}
