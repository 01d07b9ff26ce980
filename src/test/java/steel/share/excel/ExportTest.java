/*
 * Exports the same entity rows through a template to .xls, .xlsx and CSV, both by one-shot
 * generator calls and by streaming callbacks that are fed either by DAO iteration or by direct
 * doElement calls. setUp builds two rows and stores them through the DAO, so DAO-driven exports
 * read back the same data. assertSheet holds the layout every spreadsheet must match: a title row,
 * column titles, one row per entity and a total row. A streaming callback needs setVxlsFile and
 * setOut before its first element, and the output is complete only after close.
 */
package steel.share.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.etl.EtlTestDao;
import steel.etl.EtlTestEntity;
import steel.etl.QueryEtlTestCond;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContext.xml",
        "classpath:steel/etl/etl-test-context.xml" })
public class ExportTest {
    // Most calls resolve this template through the classpath: prefix; one CSV call instead passes
    // a URI to the same file, found with getResource.
    private static final String VXLS = "classpath:steel/share/excel/etl-test.vxls";

    @Autowired
    private ExcelGenerator excelGenerator;
    @Autowired
    private ExcelGeneratorCallBackFactory excelGeneratorCallBackFactory;
    @Autowired
    private CSVGenerator csvGenerator;
    @Autowired
    private CSVGeneratorCallBackFactory csvGeneratorCallBackFactory;
    @Autowired
    private EtlTestDao etlTestDao;

    // The entity with id 1 comes first and id 2 second, and assertSheet expects them in sheet rows
    // 2 and 3 in that order.
    private List<EtlTestEntity> rows;

    @Before
    public void setUp() throws Exception {
        // The pattern keeps minutes, but the exports show only the day, so the time of day is
        // dropped on output.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        rows = Arrays.asList(
                new EtlTestEntity(1L, "张三", "A", new BigDecimal("10.50"), df.parse("2026-01-02 10:30")),
                new EtlTestEntity(2L, "Li", "C", new BigDecimal("20.25"), df.parse("2026-03-04 08:00")));
        // Inserting only when id 1 is missing stops setUp, which runs before every test, from
        // adding the same rows again.
        if (etlTestDao.get(1L) == null) {
            for (EtlTestEntity e : rows) {
                etlTestDao.add(e);
            }
        }
    }

    // Array length is getLastCellNum, which is one past the last cell index, so a row whose cells
    // end at index 3 gives four strings; every cell from 0 up to the last must exist, because
    // getCell returns null for a gap.
    private static String[] cells(Row row) {
        String[] s = new String[row.getLastCellNum()];
        for (int i = 0; i < s.length; i++) {
            s[i] = row.getCell(i).toString();
        }
        return s;
    }

    // Status code A is shown as Active and C as Closed. The amount is a numeric cell, so toString
    // drops the trailing zero (10.50 becomes 10.5). The total cell holds 10.5 + 20.25 = 30.75.
    private static void assertSheet(org.apache.poi.ss.usermodel.Sheet sheet) {
        assertEquals("Entities", sheet.getRow(0).getCell(0).getStringCellValue());
        assertArrayEquals(new String[] { "Name", "Status", "Created", "Amount" }, cells(sheet.getRow(1)));
        assertArrayEquals(new String[] { "张三", "Active", "2026-01-02", "10.5" }, cells(sheet.getRow(2)));
        assertArrayEquals(new String[] { "Li", "Closed", "2026-03-04", "20.25" }, cells(sheet.getRow(3)));
        assertEquals(30.75, sheet.getRow(4).getCell(3).getNumericCellValue(), 0.001);
    }

    @Test
    public void templateToXls() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // The first call hands the list as a map entry under "rows", the second hands it directly
        // with an explicit sheet name; both write into the same workbook, into sheets "sheet1" and
        // "named".
        excelGenerator.generateExcel(Collections.singletonMap("rows", rows), VXLS, workbook);
        excelGenerator.generateExcel(rows, VXLS, workbook, "named");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);

        // Reading back from the written bytes checks the saved file rather than the objects still
        // in memory.
        HSSFWorkbook read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertSheet(read.getSheet("sheet1"));
        assertSheet(read.getSheet("named"));
    }

    @Test
    public void streamingXlsAndXlsxFromDaoIteration() throws Exception {
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        // Order matters here: template and stream are set first, DAO iteration passes each row to
        // the callback, and close then writes the workbook to the stream.
        ExcelGeneratorCallBack cb = excelGeneratorCallBackFactory.getCallback();
        cb.setVxlsFile(VXLS);
        cb.setOut(xls);
        QueryEtlTestCond cond = new QueryEtlTestCond();
        // "id+" sorts by ascending id, giving the row order assertSheet expects.
        cond.setOrders("id+");
        etlTestDao.iterate(cond, cb);
        cb.close();
        // The streaming .xls callback names its first sheet "sheet0", where the template call
        // above produced "sheet1".
        assertSheet(new HSSFWorkbook(new ByteArrayInputStream(xls.toByteArray())).getSheet("sheet0"));

        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        Excel2007GeneratorCallBack cb2007 = excelGeneratorCallBackFactory.getExcel2007GeneratorCallBack();
        cb2007.setVxlsFile(VXLS);
        cb2007.setOut(xlsx);
        // The same ordered condition drives the .xlsx callback, this time through quickIterate.
        etlTestDao.quickIterate(cond, cb2007);
        cb2007.close();
        Workbook read = new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray()));
        assertSheet(read.getSheetAt(0));
    }

    @Test
    public void csvInGbkAndUtf8() throws Exception {
        ByteArrayOutputStream gbk = new ByteArrayOutputStream();
        // With no charset given, the output is GBK text with "\n" line ends, a comma after every
        // field including the last, and amounts kept at two decimals.
        csvGenerator.generateCSV(rows, VXLS, gbk);
        assertEquals("Name,Status,Created,Amount,\n张三,Active,2026-01-02,10.50,\nLi,Closed,2026-03-04,20.25,\n",
                new String(gbk.toByteArray(), "GBK"));

        ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
        // With an explicit charset the callback writes three leading bytes before the text and
        // ends lines with "\r\n".
        CSVGeneratorCallBack cb = csvGeneratorCallBackFactory.getCallback(utf8, "UTF-8");
        cb.setVxlsFile(VXLS);
        QueryEtlTestCond cond = new QueryEtlTestCond();
        cond.setOrders("id+");
        etlTestDao.iterate(cond, cb);
        cb.close();
        byte[] bytes = utf8.toByteArray();
        assertArrayEquals(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, Arrays.copyOf(bytes, 3));
        // Decoding starts after the three leading bytes, so they do not appear in the compared
        // text.
        assertEquals("Name,Status,Created,Amount,\r\n张三,Active,2026-01-02,10.50,\r\nLi,Closed,2026-03-04,20.25,\r\n",
                new String(bytes, 3, bytes.length - 3, "UTF-8"));
    }

    @Test
    public void streamingXlsSplitsSheetsAtMaxPerSheet() throws Exception {
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        ExcelGeneratorCallBack cb = excelGeneratorCallBackFactory.getCallback();
        cb.setVxlsFile(VXLS);
        cb.setOut(xls);
        // With at most two data rows per sheet, five elements fill sheets of 2, 2 and 1 rows.
        cb.setMaxPerSheet(2);
        for (int i = 0; i < 5; i++) {
            // i % 2 alternates between the two entities.
            cb.doElement(null, rows.get(i % 2));
        }
        cb.close();
        HSSFWorkbook read = new HSSFWorkbook(new ByteArrayInputStream(xls.toByteArray()));
        // each sheet: title, column titles, then 2, 2 and 1 rows, the last one with the total row
        int[] last = new int[read.getNumberOfSheets()];
        for (int i = 0; i < last.length; i++) {
            last[i] = read.getSheetAt(i).getLastRowNum();
        }
        // Full sheets end at row 3 (title, titles, two data rows); the last sheet has one data row
        // at 2 and its total at 3, so it also ends at 3.
        assertArrayEquals(new int[] { 3, 3, 3 }, last);
    }

    @Test
    public void csvWritesAnEmptyFieldForANullPatternedValue() throws Exception {
        // A null date shows how a missing value comes out in the CSV.
        List<EtlTestEntity> noDate = Collections.singletonList(
                new EtlTestEntity(3L, "Wu", "A", new BigDecimal("1.50"), null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        csvGenerator.generateCSV(noDate, VXLS, out);
        // All three writers append to one stream; going by the expected text, this URI call with
        // 1L adds only a data row and no title line.
        csvGenerator.generateCSV(noDate, getClass().getResource("etl-test.vxls").toURI(), out, 1L);
        // Under GBK the callback writes no leading bytes, unlike the UTF-8 case above, but still
        // uses "\r\n" line ends.
        CSVGeneratorCallBack cb = csvGeneratorCallBackFactory.getCallback(out, "GBK");
        cb.setVxlsFile(VXLS);
        cb.doElement(null, noDate.get(0));
        cb.close();
        assertEquals("Name,Status,Created,Amount,\nWu,Active,,1.50,\nWu,Active,,1.50,\n"
                + "Name,Status,Created,Amount,\r\nWu,Active,,1.50,\r\n", new String(out.toByteArray(), "GBK"));
    }

    @Test
    public void streamingCallbacksStartAfreshAfterClose() throws Exception {
        // The same two callback objects are reused for two complete runs, each with a fresh output
        // stream.
        ExcelGeneratorCallBack cb = excelGeneratorCallBackFactory.getCallback();
        Excel2007GeneratorCallBack cb2007 = excelGeneratorCallBackFactory.getExcel2007GeneratorCallBack();
        cb.setVxlsFile(VXLS);
        cb2007.setVxlsFile(VXLS);
        // After the loop these hold the streams of the second run only.
        ByteArrayOutputStream xls = null;
        ByteArrayOutputStream xlsx = null;
        for (int run = 0; run < 2; run++) {
            cb.setOut(xls = new ByteArrayOutputStream());
            cb2007.setOut(xlsx = new ByteArrayOutputStream());
            for (EtlTestEntity e : rows) {
                cb.doElement(null, e);
                cb2007.doElement(null, e);
            }
            cb.close();
            cb2007.close();
        }
        // the second export holds its own rows and total only
        assertSheet(new HSSFWorkbook(new ByteArrayInputStream(xls.toByteArray())).getSheet("sheet0"));
        // If state from the first run carried over, the second file would hold four data rows and
        // a total of 61.5 instead of 30.75.
        assertSheet(new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray())).getSheetAt(0));
    }

    @Test
    public void streamingCloseReportsAFailedWrite() throws Exception {
        // OutputStream's array writes go through write(int) by default, so every write to this
        // stream fails.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        ExcelGeneratorCallBack cb = excelGeneratorCallBackFactory.getCallback();
        Excel2007GeneratorCallBack cb2007 = excelGeneratorCallBackFactory.getExcel2007GeneratorCallBack();
        cb.setVxlsFile(VXLS);
        cb2007.setVxlsFile(VXLS);
        cb.setOut(full);
        cb2007.setOut(full);
        cb.doElement(null, rows.get(0));
        cb2007.doElement(null, rows.get(0));
        // fail throws an AssertionError, which is not a RuntimeException, so a close that wrongly
        // succeeds is not swallowed by the catch.
        try {
            cb.close();
            fail(".xls reported as written");
        } catch (RuntimeException e) {
        }
        try {
            cb2007.close();
            fail(".xlsx reported as written");
        } catch (RuntimeException e) {
        }
    }

    @Test
    public void templateCountsAnEmptySummaryValueAsZero() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        // The second entity has no amount and no date; the total is then 10.5 + 0 = 10.5, and row
        // 4 is still the total row because there are two data rows.
        excelGenerator.generateExcel(Arrays.asList(rows.get(0), new EtlTestEntity(3L, "Wu", "A", null, null)), VXLS,
                workbook);
        assertEquals(10.5, workbook.getSheet("sheet1").getRow(4).getCell(3).getNumericCellValue(), 0.001);
    }

    @Test
    public void csvQuotesAFieldWithACommaOrQuote() throws Exception {
        // A comma and quotes in the name force the field into quotes, with each inner quote
        // doubled, in both the generator output ("\n") and the callback output ("\r\n").
        List<EtlTestEntity> odd = Collections.singletonList(
                new EtlTestEntity(4L, "Wu, \"Jr\"", "A", new BigDecimal("1.50"), null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        csvGenerator.generateCSV(odd, VXLS, out);
        CSVGeneratorCallBack cb = csvGeneratorCallBackFactory.getCallback(out, "GBK");
        cb.setVxlsFile(VXLS);
        cb.doElement(null, odd.get(0));
        cb.close();
        assertEquals("Name,Status,Created,Amount,\n\"Wu, \"\"Jr\"\"\",Active,,1.50,\n"
                + "Name,Status,Created,Amount,\r\n\"Wu, \"\"Jr\"\"\",Active,,1.50,\r\n", new String(out.toByteArray(), "GBK"));
    }
}
