/*
 * Searches the client certificate chain of a secure request for the first certificate whose issuer
 * common name equals issueCN. It returns that certificate's subject common name, serial number and
 * validity bounds. Non-secure requests and certificates without a match give null, and any
 * exception is printed and also gives null.
 */
package steel.util;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CertUtils {
    public static CertificateResult getDN(HttpServletRequest request, String issueCN) {
        try {
            if (request.isSecure()) {
                // This is the standard servlet attribute for the client chain. If it is absent,
                // chain is null, and the resulting NullPointerException is caught below, so the
                // method returns null.
                X509Certificate[] chain = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
                for (int i = 0; i < chain.length; ++i) {
                    X509Certificate cert = chain[i];

                    // The issuer is read with toString and the subject with getName, and both are
                    // then split on commas into their name parts.
                    String issue = cert.getIssuerDN().toString();
                    String subject = cert.getSubjectDN().getName();
                    List<String> issueList = StringUtil.separateString(issue, ",", false);
                    List<String> subjectList = StringUtil.separateString(subject, ",", false);
                    
                    String issuerCommonName = null;
                    for (String iss : issueList) {
                        // The part counts as a CN only if its trimmed form starts with "CN=". The
                        // untrimmed part is stored, which is why it is trimmed again below.
                        if (iss.trim().matches("^CN=.*")) {
                            issuerCommonName = iss;
                            break;
                        }
                    }
                    
                    String subjectCommonName = null;
                    for (String sub : subjectList) {
                        if (sub.trim().matches("^CN=.*")) {
                            subjectCommonName = sub;
                            break;
                        }
                    }
                    
                    // substring(3) drops the "CN=" prefix, for example " CN=Test CA" becomes "Test
                    // CA". If either name had no CN part, the variable is still null here, and the
                    // exception ends the whole search with null rather than moving on to the next
                    // certificate.
                    issuerCommonName = issuerCommonName.trim().substring(3);
                    subjectCommonName = subjectCommonName.trim().substring(3);
                    // The comparison is exact and case-sensitive, and a null issueCN never
                    // matches.
                    if (issuerCommonName.equals(issueCN)) {
                        CertificateResult result = new CertificateResult();
                        result.setDn(subjectCommonName);
                        result.setSerialNumber(cert.getSerialNumber());
                        result.setNotBefore(cert.getNotBefore());
                        result.setNotAfter(cert.getNotAfter());
                        return result;
                    }
                }
                return null;
            }else {
                return null;
            }
        } catch (Exception e) {
            // Any failure is written to standard error and swallowed; callers only ever see null.
            e.printStackTrace();
        }
        return null;
    }
}
