/*
 * Renders a single HTML form control from a metadata item and writes it to the page. doStartTag
 * takes the metadata id from the metaId attribute. Without one, and under an enclosing
 * WithBeanTag, it builds the id from the parent bean's class name plus propertyName and reads the
 * bean's current value with JXPath. The registry entry is copied into a fresh MetaDataItem, and
 * copyNotNullProperties then lays the tag's own attributes over it. A select-option renderer is
 * chosen when a class code is present, otherwise an input renderer. The renderer receives the item
 * plus a map with overRideValue, htmlElementId and opType, and its HTML string is printed.
 */
package steel.web.taglibs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.jxpath.JXPathContext;
import org.springframework.beans.BeanUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.web.taglibs.impl.HTMLFieldImpl;

/**
 * 根据<code>MetaDataItem</code>生成相应的HTML输入控件
 *
 */
public class HTMLFieldTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the renderer as the "htmlElementId" map entry.
	 */
	private String id;

	private String metaId;

	/**
	 * When set, this wins over any value read from the parent bean and is passed as
	 * "overRideValue".
	 */
	private Object value;

	private String propertyName;

	private String defaultValue;

	private String title;

	private String displayPattern;

	private String validator;

	private String classeCode;

	private String scopeId;

	private int type;

	private int size;

	private int scale;

	private String nullable;

	private String description;

	private String maxValue;

	private String minValue;

	private String ref;

	/**
	 * Defaults to "both" and is passed unchanged to the renderer as the "opType" entry.
	 */
	private String opType = "both";

	public int doStartTag() throws JspException {
		Map<String, Object> map = new HashMap<String, Object>();
		WebApplicationContext wac = RequestContextUtils.getWebApplicationContext(
				pageContext.getRequest(), pageContext.getServletContext());
		MetaDataRegistry mds = (MetaDataRegistry) wac.getBean("metaDataRegistry");
		// This local shadows the field, so an id derived below lives only for this call and the
		// metaId attribute itself is not changed.
		String metaId = getMetaId();

		// Only the direct parent is checked; a WithBeanTag further up the tag tree is not used.
		WithBeanTag parentObj = getParent() instanceof WithBeanTag ? (WithBeanTag) getParent() : null;
		if (metaId == null) {
			metaId = getPropertyName();
			try {
				// Without a parent bean, propertyName alone is used as the metadata id.
				if (metaId != null && parentObj != null && parentObj.getObj() != null) {
					JXPathContext context = JXPathContext.newContext(parentObj.getObj());
					// For example, a parent bean of class a.b.Order with propertyName "amount"
					// gives the metadata id "a.b.Order.amount".
					metaId = parentObj.getObj().getClass().getName() + "." + metaId;
					if (value == null) {
						map.put("overRideValue", context.getValue(getPropertyName()));
					}
				}
			} catch (Exception ex) {
				// Any failure here, such as a JXPath path the bean does not have, makes the tag
				// print nothing and let the page continue.
				return TagSupport.EVAL_PAGE;
			}
		}
		// Reached with null only when both metaId and propertyName are unset; the tag then prints
		// nothing.
		if (metaId == null) {
			return TagSupport.EVAL_PAGE;
		}
		MetaDataItem item = new MetaDataItem();
		// The registry entry is copied into a new item, so the attribute overrides below change
		// only this rendering and not the object the registry returned.
		BeanUtils.copyProperties(mds.getMetaData(metaId), item);
		copyNotNullProperties(item);

		String outputHTML = "";

		HTMLFieldImpl impl = null;

		// The class code may come from the registry or from the classeCode attribute applied in
		// copyNotNullProperties.
		if (item.getClassCode() != null) {
			impl = (HTMLFieldImpl) wac.getBean("steel.web.taglibs.impl.SelectOptionHTMLImpl");
		} else {
			impl = (HTMLFieldImpl) wac.getBean("steel.web.taglibs.impl.InputHTMLImpl");
		}
		if (value != null) {
			map.put("overRideValue", value);
		}
		map.put("htmlElementId", getId());
		map.put("opType", opType);

		outputHTML = impl.process(item, map);
		JspWriter objOut = null;
		try {
			objOut = pageContext.getOut();
			objOut.println(outputHTML);
			return TagSupport.EVAL_PAGE;
		} catch (Exception e) {//  抛出jspexception
			try {
				pageContext.handlePageException(e);
			} catch (ServletException e2) {
				throw new JspException(e2.getMessage());
			} catch (IOException e2) {
				throw new JspException(e2.getMessage());
			}
		} finally {
			if (objOut != null) {
				objOut = null;
			}
		}

		return TagSupport.EVAL_PAGE;
	}

	/**
	 * Overrides a metadata field only when the matching attribute was set. Strings count as set
	 * when non-null, so an empty string still overrides. The int attributes treat 0, their field
	 * default, and -1 as unset; a size of 5 overrides, while 0 keeps the registry value. nullable
	 * is parsed with Boolean.parseBoolean, so any text other than a case-insensitive "true" sets
	 * it to false.
	 */
	private void copyNotNullProperties(MetaDataItem item) {
		if (getClasseCode() != null) {
			item.setClassCode(getClasseCode());
		}
		if (getDefaultValue() != null) {
			item.setDefaultValue(getDefaultValue());
		}
		if (getDescription() != null) {
			item.setDescription(getDescription());
		}
		if (getDisplayPattern() != null) {
			item.setDisplayPattern(getDisplayPattern());
		}
		if (getMaxValue() != null) {
			item.setMaxValue(getMaxValue());
		}
		if (getMinValue() != null) {
			item.setMinValue(getMinValue());
		}
		if (getRef() != null) {
			item.setRef(getRef());
		}
		if (getScopeId() != null) {
			item.setScopeId(getScopeId());
		}
		if (getTitle() != null) {
			item.setTitle(getTitle());
		}
		if (getValidator() != null) {
			item.setValidator(getValidator());
		}
		if (getSize() != -1 && getSize() != 0) {
			item.setSize(getSize());
		}
		if (getScale() != -1 && getScale() != 0) {
			item.setScale(getScale());
		}
		if (getType() != -1 && getType() != 0) {
			item.setType(getType());
		}
		if (getNullable() != null) {
			item.setNullable(Boolean.parseBoolean(getNullable()));
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * 设置标记ID
	 *
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * 设置默认值
	 *
	 * @param defaultValue
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 设置元数据标题
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayPattern() {
		return displayPattern;
	}

	/**
	 * 设置显示格式
	 *
	 * @param displayPattern
	 */
	public void setDisplayPattern(String displayPattern) {
		this.displayPattern = displayPattern;
	}

	public String getValidator() {
		return validator;
	}

	/**
	 * 设置验证器名称
	 *
	 * @param validator
	 */
	public void setValidator(String validator) {
		this.validator = validator;
	}

	public String getClasseCode() {
		return classeCode;
	}

	/**
	 * 设置代码分类
	 *
	 * @param classeCode
	 */
	public void setClasseCode(String classeCode) {
		this.classeCode = classeCode;
	}

	public String getScopeId() {
		return scopeId;
	}

	/**
	 * 设置代码分类的范围标记
	 *
	 * @param scopeId
	 */
	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}

	public int getType() {
		return type;
	}

	/**
	 * 设置元数据类型
	 *
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	/**
	 * 设置元数据长度
	 *
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 设置描述
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * 设置最大值
	 * @param maxValue
	 */
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	/**
	 * 设置最小值
	 * @param minValue
	 */
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getMetaId() {
		return metaId;
	}

	/**
	 * 设置元数据的ID
	 *
	 * @param metaId
	 */
	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * 设置元数据的值
	 *
	 * @param value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * 设置元数据的属性名
	 *
	 * @param propertyName
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getOpType() {
		return opType;
	}

	/**
	 * 设置操作类型
	 *
	 * @param opType
	 */
	public void setOpType(String opType) {
		this.opType = opType;
	}

}
