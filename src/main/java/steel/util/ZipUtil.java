/*
 * Packs files into ZIP archives and unpacks them with the Apache Ant zip classes, which take an
 * explicit encoding for entry names. Files to pack are given as paths relative to a base
 * directory; both are normalized to forward slashes, and the relative path becomes the entry name.
 * unzipFile recreates each entry under an output directory after resolveEntryFile confirms it
 * stays inside that directory. unzipSingleFile copies only the first entry to a given file path.
 * Streams are closed in finally blocks, and failures to close are suppressed.
 */
package steel.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * ZIP 工具集合。
 * 
 */
public class ZipUtil {
    /**缓冲区大小。*/
    private static final int BUFFER_SIZE = 4096;
    
    
    /**
     * 压缩单个 ZIP 文件。
     * 
     * @throws IOException 
     */
    public static void zipSingleFile(String inputFilePath, String outputZipFilePath
                                              , String encoding) throws IOException {
        // 解析入参。 
        File f = new File(inputFilePath);
        
        // A bare file name is taken from the working directory.
        String baseDir = f.getAbsoluteFile().getParentFile().getPath();
        // The archive holds one entry named after the file alone, without its directory.
        List<String> relationInputFilePathList = new ArrayList<String>();
        relationInputFilePathList.add(f.getName());

        // 压缩文件。
        zipFile(baseDir, relationInputFilePathList, outputZipFilePath, encoding);
    }
    
    
    /**
     * 压缩文件
     * @param baseDir 文件相关路径的基础目录。
     * @param relationInputFilePathList 文件相关路径（相对于 baseDir 的文件路径）列表。
     * @param outputZipFilePath 输出 ZIP 文件路径。
     * @param encoding 压缩文件编码格式，使用 ZipOutputStream.setEncoding(encoding) 进行设置。例：UTF-8。
     * 
     * @throws IOException 
     */
    public static void zipFile(String baseDir, List<String> relationInputFilePathList, String outputZipFilePath
                                              , String encoding) throws IOException {
        ZipOutputStream zipOutputStream = null;
        
        try {
            // 基础路径格式化。
        	baseDir = formatToCommonPath(baseDir);
        	// Backslashes become slashes and a trailing slash is ensured, so base plus relative
        	// path forms a full path; "C:\data" and "a\b.txt" give "C:/data/a/b.txt" with entry
        	// name "a/b.txt".
        	baseDir = formatToDirPath(baseDir);
            
            // 初始化输出 ZIP 文件流。
            zipOutputStream = new ZipOutputStream(new FileOutputStream(outputZipFilePath));
            // Entry names are written in this encoding; unzipping must pass the same one to read
            // them back correctly.
            zipOutputStream.setEncoding(encoding);
            
            // 逐个压缩文件。
            for (String relationInputFilePath : relationInputFilePathList) {
            	// Entries are written in list order, each named by its normalized relative path.
            	relationInputFilePath = formatToCommonPath(relationInputFilePath);
                
                zipFile(
                	baseDir + relationInputFilePath
                    ,relationInputFilePath
                    ,zipOutputStream
                );
            }
            // Writes the central directory here, so a failure to finish the archive is reported.
            zipOutputStream.finish();
        } finally {
            // The archive is finished above; a failure of the close itself is swallowed.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    // Suppress.
                }
            }
        }
    }

    
    /**
     * 解压单个文件。
     * 
     * @throws IOException 
     * @see #unzipFile(String, String, String)
     */
    public static void unzipSingleFile(String inputZipFilePath, String outputFilePath
                                                , String encoding) throws IOException {
        ZipFile zipFile = null;
        
        try {
            // An archive with no entries skips the loop and creates no output file.
            zipFile = new ZipFile(inputZipFilePath, encoding);
            
            // 遍历压缩包。
            Enumeration<?> entries = zipFile.getEntries();
            for (; entries.hasMoreElements();) {
                // The first entry is written to outputFilePath whatever its name.
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                
                // 解压文件。
                BufferedOutputStream os = null;
                BufferedInputStream is = null; 
                try {
                    // An existing file at outputFilePath is overwritten.
                    os = new BufferedOutputStream(new FileOutputStream(outputFilePath));
                    is = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                    byte[] buf = new byte[BUFFER_SIZE];
                    
                    int len = -1;
                    // read returns -1 at end of stream; data is copied in chunks of up to
                    // BUFFER_SIZE bytes.
                    while ((len = is.read(buf)) >= 0) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                } finally {
                    // The input is closed before the output, and failures to close either are
                    // ignored; closing the buffered output also flushes it.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Suppress.
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            // Suppress.
                        }
                    }
                }
                
                // 解压单个文件。
                break;
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Suppress.
                }
            }
        }
    }
    
    
    /**
     * 解压文件。
     * 
     * @param  inputZipFilePath 输入 ZIP 文件路径。
     * @param  outputFileDir 输出目录路径。
     * @param  encoding 解压文件编码格式，创建 ZipFile 时使用。
     * 
     * @throws IOException 
     * @see    #unzipSingleFile(String, String, String)
     */
    public static void unzipFile(String inputZipFilePath, String outputFileDir
                                     , String encoding) throws IOException {
        ZipFile zipFile = null;
        
        try {
            // The encoding must match the one the entry names were written in, or names decode
            // wrongly.
            zipFile = new ZipFile(inputZipFilePath, encoding);
            
            // 遍历压缩包。
            Enumeration<?> entries = zipFile.getEntries();
            for (; entries.hasMoreElements();) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                
                // Each entry is checked before it is written, so an entry such as "../x" stops
                // extraction with an IOException, and entries already extracted remain on disk.
                File entryFile = resolveEntryFile(outputFileDir, zipEntry.getName());
                
                // A directory entry only creates the directory; a file entry overwrites any
                // existing file of that name.
                if (zipEntry.isDirectory()) {
                    // 创建目录。
                    entryFile.mkdirs(); 
                } else {
                    // 解压文件。
                    BufferedOutputStream os = null;
                    BufferedInputStream is = null; 
                    try {
                        // Entries written by zipFile have no directory entries of their own.
                        entryFile.getParentFile().mkdirs();
                        os = new BufferedOutputStream(new FileOutputStream(entryFile));
                        is = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                        byte[] buf = new byte[BUFFER_SIZE];
                        
                        int len = -1;
                        while ((len = is.read(buf)) >= 0) {
                            os.write(buf, 0, len);
                        }
                        os.flush();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                // Suppress.
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                // Suppress.
                            }
                        }
                    }
                }
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Suppress.
                }
            }
        }
    }
    
    
    /**
     * 解析压缩条目在输出目录下的文件，条目路径须位于输出目录之内。
     */
    private static File resolveEntryFile(String outputFileDir, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling
        // such as "out2" from counting as inside "out".
        String basePath = new File(outputFileDir + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        
        File target = new File(outputFileDir + "/" + entryName);
        String targetPath = target.getCanonicalPath();
        // Paths below the base and the base itself (an entry named ".") pass; with base /tmp/out,
        // the entry "../x" resolves to /tmp/x and is rejected.
        if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
            throw new IOException("Zip entry is outside of the output dir: " + entryName);
        }
        
        return target;
    }
    
    
    /**
     * 压缩单个文件。
     * 
     * @param inputFilePath 输入文件路径。
     * @param relationPath 相关路径。
     * @param zipOutputStream 压缩输出流。
     * 
     * @throws IOException 
     */
    private static void zipFile(String inputFilePath, String relationPath, ZipOutputStream zipOutputStream) throws IOException {
    	File fileInput = new File(inputFilePath);
    	
    	// 目录按目录条目处理，空文件仍按文件处理。
    	if (fileInput.isDirectory()) {
    	    // Only the directory itself becomes an entry, named with a trailing slash and holding
    	    // no data; its contents are added only if listed separately.
    	    relationPath = formatToDirPath(relationPath);
    	    
    		zipOutputStream.putNextEntry(new ZipEntry(relationPath));
    		zipOutputStream.closeEntry();
    	} else {
    		zipOutputStream.putNextEntry(new ZipEntry(relationPath));

            BufferedInputStream in = null;
    		try {
                in = new BufferedInputStream(new FileInputStream(fileInput));

    			byte[] buf = new byte[BUFFER_SIZE];

                int len = -1;
                // Bytes go straight into the current entry; closeEntry in finally ends the entry
                // even if reading fails.
                while ((len = in.read(buf)) >= 0) {
                    zipOutputStream.write(buf, 0, len);
                }
    		} finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Suppress.
                    }
                }
                
    			zipOutputStream.closeEntry();
    		}
    	}
    }
    
    
    /**
     * 格式化为目录路径。
     * <p>
     * 目录路径末尾加上字符 "/"。
     * </p>
     */
    private static String formatToDirPath(String relationPath) {
        // The path must not be empty, since for "" substring(-1) throws.
        if (!"/".equals(relationPath.substring(relationPath.length() - 1))) {
            relationPath = relationPath + "/";
        }
        
        return relationPath;
    }
    
    
    /**
	 * 格式化为公共路径。
	 * <p>
	 * 比如将 \ 替换为 / ，如果有重复 // 替换为 /。
	 * </p>
	 */
	private static String formatToCommonPath(String baseDir){
	    // One pass turns every backslash into a slash, since the replacement creates no new
	    // backslash; "a\\b" with two backslashes becomes "a//b".
	    while (baseDir.indexOf("\\") != -1) {
	        baseDir = baseDir.replace("\\", "/");
	    }
	    
	    // Repeated because one pass over "///" leaves "//"; the loop runs until no double slash
	    // remains, so "a//b" ends as "a/b".
	    while (baseDir.indexOf("//") != -1) {
	        baseDir = baseDir.replace("//", "/");
	    }
	    
	    return baseDir;
	}
}
