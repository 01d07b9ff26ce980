/*
 * Declares creating a CSV row-writing callback bound to a stream and character encoding.
 */
package steel.share.excel;

import java.io.OutputStream;

public interface CSVGeneratorCallBackFactory
{
  public CSVGeneratorCallBack getCallback(OutputStream out, String encoding);
}
