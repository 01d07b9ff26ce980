/*
 * Stand-in for the SMS gateway client of the Emay MetOne SDK (not to be had here): it delivers to a
 * local outbox file instead of the gateway. The file is the system property "emay.metone.outbox",
 * else emay-outbox-<licenseNo>.txt in java.io.tmpdir; each message given is appended as one line
 * "licenseNo<TAB>mobile<TAB>content" (UTF-8), so a run can read it back.
 */
package cn.net.emay.metone.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Client {

    private final String licenseNo;

    private Writer outbox;

    public Client(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    /** Opens the outbox; false when it cannot be opened. */
    public boolean registEx(String password) throws Exception {
        String path = System.getProperty("emay.metone.outbox");
        File file = path != null ? new File(path)
                : new File(System.getProperty("java.io.tmpdir"), "emay-outbox-" + licenseNo + ".txt");
        try {
            outbox = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Appends one line per mobile; false when not registered or the write fails. */
    public boolean sendSMS(String[] mobiles, String content) throws Exception {
        if (outbox == null) {
            return false;
        }
        try {
            for (String mobile : mobiles) {
                outbox.write(licenseNo + "\t" + mobile + "\t" + content.replace('\n', ' ') + "\n");
            }
            outbox.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int logout() throws Exception {
        if (outbox != null) {
            outbox.close();
            outbox = null;
        }
        return 0;
    }
}
