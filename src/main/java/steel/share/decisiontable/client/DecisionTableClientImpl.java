/*
 * Keeps a local decision-table rule engine in step with a remote rule server and runs rules
 * through it. At startup it registers its configured rule names and source id with the server and
 * applies each update request returned. It then receives further updates asynchronously and
 * reports the outcome of each applied update back to the server. Rule execution itself is
 * delegated to DecisionTableRuleService, with runLocalRule passing a file path to
 * ruleActionNoCache instead of a rule name.
 */
package steel.share.decisiontable.client;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import steel.base.AppBizException;
import steel.share.decisiontable.inf.DecisionTableRuleService;
import steel.share.decisiontable.inf.DecisionTableServer;
import steel.spring.mdp.annotation.MdpService;
import steel.spring.mdp.annotation.Mdpwired;

@MdpService(serviceInterfaceClass = DecisionTableClientReceiver.class)
public class DecisionTableClientImpl implements DecisionTableClient, DecisionTableClientReceiver
{
	private static final Logger logger = Logger.getLogger(DecisionTableClientImpl.class);
	private DecisionTableRuleService decisionTableRuleService;
	private DecisionTableServer decisionTableServer;
	private String sourceId;
	private List<String> ruleNames;

	/**
	 * Runs after injection. A registration failure is logged and swallowed, so the bean still
	 * starts, but without the initial rules.
	 */
	@PostConstruct
	public void init()
	{
		try
		{
			registSelf();
		}
		catch (Exception e)
		{
			logger.error("Load decision table failed.", e);
		}
	}

	@Override
	public Object runRule(String ruleName, String methodName, Object[] facts) throws AppBizException
	{
		return decisionTableRuleService.ruleAction(ruleName, methodName, facts);
	}

	@Override
	public Object runLocalRule(String path, String methodName, Object[] facts) throws AppBizException
	{
		return decisionTableRuleService.ruleActionNoCache(path, methodName, facts);
	}

	@Override
	public void registSelf() throws AppBizException
	{
		// With no rule names configured, nothing is registered. Each request in the server's reply
		// is applied through the same method that handles messages from the receive queue.
		if (ruleNames != null && ruleNames.size() > 0)
		{
			List<UpdateRuleRequest> listUpdateRuleRequest = decisionTableServer
					.registClient(ruleNames, sourceId);
			for (UpdateRuleRequest eachUpdateRuleRequest : listUpdateRuleRequest)
			{
				receiveUpdateRule(eachUpdateRuleRequest);
			}
		}
	}

	@Override
	public void receiveUpdateRule(UpdateRuleRequest updateRuleRequest)
	{
		boolean isSuccess = false;
		// Formatted only for logging; updateRule gets the raw update time.
		String updateTime = decisionTableRuleService.formatDate(updateRuleRequest.getUpdateTime());
		logger.info("receiveUpdateRule,ruleName=" + updateRuleRequest.getRuleName() + "\tsourceId="
				+ updateRuleRequest.getSourceId() + "\tisUsed=" + updateRuleRequest.isUsed()
				+ "\tupdateTime=" + updateTime);
		try
		// update rule or delete rule
		{
			// When isUsed is true, the rule's update time and vpath are passed to updateRule. When
			// it is false, the rule is deleted by name.
			if (updateRuleRequest.isUsed())
			// update rule
			{
				logger.info("updateRule========");
				decisionTableRuleService.updateRule(updateRuleRequest.getRuleName(),
						updateRuleRequest.getUpdateTime(), updateRuleRequest.getVpath());
			}
			else
			// delete rule
			{
				logger.info("deleteRule========");
				decisionTableRuleService.deleteRule(updateRuleRequest.getRuleName());
			}
			isSuccess = true;
		}
		catch (Exception e)
		{
			logger.error("updateRule failed", e);
			isSuccess = false;
		}
		// Runs whether the rule step succeeded or threw, so the server hears the outcome for this
		// rule name and source id.
		decisionTableServer.completeUpdate(updateRuleRequest.getRuleName(),
				updateRuleRequest.getSourceId(), isSuccess);
	}

	public void setSourceId(String sourceId)
	{
		this.sourceId = sourceId;
	}

	public void setRuleNames(List<String> ruleNames)
	{
		this.ruleNames = ruleNames;
	}

	@Autowired
	public void setDecisionTableRuleService(DecisionTableRuleService decisionTableRuleService)
	{
		this.decisionTableRuleService = decisionTableRuleService;
	}

	@Mdpwired(queueName = "steel.mdp.decisiontable.RequestQueue")
	public void setDecisionTableServer(DecisionTableServer decisionTableServer)
	{
		this.decisionTableServer = decisionTableServer;
	}
}
