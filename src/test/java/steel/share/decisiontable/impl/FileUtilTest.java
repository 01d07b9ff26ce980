/*
 * Tests FileUtil's temp-name generation, file replacement and deletion. A temp name is the prefix,
 * 17 digits, "_", a possibly negative whole number, then the suffix; a null prefix or suffix is
 * left out. replaceFile moves an uploaded file over a named file in a folder and returns the
 * resulting path. On request it first keeps the old content under a name starting with the file
 * name plus ".bak.". deleteFile removes a file and accepts null.
 */
package steel.share.decisiontable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tempNamesCarryTimeAndRandomPart() {
        String name = FileUtil.genTempFileName("rule.xls.", ".bak");
        assertTrue(name, name.matches("rule\\.xls\\.\\d{17}_-?\\d+\\.bak"));
        assertTrue(FileUtil.genTempFileName(null, null).matches("\\d{17}_-?\\d+"));
        // Two names made right after each other still differ, so the part after "_" separates
        // names created in the same instant.
        assertNotEquals(FileUtil.genTempFileName("a", null), FileUtil.genTempFileName("a", null));
    }

    @Test
    public void replaceKeepsBackupAndDeleteRemoves() throws Exception {
        File folder = tmp.newFolder("rules");
        write(new File(folder, "route.xls"), "old");
        File fresh = write(tmp.newFile("upload.tmp"), "new");

        // Before the call, the folder holds route.xls with "old". Afterwards, route.xls holds
        // "new", the upload file is gone, and exactly one backup holds "old".
        String path = FileUtil.replaceFile(folder.getPath(), "route.xls", fresh.getPath(), true);
        // The returned path joins the folder path and the file name with "/".
        assertEquals(folder.getPath() + "/route.xls", path);
        assertEquals("new", read(new File(path)));
        assertFalse(fresh.exists());
        File[] backups = folder.listFiles((dir, n) -> n.startsWith("route.xls.bak."));
        assertEquals(1, backups.length);
        assertEquals("old", read(backups[0]));

        // Without backup the old file is simply replaced.
        FileUtil.replaceFile(folder.getPath() + "/", "route.xls", write(tmp.newFile("u2.tmp"), "newer").getPath(), false);
        // A folder path ending in "/" still reaches the same route.xls.
        assertEquals("newer", read(new File(path)));
        // The two files are route.xls and the first backup, since no new backup was made.
        assertEquals(2, folder.listFiles().length);

        FileUtil.deleteFile(backups[0]);
        assertFalse(backups[0].exists());
        // A null file is accepted without an exception.
        FileUtil.deleteFile(null);
    }
}
