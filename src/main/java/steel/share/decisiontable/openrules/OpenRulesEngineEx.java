/*
 * OpenRules engine whose data-source lookup goes through DataSourceFactoryEx, so cache: paths
 * resolve to CacheDataSource.
 */
package steel.share.decisiontable.openrules;

import com.openrules.datasource.IDataSource;
import com.openrules.ruleengine.OpenRulesEngine;

import java.net.MalformedURLException;

import org.openl.conf.IUserContext;

public class OpenRulesEngineEx extends OpenRulesEngine {

	public OpenRulesEngineEx(String xlsMainFileName) {
		super(xlsMainFileName);
	}
	
	
	/**
	 * Builds a new factory on each call, with a null resource context and the caller's user
	 * context.
	 */
	public IDataSource getDataSource(String path, IUserContext ucxt) throws MalformedURLException {
		return new DataSourceFactoryEx(null, ucxt).fromString(path);
	}
}
