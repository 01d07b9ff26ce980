package steel.web.mvc.async;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one asynchronous request kept across its suspends and resumes: the status that picks
 * the next controller and the attributes the controllers share.
 */
public class ContinuationContext {

	private String status;

	/**
	 * A plain HashMap, not synchronized; concurrent use of one context needs outside ordering.
	 * Null names and values are allowed.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the live map, so changes through it change this context.
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object removeAttribute(String name) {
		return attributes.remove(name);
	}
}
