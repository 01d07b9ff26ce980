/*
 * Protocol handler that turns a URI into a CacheDataSource, using the URI's scheme-specific part
 * as the cache key.
 */
package steel.share.decisiontable.openrules;

import com.openrules.datasource.IDataSource;
import com.openrules.datasource.IDataSourceFactory;
import com.openrules.datasource.IDataSourceProtocolHandler;

import java.net.URI;
import java.util.Properties;

import org.openl.util.Log;

public class CacheDataSourceFactoryHandler implements IDataSourceProtocolHandler {	

	public void initialize(Properties properties) {
	}
	
	public IDataSource fromURI(URI uri, IDataSourceFactory dataSourceFactory) {
		Log.debug("Create DataSource from " + uri);
		if(uri == null) {
			throw new IllegalArgumentException();
		}
		// For example, cache:Test gives the key Test, which must match the key used when the
		// stream was added to the cache.
		String path = uri.getSchemeSpecificPart();
		return new CacheDataSource(path);
	}
	
}
