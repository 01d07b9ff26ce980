// Stand-in for the rule engine's protocol handler interface: makes the data source of one URI scheme.
package com.openrules.datasource;

import java.net.URI;
import java.util.Properties;

public interface IDataSourceProtocolHandler {
	void initialize(Properties properties);

	IDataSource fromURI(URI uri, IDataSourceFactory dataSourceFactory);
}
