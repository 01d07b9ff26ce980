/*
 * OpenRules data source that serves rule content from a process-wide in-memory cache of input
 * streams, keyed by path. The constructor takes its stream from the cache once. After that, the
 * description and URI are derived from the same key, and no URL is offered.
 */
package steel.share.decisiontable.openrules;

import com.openrules.datasource.AbstractDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class CacheDataSource extends AbstractDataSource {

	/**
	 * Static and public, so every instance and any other class share one cache that is filled
	 * elsewhere through LocalCache.add.
	 */
	public static LocalCache<InputStream> cache = new LocalCache<InputStream>();
	private InputStream				is;
	private String					path;

	public CacheDataSource(String key) {
		path = key;
		is = cache.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.openrules.datasource.IDataSource#getDescription()
	 */
	@Override
	public String getDescription() {
		return path;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.openrules.datasource.IDataSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		// Returns the cached stream as is, or null when the key was absent when the instance was
		// built.
		return is == null ? null : is;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.openrules.datasource.IDataSource#getUrl()
	 */
	public URL getUrl() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.openrules.datasource.AbstractDataSource#getURI()
	 */
	@Override
	public URI getURI() {
		// A key that is not valid URI syntax prints a stack trace and yields null instead of
		// throwing.
		try {
			return new URI(path);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
