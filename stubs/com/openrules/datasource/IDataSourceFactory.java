// Stand-in for the rule engine's data source factory interface: turns a "protocol:path" string into a data source.
package com.openrules.datasource;

import java.net.MalformedURLException;

public interface IDataSourceFactory {
	IDataSource fromString(String path) throws MalformedURLException;
}
