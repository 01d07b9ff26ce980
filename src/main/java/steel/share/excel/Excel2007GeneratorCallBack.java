/*
 * Streams objects into an .xlsx workbook through POI's SXSSF, one row per object, following a
 * column layout loaded from a vxls template. Each doElement call first runs init, which creates
 * the workbook and starts a new sheet whenever the element count reaches a multiple of
 * maxPerSheet. It then runs generateTitle, which writes the optional merged title and the header
 * row once per sheet and builds the column metadata list. Last comes generateBody, which reads
 * each column by JXPath, maps dictionary codes or display patterns, and keeps running totals.
 * close appends the totals row, writes and closes the stream, removes temporary files and resets
 * state for reuse.
 */
package steel.share.excel;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.BeanUtils;

import steel.base.AppBizException;
import steel.dao.hibernate.IterateCallback;
import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.metadata.Types;
import steel.share.dictview.DictViewService;
import steel.util.StringFormat;

/**
 * 
 * 生成Excel文档的核心类
 * 
 * 注意：workbook成员变量是共享的，在多个初始化周期之间，\ 没有调用clean或close方法，hSheet不会被重新创建，致使Sheet页出现错位
 * 
 * 
 */
public class Excel2007GeneratorCallBack implements IterateCallback {

	private static final long serialVersionUID = 1L;

	/**
	 * Default for size: doElement returns false once more elements than this have been counted.
	 */
	private static final int DEFAULT_SIZE = 1000;
	
	/**
	 * Default for maxPerSheet: init starts a new sheet whenever cnt reaches a multiple of this.
	 */
	private static final int MAX_PER_SHEET = 65000;

    /**
     * Row window given to SXSSFWorkbook: only the latest 500 rows stay in memory, and older ones
     * are flushed to temporary files and can no longer be reached through the sheet.
     */
    private static final int FLUSH_ROWS = 500;
	
	private MetaDataRegistry metaDataRegistry;

	private DictViewService dictViewService;

	/**
	 * init loads the vxls template through this into the Sheet field.
	 */
	private SheetContainer sheetContainer;
	
	/**
	 * Optional; when set, generateBody receives convertor.convert(element) in place of the
	 * element.
	 */
	private ObjectConvertor convertor;

	/**
	 * 标题是否已生成
	 */
	private boolean titleGenerated = false;

	/**
	 * 是否已初始化
	 */
	private boolean inited = false;

	/**
	 * VXls文件路径名
	 */
	private String vxlsFile;


	/**
	 * Destination of the workbook; close flushes and closes it.
	 */
	private OutputStream out;

	/**
	 * vxls构造的内存对象
	 */
	private Sheet sheet;

	/**
	 * Excel文件的某一页
	 */
	private org.apache.poi.ss.usermodel.Sheet hSheet;

	/**
	 * Created by init when null and set to null by clean, so a reused callback starts a new
	 * workbook after close.
	 */
	private SXSSFWorkbook workbook;

	/**
	 * Both styles are recreated by init for every new sheet; styleBorder goes on header and data
	 * cells.
	 */
	private CellStyle styleTitle;

	private CellStyle styleBorder;

	/**
	 * 
	 * 汇总字段
	 * 
	 * 在目前仅供内部使用
	 * 
	 */
	private Map<Integer, Double> sumCols = new HashMap<Integer, Double>();

	/**
	 * 元数据对象集合
	 */
	private List<MetaDataItem> mdiList;

	/**
	 * 导出块大小
	 */
	private int size = DEFAULT_SIZE;

	/**
	 * 每页最多行数，默认是65000
	 */
	private int maxPerSheet = MAX_PER_SHEET;

	/**
	 * sheet Id
	 */
	private int sheetNum = 0;

	/**
	 * 行记数
	 */
	private int cnt = 0;

	/**
	 * 初始化成员属性为注入前状态
	 */
	private void clean() {
		// Resetting cnt to 0 makes the next init take its rollover branch, which replaces the old
		// hSheet with a new sheet0 on the new workbook; clearing sumCols keeps totals from
		// carrying into the next run.
		inited = false;
		titleGenerated = false;
		cnt = 0;
		workbook = null;
		sheetNum = 0;
		sumCols.clear();
	}

	/**
	 * 根据类型转换
	 * 
	 * @param type
	 * @return
	 */
	private short getCellType(int type) {
		// DECIMAL, DOUBLE and INTEGER map to numeric cells; every other type becomes a string
		// cell.
		if (type == Types.DECIMAL || type == Types.DOUBLE || type == Types.INTEGER) {
			// 数值单元格
			return Cell.CELL_TYPE_NUMERIC;
		} else {
			// 文本单元格
			return Cell.CELL_TYPE_STRING;
		}
	}

	/**
	 * get the right metadata
	 * 
	 * @param sheet
	 * @param column
	 * @return
	 */
	private MetaDataItem getMetaData(Sheet sheet, Column column) {
		// The column's own metadata code wins; without one the registry is queried by the
		// template's bean class and the column property.
		MetaDataItem mdi = null;
		if (column.getMetaData() != null) {
			mdi = metaDataRegistry.getMetaData(column.getMetaData());
		} else {
			mdi = metaDataRegistry.getMetaData(sheet.getBeanClass(), column.getProperty());
		}
		// Spring's copyProperties copies from mdi into this fresh instance and rejects a null
		// source, so a registry miss surfaces here as an IllegalArgumentException.
		MetaDataItem n = new MetaDataItem();
		BeanUtils.copyProperties(mdi, n);
		// 在副本上修改，不改动注册表中的元数据
		if (column.getTitle() != null) {
			n.setTitle(column.getTitle());
		}
		if (column.getClassCode() != null) {
			n.setClassCode(column.getClassCode());
		}
		if (column.getDisplayPattern() != null) {
			n.setDisplayPattern(column.getDisplayPattern());
		}
		return n;
	}

	
	
	/**
	 * 初始化Excel
	 * 
	 * @throws AppBizException
	 */
	private void init() throws AppBizException {
		// The workbook must exist before the rollover check below, because that branch calls
		// createSheet on it.
		if (workbook == null) {
			workbook = new SXSSFWorkbook(FLUSH_ROWS);
		}
		// 开始另一个Sheet
		if (cnt % maxPerSheet == 0) {
			// cnt is 0 on the first call, so this branch also creates sheet0; with the default
			// 65000, sheet1 starts when cnt reaches 65000, and clearing both flags makes init
			// reload the template and styles and generateTitle write a new header.
			inited = false;
			titleGenerated = false;
			hSheet = workbook.createSheet("sheet" + sheetNum++);
		}
		// 已经初始化过则直接返回
		if (inited) {
			return;
		}
		// 读取VXls文件
		sheet = sheetContainer.loadSheet(vxlsFile);
		if (hSheet == null) {
			hSheet = workbook.createSheet("sheet" + sheetNum++);
		}
		// 设置缺省列宽
		hSheet.setDefaultColumnWidth((short) sheet.getWidth());
		// 设置标题样式：居中
		styleTitle = workbook.createCellStyle();
		styleTitle.setAlignment(CellStyle.ALIGN_CENTER);
		// 设置单元格样式:细边框
		styleBorder = workbook.createCellStyle();
		styleBorder.setBorderBottom(CellStyle.BORDER_THIN);
		styleBorder.setBorderLeft(CellStyle.BORDER_THIN);
		styleBorder.setBorderRight(CellStyle.BORDER_THIN);
		styleBorder.setBorderTop(CellStyle.BORDER_THIN);
		// 完成初始化
		inited = true;
	}

	/**
	 * 生成标题
	 * 
	 * @throws AppBizException
	 */
	private void generateTitle() throws AppBizException {
		// Runs once per sheet; init clears titleGenerated whenever it starts a new sheet.
		if (titleGenerated) {
			return;
		}
		// 生成标题
		org.apache.poi.ss.usermodel.Row rowTitle = hSheet.createRow(0);
		// 如果标题不是空的
		if (sheet.getTitle() != null) {
			// 创建一个跨列的Cell
			CellRangeAddress cellRangeAddress = new CellRangeAddress(0, 0, 0, sheet.getColumns().size() - 1);
			// The merge covers row 0 from column 0 to the last template column, e.g. 5 columns
			// give columns 0 to 4, and the header row then goes to row 1; without a title the
			// header sits in row 0.
			hSheet.addMergedRegion(cellRangeAddress);
			// 打印标题
			Cell cell = rowTitle.createCell(0);
			cell.setCellValue(sheet.getTitle());
			cell.setCellStyle(styleTitle);
			// 创建下一行
			rowTitle = hSheet.createRow(hSheet.getLastRowNum() + 1);
		}
		// 填写标题行
		short tmp = 0;
		// mdiList is rebuilt in template column order, and generateBody pairs mdiList.get(i) with
		// sheet.getColumns().get(i), so both must keep the same order and size.
		mdiList = new ArrayList<MetaDataItem>();
		for (Column col : sheet.getColumns()) {
			MetaDataItem mdi = getMetaData(sheet, col);
			mdiList.add(mdi);
			Cell cell = rowTitle.createCell(tmp++);
			cell.setCellType(getCellType(mdi.getType()));
			cell.setCellValue(mdi.getTitle());
			cell.setCellStyle(styleBorder);
		}
		// 标题已经生成
		titleGenerated = true;
	}

	/**
	 * for internal use only
	 * 
	 * @throws AppBizException
	 */
	private void generateSum() throws AppBizException {
		// Nothing is written when no summary column has received a value, so close does not touch
		// hSheet when no element was processed.
		if (sumCols.keySet().size() > 0) {
			// 创建下一行
			org.apache.poi.ss.usermodel.Row row = hSheet.createRow(hSheet.getLastRowNum() + 1);
			// rollover never clears sumCols, so the totals cover every sheet of the run; they land
			// in one row below the last data row of the last sheet, each under its source column
			// index.
			for (Integer i : sumCols.keySet()) {
				Cell cell = row.createCell((short) i.intValue());
				// 数值单元格
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				cell.setCellValue(sumCols.get(i).doubleValue());
			}
		}
	}

	/**
	 * 所有的VXls都构造完成，关闭当前Excel
	 */
	public void close() {
		// A write failure is rethrown as RuntimeException, but only after the finally block has
		// closed the stream, disposed the workbook and reset the state.
		try {
			// 输出之前填写SUM行
			generateSum();
			if (workbook != null) {
				workbook.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Flush and close errors are printed and swallowed so that dispose and clean still
			// run.
			try {
				// 关闭输出流
				try {
					out.flush();
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 清除临时文件
			if (workbook != null) {
				// dispose() removes SXSSF's temporary files; it runs after the stream is
				// closed, whether or not the write or the close succeeded.
				workbook.dispose();
			}
			// 重置workbook等成员变量以备下次使用
			clean();
		}
	}

	/**
	 * Writes the whole current workbook to out without closing the stream or disposing the
	 * workbook; any failure is rethrown as RuntimeException.
	 */
	void writeBlock() throws AppBizException {
		try {
			workbook.write(out);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 生成数据行
	 * 
	 * @param element
	 * @throws AppBizException
	 */
	private void generateBody(Object element) throws AppBizException {
		// A null element adds no row, yet doElement still counts it in cnt.
		if (element == null) {
			return;
		}
		// 创建下一行
		org.apache.poi.ss.usermodel.Row row = hSheet.createRow(hSheet.getLastRowNum() + 1);
		// 读取数据
		short j = 0;

		// 创建jxpath上下文
		JXPathContext jxpathContext = JXPathContext.newContext(element);
		// Column i of the template, mdiList entry i and cell i line up, and each row lands at
		// getLastRowNum() + 1, right under the header or the previous row.
		for (int i = 0; i < mdiList.size(); i++) {
			// 从JXPath中读出数据内容
			MetaDataItem mdi = mdiList.get(i);
			Column column = sheet.getColumns().get(i);
			Object value = jxpathContext.getValue(column.getProperty());
			// 解析Dictview
			if (mdi.getClassCode() != null) {
				// A null value skips the lookup and stays null, which the code below writes as a
				// null string.
				if (value != null) {
					String valueTmp = "";
					// A value like "1,2" becomes "name1 name2".
					for (String valueSplit : value.toString().split("\\,")) {
						valueTmp += " " + dictViewService.getNameByCode(mdi.getClassCode(), valueSplit);
					}
					// 多重字典视需求而定
					value = valueTmp.trim();
				}
			} else if (mdi.getDisplayPattern() != null) {
				// 生成显示内容
				value = StringFormat.toString(mdi.getDisplayPattern(), value);
			}
			// 自动填入某个Cell
			Cell cell = row.createCell(j++);
			// The numeric branch needs a non-empty value whose toString parses as a double, e.g.
			// "12.5" becomes 12.5; a non-numeric string there makes new Double throw
			// NumberFormatException, while null or empty values go to the string branch.
			cell.setCellType(getCellType(mdi.getType()));
			cell.setCellStyle(styleBorder);
			if (value != null && !"".equals(value) && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
				double v = new Double(value.toString()).doubleValue();
				cell.setCellValue(v);
			} else {
				String v = null;
				if (value != null) {
					v = value.toString();
				}
				cell.setCellValue(v);
			}
			// 是否列汇总，空值不参与汇总
			if (column.isSummary() && value != null && !"".equals(value)) {
				// Totals are keyed by column index and use the value after dictionary or pattern
				// mapping; e.g. values 3 and 4.5 in column 2 leave 7.5 under key 2.
				sumCols.put(i, (sumCols.get(i) == null ? 0 : sumCols.get(i)) + new Double(value.toString()));
			}
		}

	}

	/**
	 * 把一个对象输出为excel文档
	 * 
	 * @param session
	 * @param element
	 * @throws AppBizException
	 * @throws HibernateException
	 */
	public boolean doElement(Session session, Object element) throws AppBizException, HibernateException {
		// init must come first so the workbook, sheet and template exist, and generateTitle before
		// generateBody so mdiList is built; the session argument is not used.
		init();
		generateTitle();
		if (convertor == null)
			generateBody(element);
		else
			generateBody(convertor.convert(element));
		// cnt counts every element, null ones included, and drives both sheet rollover and the
		// size limit: with size 1000 the call returns true through the 1000th element and false
		// from the 1001st on; a size of 0 or less never returns false.
		cnt++;
		if (size > 0 && cnt > size) {
			return false;
		}
		return true;
	}

	public MetaDataRegistry getMataDataRegistry() {
		return metaDataRegistry;
	}

	public void setMataDataRegistry(MetaDataRegistry metaDataRegistry) {
		this.metaDataRegistry = metaDataRegistry;
	}

	public DictViewService getDictViewService() {
		return dictViewService;
	}

	public void setDictViewService(DictViewService dictViewService) {
		this.dictViewService = dictViewService;
	}

	public SheetContainer getSheetContainer() {
		return sheetContainer;
	}

	public void setSheetContainer(SheetContainer sheetContainer) {
		this.sheetContainer = sheetContainer;
	}

	public String getVxlsFile() {
		return vxlsFile;
	}

	public void setVxlsFile(String vxlsFile) {
		this.vxlsFile = vxlsFile;
	}

	public SXSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * A workbook set here is kept by init, which only creates one when the field is null.
	 */
	public void setWorkbook(SXSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public OutputStream getOut() {
		return out;
	}

	public void setOut(OutputStream out) {
		this.out = out;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ObjectConvertor getConvertor() {
		return convertor;
	}

	public void setConvertor(ObjectConvertor convertor) {
		this.convertor = convertor;
	}

	/**
	 * Returns the template Sheet loaded from the vxls file, not the POI sheet.
	 */
	public Sheet getHSheet() {
		return sheet;
	}

	public void setHSheet(HSSFSheet sheet) {
		this.hSheet = sheet;
	}

	/**
	 * Read at each init; 0 would make cnt % maxPerSheet throw ArithmeticException.
	 */
	public void setMaxPerSheet(int maxPerSheet) {
		this.maxPerSheet = maxPerSheet;
	}

	public int getCnt() {
		return cnt;
	}

}
