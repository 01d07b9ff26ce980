/*
 * Reads a PKCS#12 key store from the resource client.p12 under the alias "client" and converts it
 * to a JKS store. The JKS store is written to bytes, checked for its header, and loaded again.
 * Only the key entry survives, with the same key bytes and certificate chain. An encrypted PEM key
 * pair is then read, and its private exponent and public modulus are compared with the JKS entry.
 * A second test expects a wrong PKCS#12 password to end in an IOException.
 */
package steel.share.clientcert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ConvertPKCS12ToJKSTest {

	/**
	 * One password opens the PKCS#12 file and the PEM key, and it also protects the written JKS
	 * store and its key entry.
	 */
	private static final String PWD = "steelpw";

	@Test
	public void convertsPKCS12AndPEMKeyToJKS() throws Exception {
		KeyStore pkcs12 = ConvertPKCS12ToJKS.readPKCS12KeyStore(getClass().getResourceAsStream("client.p12"), "client", PWD);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConvertPKCS12ToJKS.convertPKCS12ToJKS(pkcs12, PWD).store(out, PWD.toCharArray());

		// Checking the serialized bytes and reloading them tests what was actually written, not
		// only the in-memory store.
		byte[] jksBytes = out.toByteArray();
		// JKS magic number
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xED, (byte) 0xFE, (byte) 0xED }, Arrays.copyOf(jksBytes, 4));
		KeyStore jks = KeyStore.getInstance("JKS");
		jks.load(new ByteArrayInputStream(jksBytes), PWD.toCharArray());
		// the key entry is copied with its chain, the trusted "server" certificate is not
		assertEquals(Collections.singletonList("client"), Collections.list(jks.aliases()));
		assertArrayEquals(pkcs12.getKey("client", PWD.toCharArray()).getEncoded(), jks.getKey("client", PWD.toCharArray()).getEncoded());
		assertArrayEquals(pkcs12.getCertificateChain("client"), jks.getCertificateChain("client"));

		// the same client key, kept as an encrypted PEM key pair
		KeyPair pair = ConvertPKCS12ToJKS.readPEMKeyPair(getClass().getResourceAsStream("client-key.pem"), "client", PWD);
		RSAPrivateKey jksKey = (RSAPrivateKey) jks.getKey("client", PWD.toCharArray());
		// A matching private exponent and public modulus show that the PEM pair and the JKS entry
		// hold the same RSA key.
		assertEquals(jksKey.getPrivateExponent(), ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent());
		assertEquals(((RSAPublicKey) jks.getCertificate("client").getPublicKey()).getModulus(), ((RSAPublicKey) pair.getPublic()).getModulus());
	}

	@Test
	public void wrongPKCS12PasswordIsRefused() throws Exception {
		try {
			// The test passes only if the failure surfaces as an IOException; any other exception
			// type makes the test fail.
			ConvertPKCS12ToJKS.readPKCS12KeyStore(getClass().getResourceAsStream("client.p12"), "client", "wrong");
			fail("loaded with a wrong password");
		} catch (IOException expected) {
		}
	}
}
