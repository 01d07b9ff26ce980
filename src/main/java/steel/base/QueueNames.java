/*
 * Holds destination names for messaging: heartbeat, request queues for steel, broadcast, sec,
 * decision table, dictionary and email, plus the distributed application event queue. Every name
 * ends in Queue except MDP_STATUS, which ends in Topic.
 */
package steel.base;

public class QueueNames
{
	//Service Connector Queue(Steel Application Queue)
	public final static String HEARTBEAT_SCOPE      = "steel.HeartbeatQueue";
	public final static String STEEL_MDP_REQUEST    = "steel.mdp.RequestQueue";
	public final static String STEEL_DISTRIBUTE_BROAD_REQUEST    = "steel.mdp.broadcast.RequestQueue";
	public final static String SEC_MDP_REQUEST      = "sec.mdp.RequestQueue";
	public final static String DISTRIBUTED_APP_EVENT= "distributedAppEventQueue";
	public final static String MDP_STATUS       	= "steel.MdpStatusTopic";
	
	public final static String DECISION_TABLE_REQUEST    = "steel.mdp.decisiontable.RequestQueue";
	public final static String DECISION_TABLE_QUEUE    = "steel.mdp.decisiontable.ReceiveQueue";
	
	public final static String DICT_REQ_QUEUE       = "steel.mdp.dict.RequestQueue";
	
	public final static String EMAIL_MDP_REQUEST    = "steel.mdp.email.RequestQueue";
}
