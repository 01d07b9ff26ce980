/*
 * Supplies fresh export callbacks for .xls (HSSF) and .xlsx (SXSSF) output.
 */
package steel.share.excel;

public interface ExcelGeneratorCallBackFactory {
	
	/**
	 * 一般用户为HSSF
	 * @return
	 */
	ExcelGeneratorCallBack getCallback();
	
	/**
	 * 为提高版本为XSSF
	 * @return
	 */
	Excel2007GeneratorCallBack getExcel2007GeneratorCallBack();
}
