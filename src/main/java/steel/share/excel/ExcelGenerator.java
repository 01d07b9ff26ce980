package steel.share.excel;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Entry points that fill workbooks from a template. vxlsfileName names the template; the overloads
 * differ in where the output goes and whether data arrives as a list or a map.
 */
public interface ExcelGenerator {
	/**
	 * 导出单个文件
	 * @param objList
	 *            导出结果
	 * @param vxlsfileName
	 *            模板文件名
	 * @param workbook
	 *            输出workbook
	 */
	public void generateExcel(List<?> objList, String vxlsfileName, HSSFWorkbook workbook);
	/**
	 * 导出单个文件
	 * @param dataMap
	 *            导出结果
	 * @param vxlsfileName
	 *            模板文件名
	 * @param workbook
	 *            输出workbook
	 */
	public void generateExcel(Map dataMap, String vxlsfileName, HSSFWorkbook workbook);
	/**
	 * 导出单个文件
	 * 
	 * @param objList
	 *            导出结果
	 * @param vxlsfileName
	 *            模板文件名
	 * @param outFile
	 *            输出文件名
	 */
	public void generateExcel(List<?> objList, String vxlsfileName,
			String outFile);

	/**
	 * 导出单个文件
	 * 
	 * @param objList
	 *            导出结果
	 * @param vxlsfileName
	 *            模板文件名
	 * @param os
	 *            生成文件的输出流
	 */
	public void generateExcel(List<?> objList, String vxlsfileName,
			OutputStream os);

	/**
	 * 导出单个文档并且写入一份名称为Excel文件
	 * 
	 * @param objList
	 *            导出结果
	 * @param vxlsfileName
	 *            模板文件名
	 * @param workbook
	 *            输出workbook
	 * @param sheetName
	 *            输出表名称
	 */
	public void generateExcel(List<?> objList, String vxlsfileName,
			HSSFWorkbook workbook, String sheetName);

}
