/*
 * Writes CSV output one element at a time as an iteration calls doElement. The first call loads
 * the sheet named by vxlsFile, resolves one metadata item per column into mdiList and writes the
 * title row; each call then writes one data row from mdiList and the sheet's columns, index by
 * index. setEncoding must precede setOut, which builds the writer, and vxlsFile and the three
 * services must be set before the first element; close flushes and closes the writer and resets
 * the flags and counter.
 */
package steel.share.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.BeanUtils;

import steel.base.AppBizException;
import steel.dao.hibernate.IterateCallback;
import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.share.dictview.DictViewService;
import steel.util.StringFormat;

public class CSVGeneratorCallBack
  implements IterateCallback
{
  private static final long serialVersionUID = 1L;
  private static final int DEFAULT_SIZE = 1000;
  private MetaDataRegistry metaDataRegistry;
  private DictViewService dictViewService;
  private SheetContainer sheetContainer;
  private ObjectConvertor convertor;
  private boolean titleGenerated;
  private boolean inited;
  private String vxlsFile;
  private OutputStream out;
  private OutputStreamWriter fw;
  /**
   * Metadata per sheet column, in column order; filled by generateTitle and read by generateBody
   * index by index.
   */
  private List<MetaDataItem> mdiList;
  /**
   * Maximum elements before doElement asks the iteration to stop; zero or negative means no limit.
   */
  private int size;
  /**
   * Elements passed to doElement since creation or the last close, including null ones.
   */
  private int cnt;
  /**
   * Charset of the writer; read by setOut, so changing it afterwards has no effect on the current
   * writer.
   */
  private String encoding;

  public CSVGeneratorCallBack()
  {
    this.titleGenerated = false;
    this.inited = false;
    this.size = DEFAULT_SIZE;
    this.cnt = 0;

    this.encoding = "GBK";
  }

  private void clean()
  {
    this.inited = false;
    this.titleGenerated = false;

    this.cnt = 0;
  }

  /**
   * Looks up metadata by the column's explicit key, else by bean class and property, and copies it
   * so column overrides change only the copy.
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

  private void init() throws AppBizException
  {
    if (this.inited) {
      return;
    }
    this.inited = true;
  }

  private void generateTitle() throws AppBizException
  {
    if (this.titleGenerated) {
      return;
    }
    // Needs vxlsFile set; the sheet is loaded here and again for every row.
    Sheet sheet = this.sheetContainer.loadSheet(this.vxlsFile);

    this.mdiList = new ArrayList<MetaDataItem>();
    StringBuffer csvTitle = new StringBuffer("");
    int titleCnt = 0;
    try {
      for (Column col : sheet.getColumns())
      {
        MetaDataItem mdi = getMetaData(sheet, col);
        this.mdiList.add(mdi);

        String title = "";
        if ((mdi.getTitle() != null) && (!mdi.getTitle().equals("")))
        {
          titleCnt++;
          title = mdi.getTitle();
        }
        appendField(csvTitle, title);
      }

      // The title row is skipped when no column has a non-empty title, so the output starts with
      // data.
      if (titleCnt > 0)
        write(this.fw, csvTitle);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    this.titleGenerated = true;
  }

  /**
   * Every field, the last included, is followed by a comma, so fields a and b"c give a,"b""c", on
   * the line.
   */
  private void appendField(StringBuffer line, String field)
  {
    // A field holding a comma, quote or line break is quoted, its quotes doubled.
    if (StringUtils.containsAny(field, ",\"\r\n"))
      field = "\"" + field.replace("\"", "\"\"") + "\"";
    line.append(field);
    line.append(",");
  }

  private void write(OutputStreamWriter fw, StringBuffer data) throws IOException
  {
    fw.append(data.toString());
    fw.append("\r\n");
  }

  /**
   * Closing the writer also closes the stream given to setOut; a flush failure is rethrown, a
   * close failure is ignored, and clean runs only when nothing is thrown.
   */
  public void close()
  {
    if (this.fw != null) {
      try {
        this.fw.flush();
      } catch (Exception e) {
        throw new RuntimeException(e);
      } finally {
        try {
          this.fw.close();
        } catch (Exception ignored) {
        }
      }
    }
    clean();
  }

  private void generateBody(Object element)
    throws AppBizException
  {
    // A null element writes no row, though doElement still counts it.
    if (element == null) {
      return;
    }
    Sheet sheet = this.sheetContainer.loadSheet(this.vxlsFile);
    StringBuffer dataRow = new StringBuffer("");
    try {
      JXPathContext jxpathContext = JXPathContext.newContext(element);
      for (int i = 0; i < this.mdiList.size(); i++) {
        MetaDataItem mdi = this.mdiList.get(i);
        Column column = sheet.getColumns().get(i);
        Object value = jxpathContext.getValue(column.getProperty());

        String dataValue = "";

        if (mdi.getClassCode() != null)
        {
          if (value != null) {
            String valueTmp = "";

            // Each comma-separated code is translated and prefixed with a space: "01,02" becomes "
            // A B" when the names are A and B, and the trim below gives "A B".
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

        // Only non-blank values are trimmed; a blank value such as "  " is written as is.
        if (!StringUtils.isBlank(dataValue)) {
          dataValue = dataValue.trim();
        }
        appendField(dataRow, dataValue);
      }
      write(this.fw, dataRow);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes the title on first use, then one row for the element, after the convertor if one is
   * set. With size 1000 the 1001st element is written and then false is returned.
   */
  @Override
public boolean doElement(Session session, Object element)
    throws AppBizException, HibernateException
  {
    init();
    generateTitle();
    if (this.convertor == null)
      generateBody(element);
    else {
      generateBody(this.convertor.convert(element));
    }
    this.cnt += 1;
    if ((this.size > 0) && (this.cnt > this.size))
      return false;
    return true;
  }

  public MetaDataRegistry getMataDataRegistry() {
    return this.metaDataRegistry;
  }

  public void setMataDataRegistry(MetaDataRegistry metaDataRegistry) {
    this.metaDataRegistry = metaDataRegistry;
  }

  public DictViewService getDictViewService() {
    return this.dictViewService;
  }

  public void setDictViewService(DictViewService dictViewService) {
    this.dictViewService = dictViewService;
  }

  public SheetContainer getSheetContainer() {
    return this.sheetContainer;
  }

  public void setSheetContainer(SheetContainer sheetContainer) {
    this.sheetContainer = sheetContainer;
  }

  public String getVxlsFile() {
    return this.vxlsFile;
  }

  public void setVxlsFile(String vxlsFile) {
    this.vxlsFile = vxlsFile;
  }

  public OutputStream getOut() {
    return this.out;
  }

  /**
   * The mark goes straight to the stream before it is wrapped, so it precedes the title row; any
   * other encoding gets no mark.
   */
  public void setOut(OutputStream out) {
    this.out = out;
    try
    {
      // UTF-8 byte order mark
      if ("UTF-8".equalsIgnoreCase(this.encoding)) {
        try {
          out.write(239);
          out.write(187);
          out.write(191);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
      this.fw = new OutputStreamWriter(out, this.encoding);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public int getSize() {
    return this.size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public ObjectConvertor getConvertor() {
    return this.convertor;
  }

  public void setConvertor(ObjectConvertor convertor) {
    this.convertor = convertor;
  }

  public int getCnt() {
    return this.cnt;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }
}
