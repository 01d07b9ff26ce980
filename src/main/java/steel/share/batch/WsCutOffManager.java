/*
 * Web service contract for cut-off management: manual cut-off, recovery, status, and a paged query
 * of batch task logs. @Secured restricts each method to ROLE_SYS_ADMIN.
 */
package steel.share.batch;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.acegisecurity.annotation.Secured;

import steel.base.AppBizException;

/**
 * <pre>
 * Description
 *   日切管理的web service接口。
 * </pre>
 */
@WebService(targetNamespace="http://www.framework.example/2007/CufOffManager")
public interface WsCutOffManager {
    
    @Secured( { "ROLE_SYS_ADMIN" })
    @WebMethod()
    public Long manualCutOff() throws AppBizException;
    
    @Secured( { "ROLE_SYS_ADMIN" })
    @WebMethod()
    public Long recoveryCutOff() throws AppBizException;
    
    @Secured( { "ROLE_SYS_ADMIN" })
    @WebMethod()
    public CutOffInfo getCutOffInfo();
    
    /**
     * The condition's annotated getters choose the filters; firstResult and maxResults are passed
     * through for paging.
     */
    @Secured( { "ROLE_SYS_ADMIN" })
    @WebMethod()
    public QueryBatchTaskLogResult queryBatchTaskLog(QueryBatchTaskLogCond cond, int firstResult, int maxResults);

}
