// Stand-in for the rule engine: reads the main workbook through getDataSource(path, ...) when it is made, compiles it
// with OpenL Tablets, and run(method, args) calls the workbook's method of that name on the arguments.
package com.openrules.ruleengine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.commons.io.FileUtils;
import org.openl.CompiledOpenClass;
import org.openl.conf.IUserContext;
import org.openl.conf.UserContext;
import org.openl.rules.runtime.ApiBasedRulesEngineFactory;
import org.openl.types.IOpenClass;
import org.openl.types.IOpenMethod;
import org.openl.vm.IRuntimeEnv;
import org.openl.vm.SimpleVM;

import com.openrules.datasource.DataSourceFactory;
import com.openrules.datasource.IDataSource;

public class OpenRulesEngine {
	private IOpenClass openClass;
	private Object target;

	public OpenRulesEngine(String xlsMainFileName) {
		File workbook = null;
		try {
			IDataSource dataSource = getDataSource(xlsMainFileName, new UserContext(getClass().getClassLoader(), "."));
			InputStream in = dataSource.getInputStream();
			if (in == null) {
				throw new IllegalArgumentException("No workbook at " + xlsMainFileName);
			}
			workbook = File.createTempFile("openrules", ".xls");
			try {
				FileUtils.copyInputStreamToFile(in, workbook);
			} finally {
				in.close();
			}
			CompiledOpenClass compiled = new ApiBasedRulesEngineFactory(workbook).getCompiledOpenClass();
			compiled.throwErrorExceptionsIfAny();
			openClass = compiled.getOpenClass();
			target = openClass.newInstance(new SimpleVM().getRuntimeEnv());
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read workbook " + xlsMainFileName, e);
		} finally {
			FileUtils.deleteQuietly(workbook);
		}
	}

	public IDataSource getDataSource(String path, IUserContext ucxt) throws MalformedURLException {
		return new DataSourceFactory(null, ucxt).fromString(path);
	}

	/**
	 * The flag is ignored in this stub, and the workbook read in the constructor is never read
	 * again, unlike OpenRules, where true makes the engine check the rule files for updates and
	 * reload them.
	 */
	public void setCheckRuleUpdates(boolean checkRuleUpdates) {
	}

	public Object run(String methodName, Object[] args) {
		for (IOpenMethod method : openClass.getMethods()) {
			if (method.getName().equals(methodName) && method.getSignature().getNumberOfParameters() == args.length) {
				IRuntimeEnv env = new SimpleVM().getRuntimeEnv();
				return method.invoke(target, args, env);
			}
		}
		throw new IllegalArgumentException("No method " + methodName + " with " + args.length + " argument(s)");
	}
}
