package steel.util.ftp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;

import steel.util.StringUtil;

/**
 * Wraps one FTPClient; every operation other than open and close uses it directly, so open must
 * succeed first or they fail on a null client.
 */
public class FtpClientService {

	private static final Logger logger = Logger.getLogger(FtpClientService.class);
	
	private String hostname; //IP地址  
	private int port = 21; //端口号
	private String user; //用户名  
	private String password; //密码  
	private String encoding = "UTF-8"; //编码
	private int bufferSize = 4096; //缓存大小 1024 * 4
	private FTPClient ftpClient;
	//0-被动模式，其他-主动模式
	private int localMode = 0;

	/**
	 * 打开ftp连接
	 * @throws IOException
	 */
	public void open() throws IOException{
		// Uses the configured host, port, user and password; the four-argument overload falls back
		// to these fields when given blanks.
		open(hostname, port, user, password);
	}
	
	/**
	 * 打开ftp连接
	 * @param paramUserName 用户名，外网访问情况下，填入外网映射的用户名
	 * @param paramPwd 密码
	 * @throws IOException
	 */
	public void open(String paramUserName,String paramPwd) throws IOException{
		open(hostname, port, paramUserName, paramPwd);
	}
	
	/**
	 * 打开ftp连接
	 * @param paramHostname 主机名或IP地址
	 * @param paramPort 端口
	 * @param paramUserName 用户名，外网访问情况下，填入外网映射的用户名
	 * @param paramPwd 密码
	 * @throws IOException
	 */
	public void open(String paramHostname, Integer paramPort, String paramUserName,String paramPwd) throws IOException{
		// Blank or null arguments fall back to the configured fields, so callers may override only
		// some of them.
		if(StringUtil.isBlank(paramHostname)){
			paramHostname = hostname;
		}
		if(paramPort == null){
			paramPort = port;
		}
		if(StringUtil.isBlank(paramUserName)){
			paramUserName = user;
		}
		if(StringUtil.isBlank(paramPwd)){
			paramPwd = password;
		}
		logger.info("open server,ip="+paramHostname+",port="+paramPort+",paramUserName="+paramUserName);
		// Reuses an existing client; close sets it to null, so the next open creates a fresh one.
		if(ftpClient==null){
			ftpClient = new FTPClient();
		}
		// Buffer size and control encoding are set before connect so they apply to this session.
		ftpClient.setBufferSize(bufferSize);
		//设置控制连接编码
		ftpClient.setControlEncoding(encoding);
		ftpClient.connect(paramHostname,paramPort);
		// 关闭远程主机校验
		ftpClient.setRemoteVerificationEnabled(false);
		// 选择被动模式或主动模式
		if (localMode == 0) {
			// Passive or active mode is chosen after connect and before login; localMode 0 means
			// passive, any other value means active.
			ftpClient.enterLocalPassiveMode();
		} else {
			ftpClient.enterLocalActiveMode();
		}
		// A rejected login is reported here, not left to later calls failing.
		if (!ftpClient.login(paramUserName, paramPwd)) {
			throw new IOException("FTP login failed, user=" + paramUserName);
		}
		// 设置上传文件类型为二进制文件
		ftpClient.setFileType(org.apache.commons.net.ftp.FTPClient.BINARY_FILE_TYPE);
	}
	
	/**
	 * 关闭ftp连接
	 * @throws IOException
	 */
	public void close() throws IOException{
		logger.info("close server,ip="+hostname+",port="+port);
		// The nested finally blocks make sure disconnect runs even if logout throws, and that the
		// field is cleared even if disconnect throws.
		if(ftpClient!=null){
			try {
				ftpClient.logout();
			} finally {
				try{
					if (ftpClient.isConnected()) {
						ftpClient.disconnect();
					}	
				} finally {
					ftpClient = null;
				}
			}
		}
	}
	
  /**
   * ftp 远程目录存在判断
   * @param ftpDirPath
   * @return 远程目录存在时，返回true，不存在时返回false
   */
  public boolean dirExists(String ftpDirPath){
  	// Changing into the directory is the existence test, so this leaves it as the working
  	// directory on success; an IOException counts as not existing.
  	try {
  		 ftpDirPath = formatRemoteFilePath(ftpDirPath);
  		 return ftpClient.changeWorkingDirectory("".equals(ftpDirPath) ? "/" : ftpDirPath);
  	} catch (IOException e) {
  		return false;
  	}
   }

  /**
   * ftp 远程文件存在判断
   * @param ftpFilePath
   * @return FTP资源存在时返回true，否则返回false
   */
   public boolean fileExists(String ftpFilePath) {
   	try {
   		 ftpFilePath = formatRemoteFilePath(ftpFilePath);
   		 // After formatting the path always starts with "/", so lastIndexOf is at least 0;
   		 // "/a.txt" gives remotePath "" and fileName "a.txt".
   		 String remotePath = ftpFilePath.substring(0,ftpFilePath.lastIndexOf("/"));
   		 String fileName = ftpFilePath.substring(ftpFilePath.lastIndexOf("/")+1);
   		 boolean isSuccess = ftpClient.changeWorkingDirectory("".equals(remotePath) ? "/" : remotePath);
   		 if(isSuccess){
   			 // The name must match a listed entry exactly and case-sensitively; a subdirectory
   			 // with that name also counts as existing.
   			 List<String> list = this.getSubList(remotePath);
   			 for(String name : list) {
   				 if(name.equals(fileName)){
   					 return true;
   				 }
   			 }
   		 }
   		 return false;
		} catch (IOException e) {
			return false;
		}
   }
   
   /**
    * 上传文件
    * @param localFilePath 本地文件路径
    * @param ftpFilePath ftp文件路径
    * @throws IOException
    */
   public boolean upload(String localFilePath,String ftpFilePath) throws IOException {
  		logger.info("upload,localFilePath="+localFilePath+",ftpFilePath="+ftpFilePath);
  		// This output stream is never assigned; only the local input stream is actually closed.
  		java.io.OutputStream os = null;  
  		java.io.FileInputStream is = null;  
  		try {  
  			ftpFilePath = formatRemoteFilePath(ftpFilePath);
  	  		//文件根目录
  			String subDirs = ftpFilePath.substring(0,ftpFilePath.lastIndexOf("/"));
  			makeDirs(subDirs);
  			is = new java.io.FileInputStream(localFilePath);  
  			// Stores under the full formatted path, so the result does not depend on the working
  			// directory makeDirs leaves behind.
  			return ftpClient.storeFile(ftpFilePath, is);  
  		} finally {  
  			if (is != null) {  
  				try {  
  					is.close();  
  				} catch (IOException e) {  
  					// do nothing  
  				}  
  			}  
  			if (os != null) {  
  				try {  
  					os.close();  
  				} catch (IOException e) {  
  					// do nothing  
  				}  
  			}  
  		}  
   	}

   /**
    * 下载文件
    * @param ftpFilePath ftp文件路径
    * @param localFilePath 本地文件路径
    * @throws IOException
    * @throws InterruptedException
    */
   public boolean download(String ftpFilePath,String localFilePath) throws IOException, InterruptedException {
  		logger.info("download ftpFilePath="+ftpFilePath+",localFilePath="+localFilePath);
  		java.io.InputStream is = null;  
  		java.io.FileOutputStream os = null;  
  		try {  
  			ftpFilePath = formatRemoteFilePath(ftpFilePath);
  	  		//文件根目录
  	  		String remotePath = ftpFilePath.substring(0,ftpFilePath.lastIndexOf("/"));
  	  		//文件名称
  	  		String fileName = ftpFilePath.substring(ftpFilePath.lastIndexOf("/")+1);
  	  		//判断是否存在FTP文件目录
  	  		if(ftpClient.changeWorkingDirectory("".equals(remotePath) ? "/" : remotePath)){
  				// The local file is opened only after the remote directory is found, so a missing
  				// directory does not create or truncate it.
  				os = new java.io.FileOutputStream(localFilePath);  
  				// Retrieves by bare name relative to the directory just entered.
  				return ftpClient.retrieveFile(fileName, os);
  	  		}
  	  		else {
  	  			return false;
  	  		}
  		} finally {  
  			if (is != null) {  
  				try {  
  					is.close();  
  				} catch (IOException e) {  
  					// do nothing  
  				}  
  			}  
  			if (os != null) {  
  				try {  
  					os.close();  
  				} catch (IOException e) {  
  					// do nothing  
  				}  
  			}  
  		}  
  	}

  	/**
  	 * 删除文件
  	 * @param ftpFilePath ftp文件路径
  	 * @throws IOException
  	 */
  	public boolean deleteFile(String ftpFilePath) throws IOException{
  		logger.info("deleteFile ftpFilePath="+ftpFilePath);
  		ftpFilePath = formatRemoteFilePath(ftpFilePath);
  		return ftpClient.deleteFile(ftpFilePath);
  	}

  	/**
  	 * 删除文件夹
  	 * @param ftpDirPath ftp文件夹路径
  	 * @throws IOException
  	 */
  	public boolean deleteDir(String ftpDirPath) throws IOException{
  		logger.info("deleteDir ftpDirPath="+ftpDirPath);
  		ftpDirPath = formatRemoteFilePath(ftpDirPath);
  		return ftpClient.removeDirectory(ftpDirPath);
  	}

   
  	/**
  	 * 取得目录下的文件及子目录名称
  	 * @param ftpDirPath ftp文件夹路径
  	 * @throws IOException
  	 */
  	public List<String> getSubList(String ftpDirPath) throws IOException {
  		logger.info("getSubList ftpDirPath="+ftpDirPath);
  		List<String> list = new ArrayList<String>();
  		// Returns names only, with no paths; an empty or missing directory gives an empty list.
  		FTPFile[] ftpFiles = ftpClient.listFiles(ftpDirPath);
  		for(FTPFile ftpFile : ftpFiles) {
  			list.add(ftpFile.getName());
  		}
  		return list;
  	}
   
  	/**
  	 * 创建文件夹
  	 * @param ftpDirPath ftp文件夹路径
  	 * @throws IOException
  	 */
  	public void makeDirs(String ftpDirPath) throws IOException {
  		logger.info("makeDirs ftpDirPath="+ftpDirPath);
  		String newDirs = ftpDirPath;
  		if("".equals(newDirs) || "/".equals(newDirs)){
  			return;
  		}
		// Strips one leading and one trailing slash before splitting; "/a/b/" becomes "a/b",
		// giving segments "a" and "b".
		newDirs = (newDirs.startsWith("/"))?newDirs.substring(1,newDirs.length()):newDirs;
		newDirs = (newDirs.endsWith("/"))?newDirs.substring(0,newDirs.length()-1):newDirs;
		
		String[] subDirs = newDirs.split("/");
  		String newSubDirs = "";
  		for(int i=0;i<subDirs.length;i++){
  			String lastSubDirs = newSubDirs;
  			newSubDirs += ("/" + subDirs[i]);
  			// Walks down from the root one segment at a time, creating only the segments that
  			// cannot be entered; makeDirectory results are not checked.
  			if(! ftpClient.changeWorkingDirectory(newSubDirs)) {
  				// Steps back to the parent so makeDirectory's relative name is created in the
  				// right place; on the first segment that is the root.
  				ftpClient.changeWorkingDirectory("".equals(lastSubDirs) ? "/" : lastSubDirs);
  				ftpClient.makeDirectory(subDirs[i]);
  			}
  		}
  	}
   
  	/**
  	 * 重命名ftp资源名称
  	 * @param remoteFilePath
  	 * @param newFileName
  	 * @throws IOException
  	 */
  	public boolean rename(String remoteFilePath,String newFileName) throws IOException{
  		logger.info("rename remoteFilePath="+remoteFilePath+",newFileName="+newFileName);
  		remoteFilePath = formatRemoteFilePath(remoteFilePath);
  		String remotePath = remoteFilePath.substring(0,remoteFilePath.lastIndexOf("/"));
  		String fileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/")+1);
  		// newFileName is relative to the file's own directory, so a plain name renames in place.
  		if(ftpClient.changeWorkingDirectory("".equals(remotePath) ? "/" : remotePath)){
  			return ftpClient.rename(fileName,newFileName);
  		}
  		else {
  			return false;
  		}
  	}

  	/**
  	 * 格式化FTP文件路径描述
  	 * 1、\改为/
  	 * 2、//改为/
  	 * 3、首字符为/
  	 * 4、尾字符无/
  	 * @param remoteFileName
  	 */
  	private String formatRemoteFilePath(String remoteFileName){
  		//替换\为/
  		String path = remoteFileName.replaceAll("\\\\", "/");
  		//替换//为/
  		while(path.indexOf("//")!=-1){
  			path = path.replaceAll("//", "/");
  		}
  		//首字符不为/，补上
  		if(!path.startsWith("/")){
  			// Always yields an absolute path; "a\\b\\" becomes "/a/b", while "/" and "" become "".
  			path = "/" + path;
  		}
  		//尾字符为/，去掉
  		if(path.endsWith("/")){
  			path = path.substring(0, path.length()-1);
  		}
  		//返回
  		return path;
  	}
   
	/**
	 * @param hostname the hostname to set
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @param bufferSize the bufferSize to set
	 */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * @param localMode the localMode to set
	 */
	public void setLocalMode(int localMode) {
		this.localMode = localMode;
	}
}
