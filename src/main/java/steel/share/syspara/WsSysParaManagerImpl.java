/*
 * Adapts SysParaManager to the web-service interface, flattening records into a map and writing
 * values through setString.
 */
package steel.share.syspara;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;

@WebService(endpointInterface="steel.share.syspara.WsSysParaManager", serviceName="SysParaManager.ws")
public class WsSysParaManagerImpl implements WsSysParaManager {

    private SysParaManager sysParaManager;

    public Map<String, String> querySysParameter() {
        // TreeMap returns entries sorted by parameter name; a repeated name keeps the last record.
        Map<String,String> nameValues = new TreeMap<String,String>();
        List<SysParameter> sysParas = this.sysParaManager.query();
        for(SysParameter sysPara : sysParas) {
            // Same precedence as getString: plain value first, then clob, so a parameter set to
            // null maps to null.
            nameValues.put(sysPara.getName(), 
                    sysPara.getValue() != null ? sysPara.getValue() : sysPara.getClobValue());
        }
        return nameValues;
    }

    public void saveSysParameter(String name,String value) {
        this.sysParaManager.setString(name, value);
    }

    public SysParaManager getSysParaManager() {
        return sysParaManager;
    }

    public void setSysParaManager(SysParaManager sysParaManager) {
        this.sysParaManager = sysParaManager;
    }
}
