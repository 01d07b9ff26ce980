/*
 * Creates export callbacks that share three services, which Spring injects through the qualified
 * setters below. Each getter call returns a new callback instance, so separate exports never share
 * a workbook, counters or totals. The caller still has to set the vxls template path and the
 * output stream before the first doElement, because init loads the template from vxlsFile and
 * close writes to out.
 */
package steel.share.excel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.MetaDataRegistry;
import steel.share.dictview.DictViewService;

public class ExcelGeneratorCallBackFactoryImpl implements ExcelGeneratorCallBackFactory {
	private MetaDataRegistry metaDataRegistry;

	private DictViewService dictViewService;

	private SheetContainer sheetContainer;

	@Override
	public ExcelGeneratorCallBack getCallback() {
		ExcelGeneratorCallBack callback;
		callback = new ExcelGeneratorCallBack();
		callback.setMataDataRegistry(metaDataRegistry);
		callback.setDictViewService(dictViewService);
		callback.setSheetContainer(sheetContainer);
		return callback;
	}

	@Override
	public Excel2007GeneratorCallBack getExcel2007GeneratorCallBack() {
		Excel2007GeneratorCallBack callback;
		callback = new Excel2007GeneratorCallBack();
		callback.setMataDataRegistry(metaDataRegistry);
		callback.setDictViewService(dictViewService);
		callback.setSheetContainer(sheetContainer);
		return callback;
	}

	public MetaDataRegistry getMataDataRegistry() {
		return metaDataRegistry;
	}

	/**
	 * The Qualifier values pick the beans named metaDataRegistry, dictViewService and
	 * sheetContainer; a callback created before injection would carry null services.
	 */
	@Autowired
	public void setMataDataRegistry(
			@Qualifier(value = "metaDataRegistry") MetaDataRegistry metaDataRegistry) {
		this.metaDataRegistry = metaDataRegistry;
	}

	public DictViewService getDictViewService() {
		return dictViewService;
	}

	@Autowired
	public void setDictViewService(@Qualifier(value = "dictViewService") DictViewService dictViewService) {
		this.dictViewService = dictViewService;
	}
	
	public SheetContainer getSheetContainer() {
		return sheetContainer;
	}

	@Autowired
	public void setSheetContainer(@Qualifier(value = "sheetContainer") SheetContainer sheetContainer) {
		this.sheetContainer = sheetContainer;
	}

}
