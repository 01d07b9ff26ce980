// Stand-in for the rule engine's data source factory: protocol handlers by URI scheme, "file" registered by
// initialize(); fromString("scheme:path") hands the URI to the handler of its scheme.
package com.openrules.datasource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.openl.conf.IConfigurableResourceContext;
import org.openl.conf.IUserContext;

public class DataSourceFactory implements IDataSourceFactory {
	private Map<String, IDataSourceProtocolHandler> handlers = new HashMap<String, IDataSourceProtocolHandler>();

	public DataSourceFactory(IConfigurableResourceContext ctx, IUserContext ucxt) {
		initialize();
	}

	protected void initialize() {
		register("file", new IDataSourceProtocolHandler() {
			public void initialize(Properties properties) {
			}

			public IDataSource fromURI(final URI uri, IDataSourceFactory dataSourceFactory) {
				final File file = new File(uri.getSchemeSpecificPart());
				return new AbstractDataSource() {
					public String getDescription() {
						return file.getPath();
					}

					public URI getURI() {
						return uri;
					}

					public URL getUrl() {
						try {
							return file.toURI().toURL();
						} catch (MalformedURLException e) {
							throw new IllegalArgumentException(e);
						}
					}

					public InputStream getInputStream() throws IOException {
						return new FileInputStream(file);
					}
				};
			}
		});
	}

	protected void register(String protocol, IDataSourceProtocolHandler handler) {
		if (!handlers.containsKey(protocol)) {
			handler.initialize(new Properties());
			handlers.put(protocol, handler);
		}
	}

	public IDataSource fromString(String path) throws MalformedURLException {
		int colon = path.indexOf(':');
		IDataSourceProtocolHandler handler = colon > 0 ? handlers.get(path.substring(0, colon)) : null;
		if (handler == null) {
			throw new MalformedURLException("No data source protocol for " + path);
		}
		try {
			return handler.fromURI(new URI(path.substring(0, colon), path.substring(colon + 1), null), this);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
	}
}
