/*
 * Renders an Excel workbook by passing the model and a view XML file to an injected generator. The
 * file's path comes from a per-thread value. That value must be set on the same request thread
 * before rendering, and the servlet context turns it into a file-system path.
 */
package steel.web.mvc.excelview;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.servlet.view.document.AbstractExcelView;

import steel.share.excel.ExcelGenerator;

public class SimpleExcelView extends AbstractExcelView {
	private ExcelGenerator excelGenerator;

	@Override
	@SuppressWarnings("unchecked")
	public void buildExcelDocument(Map model, HSSFWorkbook workbook,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String vxlsFile=this.getServletContext().getRealPath(PassThreadLocal.viewXmlUrl.get());
		excelGenerator.generateExcel(model, vxlsFile, workbook);
	}

	public ExcelGenerator getExcelGenerator() {
		return excelGenerator;
	}

	@Autowired(required = true)
	public void setExcelGenerator(@Qualifier("excelGenerator") ExcelGenerator excelGenerator) {
		this.excelGenerator = excelGenerator;
	}
}
