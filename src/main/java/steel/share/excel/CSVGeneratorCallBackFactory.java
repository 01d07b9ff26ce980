package steel.share.excel;

import java.io.OutputStream;

/**
 * Creates a CSV callback bound to an output stream and encoding.
 */
public abstract interface CSVGeneratorCallBackFactory
{
  public abstract CSVGeneratorCallBack getCallback(OutputStream out, String encoding);
}
