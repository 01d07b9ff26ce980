/*
 * Publishes the WsCutOffManager endpoint by passing each call straight to the injected
 * CutOffManager. Only queryBatchTaskLog adapts the result: it copies the count and element list of
 * the returned QueryResult into a QueryBatchTaskLogResult for the service response.
 */
package steel.share.batch;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import steel.base.AppBizException;

@WebService(endpointInterface="steel.share.batch.WsCutOffManager", serviceName="CutOffManager.ws")
public class WsCutOffManagerImpl implements WsCutOffManager{
    
    private CutOffManager cutOffManager;

    public CutOffInfo getCutOffInfo() {
        return cutOffManager.getCutOffInfo();
    }
    
    public Long manualCutOff() throws AppBizException {        
        return cutOffManager.manualCutOff();
    }
    
    public QueryBatchTaskLogResult queryBatchTaskLog(QueryBatchTaskLogCond cond, int firstResult, int maxResults) {
        return new QueryBatchTaskLogResult(cutOffManager.queryBatchTaskLog(cond, firstResult, maxResults));
    }

    public Long recoveryCutOff() throws AppBizException {
        return cutOffManager.recoveryCutOff();
    }

    /**
     * @return the cutOffManager
     */
    public CutOffManager getCutOffManager() {
        return cutOffManager;
    }

    /**
     * @param cutOffManager the cutOffManager to set
     */
    @Autowired
    public void setCutOffManager(@Qualifier("cutOffManager") CutOffManager cutOffManager) {
        this.cutOffManager = cutOffManager;
    }

}
