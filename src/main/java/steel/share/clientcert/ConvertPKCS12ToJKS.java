/*
 * Loads key material from a PKCS12 stream or a PEM stream, and copies the key entries of a PKCS12
 * store into a new in-memory JKS store. The reader and the converter are meant to be chained. The
 * store from readPKCS12KeyStore goes to convertPKCS12ToJKS with the same password, which must
 * unlock both the store and every key in it.
 */
package steel.share.clientcert;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PasswordFinder;

public class ConvertPKCS12ToJKS {
	private static final Logger logger = Logger
			.getLogger(ConvertPKCS12ToJKS.class);

	public static KeyStore readPKCS12KeyStore(InputStream is, String alias,
			String pwd) throws Exception {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			// The stream is closed in the finally block even when loading fails, so callers must
			// not reuse it.
			keyStore.load(is, pwd.toCharArray());
			return keyStore;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	public static KeyPair readPEMKeyPair(InputStream is, String alias,
			String pwd) throws Exception {
		// Calling this on every read is harmless, because Security.addProvider returns -1 and
		// changes nothing when the provider is already installed.
		Security.addProvider(new BouncyCastleProvider());
		Reader fRd = new BufferedReader(new InputStreamReader(is));
		try {
			PEMReader pemRd = new PEMReader(fRd, new PasswordFinder() {
				@Override
				public char[] getPassword() {
					return pwd.toCharArray();
				}
			});
			return (KeyPair) pemRd.readObject();
		} finally {
			if (fRd != null) {
				fRd.close();
			}
		}
	}

	public static KeyStore convertPKCS12ToJKS(KeyStore pkcs12KeyStore,
			String pwd) throws Exception {
		KeyStore outputKeyStore = KeyStore.getInstance("JKS");
		// Loading with a null stream creates an empty store, ready to take entries.
		outputKeyStore.load(null, pwd.toCharArray());
		Enumeration<String> enumStr = pkcs12KeyStore.aliases();
		while (enumStr.hasMoreElements()) {
			String keyAlias = enumStr.nextElement();
			logger.info("Alias=[" + keyAlias + "]");
			// Entries that are not keys, such as a trusted certificate stored alone, are skipped
			// and not copied.
			if (pkcs12KeyStore.isKeyEntry(keyAlias)) {
				Key key = pkcs12KeyStore.getKey(keyAlias, pwd.toCharArray());
				Certificate[] certChain = pkcs12KeyStore
						.getCertificateChain(keyAlias);
				outputKeyStore.setKeyEntry(keyAlias, key, pwd.toCharArray(),
						certChain);
			}
		}
		return outputKeyStore;
	}

}
