/*
 * Builds a new CSVGeneratorCallBack per request, wiring in the shared injected metadata registry,
 * dictionary view service and sheet container. The caller still sets vxlsFile and, if wanted, size
 * and convertor, then closes the callback after iterating.
 */
package steel.share.excel;

import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.MetaDataRegistry;
import steel.share.dictview.DictViewService;

public class CSVGeneratorCallBackFactoryImpl
  implements CSVGeneratorCallBackFactory
{
  private MetaDataRegistry metaDataRegistry;
  private DictViewService dictViewService;
  private SheetContainer sheetContainer;

  public CSVGeneratorCallBack getCallback(OutputStream out, String encoding)
  {
    CSVGeneratorCallBack callback = new CSVGeneratorCallBack();
    // Encoding must be set before setOut, which builds the writer and decides on the byte order
    // mark from it.
    callback.setEncoding(encoding);
    callback.setOut(out);
    callback.setMataDataRegistry(this.metaDataRegistry);
    callback.setDictViewService(this.dictViewService);
    callback.setSheetContainer(this.sheetContainer);
    return callback;
  }

  public MetaDataRegistry getMataDataRegistry()
  {
    return this.metaDataRegistry;
  }

  /**
   * Registry, dictionary service and sheet container are injected by bean name and shared by every
   * callback built here.
   */
  @Autowired
public void setMataDataRegistry(@Qualifier("metaDataRegistry") MetaDataRegistry metaDataRegistry)
  {
    this.metaDataRegistry = metaDataRegistry;
  }

  public DictViewService getDictViewService()
  {
    return this.dictViewService;
  }

  @Autowired
public void setDictViewService(@Qualifier("dictViewService") DictViewService dictViewService)
  {
    this.dictViewService = dictViewService;
  }

  public SheetContainer getSheetContainer()
  {
    return this.sheetContainer;
  }

  @Autowired
public void setSheetContainer(@Qualifier("sheetContainer") SheetContainer sheetContainer)
  {
    this.sheetContainer = sheetContainer;
  }
}
