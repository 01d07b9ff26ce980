/*
 * File system helpers. They zip a file or directory tree with java.util.zip, delete recursively,
 * and build a path from a directory and file name, resolving file: URLs and optionally creating
 * parent directories. They also zip and unzip through Ant tasks with include and exclude patterns.
 * IOExceptions from the hand-written zip are rethrown unchecked, and an invalid file: URL becomes
 * an AppRTException.
 */
package steel.util;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;

import steel.base.AppRTException;

public class FileUtil {
    private static final Logger LOG = Logger.getLogger(FileUtil.class);
    
    /**
     * base is the entry name relative to the zipped root. The root itself gets no directory entry
     * because its base is empty, and every directory below it gets an entry ending in "/".
     */
    private static void zip(ZipOutputStream out, File f, String base) throws IOException {
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            if (base.length() > 0) {
                out.putNextEntry(new ZipEntry(base + "/"));
            }
            
            // Children get "base/" as a prefix. For example, a root with subdirectory s holding
            // b.txt produces the entries "s/" and "s/b.txt".
            base = base.length() == 0 ? "" : (base + "/");
            for (int i = 0; i < fl.length; i++) {
                zip(out, fl[i], base + fl[i].getName());
            }
        } else {
            // putNextEntry also closes the previous entry, so entries never need closing
            // explicitly.
            out.putNextEntry(new ZipEntry(base));
            FileInputStream in = new FileInputStream(f);
            try {
                int b;
                // Copies one byte at a time until read returns -1 at end of file.
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
            } finally {
                // The input is closed even when writing fails.
                in.close();
            }
        }
    }

    private static void zipFileImpl(String zipFile, String path) throws IOException {
        FileOutputStream fos = null;
        ZipOutputStream out = null;
        try {
            fos = new FileOutputStream(zipFile);
            out = new ZipOutputStream(fos);
            File f = new File(path);
            zip(out, f, "");
            out.flush();
        } finally {
            // Closing the ZipOutputStream finishes the archive and closes fos too. fos is closed
            // directly only when the zip stream was never created.
            if (out != null) {
                out.close();
            } else if (fos != null) {
                fos.close();
            }
        }
    }
    
    /**
     * The IOException is wrapped in a RuntimeException that keeps its message and cause.
     */
    public static void zipFile(String zipFile, String path) {
        try {
            zipFileImpl(zipFile, path);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 递归删除文件
     */
    public static void deleteFile(String dir) {
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        File f = new File(dir);
        if (f.isDirectory()) {
            File[] delF = f.listFiles();
            if (delF.length > 0) {
                for (File fd : delF) {
                    deleteFile(fd.getAbsolutePath());
                }
            }
        }
        // The result of delete is ignored, so a missing path or a failed deletion passes silently.
        f.delete();
    }

    public static String getFilePath(String dirPath, String fileName) {
        return getFilePath(dirPath, fileName, false);
    }

    /**
     * For example, ("/tmp", "a.txt") gives "/tmp/a.txt". A null dirPath means ".", and a null
     * fileName is rejected.
     */
    public static String getFilePath(String dirPath, String fileName, boolean autoCreateParentDirs) {
        if (fileName == null) {
            throw new IllegalArgumentException("The fileName cannot be null.");
        }

        if (dirPath == null) {
            dirPath = ".";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(dirPath);
        // A separator is added only when neither side has one, so ("/tmp/", "/a.txt") keeps both
        // and gives "/tmp//a.txt".
        if (!dirPath.endsWith("/") && !fileName.startsWith("/")) {
            sb.append("/");
        }

        String path = sb.append(fileName).toString();
        // URL.getFile keeps only the path part, so "file:/tmp/a.txt" becomes "/tmp/a.txt". Percent
        // escapes are not decoded.
        if (path.startsWith("file:")) {
            try {
                path = new URL(path).getFile();
            } catch (MalformedURLException e) {
                throw new AppRTException("R.STEEL.SYS.0001", "Invalid file path, path=" + path, e);
            }
        }

        // A failure to create directories is only logged, and the path is returned either way.
        if (autoCreateParentDirs) {
            if (FileUtil.mkParentDirs(path)) {
                LOG.info("Auto create dirs successful. Path=" + path);
            } else {
                LOG.error("Auto create dirs failed. Path=" + path);
            }
        }
        return path;
    }

    public static boolean mkParentDirs(String filePath) {
        if (filePath == null) {
            throw new IllegalArgumentException("The filePath cannot be null.");
        }

        if (filePath.startsWith("file:")) {
            try {
                filePath = new URL(filePath).getFile();
            } catch (MalformedURLException e) {
                throw new AppRTException("R.STEEL.SYS.0001", "Invalid file path, path=" + filePath, e);
            }
        }

        // Returns true only when it created a missing parent. An existing parent, or a bare name
        // such as "a.txt" with no parent, gives false.
        File parentFile = new File(filePath).getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            return parentFile.mkdirs();
        }
        return false;
    }

    public static void zip(String sourceFile, String targetZip, String includes, String excludes) {
        // Ant tasks need a Project to run, so a standalone one is created for each call.
        Project prj = new Project();
        Zip zip = new Zip();
        zip.setProject(prj);
        org.apache.tools.ant.types.FileSet fileSet = new FileSet();
        fileSet.setProject(prj);

        zip.setDestFile(new File(targetZip));
        fileSet.setDir(new File(sourceFile));
        // includes and excludes are Ant patterns relative to sourceFile. Leaving them null keeps
        // Ant's defaults, including its default excludes.
        if (includes != null) {
            fileSet.setIncludes(includes);
        }
        if (excludes != null) {
            fileSet.setExcludes(excludes);
        }
        zip.addFileset(fileSet);
        zip.execute();
    }

    /**
     * Extracts sourceZip into destDir. overwrite is passed to Ant's Expand task, which decides
     * whether existing files are replaced.
     */
    public static void unZip(String destDir, String sourceZip, boolean overwrite) {
        Project prj = new Project();
        Expand expand = new Expand();
        expand.setProject(prj);

        expand.setSrc(new File(sourceZip));
        expand.setOverwrite(overwrite);
        File f = new File(destDir);
        expand.setDest(f);
        expand.execute();
    }

    private FileUtil() {}
}
