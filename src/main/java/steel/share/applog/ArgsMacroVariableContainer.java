/*
 * Resolves template placeholder names against a fixed list of call arguments. A name chooses an
 * argument by a leading numeric index and may add a JXPath expression after a dot. Names without a
 * numeric prefix apply the whole name as a path to argument 0. Path contexts are created on first
 * use and cached per argument index; set and remove do nothing.
 */
package steel.share.applog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathContext;

import steel.util.MacroVariableContainer;

public class ArgsMacroVariableContainer implements MacroVariableContainer {

	private List<Object> args;

	private Map<Integer, JXPathContext> jxpathContexts = new HashMap<Integer, JXPathContext>();

	/**
	 * The args array must not be null, since the loop iterates it directly.
	 */
	public ArgsMacroVariableContainer(Object... args) {
		List<Object> list = new ArrayList<Object>();
		for (Object arg : args) {
			list.add(arg);
		}
		this.args = list;
	}

	/**
	 * Examples: "1" gives argument 1, "2.name" applies path name to argument 2, and "name" or
	 * "a.b" apply the whole name to argument 0. An index past the end, or no arguments at all,
	 * yields "???", and a null argument yields null.
	 */
	@Override
	public Object getMacroVariable(String name) {
		if (args.isEmpty()) {
			return "???";
		}

		String strArgIdx;
		String jxpath = null;
		int argIdx;
		int dotIndex = name.indexOf(".");

		if (dotIndex < 0) {
			// The pattern also matches an empty name, which stands for argument 0.
			if (name.matches("[0-9]*")) {
				strArgIdx = name;
			} else {
				strArgIdx = "0";
				jxpath = name;
			}
		} else {
			String prefix = name.substring(0, dotIndex);
			if (prefix.matches("[0-9]*")) {
				strArgIdx = prefix;
				jxpath = name.substring(dotIndex + 1);
			} else {
				strArgIdx = "0";
				jxpath = name;
			}
		}

		// An empty index, as in ".x" or "", means argument 0.
		argIdx = strArgIdx.length() == 0 ? 0 : Integer.valueOf(strArgIdx, 10);

		if (args.size() <= argIdx) {
			return "???";
		}

		Object arg = args.get(argIdx);

		if (arg == null) {
			return null;
		}

		if (jxpath == null) {
			return arg;
		}

		JXPathContext jxpathContext = jxpathContexts.get(argIdx);

		if (jxpathContext == null) {
			jxpathContext = JXPathContext.newContext(args.get(argIdx));
			// Lenient mode makes a path that matches nothing return null instead of throwing.
			jxpathContext.setLenient(true);
			jxpathContexts.put(argIdx, jxpathContext);
		}
		return jxpathContext.getValue(jxpath);
	}

	@Override
	public void removeMacroVariable(String name) {
	}

	@Override
	public void setMacroVariable(String name, Object value) {
	}

}
