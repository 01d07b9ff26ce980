/*
 * Renders a list of beans into an HSSF workbook sheet, laid out by a sheet definition loaded
 * through the SheetContainer. Each column's metadata is resolved once per call from the
 * MetaDataRegistry and merged with the column's own overrides. Every bean is then read through
 * JXPath property expressions, turned into a dictionary name or formatted text when the metadata
 * asks for it, and written as a numeric or string cell. Columns flagged as summary are totalled in
 * a map keyed by column index, and that map becomes one extra row after the data. The public
 * overloads differ only in where the workbook and data come from and where the result is written.
 */
package steel.share.excel;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.metadata.MetaDataItem;
import steel.metadata.MetaDataRegistry;
import steel.metadata.Types;
import steel.share.dictview.DictViewService;
import steel.util.StringFormat;

/**
 * excel生成器
 */
public class ExcelGeneratorImpl implements ExcelGenerator {

    /**
     * Resolves column metadata either by an explicit key or by bean class and property; see
     * getMetaData.
     */
    private MetaDataRegistry metaDataRegistry;

    /**
     * Maps a class code plus a raw value to the display name written for dictionary columns.
     */
    private DictViewService dictViewService;

    /**
     * Loads parsed sheet definitions by resource id, with caching handled by the container.
     */
    private SheetContainer sheetContainer;

    /**
     * Appends rows to the sheet named sheetName, creating that sheet with optional title and
     * header rows only when it does not exist yet. Calling it again with the same name adds data
     * rows below the earlier ones, and each call adds its own summary row when a column is
     * summarised.
     */
    @Override
    public void generateExcel(List<?> list, String vxlsFile, HSSFWorkbook workBook, String sheetName) {
        Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);

        HSSFSheet hSheet = workBook.getSheet(sheetName);
        // One bordered style is shared by the header cells and by every data cell without a
        // dataFormat.
        HSSFCellStyle defCellStyle = createDefCellStyle(workBook);


        // Metadata is resolved once, in column order, so index i here matches
        // sheet.getColumns().get(i) in the row loop.
        List<MetaDataItem> mdiList = new ArrayList<MetaDataItem>();
        for (Column col : sheet.getColumns()) {
            mdiList.add(getMetaData(sheet, col));
        }

        if (hSheet == null) {//新建
            hSheet = workBook.createSheet(sheetName);
            hSheet.setDefaultColumnWidth((short) sheet.getWidth());
            boolean isTitleNeedCreated = StringUtils.isNotBlank(sheet.getTitle());
            if (isTitleNeedCreated) {
                HSSFRow titleRow = hSheet.createRow(0);
                // Merges row 0 across every column, so five columns give a span from 0 to 4 and
                // the centred title covers the whole table.
                hSheet.addMergedRegion(new Region(0, (short) 0, 0, (short) (sheet.getColumns().size() - 1)));

                HSSFCell cell = titleRow.createCell((short) 0);
                cell.setCellValue(new HSSFRichTextString(sheet.getTitle()));
                // Aligns the contents in the cell in the center.
                HSSFCellStyle titleStyle = workBook.createCellStyle();
                titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

                cell.setCellStyle(titleStyle);
            }

            // The header row goes under the title when there is one, and in row 0 otherwise.
            HSSFRow columnNameRow = hSheet.createRow(isTitleNeedCreated ? 1 : 0);
            short tmp = 0;
            for (MetaDataItem mdi : mdiList) {
                HSSFCell cell = columnNameRow.createCell(tmp++);
                cell.setCellType(getCellType(mdi.getType()));
                cell.setCellValue(new HSSFRichTextString(mdi.getTitle()));
                cell.setCellStyle(defCellStyle);
            }
        }

        Map<Integer, Double> sumCols = new HashMap<Integer, Double>();
        for (Object element : list) {

            short j = 0;
            // Rows are appended after the last existing row. On a new sheet whose header is in row
            // 0, data starts at row 1; with a title above the header, data starts at row 2.
            HSSFRow row = hSheet.createRow(hSheet.getLastRowNum() + 1);
            JXPathContext jxpathContext = JXPathContext.newContext(element);

            for (int i = 0; i < mdiList.size(); i++) {
                MetaDataItem mdi = mdiList.get(i);
                Column column = sheet.getColumns().get(i);

                Object propVal = jxpathContext.getValue(column.getProperty());
                // A class code takes precedence over a display pattern. A null value reaches the
                // dictionary lookup as null, not as text.
                if (mdi.getClassCode() != null) {
                    /*为类别要转换成名称*/
                    propVal = dictViewService.getNameByCode(mdi.getClassCode(), ObjectUtils.toString(propVal, null));
                } else if (mdi.getDisplayPattern() != null) {
                    propVal = StringFormat.toString(mdi.getDisplayPattern(), propVal);
                }

                // A null value becomes an empty string here, so a numeric cell gets 0 and a text
                // cell is empty.
                String cellVal = ObjectUtils.toString(propVal);
                HSSFCell cell = row.createCell(j++);
                cell.setCellType(getCellType(mdi.getType()));

                // A column with its own dataFormat gets a fresh bordered style for each cell, so
                // setting the format never alters the shared default style.
                if (StringUtils.isNotBlank(column.getDataFormat())) {
                    HSSFCellStyle cellStyle = createDefCellStyle(workBook);
                    cellStyle.setDataFormat(workBook.createDataFormat().getFormat(column.getDataFormat()));
                    cell.setCellStyle(cellStyle);
                } else {
                    cell.setCellStyle(defCellStyle);
                }

                if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    cell.setCellValue(NumberUtils.toDouble(cellVal));
                } else {
                    cell.setCellValue(new HSSFRichTextString(cellVal));
                }

                // Totals use the same parse, so empty or unparsable cells add 0. For example, the
                // values 1.5, blank and 2 total 3.5.
                if (column.isSummary()) {
                    Double count = sumCols.get(i);
                    if (count == null) {
                        count = NumberUtils.DOUBLE_ZERO;
                    }
                    sumCols.put(i, count + NumberUtils.toDouble(cellVal));
                }

            }
        }

        // Each summary cell is placed at its own column index, and the other columns stay empty in
        // this row. No row is added when no column is summarised.
        if (!sumCols.keySet().isEmpty()) {
            HSSFRow row = hSheet.createRow(hSheet.getLastRowNum() + 1);
            for (Integer i : sumCols.keySet()) {
                HSSFCell cell = row.createCell(i.shortValue());
                cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                cell.setCellValue(sumCols.get(i));
            }
        }

    }

    /**
     * Builds a new sheet named sheet1 in the workbook, with an optional merged title, bordered
     * headers, data rows and a summary row. When list is null, the rows are read from model under
     * the definition's dataSource key.
     */
    public void generateExcelImpl(Map model, List<?> list, String vxlsFile, HSSFWorkbook workbook)
            throws Exception {

        Sheet sheet = this.sheetContainer.loadSheet(vxlsFile);

        if (list == null) {
            list = (List) model.get(sheet.getDataSource());
        }

        HSSFSheet hSheet = workbook.createSheet("sheet1");

        hSheet.setDefaultColumnWidth((short) sheet.getWidth());

        HSSFCellStyle styleTitle = workbook.createCellStyle();
        styleTitle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

        HSSFCellStyle styleBorder = workbook.createCellStyle();
        styleBorder.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        styleBorder.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        styleBorder.setBorderRight(HSSFCellStyle.BORDER_THIN);
        styleBorder.setBorderTop(HSSFCellStyle.BORDER_THIN);

        // On a freshly created sheet getLastRowNum() is 0, so this first row is row 0. It holds
        // the title when there is one, and the headers otherwise.
        HSSFRow rowTitle = hSheet.createRow(hSheet.getLastRowNum());

        // Any non-null title gets a title row here, even a blank one, unlike the isNotBlank check
        // in the other method.
        if (sheet.getTitle() != null) {
            Region region = new Region(0, (short) 0, 0, (short) (sheet
                    .getColumns().size() - 1));
            hSheet.addMergedRegion(region);

            HSSFCell cell = rowTitle.createCell((short) 0);
            cell.setCellValue(sheet.getTitle());
            cell.setCellStyle(styleTitle);

            rowTitle = hSheet.createRow(hSheet.getLastRowNum() + 1);
        }

        Map<Integer, Double> sumCols = new HashMap<Integer, Double>();
        List<MetaDataItem> mdiList = new ArrayList<MetaDataItem>();
        int tmp = 0;
        // Metadata and header cells are built in one pass, keeping mdiList aligned with the column
        // index used in the data loop.
        for (Column col : sheet.getColumns()) {
            MetaDataItem mdi = getMetaData(sheet, col);
            mdiList.add(mdi);

            HSSFCell cell = rowTitle.createCell((short) tmp++);
            cell.setCellType(getCellType(mdi.getType()));
            cell.setCellValue(mdi.getTitle());
            cell.setCellStyle(styleBorder);

        }

        for (Object element : list) {

            HSSFRow row = hSheet.createRow(hSheet.getLastRowNum() + 1);
            int j = 0;
            JXPathContext jxpathContext = JXPathContext.newContext(element);

            for (int i = 0; i < mdiList.size(); i++) {
                MetaDataItem mdi = mdiList.get(i);
                Column column = sheet.getColumns().get(i);

                Object value = jxpathContext.getValue(column.getProperty());

                // A null value skips the dictionary lookup and stays null.
                if (mdi.getClassCode() != null) {
                    if (value != null) {
                        value = dictViewService.getNameByCode(mdi.getClassCode(), value.toString());

                    }
                } else if (mdi.getDisplayPattern() != null) {
                    value = StringFormat.toString(mdi.getDisplayPattern(), value);
                }


                HSSFCell cell = row.createCell((short) j++);
                cell.setCellType(getCellType(mdi.getType()));
                cell.setCellStyle(styleBorder);
                // A numeric cell parses the value with new Double, so non-numeric text such as a
                // dictionary name throws NumberFormatException, which the public wrappers rethrow
                // as RuntimeException. Null or empty values go to the text branch instead.
                if (value != null && !("".equals(value))
                        && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    double v = new Double(value.toString()).doubleValue();
                    cell.setCellValue(v);
                } else {
                    String v = null;
                    if (value != null) {
                        v = value.toString();
                    }
                    cell.setCellValue(v);
                }
                if (column.isSummary()) {
                    // A null or empty value in a summary column counts as 0, as in the first
                    // generateExcel method; other non-numeric text still throws.
                    sumCols
                            .put(
                                    i,
                                    (sumCols.get(i) == null ? 0 : sumCols
                                            .get(i)) + (value == null || "".equals(value) ? 0 : new Double(value.toString())));
                }

            }
        }

        // Holds one total per summarised column, placed by index. For example, summary on column 2
        // alone gives a row in which only cell 2 is filled.
        if (sumCols.keySet().size() > 0) {
            HSSFRow row = hSheet.createRow(hSheet.getLastRowNum() + 1);
            for (Integer i : sumCols.keySet()) {
                HSSFCell cell = row.createCell((short) i.intValue());
                cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                cell.setCellValue(sumCols.get(i).doubleValue());
            }

        }

    }

    /**
     * Takes the rows from dataMap under the definition's dataSource key. Any exception is rethrown
     * as a RuntimeException with the same message and cause.
     */
    @Override
    public void generateExcel(Map dataMap, String vxlsFile,
                              HSSFWorkbook workbook) {

        try {
            generateExcelImpl(dataMap, null, vxlsFile, workbook);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Writes the list into a new sheet1 of the caller's workbook; writing the workbook out is left
     * to the caller.
     */
    @Override
    public void generateExcel(List<?> list, String vxlsFile, HSSFWorkbook workbook) {

        try {
            generateExcelImpl(null, list, vxlsFile, workbook);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Builds a fresh workbook and writes it to the named file. The file is closed in finally even
     * when writing fails.
     */
    @Override
    public void generateExcel(List<?> list, String vxlsFile,
                              String outPutFileName) {
        HSSFWorkbook workbook = new HSSFWorkbook();
        FileOutputStream fos = null;

        try {
            generateExcelImpl(null, list, vxlsFile, workbook);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);

        }


        try {

            fos = new FileOutputStream(outPutFileName);
            workbook.write(fos);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }


    /**
     * Writes a fresh workbook to the caller's stream and only flushes it, so closing the stream
     * stays with the caller.
     */
    @Override
    public void generateExcel(List<?> list, String vxlsFile, OutputStream outputStream) {
        HSSFWorkbook workbook = new HSSFWorkbook();

        try {
            generateExcelImpl(null, list, vxlsFile, workbook);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);

        }


        try {
            workbook.write(outputStream);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);

        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }


    /**
     * Every other metadata type becomes a string cell, and this choice decides how both generators
     * parse values.
     */
    private short getCellType(int type) {
        // metadata types 4, 3 and 2 are written as numeric cells
        if (type == Types.DECIMAL || type == Types.DOUBLE
                || type == Types.INTEGER) {
            return HSSFCell.CELL_TYPE_NUMERIC;
        } else {
            return HSSFCell.CELL_TYPE_STRING;
        }
    }

    /**
     * Looks up the registry item by the column's explicit metaData key when one is present, and by
     * the sheet's bean class and column property otherwise. It then returns a copy with the
     * column's non-null title, class code and display pattern laid over it. Working on a copy
     * keeps these per-column overrides out of the item held by the registry.
     */
    private MetaDataItem getMetaData(Sheet sheet, Column column) {
        MetaDataItem mdi = null;

        if (column.getMetaData() != null) {
            mdi = metaDataRegistry.getMetaData(column.getMetaData());
        } else {
            mdi = metaDataRegistry.getMetaData(sheet.getBeanClass(), column
                    .getProperty());
        }

        MetaDataItem n = new MetaDataItem();
        BeanUtils.copyProperties(mdi, n);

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
     * Sets a thin border on all four sides; each call adds a new style to the workbook.
     */
    private HSSFCellStyle createDefCellStyle(HSSFWorkbook workbook) {
        HSSFCellStyle defStyleBorder = workbook.createCellStyle();
        defStyleBorder.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        defStyleBorder.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        defStyleBorder.setBorderRight(HSSFCellStyle.BORDER_THIN);
        defStyleBorder.setBorderTop(HSSFCellStyle.BORDER_THIN);
        return defStyleBorder;
    }

    public MetaDataRegistry getMataDataRegistry() {
        return metaDataRegistry;
    }

    /**
     * Wired by the bean named metaDataRegistry. The getter and setter keep the Mata spelling, so
     * the JavaBean property name follows that spelling too.
     */
    @Autowired
    public void setMataDataRegistry(
            @Qualifier("metaDataRegistry") MetaDataRegistry metaDataRegistry) {
        this.metaDataRegistry = metaDataRegistry;
    }

    public DictViewService getDictViewService() {
        return dictViewService;
    }

    @Autowired
    public void setDictViewService(
            @Qualifier("dictViewService") DictViewService dictViewService) {
        this.dictViewService = dictViewService;
    }

    public SheetContainer getSheetContainer() {
        return sheetContainer;
    }

    @Autowired
    public void setSheetContainer(@Qualifier("sheetContainer") SheetContainer sheetContainer) {
        this.sheetContainer = sheetContainer;
    }
}
