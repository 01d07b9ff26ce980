/*
 * Web-service contract that lists all parameters as a name-to-text map and saves one as text, both
 * limited to the ROLE_SYS_ADMIN role.
 */
package steel.share.syspara;

import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.acegisecurity.annotation.Secured;

@WebService(targetNamespace="http://www.steelproject.com/2007/SysParaManager")
public interface WsSysParaManager {

    @Secured("ROLE_SYS_ADMIN")
    @WebMethod
    Map<String, String> querySysParameter();

    @Secured("ROLE_SYS_ADMIN")
    @WebMethod
    void saveSysParameter(
            String name,
            String value);
}
