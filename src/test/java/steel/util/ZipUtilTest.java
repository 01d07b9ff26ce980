/*
 * Tests ZipUtil, which writes entry names in a chosen encoding, and FileUtil, which zips by
 * include and exclude patterns, unzips, deletes trees and joins paths. Each test works in a fresh
 * temporary folder. names reads a zip back with the JDK ZipFile in a stated charset and sorts the
 * entry names, so the order of writing does not matter. Other cases cover an empty file, a bare
 * relative file name, write failures that only show when an archive is finished, and an entry path
 * that climbs out of the output folder.
 */
package steel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ZipUtil (entry names in a chosen encoding) and FileUtil (Ant zip/unzip, recursive delete, paths).
 */
public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent folders are made first so a nested path such as a/b/2.xml is written in one call.
     */
    private File write(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Decoding with a charset other than the one written would garble non-ASCII names, so the
     * caller states it.
     */
    private static List<String> names(File zip, Charset cs) throws IOException {
        List<String> names = new ArrayList<String>();
        ZipFile z = new ZipFile(zip, cs);
        try {
            for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements();) {
                names.add(e.nextElement().getName());
            }
        } finally {
            z.close();
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void zipsWithEntryEncodingAndUnzipsBack() throws Exception {
        File base = tmp.newFolder("base");
        write(base, "报表/一月.txt", "收入 100");
        write(base, "b.txt", "bbb");
        File zip = new File(tmp.getRoot(), "out.zip");
        // The base ends in a backslash and the names use backslashes, yet entries come out with
        // forward slashes, so Windows separators are accepted and the zip's own separator is
        // stored.
        ZipUtil.zipFile(base.getPath() + "\\", Arrays.asList("报表\\一月.txt", "b.txt"), zip.getPath(), "GBK");
        assertEquals(Arrays.asList("b.txt", "报表/一月.txt"), names(zip, Charset.forName("GBK")));

        File out = tmp.newFolder("unzipped");
        ZipUtil.unzipFile(zip.getPath(), out.getPath(), "GBK");
        assertEquals("收入 100", read(new File(out, "报表/一月.txt")));
        assertEquals("bbb", read(new File(out, "b.txt")));

        File single = new File(tmp.getRoot(), "single.zip");
        // A single file is stored under its own name, without its folders.
        ZipUtil.zipSingleFile(new File(base, "报表/一月.txt").getPath(), single.getPath(), "UTF-8");
        assertEquals(Arrays.asList("一月.txt"), names(single, StandardCharsets.UTF_8));
        File one = new File(tmp.getRoot(), "one.txt");
        ZipUtil.unzipSingleFile(single.getPath(), one.getPath(), "UTF-8");
        assertEquals("收入 100", read(one));
    }

    @Test
    public void emptyFileAndBareFileNameZipAsFiles() throws Exception {
        File base = tmp.newFolder("plain");
        write(base, "empty.txt", "");
        File zip = new File(tmp.getRoot(), "empty.zip");
        // This base has no trailing separator, and a zero-byte file must still come back as a
        // file.
        ZipUtil.zipFile(base.getPath(), Arrays.asList("empty.txt"), zip.getPath(), "UTF-8");
        File out = tmp.newFolder("emptyOut");
        ZipUtil.unzipFile(zip.getPath(), out.getPath(), "UTF-8");
        assertTrue(new File(out, "empty.txt").isFile());

        // A bare name has no folder in its path, so the file is made in the working directory and
        // deleted afterwards whatever the outcome.
        File bare = new File("zip-util-bare.txt");
        write(bare.getAbsoluteFile().getParentFile(), bare.getName(), "bare");
        try {
            ZipUtil.zipSingleFile(bare.getName(), new File(tmp.getRoot(), "bare.zip").getPath(), "UTF-8");
        } finally {
            bare.delete();
        }
        assertEquals(Arrays.asList("zip-util-bare.txt"), names(new File(tmp.getRoot(), "bare.zip"), StandardCharsets.UTF_8));
    }

    @Test
    public void writeFailuresOnFinishingAreReported() throws Exception {
        // /dev/full accepts opening but fails every write for lack of space, so failures that only
        // show when the archive is finished or flushed must surface as IOException; the test is
        // skipped where the device does not exist.
        File full = new File("/dev/full");
        org.junit.Assume.assumeTrue(full.exists());
        try {
            ZipUtil.zipFile(tmp.getRoot().getPath(), Collections.<String>emptyList(), full.getPath(), "UTF-8");
            fail();
        } catch (IOException expected) {
        }
        File zip = new File(tmp.getRoot(), "one.zip");
        ZipUtil.zipSingleFile(write(tmp.getRoot(), "one.txt", "one").getPath(), zip.getPath(), "UTF-8");
        try {
            ZipUtil.unzipSingleFile(zip.getPath(), full.getPath(), "UTF-8");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void unzipRefusesEntriesOutsideTheOutputDir() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        // Writes an entry whose name starts with ../, which resolves outside the output folder.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new org.apache.tools.zip.ZipEntry("../evil.txt"));
        zos.write("x".getBytes("UTF-8"));
        zos.closeEntry();
        zos.close();
        File out = tmp.newFolder("out");
        // Unzipping must stop with an IOException naming the entry, and no file may appear beside
        // the output folder.
        try {
            ZipUtil.unzipFile(zip.getPath(), out.getPath(), "UTF-8");
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("../evil.txt"));
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void fileUtilZipsWithAntAndDeletesTrees() throws Exception {
        File src = tmp.newFolder("src");
        write(src, "a/1.xml", "one");
        write(src, "a/b/2.xml", "two");
        write(src, "skip.log", "log");
        File zip = new File(tmp.getRoot(), "ant.zip");
        // Everything is included except *.log; the listing shows that directory entries ending in
        // a slash are written too.
        FileUtil.zip(src.getPath(), zip.getPath(), "**/*", "*.log");
        assertEquals(Arrays.asList("a/", "a/1.xml", "a/b/", "a/b/2.xml"), names(zip, StandardCharsets.UTF_8));

        File dest = new File(tmp.getRoot(), "dest");
        FileUtil.unZip(dest.getPath(), zip.getPath(), true);
        assertEquals("two", read(new File(dest, "a/b/2.xml")));

        File plain = new File(tmp.getRoot(), "plain.zip");
        // zipFile has no patterns and takes everything, the log file included.
        FileUtil.zipFile(plain.getPath(), src.getPath());
        assertEquals(Arrays.asList("a/", "a/1.xml", "a/b/", "a/b/2.xml", "skip.log"), names(plain, StandardCharsets.UTF_8));

        // A non-empty tree is removed, not just one file.
        FileUtil.deleteFile(src.getPath());
        assertFalse(src.exists());
    }

    @Test
    public void fileUtilJoinsPathsAndMakesParents() throws Exception {
        // Joining adds one slash but does not collapse doubled ones; a null folder stands for ".".
        assertEquals("a/b.txt", FileUtil.getFilePath("a", "b.txt"));
        assertEquals("a//b.txt", FileUtil.getFilePath("a/", "/b.txt"));
        assertEquals("./b.txt", FileUtil.getFilePath(null, "b.txt"));
        String root = tmp.getRoot().getPath();
        // The file: prefix is stripped and true creates the parent folders, so the later
        // mkParentDirs has nothing to make and returns false.
        String path = FileUtil.getFilePath("file:" + root + "/x/y", "z.txt", true);
        assertEquals(root + "/x/y/z.txt", path);
        assertTrue(new File(root, "x/y").isDirectory());
        assertFalse(FileUtil.mkParentDirs(path));
    }
}
