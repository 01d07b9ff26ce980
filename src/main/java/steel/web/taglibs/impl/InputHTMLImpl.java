/*
 * Renders a text input for one metadata item. It writes an optional label, then the input with its
 * validation classes, onBlur handler, escaped value and maxlength. For date types it then adds
 * datepicker scripts bound to the element id. The opType entry decides how much of this is
 * written.
 */
package steel.web.taglibs.impl;

import java.util.Map;

import steel.metadata.MetaDataItem;
import steel.metadata.Types;

public class InputHTMLImpl extends HTMLFieldImpl {

	public String process(MetaDataItem item, Map<String, Object> extraParams) {
		StringBuffer s = new StringBuffer();
		// opType must be present in the map, because a missing value fails on the equals calls
		// below.
		String opType = (String) extraParams.get(Constants.opType);
		if (item.getTitle() != null && !opType.equals(Constants.bodyOnly))
			s.append("<label for=\"").append(extraParams.get(Constants.htmlElementId)).append("\">")
					.append(item.getTitle()).append("</label>");

		// nameOnly stops after the label, and the output is empty when the item has no title.
		if (opType.equals(Constants.nameOnly))
			return s.toString();
		
		s.append("<input type='text' id='")
				.append(extraParams.get(Constants.htmlElementId))
				.append("' name='").append(extraParams.get(Constants.htmlElementId)).append("' ");
		s.append(super.getValidateClassString(item));
		if (item.getValidator() != null)
			s.append("onBlur='javascript:").append(item.getValidator()).append(
					"'");
		// An overRideValue entry takes precedence over the item's default value. With neither, the
		// value attribute is empty.
		String defaultValue = "";
		if (extraParams.get(Constants.overRideValue) != null)
			defaultValue = extraParams.get(Constants.overRideValue)
					.toString();
		else if (item.getDefaultValue() != null)
			defaultValue = item.getDefaultValue();

		s.append(" value='").append(escapeAttribute(defaultValue)).append("' ");
		if (item.getSize() != -1)
			s.append(" maxlength=").append(item.getSize());
		s.append(" >");

		// TODO 弊端 不能多次调用  必须调用一次
		if (item.getType() == Types.DATE
				|| item.getType() == Types.DATETIME) {
			s
					.append("<script type=\"text/javascript\" src=\"js/ui.datepicker.js\"></script>");
			s
					.append("<script type=\"text/javascript\" src=\"js/ui.datepicker-zh-CN.js\"></script>");
			s.append("<script>").append("jQuery(function($){$('#").append(
					extraParams.get(Constants.htmlElementId)).append(
					"').datepicker({dateFormat:'yy-mm-dd'});})").append(
					"</script>");
		}
		
		return s.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so it's a<b becomes it&#39;s
	 * a&lt;b. The value must not be null, because its length is read first.
	 */
	private static String escapeAttribute(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
