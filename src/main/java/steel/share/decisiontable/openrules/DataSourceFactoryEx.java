/*
 * DataSourceFactory that also resolves the cache protocol by registering a
 * CacheDataSourceFactoryHandler for it.
 */
package steel.share.decisiontable.openrules;

import com.openrules.datasource.DataSourceFactory;

import org.openl.conf.IConfigurableResourceContext;
import org.openl.conf.IUserContext;

public class DataSourceFactoryEx extends DataSourceFactory {
	public DataSourceFactoryEx(IConfigurableResourceContext ctx, IUserContext ucxt) {
		super(ctx, ucxt);
	}

	@Override
	protected void initialize() {
		// The cache handler is registered under "cache" before the base class's own initialization
		// runs.
		register("cache", new CacheDataSourceFactoryHandler());
		super.initialize();
	}
}
