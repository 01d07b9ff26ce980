// Stand-in for the rule engine's base data source class.
package com.openrules.datasource;

import java.net.URI;

public abstract class AbstractDataSource implements IDataSource {
	public abstract String getDescription();

	public abstract URI getURI();
}
