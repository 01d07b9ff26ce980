// Stand-in for the rule engine's data source interface: where a workbook is read from.
package com.openrules.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public interface IDataSource {
	String getDescription();

	URI getURI();

	URL getUrl();

	InputStream getInputStream() throws IOException;
}
