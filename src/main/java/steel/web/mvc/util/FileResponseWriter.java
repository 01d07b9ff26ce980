/*
 * Streams a file to the HTTP response as an attachment, using a content type fixed at
 * construction. Each public overload builds the File and the download name, then calls one shared
 * method that sets the headers and copies the bytes. IOExceptions are rethrown as
 * RuntimeException.
 */
package steel.web.mvc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * 输出文件的工具。
 *
 */
public class FileResponseWriter {
	private String contentType;
	
	public FileResponseWriter(String contentType){
		this.contentType=contentType;
	}
	
	/**
	 * Headers and content length are set before the first write, because they cannot change once
	 * the response body is committed.
	 */
	private void sendZipFileImpl(HttpServletResponse response, File zipFile, String fileName) throws IOException {
		InputStream fis=new FileInputStream(zipFile);
		response.setContentType(contentType);
		response.setHeader("Content-Disposition", "attachment; filename="+fileName);
		response.setContentLength((int)zipFile.length());
		byte[] buf=new byte[1024];
		try {
			while (true){
				int len=fis.read(buf);
				// read returns -1 at end of stream, which ends the copy loop.
				if (len<=0) break;
				response.getOutputStream().write(buf, 0, len);
			}
		} finally {
			fis.close();
		}
	}
	
	public void sendZipFile(HttpServletResponse response, File zipFile) {
		try {
			sendZipFileImpl(response, zipFile, zipFile.getName());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public void sendZipFile(HttpServletResponse response, String zipFile, String fileName) throws Exception{
		try {
			File f=new File(zipFile);
			sendZipFileImpl(response, f, fileName);
		}catch(IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public void sendZipFile(HttpServletResponse response, String zipFile) {
		try {
			File f=new File(zipFile);
			sendZipFileImpl(response, f, f.getName());
		}catch(IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
	}
}
