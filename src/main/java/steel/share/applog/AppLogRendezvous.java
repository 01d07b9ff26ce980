/*
 * Remote logging contract that stores log requests and pages through stored log entries, bound to
 * the two listed request queues.
 */
package steel.share.applog;

import javax.jms.DeliveryMode;

import steel.dao.hibernate.QueryResult;
import steel.spring.mdp.annotation.MdpMethod;
import steel.spring.mdp.annotation.MdpService;

@MdpService(queueNames = { "steel.mdp.email.RequestQueue", "steel.mdp.RequestQueue" })
public interface AppLogRendezvous {
	// Marked asynchronous with persistent delivery and a five-minute timeout (5 * 60 * 1000 ms).
	@MdpMethod(asynchronous = true, deliveryMode = DeliveryMode.PERSISTENT, timeout = 5 * 60 * 1000)
	public void log(AppLogRequest logReq);

	// Returns at most maxResults matches, starting at offset firstResult.
	public QueryResult<AppLog> queryAppLog(QueryAppLogCond cond, long firstResult, long maxResults);
}
