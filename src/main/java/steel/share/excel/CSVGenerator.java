/*
 * Declares CSV export of a list of objects laid out by a sheet definition given as a URI, a path
 * string or a loaded Sheet, written to a stream or a named file.
 */
package steel.share.excel;

import java.io.OutputStream;
import java.net.URI;
import java.util.List;

public interface CSVGenerator
{
  public void generateCSV(List<?> list, URI vxlsFile, OutputStream os);

  public void generateCSV(List<?> list, URI vxlsFile, OutputStream os, long first);

  public void generateCSV(List<?> list, URI vxlsFile, String outPutFileName);

  public void generateCSV(List<?> list, Sheet sheet, OutputStream os);

  public void generateCSV(List<?> list, String vxlsFile, OutputStream os);

  public void generateCSV(List<?> list, String vxlsFile, String outPutFileName);
}
