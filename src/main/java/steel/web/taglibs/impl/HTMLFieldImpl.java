/*
 * Base for renderers that turn one MetaDataItem plus a parameter map into an HTML string.
 * Subclasses implement process. The dictionary service is set by Spring setter injection, and
 * subclasses that need coded options read it through the getter.
 */
package steel.web.taglibs.impl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.MetaDataItem;
import steel.metadata.Types;
import steel.share.dictview.DictViewService;

/**
 * 表单组件的实现   扩充之后可以方便的添加新的实现
 */
public abstract class HTMLFieldImpl {

	private DictViewService dvs = null;

	public abstract String process(MetaDataItem data,
			Map<String, Object> extraParams);

	@Autowired
	public void setDictViewService(
			@Qualifier("dictViewService") DictViewService dvs) {
		this.dvs = dvs;
	}

	public DictViewService getDictViewService() {
		return dvs;
	}

	/**
	 * Builds a class attribute from the item's nullability and type. For example, a non-nullable
	 * INTEGER yields class="required digits". A DECIMAL item also gets DECIMAL=scale after the
	 * closing quote, so a scale of 2 adds DECIMAL=2.
	 */
	public String getValidateClassString(MetaDataItem item) {
		StringBuffer s = new StringBuffer("class=\"");
		if (!item.isNullable())
			s.append(Constants.notNullClass);
		// 类型代码：5、6 日期，2 整数，3 数值，4 带小数位
		if (item.getType() == Types.DATE
				|| item.getType() == Types.DATETIME)
			s.append(" ").append(Constants.dateClass);
		if (item.getType() == Types.INTEGER)
			s.append(" ").append(Constants.digitClass);
		if (item.getType() == Types.DOUBLE)
			s.append(" ").append(Constants.numberClass);
		s.append("\"");
		
		if (item.getType() == Types.DECIMAL)
			s.append(" DECIMAL=").append(item.getScale());
		return s.toString();
	}

}
