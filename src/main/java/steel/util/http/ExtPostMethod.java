/*
 * A commons-httpclient POST method whose request charset can be fixed through encoding; while
 * encoding is null, getRequestCharSet falls back to the base class's own lookup.
 */
package steel.util.http;

import org.apache.commons.httpclient.methods.PostMethod;

public class ExtPostMethod  extends PostMethod  {

	private String encoding;

	public ExtPostMethod() {
		super();
	}

	public ExtPostMethod(String uri) {
		super(uri);
	}

	public ExtPostMethod(String uri,String encoding) {
		super(uri);
		this.setEncoding(encoding);
	}

	@Override
	public String getRequestCharSet() {
		if(encoding!=null){
			return encoding;
		}
		return super.getRequestCharSet();
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
