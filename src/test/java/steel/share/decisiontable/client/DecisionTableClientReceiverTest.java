/*
 * Checks that the decision-table client consumes from the receive queue only the pushes addressed
 * to its own sourceId. Two update requests are passed to the receiver, one for "other" and one for
 * the configured sourceId, and each ends up on the queue carrying that id as a string property.
 * The queue is browsed repeatedly, without consuming, until the client has taken its own push. The
 * test then asserts that only "other" is left.
 */
package steel.share.decisiontable.client;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.BrowserCallback;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import steel.spring.mdp.annotation.Mdpwired;

/**
 * The client takes from the receive queue only the updates pushed for its own sourceId.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:steel/config/spring/applicationContextDecisionTableClient.xml",
		"classpath:steel/config/spring/jmsSMQContext.xml" })
public class DecisionTableClientReceiverTest {
	// The queue that receiveUpdateRule's requests land on, and the one waiting() browses.
	private static final String RECEIVE_QUEUE = "steel.mdp.decisiontable.ReceiveQueue";

	@Autowired
	private ConnectionFactory connectionFactory;
	// The sourceId the context's client runs under, read from the same property.
	@Value("${steel.decisiontable.client.sourceId}")
	private String sourceId;
	private DecisionTableClientReceiver receiver;

	@Mdpwired
	public void setReceiver(DecisionTableClientReceiver receiver) {
		this.receiver = receiver;
	}

	private void push(String toSourceId) {
		UpdateRuleRequest request = new UpdateRuleRequest();
		// Only the sourceId matters to the check. The rule name and update time just fill the
		// request.
		request.setRuleName("none");
		request.setSourceId(toSourceId);
		request.setUpdateTime(System.currentTimeMillis());
		receiver.receiveUpdateRule(request);
	}

	// the sourceIds of the pushes still waiting on the receive queue
	private List<String> waiting() {
		// browse reads messages without removing them, so waiting() can be called as often as
		// needed without changing the queue.
		return new JmsTemplate(connectionFactory).browse(RECEIVE_QUEUE, new BrowserCallback<List<String>>() {
			public List<String> doInJms(Session session, QueueBrowser browser) throws JMSException {
				List<String> sourceIds = new ArrayList<String>();
				for (Enumeration<?> messages = browser.getEnumeration(); messages.hasMoreElements();) {
					// Each message's "sourceId" string property is collected, so the list follows
					// queue order and repeats an id if it was pushed twice.
					sourceIds.add(((Message) messages.nextElement()).getStringProperty("sourceId"));
				}
				return sourceIds;
			}
		});
	}

	@Test
	public void takesOnlyThePushesForItsOwnSourceId() throws Exception {
		push("other");
		push(sourceId);
		// Polls up to 100 times at 100 ms, about 10 s in all, and stops early once the client has
		// taken its own push.
		for (int i = 0; i < 100 && waiting().contains(sourceId); i++) {
			Thread.sleep(100);
		}
		// The push for "other" is never taken, so it is the only message left waiting.
		assertEquals(Arrays.asList("other"), waiting());
	}
}
