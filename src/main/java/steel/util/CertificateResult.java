/*
 * Serializable bean holding a certificate's distinguished name, serial number and validity window,
 * filled through its setters.
 */
package steel.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

/**
 * Client certificate details returned by CertUtils.getDN.
 */
public class CertificateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dn;
    /**
     * BigInteger is used because X.509 serial numbers may be longer than a long can hold.
     */
    private BigInteger serialNumber;
    /**
     * The notBefore/notAfter pair bounds the validity period; Date is mutable and is kept by
     * reference, so changing the caller's Date changes this bean.
     */
    private Date notBefore;
    private Date notAfter;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }
}
