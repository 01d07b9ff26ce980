/*
 * Runs the FTP client against an embedded Apache FtpServer, started before and stopped after each
 * test, with one writable user whose home is a temporary folder. The control listener and passive
 * data address are both bound to loopback, and the system picks the port, which is read back once
 * the server has started. One test takes the client through uploading into nested and non-ASCII
 * folders, existence checks, listing, renaming, downloading and deleting, checking each step
 * against the files on disk; the other logs in with credentials given to open and transfers in the
 * other data mode.
 */
package steel.util.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpClientServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;
    private File home;
    private FtpClientService ftp;

    @Before
    public void startServer() throws Exception {
        home = tmp.newFolder("home");
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; the real one is known only after start, so it
        // is read from the listener afterwards.
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive data connections are offered on loopback too, matching the control address.
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("steel");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Without WritePermission the user could list and download but not upload, rename or
        // delete.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();

        ftp = new FtpClientService();
        ftp.setHostname("127.0.0.1");
        ftp.setPort(serverFactory.getListener("default").getPort());
        ftp.setUser("steel");
        ftp.setPassword("secret");
    }

    @After
    public void stopServer() throws Exception {
        // The client disconnects before the server stops.
        ftp.close();
        server.stop();
    }

    private File local(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadsBrowsesRenamesDownloadsAndDeletes() throws Exception {
        ftp.open();
        File src = local("a.txt", "账单 line 1\n");
        // Backslashes and doubled slashes in the remote path are normalised and missing folders
        // are made, so the file lands at in/2020/01/a.txt under the home.
        assertTrue(ftp.upload(src.getPath(), "in\\2020//01/a.txt"));
        assertEquals("账单 line 1\n", read(new File(home, "in/2020/01/a.txt")));

        assertTrue(ftp.dirExists("/in/2020/"));
        assertFalse(ftp.dirExists("/in/2021"));
        assertTrue(ftp.fileExists("/in/2020/01/a.txt"));
        assertFalse(ftp.fileExists("/in/2020/01/b.txt"));
        // Subfolders are listed as bare names, not paths.
        assertEquals(Arrays.asList("01"), ftp.getSubList("/in/2020"));

        // The working directory left behind by the calls above must not matter.
        assertTrue(ftp.upload(local("c.txt", "c").getPath(), "/out/对账/c.txt"));
        assertEquals("c", read(new File(home, "out/对账/c.txt")));
        assertTrue(ftp.upload(src.getPath(), "/root.txt"));
        assertTrue(ftp.fileExists("/root.txt"));

        // A bare new name keeps the file in its own folder.
        assertTrue(ftp.rename("/in/2020/01/a.txt", "b.txt"));
        assertTrue(new File(home, "in/2020/01/b.txt").exists());
        File copy = new File(tmp.getRoot(), "copy.txt");
        assertTrue(ftp.download("/in/2020/01/b.txt", copy.getPath()));
        assertEquals("账单 line 1\n", read(copy));
        // A failed download returns false and leaves no local file behind.
        assertFalse(ftp.download("/in/1999/b.txt", new File(tmp.getRoot(), "none.txt").getPath()));
        assertFalse(new File(tmp.getRoot(), "none.txt").exists());

        // Deleting a folder that still holds a file fails and returns false.
        assertFalse(ftp.deleteDir("/in/2020/01"));
        assertTrue(ftp.deleteFile("/in/2020/01/b.txt"));
        // The download left /in/2020/01 as the working directory, which this server won't remove.
        assertTrue(ftp.dirExists("/in"));
        assertTrue(ftp.deleteDir("/in/2020/01"));
        assertFalse(new File(home, "in/2020/01").exists());
        ftp.close();
    }

    @Test
    public void activeModeWithLoginGivenAtOpen() throws Exception {
        // The user set here cannot log in, so the upload only works if open's own credentials
        // replace it.
        ftp.setUser("nobody");
        ftp.setLocalMode(1);
        ftp.open("steel", "secret");
        assertTrue(ftp.upload(local("d.txt", "active").getPath(), "/d/d.txt"));
        File copy = new File(tmp.getRoot(), "d-copy.txt");
        assertTrue(ftp.download("/d/d.txt", copy.getPath()));
        assertEquals("active", read(copy));
    }
}
