package steel.share.clientcert;

/**
 * The client a {@link ClientCertGenerator} writes a certificate for; no member of it is read anywhere yet.
 */
public class ClientCert {
}
