/*
 * Writes a whole list of beans as GBK-encoded CSV in one call, laid out by a sheet definition:
 * each column's metadata gives the title and how to render the value read by JXPath from each
 * element. Most overloads load the sheet and reach generateCSVImpl, which writes the title row and
 * then one row per element; the URI overload taking first has its own copy that writes the title
 * only when first is 0. Writers are flushed but not closed, so stream overloads leave the caller's
 * stream open, while file-name overloads open the file in append mode and close it.
 */
package steel.share.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.share.dictview.DictViewService;
import steel.util.StringFormat;

public class CSVGeneratorImpl
  implements CSVGenerator
{
  private MetaDataRegistry metaDataRegistry;
  private DictViewService dictViewService;
  private SheetContainer sheetContainer;

  /**
   * Copies the registry's metadata into a new item so the column's title, class code and display
   * pattern overrides never change the registry entry.
   */
  private MetaDataItem getMetaData(Sheet sheet, Column column)
  {
    MetaDataItem mdi = null;
    if (column.getMetaData() != null)
      mdi = this.metaDataRegistry.getMetaData(column.getMetaData());
    else
      mdi = this.metaDataRegistry.getMetaData(sheet.getBeanClass(), column.getProperty());
    MetaDataItem n = new MetaDataItem();
    BeanUtils.copyProperties(mdi, n);
    if (column.getTitle() != null)
      n.setTitle(column.getTitle());
    if (column.getClassCode() != null)
      n.setClassCode(column.getClassCode());
    if (column.getDisplayPattern() != null)
      n.setDisplayPattern(column.getDisplayPattern());
    return n;
  }

  /**
   * Every field is followed by a comma, so a line of fields x and y is written as x,y, with a
   * trailing comma.
   */
  private void appendField(StringBuffer line, String field)
  {
    // A field holding a comma, quote or line break is quoted, its quotes doubled.
    if (StringUtils.containsAny(field, ",\"\r\n"))
      field = "\"" + field.replace("\"", "\"\"") + "\"";
    line.append(field);
    line.append(",");
  }

  /**
   * Ends lines with a bare LF, while CSVGeneratorCallBack writes CRLF.
   */
  private void write(OutputStreamWriter fw, StringBuffer data) throws IOException
  {
    fw.append(data.toString());
    fw.append("\n");
  }

  /**
   * first is compared only with 0; any other value still builds mdiList for the data rows but
   * leaves titleCnt at 0, so only data rows are written, for example for a later chunk appended to
   * the same stream.
   */
  public void generateCSV(List<?> list, URI vxlsFile, OutputStream os, long first)
  {
    Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);

    List<MetaDataItem> mdiList = new ArrayList<MetaDataItem>();
    StringBuffer csvTitle = new StringBuffer("");
    int titleCnt = 0;
    OutputStreamWriter fw = null;
    try {
      // The encoding is fixed to GBK here and in generateCSVImpl, with no byte order mark.
      fw = new OutputStreamWriter(os, "GBK");
    } catch (UnsupportedEncodingException e1) {
      throw new RuntimeException(e1);
    }

    try
    {
      for (Column col : sheet.getColumns())
      {
        MetaDataItem mdi = getMetaData(sheet, col);
        mdiList.add(mdi);

        // the title row is only written for the first chunk
        if (first == 0L)
        {
          String title = "";
          if ((mdi.getTitle() != null) && (!mdi.getTitle().equals("")))
          {
            titleCnt++;

            title = mdi.getTitle();
          }

          appendField(csvTitle, title);
        }
      }
      // A title row is written only if some column has a non-empty title.
      if (titleCnt > 0)
        write(fw, csvTitle);
      for (Object element : list)
      {
        StringBuffer dataRow = new StringBuffer("");
        JXPathContext jxpathContext = JXPathContext.newContext(element);
        for (int i = 0; i < mdiList.size(); i++)
        {
          MetaDataItem mdi = mdiList.get(i);
          Column column = sheet.getColumns().get(i);
          Object value = jxpathContext.getValue(column.getProperty());

          String dataValue = "";

          if (mdi.getClassCode() != null)
          {
            if (value != null) {
              String valueTmp = "";

              // Dictionary columns may hold several comma-separated codes; each name is added
              // after a space, and the trim below removes the leading one.
              for (String valueSplit : value.toString().split("\\,")) {
                valueTmp = valueTmp + " " + this.dictViewService.getNameByCode(mdi.getClassCode(), valueSplit);
              }

              dataValue = valueTmp;
            }
          }
          else if (mdi.getDisplayPattern() != null && value != null)
            dataValue = StringFormat.toString(mdi.getDisplayPattern(), value);
          else if (value == null) {
            dataValue = "";
          }
          else {
            dataValue = value.toString();
          }
          if (!StringUtils.isBlank(dataValue)) {
            dataValue = dataValue.trim();
          }
          appendField(dataRow, dataValue);
        }
        write(fw, dataRow);
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    } finally {
      // Flushes the writer's buffered characters into os without closing it, also when a row
      // fails.
      if (fw != null)
        try {
          fw.flush();
        }
        catch (IOException ex)
        {
          throw new RuntimeException(ex);
        }
    }
  }

  public void generateCSV(List<?> list, URI vxlsFile, OutputStream os)
  {
    // Loads the sheet from the URI and delegates to the Sheet overload, which writes a title row.
    Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);
    generateCSV(list, sheet, os);
  }

  public void generateCSV(List<?> list, Sheet sheet, OutputStream os)
  {
    // Turns an IOException from writing into a RuntimeException with the same message.
    try {
		generateCSVImpl(list, sheet, os);
	} catch (IOException e) {
		throw new RuntimeException(e.getMessage(), e);
	}
  }

  private void generateCSVImpl(List<?> list, Sheet sheet, OutputStream os) throws IOException
  {
    List<MetaDataItem> mdiList = new ArrayList<MetaDataItem>();
    StringBuffer csvTitle = new StringBuffer("");
    int titleCnt = 0;
    // The writer is never closed, only flushed in the finally block, so os stays open for the
    // caller.
    OutputStreamWriter fw = new OutputStreamWriter(os, "GBK");

    try {
      for (Column col : sheet.getColumns())
      {
        MetaDataItem mdi = getMetaData(sheet, col);
        mdiList.add(mdi);

        String title = "";
        if ((mdi.getTitle() != null) && (!mdi.getTitle().equals("")))
        {
          titleCnt++;

          title = mdi.getTitle();
        }

        appendField(csvTitle, title);
      }
      if (titleCnt > 0)
        write(fw, csvTitle);
      for (Object element : list)
      {
        StringBuffer dataRow = new StringBuffer("");
        JXPathContext jxpathContext = JXPathContext.newContext(element);
        for (int i = 0; i < mdiList.size(); i++)
        {
          MetaDataItem mdi = mdiList.get(i);
          // Column i pairs with mdiList entry i, both built from the same sheet's column list.
          Column column = sheet.getColumns().get(i);
          Object value = jxpathContext.getValue(column.getProperty());

          String dataValue = "";

          if (mdi.getClassCode() != null)
          {
            if (value != null) {
              String valueTmp = "";

              for (String valueSplit : value.toString().split("\\,")) {
                valueTmp = valueTmp + " " + this.dictViewService.getNameByCode(mdi.getClassCode(), valueSplit);
              }

              dataValue = valueTmp;
            }
          }
          else if (mdi.getDisplayPattern() != null && value != null)
            dataValue = StringFormat.toString(mdi.getDisplayPattern(), value);
          else if (value == null) {
            dataValue = "";
          }
          else {
            dataValue = value.toString();
          }
          // Blank values are kept unchanged; others lose leading and trailing whitespace.
          if (!StringUtils.isBlank(dataValue)) {
            dataValue = dataValue.trim();
          }
          appendField(dataRow, dataValue);
        }
        write(fw, dataRow);
      }
    } finally {
      if (fw != null)
        fw.flush();
    }
  }

  public void generateCSV(List<?> list, URI vxlsFile, String outPutFileName)
  {
    FileOutputStream fos = null;
    try
    {
      // Opens in append mode, so calling this twice on one file adds a second title row after the
      // first batch.
      fos = new FileOutputStream(outPutFileName, true);

      generateCSV(list, vxlsFile, fos);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    } finally {
      try {
        if (fos != null)
          fos.close();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage(), e);
      }
    }
  }

  public void generateCSV(List<?> list, String vxlsFile, String outPutFileName)
  {
    // Loads the sheet before opening the file, so a sheet failure creates no file; the file is
    // then appended to as in the URI variant.
    Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);

    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(outPutFileName, true);

      generateCSV(list, sheet, fos);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    } finally {
      try {
        if (fos != null)
          fos.close();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage(), e);
      }
    }
  }

  public void generateCSV(List<?> list, String vxlsFile, OutputStream os)
  {
    // Same as the URI variant but takes the sheet location as a string.
    Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);
    generateCSV(list, sheet, os);
  }

  public MetaDataRegistry getMataDataRegistry() {
    return this.metaDataRegistry;
  }

  /**
   * Collaborators are injected by bean name.
   */
  @Autowired
public void setMataDataRegistry(@Qualifier("metaDataRegistry") MetaDataRegistry metaDataRegistry) {
    this.metaDataRegistry = metaDataRegistry;
  }

  public DictViewService getDictViewService() {
    return this.dictViewService;
  }

  @Autowired
public void setDictViewService(@Qualifier("dictViewService") DictViewService dictViewService) {
    this.dictViewService = dictViewService;
  }

  public SheetContainer getSheetContainer() {
    return this.sheetContainer;
  }

  @Autowired
public void setSheetContainer(@Qualifier("sheetContainer") SheetContainer sheetContainer) {
    this.sheetContainer = sheetContainer;
  }
}
