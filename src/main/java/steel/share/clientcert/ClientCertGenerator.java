/*
 * Contract for writing a ClientCert's generated certificate to an output stream.
 */
package steel.share.clientcert;

import java.io.OutputStream;

public interface ClientCertGenerator {
  public void genClientCert(ClientCert clientCert, OutputStream fos);
}
