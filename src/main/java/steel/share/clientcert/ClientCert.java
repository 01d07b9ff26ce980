package steel.share.clientcert;

/**
 * Parameter type named by ClientCertGenerator; nothing reads its members.
 */
public class ClientCert {

}
