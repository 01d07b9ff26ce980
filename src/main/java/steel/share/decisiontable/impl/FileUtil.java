/*
 * Static file helpers: replacing a file with a prepared temporary one, optionally after renaming
 * the old file to a timestamped backup, building timestamped names with a random part, and
 * renaming or deleting files. Rename and delete failures are logged and not thrown.
 */
package steel.share.decisiontable.impl;

import java.io.File;
import java.util.Date;
import java.util.Random;

import org.apache.log4j.Logger;

import steel.base.AppBizException;
import steel.util.StringUtil;

public class FileUtil {
	private static final Random RANDOM = new Random();
	private static Logger logger = Logger.getLogger(FileUtil.class);

	/**
	 * 替换文件并备份文件
	 * 
	 * @param folder
	 *            目录名
	 * @param fileName
	 *            文件名
	 * @param tmpFilePath
	 *            临时生成的文件路径
	 * @param backup
	 *            是否需要备份原始文件
	 * @return
	 * @throws AppBizException
	 */
	public static String replaceFile(String folder, String fileName,
			String tmpFilePath, boolean backup) throws AppBizException {
		// Adds the separator so folder and fileName join into one path.
		if (!folder.endsWith("/")){
			folder = folder + "/";
		}
		String ruleFile = folder + fileName;
		File f = null;
		File tmpFile = null;
		// 备份原文件
		if (backup) {
			f = new File(ruleFile);
			tmpFile = new File(genTempFileName(ruleFile + ".bak.", null));
			// Example backup name: "rules/fee.xls.bak." followed by a millisecond timestamp, "_"
			// and a random int.
			renameFile(f, tmpFile);
		}
		f = new File(tmpFilePath);
		tmpFile = new File(ruleFile);
		// A failed rename is only logged, so ruleFile is returned even when nothing was moved.
		renameFile(f, tmpFile);
		return ruleFile;
	}

	/**
	 * 生成临时文件名
	 * 
	 * @param prefix
	 * @return
	 */
	public static String genTempFileName(String prefix, String suffix) {
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isNotBlank(prefix)) {
			sb.append(prefix);
		}
		// The name is the prefix, a millisecond timestamp, "_", a random int that may be negative,
		// and the suffix; a blank prefix or suffix is left out.
		sb.append(StringUtil.format("yyyyMMddHHmmssSSS", new Date()));
		sb.append("_");
		sb.append(RANDOM.nextInt());
		if (StringUtil.isNotBlank(suffix)) {
			sb.append(suffix);
		}
		return sb.toString();
	}

	/**
	 * 重命名文件
	 * 
	 * @param oldFile
	 * @param newFile
	 */
	public static void renameFile(File oldFile, File newFile) {
		if (!oldFile.renameTo(newFile)) {
			logger.error("Rename fileName failed,path=" + oldFile.getPath());
		}
	}

	public static void deleteFile(File file)
	{
		// A null or missing file is ignored.
		if(file!=null&&file.exists())
		{
			if(!file.delete()&&logger!= null)
				logger.warn("Delete file failed,filePath:"+file.getPath());
		}
	}
	
	/**
	 * Prints 100 sample names to show their shape.
	 */
	public static void main(String... args) {
		for(int i=0;i<100;i++)
		System.out.println(genTempFileName("test.xls.", ".bak"));
	}
}
